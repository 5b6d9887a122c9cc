/*
 * Receiver contract: the code from getMessageType decides which dispatched messages RReceivers
 * passes to handler.
 */
package com.prinelix.relativity.message;

public interface RReceiver {
    public abstract int getMessageType();
    public abstract void handler(RMessage msg);
}
