// Stand-in for the not-served UpdateAppUtils library: the MD5 check callback that
// update.UpdateAppUtils accepts. The stand-in has no MD5 to compare with and never calls it.
package listener;

public interface Md5CheckResultListener {

    void onResult(boolean result);
}
