// Stand-in for the not-served UpdateAppUtils library: shows the caller's custom layout (from
// UiConfig) in a dialog with the given title and content. Its confirm button downloads apkUrl
// with HttpURLConnection on a background thread into the app's external files dir (or the cache
// dir) and reports to the UpdateDownloadListener on the main thread; its cancel button dismisses
// the dialog and is hidden when UpdateConfig says the update is forced. The layout's views are
// looked up by name: update_ui_title, update_ui_content, update_ui_cancel, update_ui_confirm.
package update;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import listener.Md5CheckResultListener;
import listener.UpdateDownloadListener;
import model.UiConfig;
import model.UpdateConfig;

/**
 * Unlike the library, whose built-in ui types give it a dialog of its own, update() here throws
 * IllegalStateException when UiConfig has no custom layout id. The wifi check, MD5 check and
 * notification icon in UpdateConfig are never acted on, and the MD5 listener is stored but never
 * called. The download shows its progress only on the confirm button of a forced update and
 * through the listener; nothing here installs the downloaded update.apk.
 */
public class UpdateAppUtils {

    private static final String APK_FILE_NAME = "update.apk";

    private static Context sContext;
    private static UpdateAppUtils sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String apkUrl;
    private String updateTitle;
    private String updateContent;
    private UiConfig uiConfig = new UiConfig();
    private UpdateConfig updateConfig = new UpdateConfig();
    private Md5CheckResultListener md5CheckResultListener;
    private UpdateDownloadListener updateDownloadListener;

    private UpdateAppUtils() {
    }

    /** The context shows the dialog, so it must be an Activity. */
    public static synchronized void init(Context context) {
        sContext = context;
    }

    public static synchronized UpdateAppUtils getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateAppUtils();
        }
        return sInstance;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public UpdateAppUtils updateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    public UpdateAppUtils setMd5CheckResultListener(Md5CheckResultListener listener) {
        this.md5CheckResultListener = listener;
        return this;
    }

    public UpdateAppUtils setUpdateDownloadListener(UpdateDownloadListener listener) {
        this.updateDownloadListener = listener;
        return this;
    }

    /** Shows the update dialog; call on the main thread. */
    public void update() {
        final Context context;
        synchronized (UpdateAppUtils.class) {
            context = sContext;
        }
        if (context == null) {
            throw new IllegalStateException("UpdateAppUtils.init(Context) has not been called");
        }
        if (uiConfig == null || uiConfig.getCustomLayoutId() == 0) {
            throw new IllegalStateException("UiConfig has no custom layout");
        }
        final boolean force = updateConfig != null && updateConfig.isForce();
        final String url = apkUrl;
        final UpdateDownloadListener listener = updateDownloadListener;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(uiConfig.getCustomLayoutId());
        dialog.setCancelable(!force);
        dialog.setCanceledOnTouchOutside(!force);

        TextView title = (TextView) findView(dialog, context, "update_ui_title");
        TextView content = (TextView) findView(dialog, context, "update_ui_content");
        View cancel = findView(dialog, context, "update_ui_cancel");
        final TextView confirm = (TextView) findView(dialog, context, "update_ui_confirm");
        title.setText(updateTitle);
        content.setText(updateContent);

        if (force) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (force) {
                    // A forced update keeps the dialog up; the button shows the progress.
                    confirm.setEnabled(false);
                } else {
                    dialog.dismiss();
                }
                download(context, url, force ? confirm : null, listener);
            }
        });
        dialog.show();
    }

    private static View findView(Dialog dialog, Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        View view = id == 0 ? null : dialog.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("The update layout has no view with id " + name);
        }
        return view;
    }

    private void download(Context context, final String url, final TextView progressView,
            final UpdateDownloadListener listener) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        final File apk = new File(dir, APK_FILE_NAME);
        final CharSequence buttonText = progressView == null ? null : progressView.getText();
        new Thread("UpdateAppUtils-download") {
            @Override
            public void run() {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                });
                try {
                    fetch(url, apk, progressView, listener);
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }
                    });
                } catch (final Exception e) {
                    apk.delete();
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (progressView != null) {
                                progressView.setText(buttonText);
                                progressView.setEnabled(true);
                            }
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    // Runs on the download thread.
    private void fetch(String url, File apk, final TextView progressView,
            final UpdateDownloadListener listener) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("No apkUrl given");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLengthLong();
            File dir = apk.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            try (InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        final int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressView != null) {
                                        progressView.setText(progress + "%");
                                    }
                                    if (listener != null) {
                                        listener.onDownload(progress);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
