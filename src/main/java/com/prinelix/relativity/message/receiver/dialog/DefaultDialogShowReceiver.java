/*
 * On DIALOG_SHOW, copies the message's content into the RDialog held since construction, then
 * shows the dialog.
 */
package com.prinelix.relativity.message.receiver.dialog;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;
import com.prinelix.relativity.message.RReceiver;
import com.prinelix.relativity.widget.RDialog;

public class DefaultDialogShowReceiver implements RReceiver {
  private RDialog dialog;
  public DefaultDialogShowReceiver(RDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public int getMessageType() {
    return RProtectedMessageType.DIALOG_SHOW;
  }

  @Override
  public void handler(RMessage msg) {
    // The cast is unchecked, so a DIALOG_SHOW message must be a DialogShowMessage with content to
    // set.
    DialogShowMessage dialogShowMsg = (DialogShowMessage) msg;
    dialog.setContent(dialogShowMsg.getContent());
    dialog.show();
  }

}
