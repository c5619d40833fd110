/*
 * Shows the user's member number as a QR code, together with the bonus balance read from the
 * stored user. onCreate runs in a fixed order: init copies the client id and bonus into fields,
 * initView finds the views, and drawQr renders both fields and wires the back icon. drawQr
 * therefore depends on the two steps before it.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.QrCodeUtils;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

public class MeNumberQRActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    private SharedPreferences sp;
    private TextView integralView;//积分控件
    private TextView userNumberView;//用户编号控件
    private Data userInfo;//用户信息
    private long wxClientId;//用户编号
    private int integral;//积分
    private ImageView qrImageView;//二维码图片
    private ImageView backBtn;//返回按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_number_qr);
        init();
        initView();
        drawQr();
    }

    private void init() {
        initUserInfo();
        Log.d(TAG,String.valueOf(userInfo));
        // Without a stored user, both fields keep their default 0, and the page encodes and shows
        // 0.
        if(userInfo!=null){
            wxClientId = userInfo.getWxClientId();
            integral = userInfo.getBonus();
        }

    }



    private void initView() {
        qrImageView = (ImageView) findViewById(R.id.me_number_qr_image);
        integralView = (TextView) findViewById(R.id.me_number_qr_integral);
        userNumberView = (TextView) findViewById(R.id.me_number_qr_user_number);

    }

    private void drawQr() {
        // The client id is encoded as decimal text into a square bitmap 280 dp on each side,
        // converted to pixels for this screen.
        Bitmap qrCode1 = QrCodeUtils.createQRCode(String.valueOf(wxClientId), dpToPx(280), dpToPx(280), null);
        qrImageView.setImageBitmap(qrCode1);
        integralView.setText(String.valueOf(integral));
        userNumberView.setText(String.valueOf(wxClientId));
        // The back icon is looked up here rather than in initView, and the activity itself handles
        // its click.
        backBtn = (ImageView) findViewById(R.id.me_number_qr_backBtn);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.me_number_qr_backBtn:
                finish();
        }
    }

    private void initUserInfo() {
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 280 dp at density 3.0 gives
     * 840.5, which becomes 840.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
