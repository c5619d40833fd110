/*
 * Shows one points-mall product, lets a logged-in user choose a quantity and confirm the buyer's
 * name and phone, then places the order and routes to payment or to the order detail page.
 * onCreate needs a user from UserInfoUtil, then builds the views and listeners, creates the
 * main-thread handler and fetches the product on a worker thread. That thread stores the JSON in
 * proDescription and posts message 0, and the handler turns it into an IntegralBean and fills the
 * views. Buying validates the inputs, opens a confirmation dialog and calls booking, which posts
 * the order on another worker thread; the reply in orderResultObj and message 1 lead either to
 * payment or to the detail page. hasPause and hasTryPaid, set by onPause and the handler, let
 * onResume open the detail page after the user comes back from payment.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.bean.me.IntegralBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//我--我的积分商城--商品详情
public class MeIntegralProBuyActivity extends AppCompatActivity {
    /**
     * Log tag taken from the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Raw product reply. The fetch thread writes it before posting message 0, and the handler
     * reads it only while handling that message.
     */
    private JSONObject proDescription;
    private EditText proNumEditView;
    private TextView proNumMinusBtn, proNumPlusBtn;
    private TextView proJifen, proMoney, proName, proKucun, proBuyBtn, tv_jiahao, tv_fuhao;
    private ImageView proPicLayout, backBtn;
    private Handler mHandler;
    private LoadingDialog loadingDialog;


    private Data userInfo;
    private SharedPreferences sp;
    private EditText userNameView, userPhoneView, remarkView;
    private String productId, remark;
    /**
     * Quantity that is sent with the order. It starts at 1, the minus button never takes it below
     * 1, and the plus button raises it only while the new value is at most kuncun. Text typed into
     * proNumEditView is never read back, so only these buttons change it.
     */
    private int productNum = 1;
    private String orderTime = "";
    /**
     * Order number from a successful order reply. Both the handler and onResume use it to build
     * the order detail URL.
     */
    private String orderNumber = "";
    /**
     * Stock count parsed in message 0. It stays 0 until the product loads, so a plus press before
     * that (1 + 1 > 0) only greys the button.
     */
    private int kuncun;
    /**
     * hasPause is set by every onPause and never cleared; hasTryPaid is set once an order reply
     * has status 200. onResume redirects only when both are true.
     */
    private boolean hasPause, hasTryPaid;
    /**
     * Built in message 0. An extra money value of exactly "0" marks a points-only item, and
     * booking and message 1 both branch on that test.
     */
    private IntegralBean bean;
    /**
     * Parsed order reply, written by the booking thread before it posts message 1.
     */
    private JSONObject orderResultObj;
    /**
     * Accepts exactly 11 digits whose leading digits fall in one of the listed prefix groups,
     * followed by eight more digits. For example "13812345678" passes and "12012345678" fails.
     */
    private static final String TELPHONE_REGX = "^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(16[2,5,6,7])|(17[0-8])|(18[0-9])|(19[0-3,5-9]))\\d{8}$"; //只校验中国大陆地区 
    /**
     * Compiled once and shared by every instance of the activity.
     */
    private static final Pattern TELPHONE_PATTERN = Pattern.compile(TELPHONE_REGX);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_integral_pro_buy);
        ToastUtils.init(getApplication());

        //当前的loading框
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        // Tapping outside cannot close the loading box, so it stays up until the worker thread
        // cancels it in its finally block.
        loadingDialog.setCanceledOnTouchOutside(false);

        // initUserInfo may start the login screen. When it finds no user, this activity finishes
        // at once, so no later step reaches userInfo while it is null.
        initUserInfo();
        if (userInfo == null) {
            finish();
            return;
        }
        // Order matters: the views and the handler must exist before loadIntegralProData's thread
        // posts message 0.
        initView();
        bindListener();
        initHandler();
        loadIntegralProData();
        ToastUtils.init(getApplication());
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //返回按钮
        backBtn = findViewById(R.id.me_im_pro_buy_backBtn);

        //接收商品ID
        productId = getIntent().getStringExtra("productId");

        //用户名、手机号
        userNameView = findViewById(R.id.me_im_pro_buy_userName);
        // The name field prefers the real name and falls back to the client name when the real
        // name is null or empty.
        userPhoneView = findViewById(R.id.me_im_pro_buy_phone);
        if (userInfo.getRealName() != null && !"".equals(userInfo.getRealName())) {
            userNameView.setText(userInfo.getRealName());
        } else {
            userNameView.setText(userInfo.getClientName());
        }
        // The phone is shown grouped, and the buy listener and booking strip the spaces again
        // before using it.
        userPhoneView.setText(formatTelphone(userInfo.getClientPhone()));

        //商品详情
        proJifen = findViewById(R.id.me_im_pro_buy_jifen); //积分
        proMoney = findViewById(R.id.me_im_pro_buy_money); //金额
        proName = findViewById(R.id.me_im_pro_buy_name); //名称
        proKucun = findViewById(R.id.me_im_pro_buy_kucun); //库存
        proPicLayout = findViewById(R.id.me_im_pro_buy_pic);
        proBuyBtn = findViewById(R.id.me_im_pro_buy_buyBtn); //购买按钮
        proNumMinusBtn = findViewById(R.id.me_im_pro_buy_minus); //数量减号
        proNumPlusBtn = findViewById(R.id.me_im_pro_buy_plus); //数量加号
        proNumEditView = findViewById(R.id.me_im_pro_buy_num); //数量
        tv_jiahao = findViewById(R.id.me_im_pro_buy_jiahao);
        tv_fuhao = findViewById(R.id.me_im_pro_buy_fuhao);

        //备注
        remarkView = findViewById(R.id.me_im_pro_remark);
    }

    /**
     * 手机号格式化展示
     *
     * @param phone 手机号
     * @return 格式化展示手机号
     */
    private String formatTelphone(String phone) {
        // With 11 or more characters, splits after the 3rd and 7th characters; for example
        // "13812345678" becomes "138 1234 5678". Anything after the 11th character stays in the
        // last group, and null or shorter input comes back unchanged.
        if (phone != null && phone.length() >= 11) {
            return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
        }
        return phone;
    }

    /**
     * 控件绑定监听器
     */
    private void bindListener() {
        //返回按钮-返回上一界面
        backBtn.setOnClickListener(v -> finish());

        //购买按钮-下单
        proBuyBtn.setOnClickListener(v -> {
            //取下单人
            String userName = userNameView.getText().toString();
            // The name and phone are read from the editable fields, so the buyer can differ from
            // the account holder.
            String userPhone = userPhoneView.getText().toString();

            //如果用户名为空
            if (userName == null || "".equals(userName.trim())) {
                // A name made only of whitespace counts as empty and stops the purchase.
                ToastUtils.show("姓名不能为空");
                userNameView.requestFocus();
                return;
            }

            if (userPhone != null) {
                // Removes the spaces added by formatTelphone, so "138 1234 5678" becomes
                // "13812345678" before the pattern check.
                userPhone = userPhone.replaceAll(" ", "");
            }
            //判断手机号格式是否正确
            if (!TELPHONE_PATTERN.matcher(userPhone).matches()) {
                // A phone that fails the pattern stops the purchase before any dialog opens.
                ToastUtils.show("手机格式有误");
                userPhoneView.requestFocus();
                return;
            }

            //页面
            View dialogView = LayoutInflater.from(MeIntegralProBuyActivity.this).inflate(R.layout.me_integral_pro_confirm, null, false);
            // A new dialog with its own listeners is built on each tap of the buy button.
            final AlertDialog dialog = new AlertDialog.Builder(MeIntegralProBuyActivity.this)
                    .setView(dialogView)
                    .create();

            TextView checkoutUserName = dialogView.findViewById(R.id.mipc_checkoutUserName); //下单人-姓名
            TextView useUserPhone = dialogView.findViewById(R.id.mipc_useUserPhone); //下单人-手机

            TextView cancelBtn = dialogView.findViewById(R.id.mipc_cancel); //取消按钮
            TextView buyBtn = dialogView.findViewById(R.id.mipc_buy); //确定按钮
            LinearLayout confirmUserLayout = dialogView.findViewById(R.id.mipc_confirmUser_layout); //下单人是否一致

            //判断用户与用户所选下单人是否一致
            String mainUserName = userInfo.getRealName() != null && !"".equals(userInfo.getRealName()) ? userInfo.getRealName() : userInfo.getClientName();
            // The account's display name is derived the same way as in initView. The confirm-buyer
            // section shows only when the entered name differs from it, and then repeats the
            // entered name and the cleaned phone.
            if (mainUserName.equals(userName)) {
                confirmUserLayout.setVisibility(View.GONE);
            } else {
                confirmUserLayout.setVisibility(View.VISIBLE);
                checkoutUserName.setText(userName);
                useUserPhone.setText(userPhone);
            }

            //获取备注
            remark = remarkView.getText().toString();
            // The remark is kept in a field for the booking thread. It is captured when the dialog
            // opens, so edits made while the dialog is showing are not sent.
            if (remark == null) {
                remark = "";
            }

            //取消购买-dialog关闭
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //确定购买按钮-进行下单
            buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // booking starts a background thread and returns at once, so the dialog closes
                    // while the request is still running.
                    booking();

                    //关闭dialog
                    dialog.dismiss();
                }
            });

            // Nothing is sent until the user confirms inside this dialog.
            dialog.show();
        });

        //减号按钮-减少商品数量
        proNumMinusBtn.setOnClickListener(v -> {
            // At 1 the press only greys the minus button. From 2 it drops to 1 and both buttons
            // return to the normal color.
            int curNum = productNum;
            if (curNum - 1 == 0) {
                proNumMinusBtn.setTextColor(Color.parseColor("#E5E5E5"));
            } else {
                productNum = curNum - 1;
                proNumEditView.setText(String.valueOf(productNum));
                proNumMinusBtn.setTextColor(Color.parseColor("#2B3232"));
                proNumPlusBtn.setTextColor(Color.parseColor("#2B3232"));
            }
        });

        //加号按钮-增加数量
        proNumPlusBtn.setOnClickListener(v -> {
            // The quantity never passes kuncun. For example, with kuncun 3 and quantity 3, a press
            // only greys the plus button.
            int curNum = productNum;
            if (curNum + 1 > kuncun) {
                proNumPlusBtn.setTextColor(Color.parseColor("#E5E5E5"));
            } else {
                productNum = curNum + 1;
                proNumEditView.setText(String.valueOf(productNum));
                proNumPlusBtn.setTextColor(Color.parseColor("#2B3232"));
                proNumMinusBtn.setTextColor(Color.parseColor("#2B3232"));
            }
        });
    }

    /**
     * 获取积分商城单个商品信息
     */
    private void loadIntegralProData() {
        // The dialog is shown before the thread starts and is closed in that thread's finally
        // block, whether the request succeeds or fails.
        loadingDialog.show();
        new Thread(() -> {
            try {
                // The product id comes from the "productId" intent extra and is appended as the id
                // query parameter.
                String params = "?id=" + productId;
                //线上
                String integralProUrl = "https://api.shop-gateway.example/airport-new-product/proIntegral/weGetById" + params;

                //获取结果
                String result = NetUtil.get(integralProUrl);
                // A network or JSON error skips the message post, so the views keep their layout
                // defaults. The exception is only printed.
                proDescription = new JSONObject(result);

                //通知主线程刷新商品数据
                Message msg = Message.obtain();
                // what 0 selects the product-display branch in the handler.
                msg.what = 0;
                mHandler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                loadingDialog.cancel();
            }
        }).start();
    }

    /**
     * 初始化主线程的handle
     */
    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that creates it. initHandler
        // runs in onCreate on the main thread, so both branches update views on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any exception, such as a missing JSON key or a bad number, is printed and the
                // rest of the branch is skipped.
                try {
                    switch (msg.what) {
                        //商品数据完成
                        case 0:
                            // getString throws for an absent key, so every key read below must be
                            // present for the views to fill.
                            JSONObject jsonData = proDescription.getJSONObject("data");
                            String otherId = jsonData.getString("otherId"); //detail的id
                            String name = jsonData.getString("name"); //商品名字
                            String integral = jsonData.getString("integral"); //积分数量
                            String integralStock = jsonData.getString("integralStock"); //积分对应的库存
                            String imgUrl = jsonData.getString("imgUrl"); //商品图
                            String cashAndIntegral = jsonData.getString("cashAndIntegral"); //混合价格
                            String cashAndIntegralStock = jsonData.getString("cashAndIntegralStock"); //混合方式对应的库存
                            // The value is discarded, but the call still throws if the key is
                            // missing.
                            jsonData.getString("exchangeExplain"); //兑换说明
                            bean = new IntegralBean();
                            bean.setItemType(1);
                            // An integral of "-1" marks a cash-plus-points price. For example,
                            // "2354+2.1" gives integral "2354", extra money "2.1" and stock from
                            // cashAndIntegralStock. Any other value is points only, with extra
                            // money "0" and stock from integralStock.
                            if ("-1".equals(integral)) {
                                //分割，“+”号是特殊符号需要进行转义
                                String[] splitArr = cashAndIntegral.split("\\+"); //数据如：2354+2.1
                                // Index 1 exists only if the mixed price contains a "+".
                                String integralNum = splitArr[0];
                                String exchargePrice = splitArr[1];

                                //设置金额
                                bean.setExtraMoney(exchargePrice);
                                bean.setIntegral(integralNum);
                                bean.setProductSum(cashAndIntegralStock); //设置库存量
                            } else {
                                //纯积分，不要钱，设置金额为0
                                bean.setExtraMoney("0");
                                bean.setIntegral(integral);
                                bean.setProductSum(integralStock);
                            }

                            //其他数据绑定
                            bean.setProductId(otherId);
                            bean.setProductName(name);
                            bean.setProductPicUrl(imgUrl);

                            //积分、名称、库存、图片
                            proJifen.setText(bean.getIntegral());
                            // The money field and its two labels show only when the extra money is
                            // not exactly the string "0". A value such as "0.0" still shows as a
                            // cash part.
                            if (!bean.getExtraMoney().equals("0")) {
                                proMoney.setVisibility(View.VISIBLE);
                                tv_jiahao.setVisibility(View.VISIBLE);
                                tv_fuhao.setVisibility(View.VISIBLE);
                                proMoney.setText(bean.getExtraMoney());
                            } else {
                                tv_jiahao.setVisibility(View.GONE);
                                tv_fuhao.setVisibility(View.GONE);
                                proMoney.setVisibility(View.GONE);
                            }
                            proName.setText(bean.getProductName());
                            proKucun.setText(bean.getProductSum());
                            // A stock value that is not a whole number throws here, and the outer
                            // catch skips the button colors and the image load.
                            kuncun = Integer.parseInt(bean.getProductSum());
                            //根据库存加载相应的减号和加号颜色
                            if (kuncun == 0) {
                                //没货了
                                proNumMinusBtn.setTextColor(Color.parseColor("#E5E5E5"));
                                // With no stock both buttons are greyed, and the box shows 0 while
                                // the quantity field stays 1.
                                proNumPlusBtn.setTextColor(Color.parseColor("#E5E5E5"));
                                proNumEditView.setText(String.valueOf(0));
                            } else if (kuncun == 1) {
                                //最多一个
                                proNumMinusBtn.setTextColor(Color.parseColor("#E5E5E5"));
                                // With one item in stock both buttons start greyed, since the
                                // quantity is already 1 and at the limit.
                                proNumPlusBtn.setTextColor(Color.parseColor("#E5E5E5"));
                            } else {
                                //一个以上
                                proNumMinusBtn.setTextColor(Color.parseColor("#E5E5E5"));
                            }

                            String pictureUrl = bean.getProductPicUrl();
                            // imgUrl may hold a comma-separated list, and only the first entry is
                            // loaded. split drops trailing empty strings, so the length is 0 only
                            // for input made only of commas, such as ",". The whole string is then
                            // passed to Glide.
                            String[] imgUrls = pictureUrl.split(",");
                            if (imgUrls.length > 0) {
                                Glide.with(MeIntegralProBuyActivity.this).load(imgUrls[0]).into(proPicLayout);
                            } else {
                                Glide.with(MeIntegralProBuyActivity.this).load(pictureUrl).into(proPicLayout);
                            }
                            break;
                        //订单处理完成
                        case 1:
                            // Posted once the order request returns. A null result is ignored here.
                            if (null != orderResultObj) {
                                // A reply that parsed but lacks status is handled by the default
                                // below.
                                Log.d(TAG, "积分确认参数:" + orderResultObj.toString());

                                //后台校验
                                int status = orderResultObj.optInt("status", 0);
                                String data = orderResultObj.optString("msg");
                                if (200 == status) {
                                    //请求支付
                                    hasTryPaid = true;

                                    JSONObject jsonData2 = orderResultObj.getJSONObject("data");
                                    // Kept in the field because onResume rebuilds the detail URL
                                    // from it later.
                                    orderNumber = jsonData2.getString("orderNo");

                                    //判断是否需要支付拓展参数
                                    if (!bean.getExtraMoney().equals("0")) {
                                        //需要补充额外费用，请求小程序支付-->微信小程序支付-
                                        String wxMpParam = "pages/pay/index?isApp=true&orderNo=" + orderNumber;
                                        // The activity is not finished here. When the user comes
                                        // back, onResume sees hasPause and hasTryPaid and opens
                                        // the detail page.
                                        NetUtil.TZPAY(MeIntegralProBuyActivity.this, wxMpParam);
                                    } else {
                                        //无需额外费用，不需调支付，后台下单后直接进入详情
                                        String orderDetailUrl = "https://m.shop-portal.example/#/integralOrder/" + orderNumber + "?openId=" + userInfo.getOpenId();
                                        // The openId query parameter comes from the logged-in
                                        // user's data.
                                        GoActivity.goMeWebviewActivity(MeIntegralProBuyActivity.this, orderDetailUrl, MenuNameString.ORDER_DETAIL);
                                        //关闭当前界面
                                        finish();
                                    }
                                } else {
                                    //订单失败
                                    ToastUtils.show(data);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 初始化用户数据
     */
    private void initUserInfo() {
        // Returns null when no user is stored, and the next block then handles that case.
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
        //未登录则跳转登录页
        if (userInfo == null) {
            // onCreate finishes this activity right after, so the login screen opens on its own.
            Toast.makeText(MeIntegralProBuyActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(MeIntegralProBuyActivity.this, LoginActivity.class);
            // Request code 100 identifies this login request.
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 下单
     */
    final void booking() {
        //加载框
        loadingDialog.show();

        // Runs the order request off the main thread. The loading box stays up until the finally
        // block cancels it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    /* 订单参数 start */
                    Order order = new Order();
                    // The airport code and name are fixed values rather than read from the
                    // product.
                    order.setAirportCode("CAN"); //机场代码
                    order.setAirportName("示例国际机场"); //机场名称
                    order.setOpenId(userInfo.getOpenId());
                    // Payment method 2 (points only) when the extra money is exactly "0",
                    // otherwise 3 (mixed). This is the same string test the handler uses.
                    if ("0".equals(bean.getExtraMoney())) {
                        order.setPaymentMethod(2);
                    } else {
                        order.setPaymentMethod(3);
                    } //支付方式：2积分，3混合支付
                    // A non-numeric integral, such as the missing bean before the product loads,
                    // throws here. The catch below absorbs it, so no order is sent.
                    order.setIntegral(Integer.parseInt(bean.getIntegral())); //兑换所用积分
                    //优惠券id，""为不使用
                    order.setCouponId("");
                    order.setRemarks(remark); //备注
                    /* 订单参数 end */

                    /* 订单依赖参数 start */
                    OrderIntegral orderIntegral = new OrderIntegral();
                    orderIntegral.setProName(bean.getProductName());                //商品名
                    orderIntegral.setProId(productId);                           //商品ID
                    // The quantity comes from productNum, not from the number box text.
                    orderIntegral.setUseNum(productNum);                          //使用次数
                    //下单人
                    String useUserName = userNameView.getText().toString();
                    String useUserPhone = userPhoneView.getText().toString();
                    // Spaces are stripped as in the buy listener, so the order carries the bare 11
                    // digits.
                    if (useUserPhone != null) {
                        useUserPhone = useUserPhone.replaceAll(" ", "");
                    }

                    Log.d(TAG, useUserName);
                    Log.d(TAG, useUserPhone);

                    orderIntegral.setName(useUserName);                            //用户姓名
                    orderIntegral.setMobile(useUserPhone);                          //手机号
                    // The exchange type is sent as an empty string.
                    orderIntegral.setExchangeType("");                  //兑换方式
                    /* 订单依赖参数 end */

                    //组装数据
                    RequestData requestData = new RequestData();
                    // One order and its item details form one entry in the request list.
                    requestData.setOrder(order);
                    requestData.setOrderIntegral(orderIntegral);
                    // Gson writes the wrapper as {"data":[{"order":{...},"orderIntegral":{...}}]},
                    // with the field names as keys.
                    List<RequestData> requestDataList = new ArrayList<>();
                    requestDataList.add(requestData);
                    RequestDatas requestDatas = new RequestDatas();
                    requestDatas.setData(requestDataList);
                    Gson gson = new Gson();
                    String dataStr = gson.toJson(requestDatas);
                    Log.d(TAG, "积分下单参数:" + dataStr);

                    //获取结果
                    String saveOrderUrl = "https://api.shop-gateway.example/order-service/saveIntegralOrder";
                    // The JSON body is posted to the order service, and the raw reply is logged
                    // next.
                    String result = NetUtil.post(saveOrderUrl, dataStr);
                    Log.d(TAG, "积分下单结果:" + result);
                    // A null or empty reply sends no message, so the user sees only the loading
                    // box close.
                    if (result != null && !"".equals(result)) {
                        orderResultObj = new JSONObject(result);
                        if (orderResultObj != null) {
                            // Message 1 makes the handler read orderResultObj.
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, failure or an exception, so the loading box always
                    // closes.
                    loadingDialog.cancel();
                }
            }
        }).start();
    }


    /**
     * 下单请求数据
     */
    class RequestData {
        /**
         * One order entry: the order header plus the item and buyer details.
         */
        private Order order;
        private OrderIntegral orderIntegral;

        public Order getOrder() {
            return order;
        }

        public void setOrder(Order order) {
            this.order = order;
        }

        public OrderIntegral getOrderIntegral() {
            return orderIntegral;
        }

        public void setOrderIntegral(OrderIntegral orderIntegral) {
            this.orderIntegral = orderIntegral;
        }
    }

    /**
     * Top-level request body. Its data list holds the order entries, and booking puts in just one.
     */
    class RequestDatas {
        private List<RequestData> data;

        public List<RequestData> getData() {
            return data;
        }

        public void setData(List<RequestData> data) {
            this.data = data;
        }
    }

    /**
     * Order header fields. Gson reads the fields directly by reflection, so the null-to-empty
     * getters do not change the request body.
     */
    class Order {
        private String airportCode;
        private String airportName;
        private String openId;
        /**
         * 2 for points only or 3 for mixed, as chosen in booking.
         */
        private int paymentMethod;
        /**
         * Points used for the exchange, parsed from the bean's integral string.
         */
        private int integral;
        private String couponId;
        private String remarks;

        public String getAirportCode() {
            // A null value is replaced by "" and stored, so later reads also return "".
            if (airportCode == null) {
                airportCode = "";
            }
            return airportCode;
        }

        public void setAirportCode(String airportCode) {
            this.airportCode = airportCode;
        }

        public String getAirportName() {
            if (airportName == null) {
                airportName = "";
            }
            return airportName;
        }

        public void setAirportName(String airportName) {
            this.airportName = airportName;
        }

        public String getOpenId() {
            if (openId == null) {
                openId = "";
            }
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public int getPaymentMethod() {
            return paymentMethod;
        }

        public void setPaymentMethod(int paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public String getCouponId() {
            if (couponId == null) {
                couponId = "";
            }
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getRemarks() {
            if (remarks == null) {
                remarks = "";
            }
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }

    /**
     * Item and buyer details sent next to the Order header, again serialized from the fields
     * rather than the getters.
     */
    class OrderIntegral {
        private String proName;
        private String proId;
        /**
         * Quantity ordered, taken from productNum.
         */
        private int useNum;
        private String name;
        private String mobile;
        private String exchangeType;

        public String getProName() {
            // Each string getter here stores "" in place of null on first read, as in Order.
            if (proName == null) {
                proName = "";
            }
            return proName;
        }

        public void setProName(String proName) {
            this.proName = proName;
        }

        public String getProId() {
            if (proId == null) {
                proId = "";
            }
            return proId;
        }

        public void setProId(String proId) {
            this.proId = proId;
        }

        public int getUseNum() {
            return useNum;
        }

        public void setUseNum(int useNum) {
            this.useNum = useNum;
        }

        public String getName() {
            if (name == null) {
                name = "";
            }
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            if (mobile == null) {
                mobile = "";
            }
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getExchangeType() {
            if (exchangeType == null) {
                exchangeType = "";
            }
            return exchangeType;
        }

        public void setExchangeType(String exchangeType) {
            this.exchangeType = exchangeType;
        }
    }

    /**
     * 支付状态
     */
    @Override
    public void onResume() {
        // The first onResume comes before any onPause, so hasPause is still false and no redirect
        // happens.
        super.onResume();
        Log.d("===|onResume|====", "" + hasPause);
        //开启了支付，且回到了应用内页面，本页面关闭，进入订单详情
        if (hasPause && hasTryPaid) {
            // Reached after an order was accepted and the activity paused at least once, for
            // example while the user was in the payment flow.
            Log.d("支付回来了", "跳转订单详情");
            // Paid orders open the integralOrder detail path, as points-only orders do in the handler.
            String orderDetailUrl = "https://m.shop-portal.example/#/integralOrder/" + orderNumber + "?openId=" + userInfo.getOpenId();
            // The URL is built from a literal prefix, so this check passes whenever orderNumber
            // has been set.
            if (!"".equals(orderDetailUrl)) {
                GoActivity.goMeWebviewActivity(MeIntegralProBuyActivity.this, orderDetailUrl, MenuNameString.ORDER_DETAIL);
                // Result code 1 tells any caller that started this activity for a result that an
                // order was placed.
                setResult(1);
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause sets the flag, and nothing ever clears it.
        hasPause = true;
        Log.d("===hasPause====", "" + hasPause);
    }
}
