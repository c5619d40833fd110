/*
 * Shows the signed-in user's check-in records in a list. onCreate checks for a stored user, builds
 * the adapter over dataList with the token and the cached logo JSON, creates the loading dialog
 * and then calls loadCheckInList. The request runs on the base activity's network executor and
 * hands its outcome to mHandler as a Message. The handler runs on the main thread, where it was
 * created, and refills dataList, refreshes the adapter and toggles the empty text. onDestroy drops
 * queued messages so a late reply does not touch a closed screen.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.common.BaseActivity;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.bean.screen.MyCheckInListBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Check-in list: the logged-in user's checked-in flights, fetched by phone number and token (the
 * myCheckInList request of MeFragment) and shown with ScreenCheckListAdapter, whose rows open the
 * boarding pass. Without a logged-in user it opens the login screen and closes.
 */
public class SreenCheckListActivty extends BaseActivity {

    /**
     * Message codes for mHandler: the worker starts every message as MSG_FAILED and switches it to
     * MSG_LIST only after a bean has been parsed.
     */
    private static final int MSG_LIST = 1;
    private static final int MSG_FAILED = 0;

    private ImageView ivGoBack;
    private TextView tvTabName;
    private ListView listView;
    private TextView tvEmpty;
    private LoadingDialog loadingDialog;

    /**
     * This is the list instance given to the adapter. It is refilled in place and never replaced,
     * so the adapter always reads the current rows.
     */
    private final List<MyCheckInListBean.DataBean> dataList = new ArrayList<>();
    private ScreenCheckListAdapter adapter;
    /**
     * Set once in onCreate. It is null only on the path that finishes at once, and that path never
     * reaches loadCheckInList.
     */
    private Data userInfo;

    /**
     * what 1 carries the list of the reply (maybe empty), what 0 a failed request.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every result, success or failure, closes the dialog that loadCheckInList opened.
            loadingDialog.cancel();
            switch (msg.what) {
                case MSG_LIST:
                    // The new rows replace the old ones, so a second load shows only the latest
                    // reply.
                    dataList.clear();
                    // For MSG_LIST the worker always puts a non-null list in obj, so addAll never
                    // receives null.
                    dataList.addAll((List<MyCheckInListBean.DataBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                case MSG_FAILED:
                    // Rows from an earlier success stay on screen. The empty text appears only
                    // when nothing has loaded, so a failed first load shows both the empty text
                    // and the toast.
                    tvEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                    ToastUtils.show("获取值机信息失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sreen_check_list);
        // Done before any toast, because the no-user path below shows one right away.
        ToastUtils.init(getApplication());

        ivGoBack = (ImageView) findViewById(R.id.tab_goback);
        tvTabName = (TextView) findViewById(R.id.tab_name);
        listView = (ListView) findViewById(R.id.sreen_check_list_lv);
        tvEmpty = (TextView) findViewById(R.id.sreen_check_list_empty);
        tvTabName.setText("我的值机");
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
        // Later steps need userInfo (the token for the adapter, the phone for the request), so
        // this path must return before reaching them.
        if (userInfo == null) {
            ToastUtils.show("请先登录");
            GoActivity.goLoginActivity(this);
            finish();
            return;
        }

        // Airline logos: the album list kept by the home screen ([{name, imageUrl}]).
        String logoJson = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("logoJson", "");
        adapter = new ScreenCheckListAdapter(this, R.layout.sreen_check_list_item, dataList,
                userInfo.getToken(), logoJson);
        listView.setAdapter(adapter);

        // Must exist before loadCheckInList, which shows it at once, and before any message
        // reaches the handler, which cancels it.
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadCheckInList();
    }

    /**
     * Fetches the list on a network thread and posts the result to mHandler.
     */
    private void loadCheckInList() {
        loadingDialog.show();
        final String mobile = userInfo.getClientPhone();
        final String token = userInfo.getToken();
        getNetWorkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Starting from failure means an exception or a null bean still sends exactly one
                // message, so the dialog is always closed.
                Message msg = Message.obtain();
                msg.what = MSG_FAILED;
                try {
                    String str = NetUtil.get("https://www.group-portal.example/jct-api/api/checkIn/myCheckInList?mobile="
                            + mobile + "&token=" + token);
                    // Any exception from the request or the parse goes to the catch below and
                    // leaves MSG_FAILED in place.
                    MyCheckInListBean bean = JSON.parseObject(str, MyCheckInListBean.class);
                    // Success depends only on getting a bean. A missing data list becomes an empty
                    // list, and the handler then shows the empty text.
                    if (bean != null) {
                        List<MyCheckInListBean.DataBean> list = bean.getData();
                        msg.what = MSG_LIST;
                        msg.obj = list == null ? new ArrayList<MyCheckInListBean.DataBean>() : list;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent outside the try so each call posts one message whatever happened above.
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any reply already queued, so handleMessage does not run against a finished
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        // Null when onCreate took the no-user path and finished before creating the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
