/*
 * Prompts the user to continue in a WeChat mini program. onCreate reads the userName and path
 * extras, swaps the message when the path contains "login", and makes sure the path carries
 * isApp=true. The go button launches the release build of the mini program and closes the screen;
 * the delete icon only closes it.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tallevia.baiyun.airportpass.R;

public class HintActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivDelete;
    private TextView tvGotoWX;
    private TextView tvContent;
    private String userName;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_hint);
        init();
        userName = getIntent().getStringExtra("userName");
        path = getIntent().getStringExtra("path");
        // The path extra must be supplied, because a missing extra gives null and this call would
        // throw.
        if (path.contains("login")) {
            tvContent.setText("您还不是机场通会员，现邀请您加入我们，体验机场通为您提供更优服务");

        }

        // The marker is appended with the right separator: "pages/a" becomes "pages/a?isApp=true",
        // and "pages/a?x=1" becomes "pages/a?x=1&isApp=true".
        if (!path.contains("isApp=true")) {
            if (path.contains("?")) {
                path += "&isApp=true";
            } else {
                path += "?isApp=true";
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    private void init() {
        ivDelete = findViewById(R.id.hint_iv_delete);
        tvGotoWX = findViewById(R.id.hint_tv_goto_wx);
        tvContent = findViewById(R.id.hint_tv_content);
        ivDelete.setOnClickListener(this);
        tvGotoWX.setOnClickListener(this);
    }

    private void TZXCX(Context context, String username, String path) {
        // A new API instance is created on each launch, using the app id passed to the factory.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hint_iv_delete:
                finish();
                break;
            case R.id.hint_tv_goto_wx:
                // The request is sent first, and then the screen closes with the fade-in
                // transition from finish.
                TZXCX(this, userName, path);
                finish();
                break;
            default:
                break;
        }
    }
}
