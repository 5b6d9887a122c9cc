package org.prinelix.wormhole.core;

/**
 * Told of a channel's read progress: done bytes of total, for the channel's tag.
 */
public interface ChannelObserver {

	public void doChange(int done, int total, int tag);
}
