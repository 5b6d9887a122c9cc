package org.prinelix.wormhole.core;

/**
 * A channel whose observers are told of its read progress.
 */
public interface WormholeRpcChannel {

	public void addObserver(ChannelObserver observer);

	public void removeObserver(ChannelObserver observer);

	public void removeObservers();
}
