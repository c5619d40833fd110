// Stand-in for the not-served UpdateAppUtils library: the download callbacks of
// update.UpdateAppUtils, called on the main thread.
package listener;

public interface UpdateDownloadListener {

    void onStart();

    /** progress is a percentage, 0 to 100. */
    void onDownload(int progress);

    void onFinish();

    void onError(Throwable error);
}
