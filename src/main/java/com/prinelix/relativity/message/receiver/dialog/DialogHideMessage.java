/*
 * A message with no payload, tagged DIALOG_HIDE, the type DefaultDialogHideReceiver listens for.
 */
package com.prinelix.relativity.message.receiver.dialog;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;

public class DialogHideMessage extends RMessage {
  public DialogHideMessage() {
    super(RProtectedMessageType.DIALOG_HIDE);
  }
}
