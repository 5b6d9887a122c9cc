package com.prinelix.relativity.message.receiver.dialog;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;

/**
 * Shows the dialog of every registered DIALOG_SHOW receiver with this content.
 */
public class DialogShowMessage extends RMessage {
  private String title;
  private String content;

  public DialogShowMessage(String title, String content) {
    super(RProtectedMessageType.DIALOG_SHOW);
    this.title = title;
    this.content = content;
  }

  public String getContent() {
    return content;
  }
}
