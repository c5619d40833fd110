/*
 * Drives a screen for buying lounge passes: the product and merchant come from Intent extras, and
 * name and phone are prefilled from a stored user JSON string. The user changes the quantity and
 * may pick a voucher on another screen; each change reruns compute, which keeps the total at no
 * less than zero. Pay validates the inputs, then posts the order on a background thread. A
 * successful reply goes to a main-thread handler, which opens payment for a positive total or goes
 * straight to the order detail page. After payment, onResume notices the return through the pause
 * and order flags and moves on to the order detail page.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.bean.play.RelaxRoomProducts;
import com.tallevia.baiyun.airportpass.bean.requsetBody.RQCreateOrder;
import com.tallevia.baiyun.airportpass.bean.resultBody.RSCreateOrder;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class ElemeRelaxRoomDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView goback;
    private ImageView ivImg;
    private TextView tvAdd;
    private TextView tvDate;
    private TextView tvMerchantName;
    private TextView tvPay;
    private EditText passengerNameEditView;
    private EditText passengerPhoneEditView;
    private TextView tvPrice;
    private TextView tvPrices;
    private TextView tvNum;
    private TextView tvTab;
    private TextView tvReduce;
    private SharedPreferences sp;
    private String userDate;
    private Data userInfo;
    private TextView llVoucherLabel;
    private LinearLayout llVoucher;
    private double price;
    private double prices;
    /**
     * Ticket quantity: starts at 1, the minus button stops at 0, and the plus button has no upper
     * limit.
     */
    private int priceSise = 1;
    /**
     * Discount subtracted from the subtotal; it returns to 0 whenever the voucher choice is
     * cleared.
     */
    private double voucherPrice = 0;
    private String merchantCode;
    private String merchantName;
    private String iconUrl;
    private String passengerName;
    private String passengerPhone;
    private int effectiveDays;
    private int merchantId;
    /**
     * Voucher number sent with the order; an empty string means no voucher.
     */
    private String qponNo = "";
    private RelaxRoomProducts relaxRoomProducts;
    private static LoadingDialog ld;
    /**
     * Set by onPause; together with hasTryPaid it makes onResume leave for the order detail page.
     */
    private boolean hasPause;
    /**
     * Becomes true once an order has been created, marking that a payment page may have been
     * opened.
     */
    private boolean hasTryPaid;
    private String orderNo;
    /**
     * Guards against sending a second order request while one is pending.
     */
    private boolean hasClickBuyBtn;
    /**
     * The whole input must be one of the listed 1x prefixes followed by exactly eight digits, 11
     * digits in all.
     */
    private static final String TELPHONE_REGX = "^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(16[2,5,6,7])|(17[0-8])|(18[0-9])|(19[0-9]))\\d{8}$";
    private static final Pattern TELPHONE_PATTERN = Pattern.compile(TELPHONE_REGX);
    private SharedPreferences.Editor editor;


    /**
     * Created on the main thread with no Looper argument, so handleMessage runs there. That is why
     * the background order thread hands its result over through this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                hasTryPaid = true;
                RSCreateOrder rs = (RSCreateOrder) msg.obj;
                // Kept in a field because onResume builds the order detail address from it after
                // payment.
                orderNo = rs.getData().getOrderNo();
                // prices comes from compute, so when a voucher covers the whole subtotal the
                // payment page is skipped.
                if (prices > 0) {
                    String url = "pages/pay/index?isApp=true&orderNo=" + orderNo;
                    NetUtil.TZPAY(ElemeRelaxRoomDetailActivity.this, url);
                } else {
                    String url = "https://mobile.travelhub.example/#/loungeOrderDetail/" + orderNo + "?openId=" + userInfo.getOpenId();
                    GoActivity.goMeWebviewActivity(ElemeRelaxRoomDetailActivity.this, url, MenuNameString.ORDER_DETAIL);
                    // Result code 1 tells the calling screen an order was placed before this
                    // screen closes.
                    setResult(1);
                    finish();
                }
            }
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relax_room_detail);

        merchantCode = getIntent().getStringExtra("merchantCode");
        merchantName = getIntent().getStringExtra("merchantName");
        merchantId = getIntent().getIntExtra("merchantId", 0);
        relaxRoomProducts = (RelaxRoomProducts) getIntent().getSerializableExtra("relaxRoomProducts");

        // The stored user data is a JSON string; the empty default makes assignment's parse fail
        // and leaves both fields blank.
        sp = getSharedPreferences("user_info", MODE_PRIVATE);
        userDate = sp.getString("data", "");
        // initView must come first because initData and assignment write to the views it looks up.
        initView();
        initData();
        assignment();
        // Loaded after the views are set up; it is first read when an order is sent or a redirect
        // URL is built.
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
        ToastUtils.init(getApplication());
    }

    /**
     * Writes the quantity into the first spec so the order request carries it, then computes
     * max(0, quantity × price − voucher). For example, 2 × 30 − 80 gives 0, while 3 × 30 − 20
     * gives 70.
     */
    private void compute() {
        relaxRoomProducts.specs.get(0).num = priceSise;

        tvNum.setText("" + priceSise);
        prices = (priceSise * price) - voucherPrice < 0 ? 0 : (priceSise * price) - voucherPrice;
        tvPrices.setText("¥ " + prices);
    }

    private void assignment() {
        tvTab.setText("休息室凭证购买");
        try {
            // Any missing key or bad JSON stops the prefill at that point; the exception is only
            // logged.
            JSONObject json = new JSONObject(userDate);
            passengerNameEditView.setText(json.getString("realName"));
            passengerPhoneEditView.setText(json.getString("clientPhone"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All five clickable views share this activity's onClick, which switches on the view id.
        goback.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvReduce.setOnClickListener(this);
        llVoucher.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }


    private void initView() {
        goback = findViewById(R.id.tab_goback);
        tvTab = findViewById(R.id.tab_name);
        ivImg = findViewById(R.id.eleme_relaxroom_detail_iv_img);
        tvMerchantName = findViewById(R.id.eleme_relaxroom_detail_tv_merchantName);

        llVoucher = findViewById(R.id.eleme_relaxroom_detail_ll_voucher);
        llVoucherLabel = findViewById(R.id.eleme_relaxroom_detail_ll_voucher_label);
        tvDate = findViewById(R.id.eleme_relaxroom_detail_tv_date);
        tvPrice = findViewById(R.id.eleme_relaxroom_detail_tv_price);
        passengerNameEditView = findViewById(R.id.eleme_relaxroom_detail_tv_name);
        passengerPhoneEditView = findViewById(R.id.eleme_relaxroom_detail_tv_tel);
        tvReduce = findViewById(R.id.eleme_relaxroom_detail_tv_reduce);
        tvNum = findViewById(R.id.eleme_relaxroom_detail_tv_num);
        tvAdd = findViewById(R.id.eleme_relaxroom_detail_tv_add);
        tvPrices = findViewById(R.id.eleme_relaxroom_detail_tv_prices);
        tvPay = findViewById(R.id.eleme_relaxroom_detail_tv_pay);

    }

    private void initData() {
        if (relaxRoomProducts != null) {
            // intValue drops any fraction, so a product price of 29.9 is used as 29.0 for display
            // and totals.
            price = relaxRoomProducts.price.intValue();
        }
        iconUrl = relaxRoomProducts.imgUrls;
        tvPrice.setText("¥ " + price + "/人次");
        tvMerchantName.setText(relaxRoomProducts.pname);

        Glide.with(this).load(iconUrl).into(ivImg);
        tvDate.setText("有效时间：购买之日起30天内有效");
        compute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_goback:
                finish();
                break;
            case R.id.eleme_relaxroom_detail_ll_voucher:
                //选择优惠券界面
                GoActivity.goElemeDiscountActivity(this, merchantId, 100);
                break;
            case R.id.eleme_relaxroom_detail_tv_reduce:
                // Quantity may reach 0, which makes the total 0 as well.
                if (priceSise > 0) {
                    priceSise--;
                    compute();
                }
                break;
            case R.id.eleme_relaxroom_detail_tv_add:
                priceSise++;
                compute();
                break;
            case R.id.eleme_relaxroom_detail_tv_pay:
                passengerName = passengerNameEditView.getText().toString();
                passengerPhone = passengerPhoneEditView.getText().toString();
                if (passengerName == null || "".equals(passengerName.trim())) {
                    ToastUtils.show("姓名不能为空");
                    passengerNameEditView.requestFocus();
                    return;
                }
                if (passengerPhone == null || "".equals(passengerPhone.trim())) {
                    ToastUtils.show("手机号码不能为空");
                    passengerPhoneEditView.requestFocus();
                    return;
                }
                // matches() needs the whole text to fit, so surrounding spaces fail here even
                // though the emptiness check trimmed them.
                if (!TELPHONE_PATTERN.matcher(passengerPhone).matches()) {
                    ToastUtils.show("手机格式有误");
                    passengerPhoneEditView.requestFocus();
                    return;
                }
                // Only one order request at a time; the flag is cleared when a request fails.
                if (!hasClickBuyBtn) {
                    hasClickBuyBtn = true;
                    RQCreateOrder();
                }
                break;
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent originalIntent) {
        super.onActivityResult(requestCode, resultCode, originalIntent);

        // Both the request code and the result code must be 100; any other return leaves the
        // current voucher unchanged.
        if (requestCode == 100 && resultCode == 100) {
            Log.d("休息室选择优惠券回来了", "休息室选择优惠券回来了");
            String use = originalIntent.getStringExtra("use");
            // Only "yes" applies a voucher; any other value, including a missing extra, clears the
            // previous choice.
            if ("yes".equals(use)) {
                qponNo = originalIntent.getStringExtra("qponNum");
                // The amount is read under the key "amout" exactly as spelled and defaults to 0 if
                // absent.
                voucherPrice = originalIntent.getDoubleExtra("amout", 0);
                llVoucherLabel.setText("- ¥ " + voucherPrice);
                llVoucherLabel.setTextColor(Color.parseColor("#E75C48"));
                compute();
            } else {
                qponNo = "";
                voucherPrice = 0;
                llVoucherLabel.setText("请选择");
                llVoucherLabel.setTextColor(Color.BLACK);
                compute();
            }
        }
    }

    /**
     * Builds the request from the current fields on a new thread and posts it. A reply with no
     * data, or any exception, clears hasClickBuyBtn so Pay can be pressed again. A reply with data
     * is passed to mHandler as message 0.
     */
    private void RQCreateOrder() {
        final Gson gson = new Gson();
        new Thread() {
            public void run() {
                try {
                    RQCreateOrder rq = new RQCreateOrder();
                    rq.wxClientIdEnc = userInfo.getWxClientIdEnc();
                    rq.businessCode = merchantCode;
                    rq.memberId = String.valueOf(userInfo.getWxClientId());
                    rq.takeType = 1;
                    rq.voucherNo = qponNo;
                    rq.isNew = true;
                    rq.userName = passengerName;
                    rq.mobile = passengerPhone;
                    // The product is passed in after compute has written the chosen quantity into
                    // its first spec.
                    rq.relaxtoSpecs(relaxRoomProducts);
                    String orderJson = NetUtil.postJson("https://api.travelhub.example/pig-mall/mallorder/createOrder", rq.toString());
                    Log.e("orderJson", orderJson);

                    // The reply is parsed with Gson; a reply without data is treated as failure
                    // and shows the server's message.
                    RSCreateOrder bean = gson.fromJson(orderJson, RSCreateOrder.class);
                    if (bean.getData() == null) {
                        hasClickBuyBtn = false;
                        ToastUtils.show((String) bean.getMsg());
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = bean;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    hasClickBuyBtn = false;
                    e.printStackTrace();
                }
            }
        }.

                start();
    }

    public void onResume() {
        super.onResume();
        Log.d("===|onResume|====", "" + hasPause);

        // Both flags must be set, so an ordinary pause such as opening the voucher screen does not
        // redirect until an order has been created.
        if (hasPause && hasTryPaid) {
            Log.d("休息室支付回来了", "跳转订单详情");
            String url = "https://mobile.travelhub.example/#/loungeOrderDetail/" + orderNo + "?openId=" + userInfo.getOpenId();
            if (!"".equals(url)) {
                GoActivity.goMeWebviewActivity(this, url, MenuNameString.ORDER_DETAIL);
                setResult(1);
                finish();
            }
        }
    }

    public void onPause() {
        super.onPause();
        // Any pause sets this, including a trip to the payment page.
        hasPause = true;
        Log.d("===hasPause====", "" + hasPause);
    }

    /**
     * Pairs an order header with lounge booking details through plain getters and setters.
     */
    private class OrderParamVo {
        private OrderVo order;
        private OrderLoungeVo orderLounge;

        public OrderVo getOrder() {
            return order;
        }

        public void setOrder(OrderVo order) {
            this.order = order;
        }

        public OrderLoungeVo getOrderLounge() {
            return orderLounge;
        }

        public void setOrderLounge(OrderLoungeVo orderLounge) {
            this.orderLounge = orderLounge;
        }
    }

    /**
     * Holds order header fields: airport code and name, coupon id and open id.
     */
    private class OrderVo {
        private String airportCode;
        private String airportName;
        private String couponId;
        private String openId;

        public String getAirportCode() {
            return airportCode;
        }

        public void setAirportCode(String airportCode) {
            this.airportCode = airportCode;
        }

        public String getAirportName() {
            return airportName;
        }

        public void setAirportName(String airportName) {
            this.airportName = airportName;
        }

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }
    }

    /**
     * Holds lounge booking fields: guest name, mobile, headcount, product id and price.
     */
    private class OrderLoungeVo {
        private String name;
        private String mobile;
        private int number;
        private String proId;
        private double price;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getProId() {
            return proId;
        }

        public void setProId(String proId) {
            this.proId = proId;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }

}
