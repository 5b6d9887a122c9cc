/*
 * On WEIXIN_SHARE, builds a webpage share request from the WeixinMessage's link, title and detail.
 * The request is sent through the IWXAPI instance passed in at construction.
 */
package com.prinelix.relativity.message.receiver.weixin;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;
import com.prinelix.relativity.message.RReceiver;

public class WeixinReceiver implements RReceiver {
  private IWXAPI wxapi;
  
  public WeixinReceiver(IWXAPI wxapi) {
    this.wxapi = wxapi;
  }
  
  @Override
  public int getMessageType() {
    return RProtectedMessageType.WEIXIN_SHARE;
  }

  @Override
  public void handler(RMessage msg) {
    WeixinMessage weixinMessage = (WeixinMessage) msg;
    WXWebpageObject webpage = new WXWebpageObject(weixinMessage.getLink());
    WXMediaMessage mediaMsg = new WXMediaMessage();
    // The webpage object is the media payload, and the title and description are the text sent
    // along with the link.
    mediaMsg.mediaObject = webpage;
    mediaMsg.title = weixinMessage.getTitle();
    mediaMsg.description = weixinMessage.getDetail();
    
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.message = mediaMsg;
    req.transaction = String.valueOf(System.currentTimeMillis());
    // WXSceneSession sends to a single chat, rather than to the SDK's timeline or favourites
    // scenes.
    req.scene = SendMessageToWX.Req.WXSceneSession; 
    wxapi.sendReq(req);
  }

}
