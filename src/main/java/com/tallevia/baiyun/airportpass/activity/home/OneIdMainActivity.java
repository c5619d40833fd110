/*
 * Shows the passport and ID-card binding screen for the stored user and routes each tap to its
 * next step. On create, RefreshView reads the user from UserInfoUtil: with no user it sends the
 * user to login, with an empty union id it shows a dialog, and otherwise it draws the passport
 * button in one of two states by getPassportVerified. A passport tap first checks that an NFC
 * adapter exists and is on. It then either asks the user to confirm cancelling a verified binding
 * or opens the OCR screen. Cancelling posts a request on a worker thread, keeps the reply in
 * attentionJson and hands off to mHandler on the main thread by message code: 1 parses the reply,
 * 2 redraws and 3 reports a failure.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.me.LoginActivity;
import com.tallevia.baiyun.airportpass.activity.ui.CommonDialog;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for all three buttons, so onClick dispatches by view id.
 */
public class OneIdMainActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_idcard,tv_passport,tv_notices,tv_titile;
    /**
     * Snapshot of the stored user taken by RefreshView; null means nobody is logged in, and
     * onClick checks it before the passport and ID-card actions.
     */
    private Data userInfo;
    /**
     * Set from the NFC adapter state on each passport tap and after permissions are granted, and
     * read only inside those same branches.
     */
    private boolean isEnable;
    private LoadingDialog loadingDialog;
    /**
     * Raw reply of the cancel request, written by the worker thread in doCancel before message 1
     * is sent and read by mHandler on the main thread.
     */
    private String attentionJson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneid_home);

        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);

        tv_titile = findViewById(R.id.oneid_tv_top);
        tv_titile.bringToFront();

        tv_idcard = findViewById(R.id.oneid_tv_idcard);
        tv_passport = findViewById(R.id.oneid_tv_passport);
        tv_notices = findViewById(R.id.oneid_home_tv_notices);
        tv_notices.setOnClickListener(this);
        tv_passport.setOnClickListener(this);
        tv_idcard.setOnClickListener(this);

        // Both buttons start in the selected look with white text; RefreshView may then switch the
        // passport button to the verified look.
        tv_passport.setSelected(true);
        tv_passport.setTextColor(getColor(R.color.white));
        tv_idcard.setSelected(true);
        tv_idcard.setTextColor(getColor(R.color.white));
        RefreshView();

        // Requested under code 1, which onRequestPermissionsResult matches; the result arrives
        // asynchronously, after onCreate has returned.
        requestP(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.NFC,
                Manifest.permission.CAMERA
        }, 1);
    }

    /**
     * Rereads the stored user on every call, so it also serves to redraw after the cancel flow
     * refreshes that user. An empty union id only shows the dialog and leaves the passport button
     * as it was; a verified value of 1 gives the unselected look with the unbind label, and any
     * other value gives the selected look with the open label.
     */
    private void RefreshView() {
        userInfo = UserInfoUtil.getmInstance(OneIdMainActivity.this).getUserInfo();
        if (userInfo != null){
            if (TextUtils.isEmpty(userInfo.getUnionId())){
                showUninIdEnableDialog();
            }else {
                if (userInfo.getPassportVerified()==1){
                    tv_passport.setSelected(false);
                    tv_passport.setTextColor(getColor(R.color.oneid_btn_textcolor));
                    tv_passport.setText("取消绑定");
                }else{
                    tv_passport.setSelected(true);
                    tv_passport.setTextColor(getColor(R.color.white));
                    tv_passport.setText("立即开通");
                }
            }
        }else{
            // No stored user closes this screen and goes to login.
            GoLogin();
        }
    }

    /**
     * finish() is called before the toast and before the login screen is started with request code
     * 100.
     */
    private void GoLogin() {
        finish();
        Toast.makeText(OneIdMainActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setClass(OneIdMainActivity.this, LoginActivity.class);
        startActivityForResult(intent, 100);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.oneid_tv_passport:
                // The adapter is fetched on every tap, so NFC switched on or off while the screen
                // is open is seen at the next tap; a null adapter counts as disabled.
                NfcAdapter mNfcAdapter;
                mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
                if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
                    isEnable = true;
                }else {
                    isEnable = false;
                }
                if (!isEnable){
                    showNFCEnableDialog();
                }else {
                    // With NFC on: no user goes to login, a verified passport (1) asks to confirm
                    // cancelling, and any other value opens the OCR screen and closes this one.
                    if (userInfo ==null){
                        GoLogin();
                    }else {
                        if (userInfo.getPassportVerified()==1){
                            showCancleDialog();
                        }else {
                            GoActivity.goOneIDOcrActivity(OneIdMainActivity.this);
                            finish();
                        }
                    }
                }
                break;
            case R.id.oneid_tv_idcard:
                // The ID-card button only checks the login and otherwise shows a notice that the
                // service is being upgraded.
                if (userInfo ==null){
                    GoLogin();
                }else {
                    Toast.makeText(this, "该服务正在升级，敬请期待", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.oneid_home_tv_notices:
                GoActivity.rulesDialog(this);
                break;
        }
    }

    /**
     * Thin wrapper around ActivityCompat.requestPermissions; the code passed here is the one
     * checked in onRequestPermissionsResult.
     */
    protected void requestP(String[] permissions, int code) {
        ActivityCompat.requestPermissions(this, permissions, code);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // status starts at 1 and is ANDed with 1 for each granted entry and 0 for each denied
            // one, so it stays 1 only when every entry is granted; for example {granted, denied,
            // granted} gives 1&1&0&1 = 0. An empty results array leaves it at 1.
            int status = 1;
            for (int grantResult : grantResults) {
                status &= ((grantResult == PackageManager.PERMISSION_GRANTED) ? 1 : 0);
            }
            if (status == 1) {
                // With every permission granted, NFC is checked next; a missing or switched-off
                // adapter shows the NFC dialog at once.
                isEnable = true;
                NfcAdapter mNfcAdapter;
                mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
                if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {

                }else {
                    isEnable = false;
                    showNFCEnableDialog();
                }
            } else {
                Toast.makeText(this, "授权没通过,功能不能使用,请在设置里面重新开启授权", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the loading dialog, then on a new thread posts the wx client id, certificate type PP
     * and the stored passport number. A completed post sends message 1; any exception, including
     * one from a null stored user, sends 3. The finally block closes the loading dialog in both
     * cases.
     */
    private void doCancel() {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonUser = new JSONObject();
                try{
                    // The user is read again from UserInfoUtil here, not taken from the userInfo
                    // field.
                    jsonUser.put("wxClientId", UserInfoUtil.getmInstance(OneIdMainActivity.this).getUserInfo().getWxClientId());
                    jsonUser.put("certType", "PP");
                    jsonUser.put("idNum", UserInfoUtil.getmInstance(OneIdMainActivity.this).getUserInfo().getClientPassportNumber());

                    attentionJson = NetUtil.post("https://api.passhub.example/clientidcardinfo/oneid/authorization/cancel", jsonUser.toString());
                    Log.d("passport_oct", attentionJson);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(3);
                }finally {
                    loadingDialog.cancel();
                }

            }
        }).start();
    }

    /**
     * Built with the no-argument Handler constructor on the main thread, so it binds to that
     * looper and every case below runs there, where toasts and views can be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    try{
                        JSONObject json = new JSONObject(attentionJson);
                        // The code is read with get, so a reply without a code key throws
                        // JSONException and ends in the failure toast below.
                        Object code = json.get("code");
                        // Compared as a String, so both "0" and a numeric 0 in the JSON match.
                        if("0".equals(String.valueOf(code))){
                            // The union id comes from the stored user again; an empty one stops
                            // the flow here with a toast and no refresh.
                            String unionId = UserInfoUtil.getmInstance(OneIdMainActivity.this).getUserInfo().getUnionId();
                            if (TextUtils.isEmpty(unionId)){
                                Toast.makeText(OneIdMainActivity.this, "UnionID为空，无法使用该功能", Toast.LENGTH_SHORT).show();
                            }else {
                                // The stored user is refreshed from the server, then message 2
                                // redraws the button.
                                UserInfoUtil.getmInstance(OneIdMainActivity.this).updateUserInfo(unionId, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posting message 2 rather than calling RefreshView
                                        // directly keeps the redraw on the handler's thread,
                                        // whichever thread runs this callback.
                                        mHandler.sendEmptyMessage(2);
                                    }
                                });
                            }
                        }else{
                            Toast.makeText(OneIdMainActivity.this, "解绑失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(OneIdMainActivity.this, "解绑失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // A refresh that ends after the screen closed draws nothing.
                    if (!isDestroyed()) {
                        RefreshView();
                    }
                    break;
                case 3:
                    // Sent by doCancel when building or posting the request throws.
                    Toast.makeText(OneIdMainActivity.this,"操作失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Confirmation shown before unbinding: only the positive button starts doCancel, and both
     * buttons dismiss the dialog.
     */
    private void showCancleDialog() {
        CommonDialog dialog = new CommonDialog(OneIdMainActivity.this);
        dialog.setMessage(getString(R.string.oneid_cancle_conntent))
                .setImageResId(R.mipmap.oneid_ic_cancle)
                .setTitle("确认取消")
                .setPositive("取消授权").setPositivetype(false)
                .setSingle(false).setNegtive("我再想想").setNegtivetype(true)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onOk() {
                        doCancel();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancle() {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * Single-button notice that NFC is unavailable; it only dismisses and changes no state, so the
     * next passport tap checks NFC again.
     */
    private void showNFCEnableDialog() {
        CommonDialog dialog = new CommonDialog(OneIdMainActivity.this);
        dialog.setMessage(getString(R.string.oneid_nfc_disenable))
                .setImageResId(R.mipmap.oneid_ic_cancle)
                .setTitle("提示")
                .setPositive("确定").setPositivetype(false)
                .setSingle(true)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onOk() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancle() {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Shown by RefreshView when the union id is empty. Confirming dismisses the dialog, calls
     * NetUtil.TZXCXUser and closes this screen; the other callback only dismisses.
     */
    private void showUninIdEnableDialog() {
        CommonDialog dialog = new CommonDialog(OneIdMainActivity.this);
        dialog.setMessage(getString(R.string.oneid_uninid_disenable))
                .setImageResId(R.mipmap.oneid_ic_cancle)
                .setTitle("提示")
                .setPositive("确定").setPositivetype(false)
                .setSingle(true)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onOk() {
                        dialog.dismiss();
                        NetUtil.TZXCXUser(OneIdMainActivity.this);
                        OneIdMainActivity.this.finish();
                    }
                    @Override
                    public void onCancle() {
                        dialog.dismiss();
                    }
                }).show();
    }
}
