/*
 * Shows one terminal's service information as a web page. The title comes from the "nameString"
 * intent extra, a loading dialog opens, and RQTerminal fetches JSON on a worker thread. The
 * response string reaches mHandler as a message with what=0. On the main thread, the handler reads
 * the nested "data" object, takes its "serviceMode" field as HTML and loads it into the WebView.
 * The header's back icon steps back through the WebView history and closes the activity once there
 * is none.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CityTerminalActivity extends AppCompatActivity {
    private String nameString;
    private WebView webView;
    private TextView tvTab;
    private ImageView ivTab;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_webview);
        ToastUtils.init(getApplication());
        loadingDialog = new LoadingDialog(this,R.style.LoadingProgressDialog);
        // The dialog cannot be closed by touching outside it, so only the handler below, or a
        // network error, dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
        Intent intent = getIntent();
        nameString = intent.getStringExtra("nameString");
        webView = (WebView) findViewById(R.id.me_wv);
        ivTab = (ImageView) findViewById(R.id.tab_goback);
        tvTab = (TextView) findViewById(R.id.tab_name);
        tvTab.setText(nameString);
        ivTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });
        loadingDialog.show();
        RQTerminal();
    }
    private void RQTerminal(){

        // The request runs off the main thread because Android forbids network calls there. The
        // result is posted to mHandler rather than used here, since views may only be touched from
        // the main thread.
        new Thread(){
            public void run() {
                String json = null;
                try {
                    json = NetUtil.get("https://api.service-portal.example/public-service/getServiceInfoForWeChat?serviceId=421&airportCode=CAN&openId=null");
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = json;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    ToastUtils.show("网络异常，请稍后重试");
                }

            };
        }.start();
    }
    /**
     * This Handler is built in a field initializer while the activity is constructed on the main
     * thread. The no-argument Handler therefore binds to the main looper, so handleMessage may
     * update the WebView.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                String data = (String) msg.obj;
                try {
                    loadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(data);
                    // Fixes the text scale at 100% so the system font-size setting does not
                    // enlarge the page.
                    webView.getSettings().setTextZoom(100);
                    // "data" is read as text and parsed again, so it must hold a JSON object. If
                    // it is missing or not an object, parsing throws, the catch below takes it,
                    // and the WebView stays empty.
                    JSONObject data2 = new JSONObject(jsonObject.optString("data"));
                    String ad = data2.optString("serviceMode");
                    // With a null base URL the HTML is loaded as data, so relative links and
                    // images in it have no server to resolve against.
                    webView.loadDataWithBaseURL(null, ad, "text/html", "UTF-8", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    loadingDialog.dismiss();
                }
            }
        }
    };
}
