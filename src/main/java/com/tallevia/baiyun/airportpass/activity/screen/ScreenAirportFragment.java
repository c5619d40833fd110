/*
 * Shows a placeholder layout and closes HomeFragment's static important-notice popup. A
 * short-lived thread queues twenty delayed messages, and on each one mHandler dismisses the popup
 * if it exists.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.home.HomeFragment;

public class ScreenAirportFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.to_be_continue, container, false);
        //关闭重要通知弹窗
        closeImportTips();
        return view;
    }

    private void closeImportTips() {
        // 延时发送消息，由handler关闭弹窗
        new Thread(new Runnable() {
            public void run() {
                try {
                    for (int i = 0; i < 20; i++) {
                        // Delays run 500 ms, 1000 ms and so on up to 10000 ms for i = 19. The
                        // popup is thus checked twice a second for ten seconds, and one shown in
                        // that span is closed at the next message.
                        mHandler.sendEmptyMessageDelayed(-1, 500L * (i + 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                if (HomeFragment.importantNoticePopupWindow != null) {
                    HomeFragment.importantNoticePopupWindow.dismiss();
                }
            }
        }
    };
}
