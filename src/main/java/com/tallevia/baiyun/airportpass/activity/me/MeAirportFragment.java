/*
 * Shows a placeholder layout and, on each onCreateView, schedules repeated attempts to dismiss the
 * important-notice popup held statically by HomeFragment. A background thread only queues the
 * delayed messages and then ends. The handler, which runs on the looper of the thread that built
 * the fragment, does the dismissing each time one arrives.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.home.HomeFragment;

public class MeAirportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.to_be_continue, container, false);

        //关闭重要须知
        closeImportTips();

        return view;
    }

    //关闭重要须知
    private void closeImportTips() {
        // The thread returns as soon as the messages are queued; the dismissing itself happens
        // later on the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // The 20 messages are posted with delays 500 ms apart, so they are spread
                    // over ten
                    // seconds.
                    for (int i = 0; i < 20; i++) {
                        // Trace: i=0 posts at 500 ms, i=1 at 1000 ms, and i=19 at 10000 ms.
                        mHandler.sendEmptyMessageDelayed(-1, 500L * (i + 1));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * every -1 message is handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case -1:

                    /**
                     * 关闭通知pop
                     */
                    if (HomeFragment.importantNoticePopupWindow != null) {
                        HomeFragment.importantNoticePopupWindow.dismiss();
                    }

                    break;

            }
        }
    };
}
