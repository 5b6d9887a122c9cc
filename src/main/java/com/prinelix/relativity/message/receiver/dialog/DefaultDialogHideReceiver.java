/*
 * Hides the RDialog supplied at construction on every DIALOG_HIDE message. The message is never
 * read, so a DialogHideMessage and a bare message of that type both work, including one sent with
 * a null obj.
 */
package com.prinelix.relativity.message.receiver.dialog;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;
import com.prinelix.relativity.message.RReceiver;
import com.prinelix.relativity.widget.RDialog;

public class DefaultDialogHideReceiver implements RReceiver {
  private RDialog dialog;
  public DefaultDialogHideReceiver(RDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public int getMessageType() {
    return RProtectedMessageType.DIALOG_HIDE;
  }

  @Override
  public void handler(RMessage msg) {
    dialog.hide();
  }

}
