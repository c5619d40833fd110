// Stand-in for the not-served ToastUtils library: init(Application) keeps the application and
// show(CharSequence) shows a real android.widget.Toast, posted to the main looper when called from
// another thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static Application sApplication;
    private static Handler sHandler;
    private static Toast sToast;

    private ToastUtils() {
    }

    public static synchronized void init(Application application) {
        sApplication = application;
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void show(final CharSequence text) {
        final Application application;
        final Handler handler;
        synchronized (ToastUtils.class) {
            application = sApplication;
            handler = sHandler;
        }
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(application, text);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(application, text);
                }
            });
        }
    }

    // Runs on the main thread only; a new toast replaces the one still showing.
    private static void showNow(Application application, CharSequence text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
