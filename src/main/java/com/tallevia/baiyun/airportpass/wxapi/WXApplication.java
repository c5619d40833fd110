/*
 * Application subclass that, at process start, keeps the application context in a static field and
 * creates and registers a WeChat API handle with WX_APP_ID, both reachable statically by other
 * code.
 */
package com.tallevia.baiyun.airportpass.wxapi;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXApplication extends Application {

    /**
     * 微信AppID
     */
    public  String WX_APP_ID = "YOUR_WX_APP_ID";

    public static IWXAPI mWXapi;

    public static Context getContext() {
        return context;
    }

    private static  Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Runs after context is assigned, because registerToWX passes that context to the factory.
        registerToWX();
    }

    private void registerToWX() {
        //注册
        mWXapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
        mWXapi.registerApp(WX_APP_ID);
    }


}
