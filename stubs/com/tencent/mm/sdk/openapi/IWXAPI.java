// Stand-in for the WeChat sharing SDK (not the real library): only the calls this app makes.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * Hands a share to the sharing service; the stand-in logs it.
     */
    boolean sendReq(SendMessageToWX.Req req);
}
