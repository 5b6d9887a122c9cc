/*
 * Subtype with a single no-argument constructor, so every instance carries the same login-prompt
 * message and no cause.
 */
package org.prinelix.wormhole.core;

/**
 * 用户被踢下线是抛出此异常，通知用户重新登录
 */
public class WormholeKickOffException extends WormholeException{

	private static final long serialVersionUID = 2691630910237121811L;
	private static final String ERROR_MESSAGE = "请先登录";

	public WormholeKickOffException() {
		super(ERROR_MESSAGE);
	} 
}
