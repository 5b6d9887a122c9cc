/*
 * A message that carries only a type code and no payload.
 */
package com.prinelix.relativity.message;

public class EmptyMessage extends RMessage {
    public EmptyMessage(int messageType) {
        super(messageType);
    }
}
