/*
 * Message tagged CARDS_DELETED that carries the id of one card, which the getter returns
 * unchanged.
 */
package com.taldatec.montgomery.message;

import com.prinelix.relativity.message.RMessage;

public class CardDeletedMessage extends RMessage {
    private Long cardId;
    public CardDeletedMessage(Long cardId) {
        super(MessageType.CARDS_DELETED);
        this.cardId = cardId;
    }
    public Long getCardId() {
        return this.cardId;
    }
}
