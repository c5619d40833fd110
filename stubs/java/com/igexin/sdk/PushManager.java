// Stand-in for the not-served Getui push SDK: there is no push service on these machines, so
// initialize(Context) does the push host's plainest part: it gives this install a client id (a
// random one, made once and kept in the SDK's own preferences) and hands it to the app's
// GTIntentService that the manifest declares, through onReceiveClientId. setDebugLogger keeps the
// logger and logs one line through it.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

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
        SharedPreferences prefs = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services) {
                Class<?> type = Class.forName(service.name, true, context.getClassLoader());
                if (GTIntentService.class.isAssignableFrom(type)) {
                    ((GTIntentService) type.getDeclaredConstructor().newInstance())
                            .onReceiveClientId(context.getApplicationContext(), clientId);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public synchronized void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
        if (logger != null) {
            logger.log("push stand-in: debug logger set, initialized=" + initialized);
        }
    }
}
