/*
 * Confirms a points exchange order by showing the points, product name, order time and order
 * number sent as intent extras. onCreate reads the stored user first, then fills the views, then
 * binds the buttons. The view-order button builds the order page address from orderNumber and the
 * user's openId and opens it in the in-app web view with the order-detail title. When no user is
 * stored, initUserInfo shows a login toast and starts LoginActivity with request code 100.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

public class MeIntegralProBookingSuccessActivity extends AppCompatActivity {

    private String productId;
    private String integral;
    private String proName;
    private String orderTime;
    private String orderNumber;
    private TextView integralView;
    private TextView proNameView;
    private TextView orderTimeView;
    private TextView orderNumberView;
    private TextView viewOrderDetailBtn;
    private ImageView backBtn;
    private SharedPreferences sp;
    private Data userInfo;//用户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.me_integral_pro_booking_success);
        // 获取用户信息
        initUserInfo();
        // 页面数据初始化
        initView();
        // 页面绑定事件
        bindListener();
    }

    private void initView() {
        // Each extra is null if the caller left it out, and setText then shows empty text.
        productId = getIntent().getStringExtra("productId");
        integral = getIntent().getStringExtra("integral");
        proName = getIntent().getStringExtra("proName");
        orderTime = getIntent().getStringExtra("orderTime");
        // The key here is orderNO, so callers must send the order number under that exact
        // spelling.
        orderNumber = getIntent().getStringExtra("orderNO");
        integralView = findViewById(R.id.me_im_pro_booking_success_integral);
        proNameView = findViewById(R.id.me_im_pro_booking_success_proName);
        orderTimeView = findViewById(R.id.me_im_pro_booking_success_orderTime);
        orderNumberView = findViewById(R.id.me_im_pro_booking_success_orderNo);
        viewOrderDetailBtn = findViewById(R.id.me_im_pro_booking_success_viewOrder);
        backBtn = findViewById(R.id.me_im_pro_booking_success_backBtn);

        // The points are shown exactly as the caller formatted them; no number parsing happens
        // here.
        integralView.setText(integral);
        proNameView.setText(proName);
        orderTimeView.setText(orderTime);
        orderNumberView.setText(orderNumber);
    }

    private void bindListener() {
        //查看订单按钮
        viewOrderDetailBtn.setOnClickListener(view -> {
            // Built at tap time from orderNumber and the user's openId; userInfo is read again
            // here if it was not found in onCreate.
            if (userInfo == null) {
                initUserInfo();
                if (userInfo == null) {
                    // Still no user: the tap only repeats the login prompt that initUserInfo just
                    // started.
                    return;
                }
            }
            String orderDetailUrl = "https://mobile.service.example/#/integralOrder/" + orderNumber + "?openId="
                    + userInfo.getOpenId();

            // The order-detail title constant is passed along with the address for the web view
            // screen.
            GoActivity.goMeWebviewWithNavActivity(this, orderDetailUrl, MenuNameString.ORDER_DETAIL);
        });
        //返回
        backBtn.setOnClickListener(v -> finish());
    }

    // 获取用户信息
    private void initUserInfo() {
        //检查用户是否登录
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
        // userInfo is read in onCreate, and again when the order button is tapped while it is
        // still null. Logging in from the screen started here does not update it before then.
        if (userInfo == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent mIntent = new Intent();
            mIntent.setClass(this, LoginActivity.class);
            // Request code 100 is attached to the login screen; the stored user is read again only
            // on the next tap of the order button.
            startActivityForResult(mIntent, 100);
        }
    }
}
