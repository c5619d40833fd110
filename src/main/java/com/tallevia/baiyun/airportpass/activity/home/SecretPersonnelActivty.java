/*
 * Shows a consent screen for the user agreement and privacy policy before the app can be used.
 * Agreeing writes a flag into the "userInfo" preferences, returns RESULT_OK to the caller and
 * closes the screen. Refusing, or pressing back, ends the whole process. The three link texts open
 * protocol pages in web views through GoActivity helpers. onCreate fills the static editor, which
 * the consent branch of onClick relies on.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.util.GoActivity;

public class SecretPersonnelActivty extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this screen; onCreate assigns it again on each
     * creation.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences sp;
    static public int GOTOSERCET = 21;

    private TextView tvConsent;
    private TextView tvPersonnel;
    private TextView tvRefuse;
    private TextView tvUser1;
    private TextView tvUser2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_secret_personnel);
        init();
        // The preferences are opened after the listeners are set, which is harmless because no
        // click can be delivered before onCreate returns.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    @Override
    public void finish() {
        super.finish();
        // Each call to finish, including the one in the consent branch, closes with a fade-in
        // transition and no exit animation.
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is caught at dispatch level, so it never reaches the normal back handling; only the
        // first ACTION_DOWN (repeat count 0) ends the process, and key-up or repeat events fall
        // through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                System.exit(0);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void init() {
        tvRefuse = findViewById(R.id.secret_tv_refuse);
        tvConsent = findViewById(R.id.secret_tv_consent);
        tvUser1 = findViewById(R.id.secret_tv_user_1);
        tvUser2 = findViewById(R.id.secret_tv_user_2);
        tvPersonnel = findViewById(R.id.secret_tv_personnel);

        tvRefuse.setOnClickListener(this);
        tvConsent.setOnClickListener(this);
        tvUser1.setOnClickListener(this);
        tvUser2.setOnClickListener(this);
        tvPersonnel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.secret_tv_refuse:
                System.exit(0);
                break;
            case R.id.secret_tv_consent:
                // commit writes synchronously, so pianoVer is stored as 1 before the result is set
                // and the screen closes.
                editor.putInt("pianoVer", 1);
                editor.commit();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.secret_tv_user_1:
                // tvUser1 and tvUser2 open the same user agreement page, but through two different
                // GoActivity helpers.
                GoActivity.goMeWebviewWithNavActivity(SecretPersonnelActivty.this, "https://www.airport-portal.example/jct-vue/#/protocol/" +
                        "userProtocol", "用户协议");
                break;
            case R.id.secret_tv_user_2:
                GoActivity.goHomeWebviewActivity(SecretPersonnelActivty.this, "https://www.airport-portal.example/jct-vue/#/protocol/" +
                        "userProtocol", "用户协议");
                break;
            case R.id.secret_tv_personnel:
                // The privacy policy uses the same base address as the user agreement, with a
                // different route suffix.
                GoActivity.goHomeWebviewActivity(SecretPersonnelActivty.this, "https://www.airport-portal.example/jct-vue/#/protocol/" +
                        "privacyPolicy", "隐私条例");

                break;
            default:
                break;
        }
    }

    public interface SecretListenr {
        void ok();
    }

}
