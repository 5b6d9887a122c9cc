// Stand-in for the WeChat sharing SDK (not the real library): the shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
}
