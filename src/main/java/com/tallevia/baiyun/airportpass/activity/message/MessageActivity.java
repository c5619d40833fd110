package com.tallevia.baiyun.airportpass.activity.message;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.Message.QueryPushMessageBean;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.AppExecutor;
import com.tallevia.baiyun.airportpass.util.DeviceUuidFactory;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Message centre of a logged-in user. Four tabs follow MessageListAdapter's show values: 1 urgent
 * notices, 2 flight, 3 points and 4 order messages. Each tab loads its list on a worker thread;
 * the rows themselves open their pages and mark the message read. Finishing returns result 500,
 * on which HomeFragment reloads its unread count.
 */
public class MessageActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int RESULT_MESSAGE_READ = 500;

    private static final String MESSAGE_CENTER_URL = "https://api.travelhub.example/jct-api/api/messageCenter/";

    /** Tab labels by show value; index 0 is unused. */
    private static final String[] TAB_NAMES = {"", "紧急通知", "航班通知", "积分通知", "订单通知"};

    private static final int MSG_LIST = 1;
    private static final int MSG_COUNT = 2;

    private final TextView[] tabViews = new TextView[5];
    private final int[] unreadCounts = new int[5];
    private ListView listView;

    private String token;
    private String deviceId;
    private String openId;

    /** Tab shown now; replies for other tabs are dropped. */
    private int currentShow = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LIST:
                    if (msg.arg1 == currentShow) {
                        @SuppressWarnings("unchecked")
                        List<QueryPushMessageBean.DataBean.ListBean> list = (List<QueryPushMessageBean.DataBean.ListBean>) msg.obj;
                        showList(msg.arg1, list);
                    }
                    break;
                case MSG_COUNT:
                    updateTabs();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_centre);

        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        token = sp.getString("token", "");
        deviceId = sp.getString("deviceId", "");
        // Same device id as the urgent notice screen, created once and kept.
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = DeviceUuidFactory.getInstance(this).getDeviceUuid().toString();
            sp.edit().putString("deviceId", deviceId).commit();
        }
        Data userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
        openId = userInfo != null ? userInfo.getOpenId() : "";

        initView();
        highlightTab(1);
    }

    /**
     * Loads on every return too: a row tap opens another page and marks its message read, so the
     * list and the counts are fetched again when this page comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RQMessageList(currentShow);
        RQUnreadCount();
    }

    private void initView() {
        findViewById(R.id.tab_goback).setOnClickListener(this);
        tabViews[1] = findViewById(R.id.message_centre_tab_1);
        tabViews[2] = findViewById(R.id.message_centre_tab_2);
        tabViews[3] = findViewById(R.id.message_centre_tab_3);
        tabViews[4] = findViewById(R.id.message_centre_tab_4);
        for (int show = 1; show <= 4; show++) {
            tabViews[show].setOnClickListener(this);
        }
        listView = findViewById(R.id.message_lv);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_goback) {
            finish();
        } else if (id == R.id.message_centre_tab_1) {
            selectTab(1);
        } else if (id == R.id.message_centre_tab_2) {
            selectTab(2);
        } else if (id == R.id.message_centre_tab_3) {
            selectTab(3);
        } else if (id == R.id.message_centre_tab_4) {
            selectTab(4);
        }
    }

    private void selectTab(int show) {
        highlightTab(show);
        RQMessageList(show);
    }

    private void highlightTab(int show) {
        currentShow = show;
        for (int i = 1; i <= 4; i++) {
            tabViews[i].setTextColor(getResources().getColor(i == show ? R.color.screen_tab_checked : R.color.black));
        }
    }

    private void showList(int show, List<QueryPushMessageBean.DataBean.ListBean> list) {
        // A null list makes the adapter show its single "no message" row.
        if (list != null && list.isEmpty()) {
            list = null;
        }
        MessageListAdapter adapter = new MessageListAdapter(this, R.layout.message_list_item, list, show, openId);
        adapter.setToken(token);
        adapter.setDeviceId(deviceId);
        // The adapter needs a listener before a row tap does anything; the list and counts
        // themselves are reloaded in onResume.
        adapter.setOnTabItemClickListener(kind -> Log.d("messageTab", "tapped kind " + kind));
        listView.setAdapter(adapter);
    }

    private void updateTabs() {
        for (int show = 1; show <= 4; show++) {
            String text = TAB_NAMES[show];
            if (unreadCounts[show] > 0) {
                text = text + "(" + unreadCounts[show] + ")";
            }
            tabViews[show].setText(text);
        }
    }

    /**
     * Urgent notices come from queryUrgentNotice, the member's own messages from queryPushMessage
     * by type. Any failure shows the empty list.
     */
    private void RQMessageList(final int show) {
        AppExecutor.getInstance().getNetworkExecutor().execute(() -> {
            List<QueryPushMessageBean.DataBean.ListBean> list = null;
            try {
                String params = "currentPage=1&pageSize=100&token=" + token + "&deviceId=" + deviceId;
                String url;
                if (show == 1) {
                    url = MESSAGE_CENTER_URL + "queryUrgentNotice?" + params;
                } else {
                    url = MESSAGE_CENTER_URL + "queryPushMessage?" + params + "&type=" + show;
                }
                String result = NetUtil.get(url);
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("status", 200) == 200) {
                    QueryPushMessageBean bean = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(result), QueryPushMessageBean.class);
                    if (bean != null && bean.getData() != null) {
                        list = bean.getData().getList();
                    }
                } else {
                    Log.e("queryMessage", result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message message = Message.obtain();
            message.what = MSG_LIST;
            message.arg1 = show;
            message.obj = list;
            mHandler.sendMessage(message);
        });
    }

    private void RQUnreadCount() {
        AppExecutor.getInstance().getNetworkExecutor().execute(() -> {
            try {
                String result = NetUtil.get(MESSAGE_CENTER_URL + "getUnreadMessageTotal?token=" + token + "&deviceId=" + deviceId);
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("status", 200) == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    unreadCounts[1] = data.optInt("noticeUnreadNo", 0);
                    unreadCounts[2] = data.optInt("flightUnreadNo", 0);
                    unreadCounts[3] = data.optInt("integralUnreadNo", 0);
                    unreadCounts[4] = data.optInt("orderUnreadNo", 0);
                    mHandler.sendEmptyMessage(MSG_COUNT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Every way out (back key, back button) returns 500 so the home screen refreshes its dot.
     */
    @Override
    public void finish() {
        setResult(RESULT_MESSAGE_READ);
        super.finish();
    }
}
