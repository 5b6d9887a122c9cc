/*
 * Keeps the progress observers and forwards each doChange to every one of them, in the order they
 * were added.
 */
package org.prinelix.wormhole.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelObservers {

	/**
	 * Copy-on-write lets an observer be added or removed while doChange is iterating, without a
	 * ConcurrentModificationException.
	 */
	private final List<ChannelObserver> observers = new CopyOnWriteArrayList<ChannelObserver>();

	public void addObserver(ChannelObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(ChannelObserver observer) {
		observers.remove(observer);
	}

	public void removeObservers() {
		observers.clear();
	}

	public void doChange(int done, int total, int tag) {
		for (ChannelObserver observer : observers) {
			observer.doChange(done, total, tag);
		}
	}
}
