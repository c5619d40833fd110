// Stand-in for the not-served H5 SDK: initApp only keeps what it is given; there is no H5
// service on these machines.
package com.hw.h5sdk.app;

import android.app.Application;

public class H5Config {

    private static H5Config sInstance;

    private Application application;
    private String appKey;
    private String appSecret;

    private H5Config() {
    }

    public static synchronized H5Config getInstance() {
        if (sInstance == null) {
            sInstance = new H5Config();
        }
        return sInstance;
    }

    public synchronized void initApp(Application application, String appKey, String appSecret) {
        this.application = application;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
