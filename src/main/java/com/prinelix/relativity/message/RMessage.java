/*
 * Base message that holds the type code RReceivers uses to pick which receivers get it.
 */
package com.prinelix.relativity.message;

public class RMessage {
    public int messageType;

    public RMessage(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }
}
