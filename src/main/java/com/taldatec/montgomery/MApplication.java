/*
 * Application subclass that, at process start, stores itself in a static field and sets the
 * storage identifier, the default font, a crash handler, the WeChat API client and the image
 * loader. getApp and getWxapi expose this state to the rest of the app, and both return null until
 * onCreate has run.
 */
package com.taldatec.montgomery;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prinelix.relativity.storage.Mirrors;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MApplication extends Application {

    private static final String DEFAULT_HYD = "MONTGOMERY";
    private static final String DEFAULT_HYD_SESSION = DEFAULT_HYD + "-SESSION";
    private static MApplication app = null;
    private IWXAPI wxapi;


    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Mirrors.setStorageIdentifier(DEFAULT_HYD.toLowerCase());
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/mini_yuanyi.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );

        // For any thread without its own handler, an uncaught exception prints the trace,
        // relaunches Montgomery in a new task and then kills the current process.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                Intent intent = new Intent(MApplication.this, Montgomery.class);
                // NEW_TASK combined with CLEAR_TASK clears every activity in the existing task
                // before Montgomery starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MApplication.this.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        // Montgomery.onCreate passes this client to its WeixinReceiver, so it has to be created
        // and registered here, before that activity starts.
        wxapi = WXAPIFactory.createWXAPI(this, getWeixinAppId(), false);
        wxapi.registerApp(getWeixinAppId());

        initImageLoader(getApplicationContext());
    }

    /**
     * Protected, so a subclass can supply a different app id without changing onCreate.
     */
    protected String getWeixinAppId() {
        return getResources().getString(R.string.WEIXIN_APP_ID);
    }

    public IWXAPI getWxapi() {
        return wxapi;
    }

    public static MApplication getApp() {
        return app;
    }

    /**
     * Static and public, so any code holding a Context can initialise the loader with the
     * library's default configuration.
     */
    public static void initImageLoader(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

}
