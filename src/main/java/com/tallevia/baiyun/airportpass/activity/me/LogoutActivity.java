/*
 * Logs the user out when they confirm, or just closes when they dismiss. On confirm, it blanks
 * "data" and "token" in "user_info" if a stored "data" exists, wipes the whole "userImage"
 * preferences file, and returns result 400 to the caller. The close button finishes without
 * setting a result.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;

public class LogoutActivity extends AppCompatActivity {

    private TextView logoutBtn;

    private LinearLayout closeBtn;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout);

        logoutBtn = findViewById(R.id.me_logout_btn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除缓存
                sp = getSharedPreferences("user_info", 0);
                String token = sp.getString("data", "");
                // The local named token actually holds the "data" value. Only when that value is
                // non-empty are both keys blanked; otherwise "user_info" is left as it is.
                if (!TextUtils.isEmpty(token)) {
                    editor = sp.edit();
                    //清空登录信息
                    editor.putString("data", "");
                    editor.putString("token", "");
                    editor.commit();
                }
                // The "userImage" preferences are cleared on every logout, whether or not "data"
                // was found.
                getSharedPreferences("userImage", 0).edit().clear().commit();
                // Result 400 tells the caller that a logout happened. The close path leaves the
                // result unset.
                LogoutActivity.this.setResult(400);
                LogoutActivity.this.finish();
            }
        });

        closeBtn = findViewById(R.id.me_logout_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
