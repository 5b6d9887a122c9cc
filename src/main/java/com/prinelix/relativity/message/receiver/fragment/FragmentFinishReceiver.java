/*
 * On FRAGMENT_FINISH, calls PageSwitcher.back(), then gives the message's Bundle to doPageResult
 * on the from-page of the root manager's tail page.
 */
package com.prinelix.relativity.message.receiver.fragment;

import com.prinelix.relativity.app.PageManager;
import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;
import com.prinelix.relativity.message.RReceiver;

public class FragmentFinishReceiver implements RReceiver {

  @Override
  public int getMessageType() {
    return RProtectedMessageType.FRAGMENT_FINISH_MESSSAGE;
  }

  @Override
  public void handler(RMessage msg) {
    FragmentFinishMessage finishMessage = (FragmentFinishMessage) msg;
    // back() runs before the tail page is read, so getTailPage sees the page state after the
    // switch.
    PageSwitcher.back();
    PageManager.getRootFragmentManager().getTailPage().getFromPage().doPageResult(finishMessage.getBundle());
  }

}
