// Stand-in for the not-served Getui push SDK: the service base class of the app's push receiver.
// PushManager.initialize hands the receiver this install's client id through onReceiveClientId.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onReceiveClientId(Context context, String clientid) {
    }
}
