// Stand-in for the not-served Getui push SDK: there is no push service on these machines, so
// initialize(Context) only records that it was called and setDebugLogger keeps the logger and
// logs one line through it.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager sInstance;

    private boolean initialized;
    private IUserLoggerInterface logger;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public synchronized void initialize(Context context) {
        initialized = true;
    }

    public synchronized void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
        if (logger != null) {
            logger.log("push stand-in: debug logger set, initialized=" + initialized);
        }
    }
}
