/*
 * Implements protobuf's RpcController for the blocking channel. A call has failed when its error
 * text is non-null. Cancelling sets a flag, closes the channel and runs the registered cancel
 * callback.
 */
package org.prinelix.wormhole.client.oio;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;

/**
 * Holds a call's failure text. Cancelling closes the channel, which ends a blocking call.
 */
public class WormholeOioRpcController implements RpcController {

	private WormholeOioRpcChannel channel;

	private String errorText;

	private boolean canceled;

	private RpcCallback<Object> cancelCallback;

	public WormholeOioRpcController(WormholeOioRpcChannel channel) {
		this.channel = channel;
	}

	@Override
	public void reset() {
		// Clears the call state but keeps the channel, so the same controller can serve another
		// call on it.
		errorText = null;
		canceled = false;
		cancelCallback = null;
	}

	@Override
	public boolean failed() {
		return errorText != null;
	}

	@Override
	public String errorText() {
		return errorText;
	}

	@Override
	public void startCancel() {
		canceled = true;
		channel.close();
		if (cancelCallback != null) {
			cancelCallback.run(null);
		}
	}

	@Override
	public void setFailed(String reason) {
		errorText = reason;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	@Override
	public void notifyOnCancel(RpcCallback<Object> callback) {
		// Replaces any earlier callback, so only the last one registered runs on cancel.
		cancelCallback = callback;
	}
}
