/*
 * Checked protobuf service exception, extended by the kick-off exception, that can be built empty,
 * with a message, with a cause, or with both.
 */
package org.prinelix.wormhole.core;

import com.google.protobuf.ServiceException;

public class WormholeException extends ServiceException {

	private static final long serialVersionUID = 7068188390115035135L;

	public WormholeException() {
		// The cast selects the String constructor over the Throwable one.
		super((String)null);
	}
	public WormholeException(String msg) {
		super(msg);
	}
	public WormholeException(Throwable t) {
		super(t);
	}
	public WormholeException(String msg, Throwable t) {
		super(msg, t);
	}
}
