// Stand-in for the WeChat sharing SDK (not the real library): the client it creates logs each
// share (title, description and link) instead of handing it to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    private static final String TAG = "WXAPI";

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                Log.i(TAG, "registerApp " + id);
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                String link = req.message.mediaObject == null ? null : req.message.mediaObject.webpageUrl;
                String text = String.format("share (app %s, scene %d): title=%s description=%s link=%s",
                        registered == null ? appId : registered, req.scene, req.message.title,
                        req.message.description, link);
                Log.i(TAG, text);
                System.out.println("WXAPI " + text);
                return true;
            }
        };
    }
}
