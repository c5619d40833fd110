/*
 * Signs the user in either with a phone number plus an SMS code or with a WeChat authorization
 * code, and saves the returned user JSON and token in the "user_info" preferences. Clicks and
 * onResume start the network work off the main thread: each login gets its own new Thread, and the
 * SMS request runs on the shared network executor. Each worker reports back by posting an integer
 * code to mHandler, which then starts the resend countdown, shows a toast, opens the hint screen,
 * or returns result 200 and closes. After either kind of login succeeds, the push client id is
 * bound to the new token.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.common.request.common.CommonRequestService;
import com.tallevia.baiyun.airportpass.activity.common.request.common.RequestMethod;
import com.tallevia.baiyun.airportpass.push.AirportpassIntentService;
import com.tallevia.baiyun.airportpass.util.AppExecutor;
import com.tallevia.baiyun.airportpass.util.CountDownTimerUtils;
import com.tallevia.baiyun.airportpass.util.DeviceUuidFactory;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.wxapi.WXConstants;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_getCode, tv_login;
    private EditText et_tel, et_code;
    private ImageView iv_tel, iv_note, iv_goback;
    /**
     * 默认验证码
     */
    private String Code = "";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private LoadingDialog loadingDialog;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * token
     */
    private String token;
    private TextView tvSgin;
    private LinearLayout privateRule, userPorotocol;

    /**
     * 手机号码
     */
    private String telString;
    /**
     * 请求状态
     */
    private String requestStatus;
    /**
     * 登录消息
     */
    private String loginMsg;

    /**
     * 请求网络线程池
     */
    private Executor networkExecutor;

    private ImageView btn_weixin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Only RQCode uses this executor; both login paths start their own threads instead.
        networkExecutor = AppExecutor.getInstance().getNetworkExecutor();

        DeviceUuidFactory mDeviceUuidFactory = DeviceUuidFactory.getInstance(this);
        // deviceId is computed once here and appended to both login requests, so it has to be set
        // before any click can trigger them.
        deviceId = mDeviceUuidFactory.getDeviceUuid().toString();


        init();

        ToastUtils.init(getApplication());
        // initStore assigns sp. Both login workers write through sp, so this call has to run in
        // onCreate before the login button can be used.
        initStore();

        // wx_api is a static field in WXConstants that is rebuilt on every onCreate. The WeChat
        // button sends its auth request through it, so it has to exist before that click.
        WXConstants.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        WXConstants.wx_api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void init() {
        //获取验证码
        tv_getCode = findViewById(R.id.login_tv_getcode);

        //登录
        tv_login = findViewById(R.id.login_tv_login);

        //手机账户
        et_tel = findViewById(R.id.login_et_tel);
        //验证码
        et_code = findViewById(R.id.login_et_code);

        //微信
        btn_weixin = findViewById(R.id.btn_weixin);

        //手机账户图标
        iv_tel = findViewById(R.id.login_iv_tel);
        iv_note = findViewById(R.id.login_iv_note);
        iv_goback = findViewById(R.id.login_iv_goback);

        //注册
        tvSgin = findViewById(R.id.login_tv_sgin);

        //跳转隐私条例
        privateRule = findViewById(R.id.login_private_rule_layout);

        //跳转用户协议
        userPorotocol = findViewById(R.id.login_user_portocol);

        // A single dialog is shared by both login paths. It is shown on the main thread, then
        // cancelled in the worker's finally block and again when the handler receives any message.
        loadingDialog = new LoadingDialog(this,
                R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);

        //监听点击事件
        btn_weixin.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        iv_goback.setOnClickListener(this);
        tvSgin.setOnClickListener(this);

        //设置输入框监听
        et_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon turns green as soon as the field holds at least one character and goes
                // back to black when the field is emptied. This is visual only and does not
                // validate the number.
                if (et_tel.getText().toString().length() >= 1) {
                    iv_tel.setImageDrawable(getResources().getDrawable(R.mipmap.icon_tel_green));
                } else {
                    iv_tel.setImageDrawable(getResources().getDrawable(R.mipmap.icon_tel_black));
                }
            }
        });

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This follows the same green/black rule as the phone field, applied to the code
                // field's icon.
                if (et_code.getText().toString().length() >= 1) {
                    iv_note.setImageDrawable(getResources().getDrawable(R.mipmap.icon_note_green));
                } else {
                    iv_note.setImageDrawable(getResources().getDrawable(R.mipmap.icon_note_black));
                }
            }
        });


        privateRule.setOnClickListener(this);
        userPorotocol.setOnClickListener(this);
    }


    /**
     * 获取用户信息
     */
    private void initStore() {
        // 存储
        sp = this.getSharedPreferences("user_info", 0);
        // This only logs whether a stored "data" JSON exists. It does not redirect or fill in any
        // field.
        String username = sp.getString("data", "");
        Log.d("用户信息", TextUtils.isEmpty(username) ? "" : "已登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回主页面
            case R.id.login_iv_goback:
                finish();
                break;
            //验证码
            case R.id.login_tv_getcode:
                // The number is stored in the telString field because RQCode builds its query from
                // that field, not from a parameter.
                telString = et_tel.getText().toString();
                if (isMobileNumber(telString)) {
                    //判断网络是否可用
                    if (!NetUtil.isNetworkAvailable(this)) {
                        // Breaking out here skips RQCode, so the resend countdown does not start
                        // while offline.
                        ToastUtils.show("网络不通，请检查您的网络环境和APP应用设置是否允许联网");
                        break;
                    }

                    //请求验证码
                    RQCode();

                } else {
                    ToastUtils.show("您输入的号码有误，请重新输入");
                }

                break;
            //注册
            case R.id.login_tv_sgin:
                //跳转小程序
                NetUtil.TZXCX(this, "YOUR_MINI_PROGRAM_ID", "/pages/login/index");
                break;
            //登录
            case R.id.login_tv_login:
                // No client-side check is made on the number or the code here. The server's status
                // and msg decide which handler case runs.
                telString = et_tel.getText().toString();
                String codeString = et_code.getText().toString();

                //请求登录
                RQUserLogin(telString, codeString);
                break;
            //跳转到隐私条例页面
            case R.id.login_private_rule_layout:
                GoActivity.goHomeWebviewActivity(this, "https://www.airport.example/jct-vue/#/protocol/privacyPolicy", "隐私条例");
                break;
            //用户协议
            case R.id.login_user_portocol:
                GoActivity.goHomeWebviewActivity(this, "https://www.airport.example/jct-vue/#/protocol/userProtocol", "用户协议");
                break;
            case R.id.btn_weixin:

                // The snsapi_userinfo scope asks WeChat for profile access. In this class, a code
                // is turned into a login only in onResume, which reads the stored "code"
                // preference.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                WXConstants.wx_api.sendReq(req);

                break;


        }
    }

    /**
     * 校验手机号码
     *
     * @param number
     * @return
     */
    private boolean isMobileNumber(String number) {
        // The whole 11-digit number must match: a three-digit prefix, then exactly 8 digits. For
        // example, "13812345678" matches through 13[0-9], while "15412345678" fails because
        // 15[^4,\D] excludes the digit 4.
        String regex = "^((13[0-9])|(17[0-8])|(16[2567])|(14[5-9])|(19[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";

        // A null or empty input returns false without running the regex.
        if (!TextUtils.isEmpty(number)) {
            return number.matches(regex);
        }
        return false;
    }

    /**
     * 请求验证码
     */
    private void RQCode() {


        try {

            // Message 0 is posted before the request is even built, so the 60 s countdown starts
            // right away whatever the server later returns.
            mHandler.sendEmptyMessage(0);
            String requestStr = "mobile=" + telString;

            CommonRequestService service = new CommonRequestService(
                    "https://www.airport.example/jct-api/api/user/sendSMS?", requestStr, RequestMethod.GET, 60);

            // The listener acts only when the response code is not 200. It posts what=500 with the
            // response as obj, and the handler's case 500 shows its fixed toast without reading
            // obj.
            service.setFinishListener(response -> {
                try {
                    // 请求已完成
                    if (200 != response.getCode()) {
                        Message msg = Message.obtain();
                        msg.what = 500;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // 使用线程池发送网络请求
            networkExecutor.execute(service);


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        sp = this.getSharedPreferences("user_info", 0);

        String data = sp.getString("code", "");

        String status = sp.getString("TFRQ", "");

        // Only the flag value "0" triggers a WeChat login, and "1" is written straight after.
        // Trace: the flag is "0", so RQWXLogin(code) runs and the flag becomes "1"; on the next
        // resume the flag is "1", so the stored code is not sent again.
        if (status.equals("0")) {

            RQWXLogin(data);

            editor = sp.edit();
            //存入json串
            editor.putString("code", data);
            editor.putString("TFRQ", "1");
            editor.commit();
        }

    }

    private void RQUserLogin(String telString, String codeString) {
        // The dialog is shown on the main thread before the worker starts, and it is cancelled on
        // every outcome.
        loadingDialog.show();

        // Each tap starts a separate thread. requestStatus and loginMsg are fields, so the handler
        // reads whatever the latest worker wrote.
        new Thread() {
            @Override
            public void run() {
                try {

                    String requestStr

                            = "mobile=" + telString + "&verifyCode=" + codeString + "&deviceId=" + deviceId;

                    // 发送请求
                    String mHttpResult = NetUtil.post("https://www.airport.example/jct-api/api/user/login?" + requestStr, "", 60, 60);

                    // If the body is not JSON, or lacks "status" or "msg", parsing throws and the
                    // catch below posts 501.
                    JSONObject jsonObject = new JSONObject(mHttpResult);

                    requestStatus = jsonObject.getString("status");

                    loginMsg = jsonObject.getString("msg");


                    Message message = Message.obtain();
                    // The outcome table works like this: status "200" with msg "操作成功" gives what
                    // 1; "200" with any other msg gives 2; any other status gives 3 (for example
                    // "204" opens the hint screen).
                    if (("200").equals(requestStatus)) {

                        //登录成功
                        if (("操作成功").equals(loginMsg)) {
                            message.what = 1;

                            JSONObject data = jsonObject.getJSONObject("data");

                            // token must be assigned before rqBindAlias runs, because that thread
                            // reads the field rather than a parameter.
                            token = data.getString("token");

                            //将登录时间存放进去
                            data.put("loginTime", System.currentTimeMillis());

                            Log.e("loginTime", String.valueOf(data.optLong("loginTime")));

                            editor = sp.edit();
                            //存入json串
                            editor.putString("data", data.toString());
                            editor.putString("token", token);
                            // commit writes synchronously on this worker thread, so "data" and
                            // "token" are stored before message 1 reaches the handler and closes
                            // the activity.
                            editor.commit();

                            //绑定推送别名
                            rqBindAlias();


                        } else {

                            message.what = 2;

                        }

                    } else {

                        //请求失败

                        message.what = 3;
                    }
                    mHandler.sendMessage(message);


                } catch (Exception e) {
                    e.printStackTrace();


                    // A socket timeout maps to 500. A connect failure and every other exception
                    // map to 501, so code 502 is never produced here.
                    if (e instanceof SocketTimeoutException) {
                        mHandler.sendEmptyMessage(500);
                    } else if (e instanceof ConnectException) {
                        mHandler.sendEmptyMessage(501);
                    } else {
                        //其他异常
                        mHandler.sendEmptyMessage(501);
                    }

                } finally {
                    // This runs on success and failure alike, in addition to the cancel the
                    // handler performs.
                    loadingDialog.cancel();
                }

            }
        }.start();

    }

    /**
     * 绑定别名
     */
    private void rqBindAlias() {
        // This is a fire-and-forget thread. It reads the static clientId from
        // AirportpassIntentService and the token field set by the login worker.
        new Thread() {
            @Override
            public void run() {
                try {

                    // 发送请求
                    String mHttpResult = NetUtil.post("https://www.airport.example/jct-api/api/push/bindAlias?"
                                    + "clientId="
                                    + AirportpassIntentService.clientId + "&clientType=Android" + "&token=" + token
                            , "");


                    // The reply is parsed but its fields are not checked, so any JSON reply posts
                    // 4. A non-JSON reply throws, and nothing is posted.
                    JSONObject jsonObject = new JSONObject(mHttpResult);

                    Message message = Message.obtain();

                    message.what = 4;

                    mHandler.sendMessage(message);


                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. That lets these cases touch views and call finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The dialog is cancelled first for every message, including 0 and 4, where no dialog
            // was necessarily shown.
            loadingDialog.cancel();

            switch (msg.what) {
                case 0:

                    // 60000 ms at a 1000 ms tick gives 60 ticks on the get-code button. Each
                    // message 0 starts a new timer.
                    new CountDownTimerUtils(LoginActivity.this, tv_getCode, 60000, 1000).start();

                    break;
                case 1:

                    Intent intent = new Intent();
                    intent.putExtra("login", "success");
                    // Result code 200 with the extra "login"="success" is how the caller learns
                    // the login succeeded.
                    LoginActivity.this.setResult(200, intent);
                    LoginActivity.this.finish();

                    break;
                case 2:

                    ToastUtils.show(loginMsg);
                    break;
                case 3:

                    // requestStatus still holds the last worker's value. "204" sends the user to
                    // the hint screen with the same mini program path the sign-up button uses.
                    if (("204").equals(requestStatus)) {
                        GoActivity.goHintActivity(LoginActivity.this, "YOUR_MINI_PROGRAM_ID", "/pages/login/index");
                    } else {
                        ToastUtils.show(loginMsg);
                    }

                    break;
                case 500:
                    ToastUtils.show("Socket网络请求超时");
                    break;
                case 501:
                    ToastUtils.show("网络请求超时");
                    break;
                case 502:

                    ToastUtils.show("请求失败，请检查您的网络环境，然后请重试");
                    break;
                case 4:
                    Log.e("成功", "bindAlias");
                    break;

            }
        }
    };

    /**
     * This follows the same flow and the same message codes as RQUserLogin. The only differences
     * are that it sends a GET with the WeChat code and deviceId, and has no phone or SMS fields.
     */
    private void RQWXLogin(String code) {
        loadingDialog.show();

        new Thread() {
            @Override
            public void run() {
                try {

                    String requestStr

                            = "code=" + code + "&deviceId=" + deviceId;

                    // 发送请求
                    String mHttpResult = NetUtil.get("https://www.airport.example/jct-api/api/user/wxLogin?" + requestStr, 60, 60);

                    JSONObject jsonObject = new JSONObject(mHttpResult);

                    requestStatus = jsonObject.getString("status");

                    loginMsg = jsonObject.getString("msg");


                    Message message = Message.obtain();
                    if (("200").equals(requestStatus)) {

                        //登录成功
                        if (("操作成功").equals(loginMsg)) {
                            message.what = 1;

                            JSONObject data = jsonObject.getJSONObject("data");

                            token = data.getString("token");

                            //将登录时间存放进去
                            data.put("loginTime", System.currentTimeMillis());

                            Log.e("loginTime", String.valueOf(data.optLong("loginTime")));

                            // sp was reassigned in onResume just before this method ran, so the
                            // write goes to "user_info".
                            editor = sp.edit();
                            //存入json串
                            editor.putString("data", data.toString());
                            editor.putString("token", token);
                            editor.commit();

                            //绑定推送别名
                            rqBindAlias();


                        } else {

                            message.what = 2;

                        }

                    } else {

                        //请求失败

                        message.what = 3;
                    }
                    mHandler.sendMessage(message);


                } catch (Exception e) {
                    e.printStackTrace();

                    // The error mapping matches the phone login: a timeout gives 500, and anything
                    // else gives 501.
                    if (e instanceof SocketTimeoutException) {
                        mHandler.sendEmptyMessage(500);
                    } else if (e instanceof ConnectException) {
                        mHandler.sendEmptyMessage(501);
                    } else {
                        //其他异常
                        mHandler.sendEmptyMessage(501);
                    }


                } finally {
                    loadingDialog.cancel();
                }

            }
        }.start();
    }
}
