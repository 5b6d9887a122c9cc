/*
 * FRAGMENT_FINISH message carrying a Bundle, which FragmentFinishReceiver passes on as the page
 * result.
 */
package com.prinelix.relativity.message.receiver.fragment;

import android.os.Bundle;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;

public class FragmentFinishMessage extends RMessage {
  private Bundle bundle;
  
  public FragmentFinishMessage(Bundle bundle) {
    super(RProtectedMessageType.FRAGMENT_FINISH_MESSSAGE);
    this.bundle = bundle;
  }

  public Bundle getBundle() {
    return bundle;
  }
  
}
