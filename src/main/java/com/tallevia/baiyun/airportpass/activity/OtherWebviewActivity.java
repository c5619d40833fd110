/*
 * Shows one of two fixed web pages in a WebView, picked by the "urllist" intent extra and titled
 * by the "name" extra. A JavaScript bridge named "app" lets the page open the native flight
 * screen, close this screen or step back in web history. The WebViewClient hands phone and payment
 * links to the system, and after each page load it injects scripts that strip the page's own
 * header. The toolbar back icon and the hardware back key both step back through web history
 * before finishing. The static context and webView are shared with the bridge and with the click
 * and key handlers, so onCreate must assign them before the bridge is built.
 */
package com.tallevia.baiyun.airportpass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.NetUtil;

public class OtherWebviewActivity extends AppCompatActivity implements View.OnClickListener {
    static Context context;
    /**
     * Index 0 is the default when the extra is absent; any index other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException in onCreate.
     */
    private String[] urlList = {"https://api.terminal.example/byairport-web/h5/cityList", "https://api.terminal.example/byairport-web/pecki_m"};
    static WebView webView;
    private String nameStirng;
    private String urlString;
    private ImageView ivTab;
    private TextView tvTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_webview);

        // Each AndroidtoJs copies these statics when it is constructed; they point at the most
        // recently resumed instance.
        context = this;
        init();
        // Must follow init(), which assigns the static webView this call configures.
        initWebView(webView);
        NetUtil.initWebViewSetting(webView);
        // The bridge is built only after context and webView are assigned, so its final fields
        // capture this activity; page scripts reach it as app.delivery, app.goHome and app.goBack.
        webView.addJavascriptInterface(new AndroidtoJs(), "app");
        Intent intent = getIntent();
        urlString = urlList[intent.getIntExtra("urllist", 0)];

        ivTab=findViewById(R.id.tab_goback);
        tvTab=findViewById(R.id.tab_name);

        nameStirng = intent.getStringExtra("name");
        tvTab.setText(nameStirng);
        webView.loadUrl(urlString);

        ivTab.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
        // Re-points the statics to this instance, so onClick and onKeyDown act on this screen's
        // WebView even after another instance has overwritten them.
        init();
    }

    @Override
    protected void onDestroy() {
        // Clears only when the statics still point here, so destroying an older instance does not
        // wipe values set by a newer one.
        if (context == this) {
            context = null;
            webView = null;
        }
        super.onDestroy();
    }

    //与js交互时用到的方法
    public static class AndroidtoJs {
        private final Context context = OtherWebviewActivity.context;
        private final WebView webView = OtherWebviewActivity.webView;

        @JavascriptInterface
        public void delivery(String flightno, String flightdate) {
            // Passes the page's flight number and date on to the native flight screen, using the
            // activity captured at construction.
            GoActivity.goFlightActivity(context,flightno,flightdate);
        }

        /**
         * Finishes the activity the bridge captured when it was built.
         */
        @JavascriptInterface
        public void goHome() {
            Intent intent=new Intent();
            ((Activity)context).finish();
        }
        @JavascriptInterface
        public void goBack() {
            // Bridge methods run on a WebView background thread, so the history step is posted to
            // the UI thread.
            webView.post(webView::goBack);
        }

    }


    /** 初始化WebView视图 */

    private void init() {

        // Looks the view up on every call, so onResume can re-assign the static after another
        // instance has replaced it.
        webView = findViewById(R.id.other_wv);

    }

    /** 设置 WebViewClient：拦截电话与支付链接交给系统处理，页面加载完成后隐藏网页头部 */
    private void initWebView(WebView webView) {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                //当电话按钮时 调用电话功能
                String url = request.getUrl().toString();
                if (url.startsWith("tel:")) {
                    if (url.contains("//")) {
                        url = url.substring(0, 4) + url.substring(6);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("alipays://platformapi/startApp?") | url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                    return true;
                }
                // Any other URL keeps the default WebView handling.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each script is a separate javascript: load, so one that throws does not stop the
                // others. The jQuery-based ones need $ to be defined on the page.
                view.loadUrl("javascript: $(\"div.am-navbar\").remove();");
                view.loadUrl("javascript: $(\".privateButler_home\").css({\"padding\":0});");
                view.loadUrl("javascript: $(\"div.content\").css({\"padding-top\":0});");
                // Removes the first 'page-header' element; if there is none, [0] is undefined and
                // only this script fails.
                view.loadUrl("javascript:var header = document.getElementsByClassName('page-header')[0];\n" +
                        "header.parentNode.removeChild(header);");
                view.loadUrl("javascript: $('.header-t').remove();");
                view.loadUrl("javascript: $('.main').css({'padding-top':50});");
            }
        });
    }

    @Override
    public void onClick(View v) {
//返回按钮 逻辑处理
        switch (v.getId()) {

            case R.id.tab_goback:

                // Walks back through web history first and closes the screen only when no history
                // is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }


    /**
     * 按返回键时网页后退，无法后退时关闭当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key. Any other key returns false unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }


            return true;
        }

        return false;
    }


}
