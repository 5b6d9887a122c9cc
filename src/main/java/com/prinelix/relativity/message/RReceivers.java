/*
 * A single process-wide message bus built on one Android Handler. addReceiver files each receiver
 * under its owning fragment's class name and under its message type. Both send methods post to the
 * Handler, and handleMessage calls every receiver listed for the message's type. clearReceiver
 * drops a fragment's receivers from both maps, so the maps stay in step only if receivers are
 * added and removed through these methods.
 */
package com.prinelix.relativity.message;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prinelix.relativity.app.ActivityManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RReceivers {
  private static final String TAG = RReceivers.class.getSimpleName();
  /**
   * Holder idiom: the JVM creates RECEIVERS once, on first use of H, and that is also when
   * mHandler is built.
   */
  private static final class H {
    private static final RReceivers RECEIVERS = new RReceivers();
  }
  
  private RReceivers(){}
  
  // Map
  // - KEY: fragment class name
  // - VALUE: List<RReceiver>
  private Map<String, List<RReceiver>> fragmentReceivers = new ConcurrentHashMap<String, List<RReceiver>>();
  // Map
  // - KEY: RReceiver message type
  // - VALUE: List<RReceiver>
  private Map<Integer, List<RReceiver>> messageTypeReceivers = new ConcurrentHashMap<Integer, List<RReceiver>>();

  /**
   * Each receiver is stored twice, by fragment for bulk removal and by type for dispatch. Adding
   * the same receiver twice makes it run twice per message.
   */
  public static void addReceiver(String fragmentClassName, RReceiver receiver) {
    Map<String, List<RReceiver>> fragmentReceivers = H.RECEIVERS.fragmentReceivers;
    if (!fragmentReceivers.containsKey(fragmentClassName)) {
      fragmentReceivers.put(fragmentClassName, new CopyOnWriteArrayList<RReceiver>());
    }
    fragmentReceivers.get(fragmentClassName).add(receiver);

    Map<Integer, List<RReceiver>> messageTypeReceivers = H.RECEIVERS.messageTypeReceivers;
    if (!messageTypeReceivers.containsKey(receiver.getMessageType())) {
       messageTypeReceivers.put(receiver.getMessageType(), new CopyOnWriteArrayList<RReceiver>());
    }
    messageTypeReceivers.get(receiver.getMessageType()).add(receiver);
    Log.i(TAG, "add receiver:"+fragmentClassName+":"+receiver.getMessageType()+":"+messageTypeReceivers.get(receiver.getMessageType()).size()+":"+receiver);
  }
  
  /**
   * The fragment's list is removed first, then used to pull each receiver out of its type list. An
   * unknown name only logs a count of 0.
   */
  public static void clearReceiver(String fragmentClassName) {
    Map<String, List<RReceiver>> fragmentReceivers = H.RECEIVERS.fragmentReceivers;
    List<RReceiver> receivers = fragmentReceivers.remove(fragmentClassName);
    Log.i(TAG, "clear receiver:"+fragmentClassName+" receivers count:"+(receivers==null?0:receivers.size()));

    Map<Integer, List<RReceiver>> messageTypeReceivers = H.RECEIVERS.messageTypeReceivers;
    if (receivers != null) {
      for (RReceiver receiver : receivers) {
        messageTypeReceivers.get(receiver.getMessageType()).remove(receiver);
      }
    }
  }
  
  public static void sendMessage(RMessage msg) {
    // The RMessage travels in obj, and its type becomes what, which handleMessage uses as the map
    // key.
    Message message = H.RECEIVERS.mHandler.obtainMessage(msg.messageType, msg);
    Log.i(TAG, "send message:"+message.what);
    message.sendToTarget();
  }
  
  public static void sendEmptyMessageDelayed(int what, int delay) {
    Log.i(TAG, "send empty message:"+what);
    // No obj is attached, so receivers of this type get null as their RMessage.
    H.RECEIVERS.mHandler.sendEmptyMessageDelayed(what, delay);
  }
  
  /**
   * Built with the no-argument constructor, so it is bound to the Looper of whichever thread first
   * touches H, and all dispatch runs on that thread.
   */
  private Handler mHandler = new Handler(){

    @Override
    public void handleMessage(Message msg) {
      // A message handled while the root activity is not in the foreground is consumed without
      // reaching any receiver.
      if (ActivityManager.getRootFragmentActivity().isAppOnForeground()) {
        List<RReceiver> receivers = messageTypeReceivers.get(msg.what);
        Log.i(TAG, "message "+msg.what+" w:r "+(receivers == null ? 0 : receivers.size()));
        if(receivers != null && !receivers.isEmpty()) {
          // The list is copy-on-write, so this loop walks a snapshot, and changes made during
          // dispatch apply from the next message.
          for (RReceiver receiver : receivers) {
            try {
              receiver.handler((RMessage) msg.obj);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
  };
}
