/*
 * Checked protobuf service error that can be built with no detail, with a message, or with a
 * cause.
 */
package org.prinelix.wormhole.core;

import com.google.protobuf.ServiceException;

public class WormholeError extends ServiceException {

	private static final long serialVersionUID = 7068188390115035135L;

	public WormholeError() {
		// The cast picks the String constructor, because a bare null would be ambiguous.
		super((String)null);
	}
	public WormholeError(String msg) {
		super(msg);
	}
	public WormholeError(Throwable t) {
		super(t);
	}
}
