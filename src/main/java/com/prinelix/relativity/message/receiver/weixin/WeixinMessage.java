package com.prinelix.relativity.message.receiver.weixin;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;

/**
 * A web page link to share, with its title and description.
 */
public class WeixinMessage extends RMessage {
  private String title;
  private String detail;
  private String link;

  public WeixinMessage(String title, String detail, String link) {
    super(RProtectedMessageType.WEIXIN_SHARE);
    this.title = title;
    this.detail = detail;
    this.link = link;
  }

  public String getTitle() {
    return title;
  }

  public String getDetail() {
    return detail;
  }

  public String getLink() {
    return link;
  }
}
