/*
 * Shows the message-centre layout, with a click handler that closes the screen when the back view
 * is tapped; onCreate only sets the content view.
 */
package com.tallevia.baiyun.airportpass.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;

public class MessageDetailActivity extends AppCompatActivity implements View.OnClickListener {
    //顶部文字
    private TextView tvTab;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private TextView tvTab4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_centre);
    }

    /**
     * 方法描述：initView实例化控件
     *
     * @return: void
     */
    private void initView() {
        // Binds the title view only; nothing here sets its text.
        tvTab = findViewById(R.id.tab_name);
    }

    // 顶部导航栏点击
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_goback: {
                // Closes the screen without setting a result.
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 方法描述：设置监听事件
     */
    private void initOnClick() {

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Message 1 and every other code take the same empty path, so posting here changes
            // nothing on screen.
            switch (message.what) {
                case 1: {
                    break;
                }
                default:
                    break;
            }
        }
    };

}
