/*
 * Takes the cart from the intent extras (the chosen specs, an optional server price check,
 * merchant details and freight) and shows it in a list with a total. The remark is edited on the
 * postscript page. Submit checks the login and that the cart is not empty, then builds the order
 * request from the price check or from the rows and posts it on a worker thread. The reply reaches
 * mHandler: a created order opens the pay page with its order number and closes this page, while a
 * failure shows a toast and allows another submit.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.bean.play.SelectedSpecs;
import com.tallevia.baiyun.airportpass.bean.requsetBody.RQCreateOrder;
import com.tallevia.baiyun.airportpass.bean.resultBody.RSCreateOrder;
import com.tallevia.baiyun.airportpass.bean.resultBody.RSPrice;
import com.tallevia.baiyun.airportpass.util.CenterConstants;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checkout of the merchant page's cart: lists the chosen specs with their prices, shows the total
 * (the server's price check when ElemeMainActivity has one, else the sum of the rows plus the
 * freight), takes a remark, and on submit creates the order, hands it to the WeChat pay mini
 * program and returns result 1 (the caller then finishes and empties the cart).
 */
public class ElemeDetailActivty extends AppCompatActivity implements View.OnClickListener {
    /**
     * rqCreateOrder posts exactly one of these two codes for each submission.
     */
    private static final int MSG_ORDER_CREATED = 0;
    private static final int MSG_ORDER_FAILED = 500;

    /**
     * Starts empty, so a missing or non-list "list" extra leaves an empty cart, which submit
     * rejects with 您还没挑选商品.
     */
    private List<SelectedSpecs> specsList = new ArrayList<>();
    /**
     * Null when no price check was passed in; computeTotal and buildOrder then use the rows' own
     * prices.
     */
    private RSPrice rsPrice;
    private int merchantId;
    private String merchantName;
    private String businessCode;
    private String positionString;
    private double freight;
    private int payType;
    private String remark = "";
    /**
     * Computed once in initView and not recomputed while the page is open.
     */
    private double totalAmount;
    private boolean submitting;
    /**
     * Read in onCreate and read again on submit while still null, so a login completed in the
     * meantime is picked up without reopening the page.
     */
    private Data userInfo;

    private TextView tvRemark;
    private TextView tvSubmit;
    private LoadingDialog loadingDialog;

