/*
 * Shows a waiting-to-pay page for a product, with the amount passed in the launching Intent on
 * screen and a back icon that closes the page. onCreate first checks for a stored user, then reads
 * the extras and binds the views, then wires the back button. When no user is stored, the login
 * screen is launched but this page still builds.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

public class MeIntegralProWaitBookingActivity extends AppCompatActivity {
    private SharedPreferences sp;
    private LoadingDialog loadingDialog;
    private ImageView backBtn;
    private Data userInfo;
    private TextView moneyView;
    private TextView buyBtn;
    private String money;
    private String productId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_integral_pro_wait_booking);
        // The loading dialog is built up front with its own style, and tapping outside it doesn't
        // dismiss it.
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        initUserInfo();
        initView();
        bindListener();

    }

    private void initView() {
        // Both extras arrive as strings from the caller, and money is shown exactly as given, with
        // no formatting.
        productId = getIntent().getStringExtra("productId");
        money = getIntent().getStringExtra("money");
        backBtn = (ImageView) findViewById(R.id.me_im_pro_wait_booking_backBtn);
        moneyView = (TextView) findViewById(R.id.me_im_pro_wait_booking_money);
        buyBtn = (TextView) findViewById(R.id.me_im_pro_wait_booking_payBtn);

        moneyView.setText(money);
    }

    private void bindListener() {
        backBtn.setOnClickListener((view)->{
            finish();
        });
    }

    private void initUserInfo() {
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
        // With no stored user, the login screen starts with request code 100, and onCreate carries
        // on with initView regardless.
        if(userInfo == null){
            //未登录时跳转至登录页面
            Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this,LoginActivity.class);
            startActivityForResult(intent,100);
        }
    }
}
