package com.tallevia.baiyun.airportpass.push;

import android.content.Context;

import com.igexin.sdk.GTIntentService;

/**
 * The app's push receiver (declared in the manifest): keeps the client id that the push service
 * hands over once it is initialized.
 */
public class AirportpassIntentService extends GTIntentService {

    public static String clientId;

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        clientId = clientid;
    }
}
