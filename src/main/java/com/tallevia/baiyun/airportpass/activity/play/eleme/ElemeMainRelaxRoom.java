/*
 * Shows one merchant's detail screen and the price of its first product. onCreate opens a loading
 * dialog, fills the header from intent extras and starts RQGetByCode. That worker thread stores
 * the merchant JSON and posts message 1. The main-thread handler then reads the merchant id and
 * its introduce HTML, and only after that starts RQAttention. RQAttention's reply arrives as
 * message 0, which shows the first product's price, reveals the buy button and closes the dialog.
 * Buy opens the product detail, and the follow-me view opens indoor navigation picked by terminal.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.play.RelaxRoomProducts;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElemeMainRelaxRoom extends AppCompatActivity implements View.OnClickListener {

    private List<Model> mModelList;
    /**
     * Static, so it is shared by every instance and outlives the activity; each initData call
     * replaces it with a new list.
     */
    private static List<Model.SubModel> mSubModelList;
    private TextView tvTitle;
    private ImageView mBg;
    private TextView closingTimeView;
    private TextView postionView;
    private TextView priceView;
    private TextView buyBtnView;
    private ImageView ivGoback;
    private String merchantName;
    private String coverImg;
    private WebView webView;
    private ImageView followMeView;
    private String businessCode;
    /**
     * Each onCreate makes a new dialog.
     */
    private LoadingDialog ld;
    private TextView wvDetailsContent;
    /**
     * Written by the RQGetByCode thread and read by the handler after message 1.
     */
    private String byCodeJson;
    private String terminal;
    /**
     * Written by the RQAttention thread and read by the handler after message 0.
     */
    private String attentionJson;
    private RelaxRoomProducts relaxRoomProducts;
    /**
     * Null until message 1 parses the merchant, and passed to the product detail screen on buy.
     */
    private Integer merchantId;

    /**
     * Built during field initialisation, which runs on the main thread, so it is bound to the main
     * looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Log.e("attentionJson", attentionJson);
                    try {
                        JSONObject jb = new JSONObject(attentionJson);
                        // optString gives an empty string when "data" is missing, and parsing that
                        // throws into the catch below.
                        JSONObject dataObj = new JSONObject(jb.optString("data"));
                        JSONArray arr = new JSONArray(dataObj.optString("products"));
                        List<RelaxRoomProducts> relaxRoomProducts = new Gson().fromJson(arr.toString(),
                                new TypeToken<List<RelaxRoomProducts>>() {
                                }.getType());
                        // An empty product list makes get(0) throw, so the price stays unset and
                        // the buy button stays invisible.
                        ElemeMainRelaxRoom.this.relaxRoomProducts = relaxRoomProducts.get(0);
                        if (ElemeMainRelaxRoom.this.relaxRoomProducts != null) {
                            priceView.setText(String.valueOf(ElemeMainRelaxRoom.this.relaxRoomProducts.price));
                            // The buy button becomes visible only once a product is stored, which
                            // the onClick null check also relies on.
                            buyBtnView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The loading dialog is closed here, or in RQAttention on a network error.
                        // If the product request fails otherwise, message 0 never arrives and the
                        // dialog stays open.
                        ld.cancel();
                    }
                    break;
                case 1:
                    try {
                        JSONObject jb = new JSONObject(byCodeJson);
                        Log.e("byCodeJson", byCodeJson);
                        JSONObject dataObj = new JSONObject(jb.optString("data"));
                        JSONObject merchantobj = new JSONObject(dataObj.optString("merchant"));
                        // optInt gives 0 when the merchant has no id.
                        merchantId = merchantobj.optInt("id");
                        wvDetailsContent.setMovementMethod(LinkMovementMethod.getInstance());
                        // The same introduce HTML goes to the TextView as a Spanned with clickable
                        // links and to the WebView below.
                        wvDetailsContent.setText(Html.fromHtml(merchantobj.optString("introduce")));
                        // Text zoom is set to 300 percent of normal size.
                        webView.getSettings().setTextZoom(300);
                        webView.loadDataWithBaseURL(null, merchantobj.optString("introduce"), "text/html", "UTF-8", null);
                        // The product request is chained here, so it runs only after the merchant
                        // parsed without error; a parse error closes the dialog instead.
                        RQAttention();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ld.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eleme_relax_room_detail);
        // The toast library is set up before either worker thread can show its network error
        // toast.
        ToastUtils.init(getApplication());
        ld = new LoadingDialog(this, R.style.LoadingProgressDialog);
        ld.setCanceledOnTouchOutside(false);
        // Shown before both requests start, so it stays up across the whole chain.
        ld.show();
        Intent intent = getIntent();
        businessCode = intent.getStringExtra("businessCode");
        terminal = intent.getStringExtra("terminal");
        initViews();
        // Runs after initViews so that every view the handler touches already exists.
        RQGetByCode();
    }

    private void initData(String businessCode) {
        // Flattens each Model's sub-models into mSubModelList and copies the parent's cId and
        // cName onto each one.
        mModelList = Model.initData(businessCode);
        mSubModelList = new ArrayList<>();
        for (Model model : mModelList) {
            List<Model.SubModel> subModelList = model.getSubModelList();
            for (Model.SubModel subModel : subModelList) {
                subModel.setcId(model.getcId());
                subModel.setcName(model.getcName());
                mSubModelList.add(subModel);
            }
        }
    }

    private void RQAttention() {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The request body is {"businessCode": value} taken from the intent extra.
                    jsonObject.put("businessCode", businessCode);
                    // On errors no message is sent, so message 0 is never handled; a network error
                    // closes the loading dialog.
                    attentionJson = NetUtil.post("https://api.mall-service.example/pig-mall/mallproduct/merchantProductList", jsonObject.toString());
                    Message message = Message.obtain();
                    message.what = 0;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    ld.cancel();
                    ToastUtils.show("网络异常，请稍后重试");
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void RQGetByCode() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // businessCode is appended to the query as it is, without URL encoding.
                    String products = "https://api.mall-service.example/pig-mall/merchant/getByCode?code=" + businessCode;
                    byCodeJson = NetUtil.get(products);
                    Log.e("byCodeJson", byCodeJson);
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    ld.cancel();
                    ToastUtils.show("网络异常，请稍后重试");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    private void initViews() {
        ivGoback = (ImageView) findViewById(R.id.eleme_store_detail_backBtn);
        ivGoback.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.eleme_store_detail_productName);
        // Missing extras come back as null and simply leave the header views empty.
        merchantName = getIntent().getStringExtra("merchantName");
        tvTitle.setText(merchantName);
        mBg = (ImageView) findViewById(R.id.eleme_store_detail_pic);
        coverImg = getIntent().getStringExtra("coverImg");
        closingTimeView = (TextView) findViewById(R.id.eleme_store_detail_time);
        String closingTime = getIntent().getStringExtra("closingTime");
        closingTimeView.setText(closingTime);
        String position = getIntent().getStringExtra("position");
        postionView = (TextView) findViewById(R.id.eleme_store_detail_location);
        postionView.setText(position);
        priceView = (TextView) findViewById(R.id.eleme_store_detail_price);
        buyBtnView = (TextView) findViewById(R.id.eleme_store_detail_buyBtn);
        buyBtnView.setOnClickListener(this);
        // INVISIBLE keeps the button's layout space while it cannot be tapped.
        buyBtnView.setVisibility(View.INVISIBLE);
        // Glide loads the cover image in the background and sets it on mBg when ready.
        Glide.with(this).load(coverImg).into(mBg);
        wvDetailsContent = (TextView) findViewById(R.id.eleme_store_detail_desc);
        followMeView = findViewById(R.id.errd_followMe);
        followMeView.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.eleme_store_detail_wv);
        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode fits the loaded HTML to the WebView's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eleme_store_detail_backBtn:
                finish();
                break;
            case R.id.eleme_store_detail_buyBtn:
                if (relaxRoomProducts != null) {
                    GoActivity.goElemeRelaxRoomDetailActivity(this, businessCode, merchantName, merchantId, relaxRoomProducts);
                }
                break;
            case R.id.errd_followMe:
                // Navigation opens only when the stored airport code is CAN; for any other code
                // this tap does nothing.
                if ("CAN".equals(UserInfoUtil.getmInstance(this).getAirportCode())) {
                    // Compared ignoring case; any other terminal value, null included, opens the
                    // T2 page.
                    if ("T1".equalsIgnoreCase(terminal)) {
                        GoActivity.goMeWebviewWithNavActivity(this, "https://maps.rtmap.com/guangzhouwebmap/index.html?key=YOUR_RTMAP_KEY&labelstyle=circle-point&openid=&zoom=18&tipsflag=true&buildid=863200010050100001", "T1室内导航");
                    } else {
                        GoActivity.goMeWebviewWithNavActivity(this, "http://indoor-nav.example/web/airport-scene/release/index.html#/mainscene?positionId=0", "T2室内导航");
                    }
                }
                break;
            default:
                break;
        }
    }
}
