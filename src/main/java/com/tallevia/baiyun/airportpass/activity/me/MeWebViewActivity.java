/*
 * Hosts a web page in a WebView under a native title bar, opened with "url" and "name" intent
 * extras. onCreate loads the user record, binds the views, applies the shared WebView settings and
 * then this class's clients, and only then loads the URL. The WebViewClient pulls an order number
 * out of payment links and starts payment, and it hands phone and payment-app links to other apps.
 * Once each page finishes, it trims the page's own headers with injected scripts. When the screen
 * resumes after a pause that followed a payment attempt, it opens the matching order-detail page
 * and finishes itself.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeWebViewActivity extends AppCompatActivity implements View.OnClickListener {
    // 拦截订单号正则表达式
    private static final Pattern PAY_PATTERN = Pattern.compile("loginUrl=/pay/(\\w+)/");

    private WebView webView;
    private String URL;
    private String nameString;
    private ImageView ivTab;
    private TextView tvTab;

    /**
     * Set only when a payment link yields an order number; together with hasPause it makes
     * onResume switch to the order detail.
     */
    private boolean hasTryPaid;     // 是否尝试支付
    /**
     * Set on every onPause and never cleared, so any resume after the first pause counts as a
     * return to this screen.
     */
    private boolean hasPause;       // 是否暂停

    /**
     * Starts empty and is replaced only by a non-empty match, so onResume uses the latest order
     * number captured.
     */
    private String orderNo = "";

    /**
     * onResume reads openId and openIdEnc from this record to build the order-detail URL.
     */
    private Data userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_webview);

        initUser();

        URL = getIntent().getStringExtra("url");
        nameString = getIntent().getStringExtra("name");
        // Must run before the WebView calls below, because it is what assigns webView.
        init();
        NetUtil.initWebViewSetting(webView);
        initWebView(webView);
        // Loading starts only after both clients are set, so the first page already goes through
        // the interception below.
        webView.loadUrl(URL);
    }

    /**
     * 方法描述：初始化控件
     */
    private void init() {
        webView = findViewById(R.id.me_wv);
        ivTab = findViewById(R.id.tab_goback);
        tvTab = findViewById(R.id.tab_name);
        tvTab.setText(nameString);

        ivTab.setOnClickListener(this);

    }

    /**
     * 方法描述：initWebView方法, 设置WebView属性，加载webView客户端
     *
     * @param webView: 需要加载的WebView
     * @return: void
     */
    private void initWebView(WebView webView) {
        // Titles just go to the default handling; the title bar keeps the text from the "name"
        // extra.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            /**
             * 拦截支付、电话及第三方支付链接
             * @param view view
             * @param request request
             * @return boolean
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.d("拦截URL", url);
                // 处理支付链接，取出订单号
                if (url.contains("/pay/")) {
                    Matcher matcher = PAY_PATTERN.matcher(url);
                    String payOrderNo = "";
                    while (matcher.find()) {
                        // Only letters, digits and underscores are captured, so
                        // "loginUrl=/pay/A12_b/" gives "A12_b". If the pattern occurs more than
                        // once, the last match wins. If there is no match, orderNo keeps its
                        // earlier value and no payment starts.
                        payOrderNo = matcher.group(1);
                    }
                    Log.d("拦截到的订单号", payOrderNo);
                    // Payment starts only with a non-empty order number; for example, orderNo
                    // "A12" passes the path "pages/pay/index?isApp=true&orderNo=A12" to TZPAY.
                    if (!"".equals(payOrderNo)) {
                        orderNo = payOrderNo;
                        hasTryPaid = true;
                        NetUtil.TZPAY(MeWebViewActivity.this, "pages/pay/index?isApp=true&orderNo=" + orderNo);
                    }
                    return false;
                }

                if (url.startsWith("tel:")) {
                    // 去掉 "tel:" 后面的 "//"
                    if (url.contains("//")) {
                        url = url.substring(0, 4) + url.substring(6);
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    // Returning true stops the WebView from trying to load the phone link itself.
                    return true;
                } else if (url.startsWith("alipays://platformapi/startApp?") | url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    // Returning true keeps the WebView on its current page while the other app
                    // handles the link.
                    return true;
                } else
                    return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each call runs a script in the finished page that drops the page's own
                // navigation bars and headers and resets their padding, so content sits directly
                // under the native title bar. The scripts that use $ need the page to provide
                // jQuery.
                view.loadUrl("javascript: $(\"div.am-navbar\").remove();");
                view.loadUrl("javascript: $(\".privateButler_home\").css({\"padding\":0});");
                view.loadUrl("javascript: $(\"div.content\").css({\"padding-top\":0});");
                view.loadUrl("javascript:var header = document.getElementsByClassName('page-header')[0];\n" +
                        "header.parentNode.removeChild(header);");
                view.loadUrl("javascript: $('.header-t').remove();");
                view.loadUrl("javascript: $('.main').css({'padding-top':50});");
            }
        });
    }

    /**
     * 方法描述： 监听返回键
     *
     * @param keyCode 按下的键
     * @param event   事件
     * @return: boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and finishes only when there is no earlier page;
        // returning true consumes the key, while other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();   // 后退
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * 方法描述：监听事件
     *
     * @param view view
     * @return: void
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_goback: {
                // Same rule as the back key: step back in web history first, and close only at the
                // first page.
                if (webView.canGoBack()) {
                    webView.goBack();   // 后退
                } else {
                    finish();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 方法描述初始化用户
     *
     * @return: void
     */
    private void initUser() {
        // Runs before the URL is read, so userInfo is already set by the time onResume can build
        // an order-detail URL.
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
    }

    /**
     * 方法描述：支付后回调
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("===|onResume|====", "" + hasPause);
        // The first onResume after onCreate sees hasPause false. The branch runs only on a later
        // resume once a payment link was caught, for example after the user leaves for payment and
        // comes back.
        if (hasPause && hasTryPaid) {
            Log.d("H5支付回来了", orderNo);
            String str = "https://mobile.travelhub.example/#/loungeOrderDetail/" + orderNo + "?openId=" + userInfo.getOpenId() + "&openIdEnc=" + userInfo.getOpenIdEnc();
            // Order numbers containing "mall" open the mall order page instead of the lounge order
            // page; both URLs append the same openId and openIdEnc.
            if (orderNo.contains("mall")) { // H5商城的订单
                str = "https://mobile.travelhub.example/#/mallOrderDetail/" + orderNo + "?openId=" + userInfo.getOpenId() + "&openIdEnc=" + userInfo.getOpenIdEnc();
            }
            Log.d("订单详情URL", str);

            if (!"".equals(str)) {
                // Opens a fresh instance of this activity on the order-detail URL, then finishes
                // this one with result code 1, so the payment page is not shown again.
                GoActivity.goMeWebviewActivity(this, str, MenuNameString.ORDER_DETAIL);
                this.setResult(1);
                finish();
            }
        }
    }

    /**
     * 方法描述：OnPause，记录页面已暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        hasPause = true;
        Log.d("===hasPause====", "" + hasPause);
    }
}
