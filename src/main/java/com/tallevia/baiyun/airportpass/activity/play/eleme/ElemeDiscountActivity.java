/*
 * Lists the user's coupons for one merchant and hands the chosen one back to the calling screen.
 * onCreate sets up the views, the handler and the user info, then attaches the adapter and starts
 * the fetch last, because the worker thread needs both mHandler and userInfo. The worker stores
 * the response in productQponText and posts message 1, or posts 500 on any exception, to the
 * handler on the main thread. The handler parses data.records into the adapter. Picking a coupon
 * returns result 100 with qponNum, amout and use=yes, and the "not use" view returns 100 with
 * use=no.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.bean.play.ElemeQponBean;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.util.List;

import org.json.JSONObject;

public class ElemeDiscountActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivGoback;
    private TextView tvTab;
    private TextView tvNonuse;
    private LinearLayout llStore;
    private ListView tvStoreListView;
    private ElemeProductDiscountAdapter productDiscountAdapter;
    private String productId;
    private double productAmount;
    private String productType;
    private String productQponText;
    private Handler mHandler;
    private Data userInfo;
    private int merchantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eleme_discount_new);
        initView();
        // The title is set after initView because tvTab is only looked up there.
        tvTab.setText("我的优惠券");
        initHandle();
        initUser();
        Intent intent = getIntent();
        // Defaults to 0 when the caller passes no merchantId, and that 0 is then sent in the
        // coupon query.
        merchantId=intent.getIntExtra("merchantId",0);
        productDiscountAdapter = new ElemeProductDiscountAdapter(this);
        // The adapter is attached before the fetch starts, so message 1 always finds it ready to
        // take data.
        tvStoreListView.setAdapter(productDiscountAdapter);
        productDiscountAdapter.setItemOnclickListener(new ElemeProductDiscountAdapter.ItemOnclickListener() {
            @Override
            public void onClick(String qponNum, double amout) {
                Intent intent = new Intent();
                intent.putExtra("qponNum", qponNum);
                intent.putExtra("amout", amout);
                intent.putExtra("use", "yes");
                // Both exit paths use result code 100, so the caller tells them apart only by the
                // "use" extra.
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
        //接收参数
        Intent getIntent = getIntent();
        productId = getIntent.getStringExtra("productId");
        productAmount = getIntent.getDoubleExtra("productAmount", 0d);
        productType = getIntent.getStringExtra("productType");
    }

    //处理数据
    private void initHandle() {
        // The no-argument Handler binds to the looper of the thread that calls initHandle, which
        // is the main thread inside onCreate, so handleMessage may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        try {
                            // productQponText is written by the worker thread before it sends
                            // message 1, so the full response is in place when this runs.
                            JSONObject jsonObject = new JSONObject(productQponText);
                            // Expects {"data":{"records":[...]}}; a missing key throws, is caught
                            // below, and leaves the list and its visibility as they were.
                            String dataObj = jsonObject.getJSONObject("data").getJSONArray("records").toString();
                            List<ElemeQponBean> qponBeanList = new Gson().fromJson(dataObj,
                                    new TypeToken<List<ElemeQponBean>>() {
                                    }.getType());
                            productDiscountAdapter.setmDataList(qponBeanList);
                            // An empty or null result hides the list, in the same way as a failed
                            // request does.
                            if (qponBeanList != null && qponBeanList.size() > 0) {
                                tvStoreListView.setVisibility(View.VISIBLE);
                            } else {
                                tvStoreListView.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Sent by the fetch thread on any exception, including a NullPointerException
                    // when userInfo is null.
                    case 500:
                        tvStoreListView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eleme_discount_tv_nonuse:
                Intent intent = new Intent();
                intent.putExtra("use", "no");
                setResult(100, intent);
                finish();
                break;
            case R.id.tab_goback:
                // Back finishes without setResult, so the caller gets the default cancelled result
                // with no data.
                finish();
                break;
        }
    }

    private void initUser() {
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
    }

    //获取产品优惠券
    private void rqProductQpon() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // size=10000 asks for every coupon in a single page; the user ids and
                    // merchantId are concatenated without URL encoding.
                    String products = "https://api.mall-service.example/pig-mall/mallcoupon/findUserCouponPage?current=1&size=10000&userId="+userInfo.getWxClientId()+ "&wxClientIdEnc=" + userInfo.getWxClientIdEnc()+"&merchantId="+merchantId;
                    productQponText = NetUtil.get(products);
                    Log.e("productQponText", productQponText);
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(500);
                }
            }
        }.start();
    }
}
