/*
 * TOAST_SHOW message carrying the text that DefaultToastShowReceiver puts on its Toast.
 */
package com.prinelix.relativity.message.receiver.toast;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;

public class ToastShowMessage extends RMessage {
  private String content;
  public ToastShowMessage(String content) {
    super(RProtectedMessageType.TOAST_SHOW);
    this.content = content;
  }
  
  public String getContent() {
    return content;
  }
}
