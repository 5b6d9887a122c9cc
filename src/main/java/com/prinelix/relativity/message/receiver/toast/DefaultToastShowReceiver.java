/*
 * On TOAST_SHOW, sets the message's text on the Toast given at construction and shows it, reusing
 * that one Toast for every message.
 */
package com.prinelix.relativity.message.receiver.toast;

import android.widget.Toast;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;
import com.prinelix.relativity.message.RReceiver;

public class DefaultToastShowReceiver implements RReceiver {
  private Toast toast;
  public DefaultToastShowReceiver(Toast toast) {
    this.toast = toast;
  }

  @Override
  public int getMessageType() {
    return RProtectedMessageType.TOAST_SHOW;
  }

  @Override
  public void handler(RMessage msg) {
    // The unchecked cast requires a ToastShowMessage.
    ToastShowMessage toastMsg = (ToastShowMessage) msg;
    toast.setText(toastMsg.getContent());
    toast.show();
  }

}
