// Stand-in for the not-served indoor-map SDK: a WebView that setMapSource points at the map page.
// The app code is kept and not sent anywhere. destroy() is WebView's own.
package mapsdk.seeklane.com;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DMap extends WebView {

    private String appCode;

    public DMap(Context context) {
        super(context);
    }

    public DMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMapSource(String href, String appCode) {
        this.appCode = appCode;
        loadUrl(href);
    }
}
