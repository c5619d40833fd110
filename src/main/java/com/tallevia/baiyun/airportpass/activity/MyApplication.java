/*
 * Keeps a static reference to the running Application for getInstance, registers the BouncyCastle
 * security provider at top priority, and starts crash reporting when the process starts.
 */
package com.tallevia.baiyun.airportpass.activity;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class MyApplication extends Application {
    private static MyApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        Security.insertProviderAt(new BouncyCastleProvider(), 1); // for bouncycastle
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    public static MyApplication getInstance() {
        // Null until onCreate has run.
        return mApplication;
    }

}
