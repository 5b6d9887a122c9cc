/*
 * Message tagged DISCOVERY_ADD that carries nothing beyond its type.
 */
package com.taldatec.montgomery.message;

import com.prinelix.relativity.message.RMessage;

public class DiscoveryAddedMessage extends RMessage {
	
	public DiscoveryAddedMessage() {
		super(MessageType.DISCOVERY_ADD);
	}
	
}
