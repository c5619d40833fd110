/*
 * Shows the signed-in user's coupons for one merchant and sends the chosen one back to the calling
 * screen. onCreate reads the intent extras and the stored user, then starts a background request.
 * The request stores the raw response in productQponText and posts message 1 on success or 500 on
 * error to mHandler. mHandler parses the response on the UI thread and fills the list. Choosing a
 * coupon or "not use" returns result code 100; only the "use" extra tells the two apart.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.UserInfo;
import com.tallevia.baiyun.airportpass.bean.play.ElemeQponBean;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.util.List;

import org.json.JSONObject;

public class ElemeDiscountActivity_new extends AppCompatActivity implements View.OnClickListener {

    private ElemeProductDiscountAdapter productDiscountAdapter;
    private ListView tvStoreListView;
    private LinearLayout llStore;
    private ImageView ivGoback;
    private TextView  tvTab, tvNonuse;

    private int merchantId;
    private String productId;
    private double productAmount;
    private String productQponText;
    private Handler mHandler;
    private String productType;
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eleme_discount_new);
        initView();
        // tvTab is only assigned in initView, so this call must come after it.
        tvTab.setText("我的优惠券");
        // The handler must exist before rqProductQpon starts, because the request thread posts to
        // mHandler.
        initHandle();

        // The request URL reads userInfo, so the user must be loaded before rqProductQpon runs.
        initUser();
        // With no "merchantId" extra this is 0, and the query then sends merchantId=0.
        merchantId = getIntent().getIntExtra("merchantId", 0);

        productDiscountAdapter = new ElemeProductDiscountAdapter(this);

        tvStoreListView.setAdapter(productDiscountAdapter);
        // Returns the tapped coupon's number and amount with use=yes under result code 100, then
        // closes the screen.
        productDiscountAdapter.setItemOnclickListener(new ElemeProductDiscountAdapter.ItemOnclickListener() {
            @Override
            public void onClick(String qponNum, double amout) {
                Intent intent = new Intent();
                intent.putExtra("qponNum", qponNum);
                intent.putExtra("amout", amout);
                intent.putExtra("use", "yes");
                setResult(100, intent);
                finish();
            }
        });

        rqProductQpon();

    }

    private void initView() {
        tvTab = findViewById(R.id.tab_name);
        ivGoback = findViewById(R.id.tab_goback);
        tvNonuse = findViewById(R.id.eleme_discount_tv_nonuse);
        tvStoreListView = findViewById(R.id.eleme_discount_ll_store_list);

        ivGoback.setOnClickListener(this);
        tvNonuse.setOnClickListener(this);

        productId = getIntent().getStringExtra("productId");
        productAmount = getIntent().getDoubleExtra("productAmount", 0.0d);
        productType = getIntent().getStringExtra("productType");

    }

    private void initHandle() {
        // The handler is created in onCreate on the main thread, so it is bound to the main looper
        // and can touch views in handleMessage.
        mHandler = new Handler(){
            @SuppressLint("NewApi")
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        try {
                            final JSONObject jsonObject0 = new JSONObject(productQponText);

                            // Coupons are expected under data.records. A missing key or malformed
                            // text throws, and the list view is then hidden as on the 500 path.
                            String data = jsonObject0.getJSONObject("data").getJSONArray("records").toString();
                            Gson gson = new Gson();

                            List<ElemeQponBean> qpon = gson.fromJson(data,
                                    new TypeToken<List<ElemeQponBean>>(){}.getType());

                            // The adapter always receives the parsed list, even a null or empty
                            // one, so it replaces whatever it held before.
                            productDiscountAdapter.setmDataList(qpon);
                            if(qpon!=null&&qpon.size()>0){
                                tvStoreListView.setVisibility(View.VISIBLE);
                            }else{
                                tvStoreListView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tvStoreListView.setVisibility(View.GONE);
                        }
                        break;
                }
                // The request thread sends 500 when any step of the fetch throws.
                if(msg.what==500){
                    tvStoreListView.setVisibility(View.GONE);
                }
            }
        };
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing without setResult gives the caller Activity.RESULT_CANCELED, not code 100.
            case R.id.tab_goback:
                finish();
                break;
            // Returns use=no with no coupon extras, so the caller sees code 100 and must check
            // "use".
            case R.id.eleme_discount_tv_nonuse:
                Intent intent = new Intent();
                intent.putExtra("use", "no");
                setResult(100, intent);
                finish();
                break;
            default:
                break;
        }

    }

    private void initUser(){
        SharedPreferences userPref = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // "dataNew" is read first and "data" is the fallback. If both are empty, userInfo stays
        // null.
        String data = userPref.getString("dataNew", "");
        if ("".equals(data)) {
            data = userPref.getString("data", "");
        }
        if (!"".equals(data)) {
            userInfo = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(data), UserInfo.class);
        }
    }

    private void rqProductQpon() {
        // Android does not allow network calls on the main thread, so the fetch runs on a plain
        // Thread and reports back through mHandler.
        new Thread() {
            @Override
            public void run() {
                try {
                    // size=10000 asks for every coupon in one page. If no user was stored,
                    // userInfo is null, this line throws, and the catch sends 500, which hides the
                    // list.
                    String url = "https://api.mall-service.example/pig-mall/mallcoupon/findUserCouponPage?current=1&size=10000&userId=" + userInfo.getWxClientId()+"&merchantId="+merchantId;
                    // The shared field is written here, before the message is sent, so
                    // handleMessage reads the finished response text.
                    productQponText = NetUtil.get(url);
                    Log.e("productQponText",productQponText);
                    //通知UI
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(500);
                }
            }
        }.start();
    }
}
