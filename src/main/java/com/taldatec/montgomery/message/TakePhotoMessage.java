/*
 * Message tagged TAKE_PHOTO that wraps an Android Intent, held by reference and returned as it is
 * by getData.
 */
package com.taldatec.montgomery.message;

import android.content.Intent;

import com.prinelix.relativity.message.RMessage;

public class TakePhotoMessage extends RMessage {
    private Intent data;
    public TakePhotoMessage(Intent data) {
        super(MessageType.TAKE_PHOTO);
        this.data = data;
    }
    public Intent getData() {
        return this.data;
    }
}
