/*
 * Builds a fresh Wormhole RPC client and channel on each call, pointed at a fixed host name and
 * port. getRpcChannel does three things: it installs a session serializer that keeps the session
 * id in SharedPreferences, attaches request headers, and routes the client's output stream to
 * debug logging. Host resolution is deferred to the Addressor, so DNS.getIp runs whenever the
 * client asks for the host.
 */
package com.taldatec.montgomery.provider.network.whp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.prinelix.relativity.app.ActivityManager;
import com.prinelix.relativity.inet.DNS;
import com.taldatec.montgomery.service.Headers;

import java.io.IOException;
import java.io.OutputStream;

import org.prinelix.wormhole.client.oio.WormholeOioClient;
import org.prinelix.wormhole.client.oio.WormholeOioRpcChannel;
import org.prinelix.wormhole.inet.Addressor;

public class Channels {
	
	private static final String TAG = "CHANNELS";
	
	public static final String SERVER_IP = 
			"rpc.example"; 
	public static final int SERVER_PORT = 38080; 
	
	/**
	 * 10 * 1000 = 10000, the value getAddressor's getTimeout returns.
	 */
	public static final int RPC_TIMEOUT = 10 * 1000;
	
	public static WormholeOioRpcChannel getRpcChannel() throws Exception {
		// setSerializer is a static setter, so each call replaces the class-wide serializer before
		// the client is built.
		WormholeOioClient.setSerializer(new RPCSessionSerializer(ActivityManager.getRootFragmentActivity()));
		WormholeOioClient client = new WormholeOioClient(getAddressor(ActivityManager.getRootFragmentActivity()),
				Headers.getHeader(ActivityManager.getRootFragmentActivity()));
		client.setOutputStream(new WormholeLogOutputStream());
		return client.getChannel();
	}
	
	public static final Addressor getAddressor(final Context context) {
		return new Addressor() {
			public String getHost() {
				// DNS.getIp is called each time getHost is invoked; nothing is cached here.
				return DNS.getIp(context, SERVER_IP);
			}
			public int getPort() {
				return SERVER_PORT;
			}
			public int getTimeout() {
				return RPC_TIMEOUT;
			}
		};
	}
	
	public static final class RPCSessionSerializer implements WormholeOioClient.SessionSerializer {
		private Context context;
		public RPCSessionSerializer(Context context) {
			this.context = context;
		}
		public void setSession(String sessionId) {
			// The id is stored in a private preferences file named after the package. commit
			// writes synchronously, so a getSession right after this sees the new id.
			SharedPreferences defaultSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = defaultSharedPreferences.edit();
			editor.putString("SESSION_ID", sessionId);
			editor.commit();
		}
		public String getSession() {
			SharedPreferences defaultSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			// Returns null until setSession has stored an id.
			return defaultSharedPreferences.getString("SESSION_ID", null);
		}
	}
	
	public static final class WormholeLogOutputStream extends OutputStream {
		@Override
		public synchronized void write(int oneByte) {
			// Output is logged only when DEBUG is loggable for tag CHANNELS and is otherwise
			// dropped. A single byte is logged as its decimal value, not as a character.
			if (Log.isLoggable(TAG, Log.DEBUG)) {
				Log.d(TAG, String.valueOf(oneByte));
			}
		}
		@Override
		public synchronized void write(byte[] buffer, int offset, int len) {
			if (Log.isLoggable(TAG, Log.DEBUG)) {
				// The slice is decoded with the platform default charset.
				Log.d(TAG, new String(buffer, offset, len));
			}
		}
		/**
		 * Overridden directly, so the whole array is logged in one call rather than through
		 * OutputStream's default path.
		 */
		public void write(byte[] buffer) throws IOException {
			if (Log.isLoggable(TAG, Log.DEBUG)) {
				Log.d(TAG, new String(buffer));
			}
		}
	}
	
}