    /**
     * Receives the order request's outcome on the main thread: message 0 carries the created
     * order, message 500 the server message (or null) of a failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            submitting = false;
            switch (msg.what) {
                case MSG_ORDER_CREATED:
                    // The order number is never empty here, because rqCreateOrder sends code 0
                    // only with a non-empty number.
                    String orderNo = (String) msg.obj;
                    try {
                        // The order number is appended as a query value; orderNo "A1" gives
                        // "pages/pay/index?isApp=true&orderNo=A1".
                        NetUtil.TZPAY(ElemeDetailActivty.this, "pages/pay/index?isApp=true&orderNo=" + orderNo);
                    } catch (Exception e) {
                        // Without WeChat the pay page cannot open; the order stays payable from
                        // the order list.
                        e.printStackTrace();
                    }
                    // Result 1 and finish happen whether or not the pay page opened, since the
                    // order already exists.
                    setResult(1);
                    finish();
                    break;
                case MSG_ORDER_FAILED:
                    String text = (String) msg.obj;
                    // A null or empty server message falls back to the generic text.
                    ToastUtils.show(TextUtils.isEmpty(text) ? "下单失败，请稍后重试" : text);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eleme_detail);
        // ToastUtils is initialised with the application here, before any ToastUtils.show on this
        // page.
        ToastUtils.init(getApplication());

        Intent intent = getIntent();
        Object list = intent.getSerializableExtra("list");
        // getSerializableExtra returns Object; only an actual List replaces the empty default, and
        // it is copied into a new ArrayList.
        if (list instanceof List) {
            specsList = new ArrayList<>((List<SelectedSpecs>) list);
        }
        rsPrice = (RSPrice) intent.getSerializableExtra("rsPrice");
        merchantId = intent.getIntExtra("merchantId", 0);
        merchantName = intent.getStringExtra("merchantName");
        businessCode = intent.getStringExtra("businessCode");
        positionString = intent.getStringExtra("positionString");
        // A missing freight defaults to 0 and so adds nothing to the fallback total.
        freight = intent.getDoubleExtra("freight", 0d);
        payType = intent.getIntExtra("payType", 1);
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        ImageView ivGoback = findViewById(R.id.tab_goback);
        TextView tvTab = findViewById(R.id.tab_name);
        TextView tvMerchantName = findViewById(R.id.eleme_detail_tv_merchantName);
        TextView tvPosition = findViewById(R.id.eleme_detail_tv_position);
        ListView lvProducts = findViewById(R.id.eleme_detail_lv_products);
        TextView tvFreight = findViewById(R.id.eleme_detail_tv_freight);
        LinearLayout llRemark = findViewById(R.id.eleme_detail_ll_remark);
        TextView tvTotal = findViewById(R.id.eleme_detail_tv_total);
        tvRemark = findViewById(R.id.eleme_detail_tv_remark);
        tvSubmit = findViewById(R.id.eleme_detail_tv_submit);

        tvTab.setText("确认订单");
        tvMerchantName.setText(merchantName);
        tvPosition.setText(positionString);
        // A freight of 5.0 shows as ¥5, and 5.5 shows as ¥5.5.
        tvFreight.setText("¥" + getPrice(String.valueOf(freight)));
        lvProducts.setAdapter(new SpecsAdapter(this, specsList));

        totalAmount = computeTotal();
        // The total is shown as plain double text, e.g. 12.0, without getPrice's trimming.
        tvTotal.setText(String.valueOf(totalAmount));

        ivGoback.setOnClickListener(this);
        llRemark.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * The server's total from the last price check when there is one, otherwise price × count of
     * every row plus the freight.
     */
    private double computeTotal() {
        if (rsPrice != null && rsPrice.getData() != null) {
            // The server total is used as it stands; the freight is not added to it again.
            return rsPrice.getData().getTotalAmount();
        }
        // Example: freight 2 with rows 3.5×2 and 4×1 gives 2 + 7 + 4 = 13.0. BigDecimal.valueOf
        // works from the double's decimal text, so 0.1 + 0.2 gives 0.3 instead of
        // 0.30000000000000004.
        BigDecimal sum = BigDecimal.valueOf(freight);
        for (SelectedSpecs specs : specsList) {
            sum = sum.add(BigDecimal.valueOf(specs.getPrice()).multiply(BigDecimal.valueOf(specs.getNum())));
        }
        return sum.doubleValue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_goback:
                finish();
                break;
            case R.id.eleme_detail_ll_remark:
                // Opens the postscript page with the current remark; the edited text comes back
                // through onActivityResult.
                GoActivity.goElemePostscriptActivity(this, remark);
                break;
            case R.id.eleme_detail_tv_submit:
                if (userInfo == null) {
                    userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
                }
                if (userInfo == null) {
                    ToastUtils.show("请先登录");
                    GoActivity.goLoginActivity(this);
                    // Returns without setting submitting, so after logging in the user can tap
                    // submit again.
                    return;
                }
                if (specsList.isEmpty()) {
                    ToastUtils.show("您还没挑选商品");
                    return;
                }
                // One order request at a time; the flag is cleared when its reply is handled.
                if (!submitting) {
                    submitting = true;
                    rqCreateOrder();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ElemePostscriptActivity answers 300 with the edited text under "remark".
        if (resultCode == 300 && data != null) {
            String text = data.getStringExtra("remark");
            remark = text == null ? "" : text;
            // An empty remark brings back the placeholder hint.
            tvRemark.setText(remark.length() > 0 ? remark : "口味、偏好等要求");
        }
    }

    private RQCreateOrder buildOrder() {
        // Filled from userInfo and the page fields; onClick has already checked that userInfo is
        // not null.
        RQCreateOrder rq = new RQCreateOrder();
        rq.wxClientIdEnc = userInfo.getWxClientIdEnc();
        rq.memberId = String.valueOf(userInfo.getWxClientId());
        rq.userName = userInfo.getRealName();
        rq.mobile = userInfo.getClientPhone();
        rq.businessCode = businessCode;
        // Same take type as the lounge order (ElemeRelaxRoomDetailActivity); payType has no
        // field in the request.
        rq.takeType = 1;
        rq.takeAddr = positionString;
        rq.remark = remark;
        // No voucher is applied: voucherNo is sent empty.
        rq.voucherNo = "";
        rq.isNew = true;
        // The price check's specs are used only when its data and spec list are both present;
        // otherwise each row is sent with its local price.
        if (rsPrice != null && rsPrice.getData() != null && rsPrice.getData().getSpecs() != null) {
            rq.toSpecs(rsPrice);
        } else {
            // No server price check: the rows' own prices go with the order.
            for (SelectedSpecs specs : specsList) {
                RQCreateOrder.Spec spec = new RQCreateOrder.Spec();
                spec.id = specs.getId();
                spec.productId = specs.getProductId();
                spec.num = specs.getNum();
                spec.unitPrice = specs.getPrice();
                spec.fixPrice = specs.getFixPrice();
                // The row total is computed as in computeTotal: unitPrice 3.5 and num 2 give
                // totalPrice 7.0.
                spec.totalPrice = BigDecimal.valueOf(specs.getPrice()).multiply(BigDecimal.valueOf(specs.getNum())).doubleValue();
                rq.specs.add(spec);
            }
        }
        return rq;
    }

    private void rqCreateOrder() {
        // The request object is built on the main thread before the worker starts, so the thread
        // only reads the finished object.
        final RQCreateOrder rq = buildOrder();
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    String orderJson = NetUtil.postJson(CenterConstants.FSGET_CREATEORDER, rq.toString());
                    Log.e("orderJson", orderJson);
                    RSCreateOrder bean = new Gson().fromJson(orderJson, RSCreateOrder.class);
                    // Success needs a non-empty orderNo in data; a reply that parses but lacks one
                    // counts as a failure.
                    if (bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getOrderNo())) {
                        msg.what = MSG_ORDER_CREATED;
                        msg.obj = bean.getData().getOrderNo();
                    } else {
                        msg.what = MSG_ORDER_FAILED;
                        // Passes the server's msg for the toast. When Gson yields no object, as
                        // with an empty reply, null is sent and the generic text is shown.
                        msg.obj = bean == null ? null : bean.getMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, from the network or from parsing, gives code 500 with no
                    // text.
                    msg.what = MSG_ORDER_FAILED;
                    msg.obj = null;
                } finally {
                    loadingDialog.cancel();
                }
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Drops a trailing ".0" or ".00": "5.0" becomes "5", "5.5" stays.
     */
    private static String getPrice(String price) {
        // A null price is returned unchanged.
        if (price != null) {
            // Only a trailing ".0" or ".00" is trimmed: "10.0" becomes "10", while "5.50" keeps
            // its text.
            if (price.endsWith(".0")) {
                price = price.substring(0, price.length() - 2);
            } else if (price.endsWith(".00")) {
                price = price.substring(0, price.length() - 3);
            }
        }
        return price;
    }

    /**
     * One row per chosen spec: product name, the spec's attribute values, count and row price.
     */
    private static class SpecsAdapter extends ArrayAdapter<SelectedSpecs> {

        SpecsAdapter(Context context, List<SelectedSpecs> list) {
            super(context, R.layout.eleme_detail_item, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused, and every field is rewritten below, so no text from a
            // previous spec remains.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.eleme_detail_item, parent, false);
            }
            SelectedSpecs specs = getItem(position);
            TextView tvName = view.findViewById(R.id.eleme_detail_item_tv_name);
            TextView tvSpecs = view.findViewById(R.id.eleme_detail_item_tv_specs);
            TextView tvNum = view.findViewById(R.id.eleme_detail_item_tv_num);
            TextView tvPrice = view.findViewById(R.id.eleme_detail_item_tv_price);

            tvName.setText(specs.getProductName());
            tvNum.setText("x" + specs.getNum());
            // The row price is price × count; 4.0 × 3 gives 12.0, shown as ¥12.
            double rowPrice = BigDecimal.valueOf(specs.getPrice()).multiply(BigDecimal.valueOf(specs.getNum())).doubleValue();
            tvPrice.setText("¥" + getPrice(String.valueOf(rowPrice)));

            // productSpecs is the attribute-to-value JSON of the spec, e.g. {"杯型":"大"}.
            String values = "";
            try {
                if (!TextUtils.isEmpty(specs.getProductSpecs())) {
                    Map<?, ?> map = JSON.parseObject(specs.getProductSpecs(), Map.class);
                    StringBuilder sb = new StringBuilder();
                    // Values are joined with "/" in the map's iteration order; the keys are not
                    // shown.
                    for (Object value : map.values()) {
                        if (sb.length() > 0) {
                            sb.append("/");
                        }
                        sb.append(value);
                    }
                    values = sb.toString();
                }
            } catch (Exception e) {
                // A malformed productSpecs leaves values empty, which hides the specs line.
                e.printStackTrace();
            }
            tvSpecs.setText(values);
            // Hidden when there are no values, so a spec without attributes shows only its name,
            // count and price.
            tvSpecs.setVisibility(values.length() > 0 ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
