/*
 * Lists urgent notices. onCreate reads the token and device id from the "user_info" preferences,
 * creating and saving a device id if none is stored, and then binds the list to an adapter over
 * the shared specs list. A background thread fetches unread counts, and its outcome decides
 * whether a second thread requests the first 100 urgent notices. That second thread always posts
 * message 1 to mHandler, which appends the fetched notices to specs and refreshes the list on the
 * main thread. Leaving by the back key or by the title back button sets result 501.
 */
package com.tallevia.baiyun.airportpass.activity.message;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.Message.QueryPushMessageBean;
import com.tallevia.baiyun.airportpass.bean.home.MessageUnreadCountBean;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.DeviceUuidFactory;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageImportantActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivGoback;

    //角标
    private MessageUnreadCountBean messageUnreadCountBean = new MessageUnreadCountBean();

    private MessageImportantListAdapter messageListAdapter1;

    /** 紧急通知 **/
    private QueryPushMessageBean qb1;

    private Data userInfo;
    /**
     * Set only when a user record exists, and copied into the adapter, so initUserInfo must run
     * before initAdapter.
     */
    private String openId;//openId
    private String deviceId;//deviceId

    private String token;
    private ListView lv;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /** 列表数据 **/
    private List<QueryPushMessageBean.DataBean.ListBean> specs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_centre_important);
        //初始化用户数据
        sp = getSharedPreferences("user_info", MODE_PRIVATE);
        editor = sp.edit();

        // A missing token becomes an empty string and is sent as-is in every request query.
        token = sp.getString("token", "");

        deviceId = sp.getString("deviceId", "");
        // An absent or empty id is replaced with the device UUID and committed synchronously, so
        // later launches reuse the same id.
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = DeviceUuidFactory.getInstance(this).getDeviceUuid().toString();
            editor.putString("deviceId", deviceId);
            editor.commit();
            Log.d("deviceId", deviceId);
        }

       // The login state chooses which count request runs; both send the same token and deviceId
       // query to the same endpoint.
       boolean state = initUserInfo();
        initView();
        initAdapter();
        initOnClick();
        if(state) {
            RQQueryUnreadNoticeCount();
        }else {
            RQQueryUnloginUnreadNoticeCount();
        }
    }

    /**
     * 方法描述：initView实例化控件
     * @return: void
     */
    private void initView() {
        TextView tvTab = findViewById(R.id.tab_name);
        tvTab.setText("紧急通知");
        ivGoback = findViewById(R.id.tab_goback);
        lv = findViewById(R.id.message_lv);
    }
    private void initAdapter() {
        // openId and deviceId are copied into the adapter here, so they must already be set; the
        // token goes in separately through setToken.
        messageListAdapter1 = new MessageImportantListAdapter(this, R.layout.message_list_item, specs, openId, deviceId);
        messageListAdapter1.setToken(token);
        lv.setAdapter(messageListAdapter1);
    }

    /**
     * 方法描述：设置监听事件
     * @return: void
     */
    private void initOnClick() {
        ivGoback.setOnClickListener(this);
    }

    // 返回键监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_goback: {
                Intent intent = new Intent();
                // Returns result code 501 with an empty intent, the same as the back-key path in
                // onKeyDown.
                setResult(501, intent);
                this.finish();
                break;
            }
            default:
                break;
        }
    }


    /**
     * 方法描述：查询紧急通知
     * @param condition 是否请求数据
     * @return: void
     */
    private void RQQueryUrgentNotice(final boolean condition) {
        new Thread() {
            @Override
            public void run() {
                // With condition false, no request is made: qb1 is cleared and message 1 is still
                // posted, so the handler runs and finds nothing to add.
                if(!condition) {
                    qb1 = null;
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessage(message);
                    return;
                }
                try {
                    // Always asks for page 1 with a page size of 100, so at most 100 notices load.
                    String params = "currentPage=1&pageSize=100&token=" + token +  "&deviceId=" + deviceId;
                    String b = NetUtil.get("https://api.travelhub.example/jct-api/api/messageCenter/queryUrgentNotice?" + params);
                    // 取状态码，如果不是200，则赋值为null
                    JSONObject jsonObject = new JSONObject(b);
                    // A response without "status" counts as 200; for example, {"status":401}
                    // leaves qb1 null.
                    int status = jsonObject.optInt("status", 200);
                    if(status != 200) {
                        qb1 = null;
                    }else {
                        // Only a 200 response is mapped onto QueryPushMessageBean with fastjson.
                        JSON json = (JSON) JSON.parse(b);
                        qb1 = com.alibaba.fastjson.JSONObject.toJavaObject(json, QueryPushMessageBean.class);
                    }
                    Log.e("queryPushMessage", b);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Posts message 1 after success, after a non-200 status or after an exception,
                    // so the handler gets exactly one update per request; after an exception, qb1
                    // keeps its earlier value, which is null on the first run.
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * 方法描述：查询消息角标
     * @return: void
     */
    private void RQQueryUnreadNoticeCount() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String params = "token=" + token +  "&deviceId=" + deviceId;
                    String b = NetUtil.get("https://api.travelhub.example/jct-api/api/messageCenter/getUnreadMessageTotal?" + params);
                    // 取 status
                    JSONObject jsonObject = new JSONObject(b);
                    // A missing "status" again counts as 200, and getJSONObject throws when "data"
                    // is absent, which the catch turns into the no-request path.
                    int status = jsonObject.optInt("status", 200);
                    if(status == 200) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        messageUnreadCountBean.setNoticeUnreadNo(dataObj.optInt("noticeUnreadNo", 0));
                        messageUnreadCountBean.setFlightUnreadNo(dataObj.optInt("flightUnreadNo", 0));
                        messageUnreadCountBean.setOrderUnreadNo(dataObj.optInt("orderUnreadNo", 0));
                        messageUnreadCountBean.setIntegralUnreadNo(dataObj.optInt("integralUnreadNo", 0));
                        // The notice fetch starts only after the counts succeed; message 5 is
                        // posted as well, and mHandler sends it to its default branch.
                        RQQueryUrgentNotice(true);
                        // 调用子线程传消息
                        Message message = Message.obtain();
                        message.what = 5;
                        mHandler.sendMessage(message);
                    }else {
                        // Any other status still calls RQQueryUrgentNotice(false), so the list
                        // handler runs with no data.
                        RQQueryUrgentNotice(false);
                    }
                    Log.e("messageUnreadCountBean", messageUnreadCountBean.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A network or parse failure also ends in the no-request path, so message 1
                    // still reaches the handler.
                    RQQueryUrgentNotice(false);
                }
            }
        }.start();
    }

    /**
     * 方法描述：查询消息角标(未登录)
     * @return: void
     */
    private void RQQueryUnloginUnreadNoticeCount() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String params = "token=" + token +  "&deviceId=" + deviceId;
                    // Sends the same token and deviceId query as the logged-in count request, and
                    // follows the same success and failure paths.
                    String b = NetUtil.get("https://api.travelhub.example/jct-api/api/messageCenter/getUnreadMessageTotal?" + params);
                    // 取 status
                    JSONObject jsonObject = new JSONObject(b);
                    int status = jsonObject.optInt("status", 200);
                    if(status == 200) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        messageUnreadCountBean.setNoticeUnreadNo(dataObj.optInt("noticeUnreadNo", 0));
                        messageUnreadCountBean.setFlightUnreadNo(dataObj.optInt("flightUnreadNo", 0));
                        messageUnreadCountBean.setOrderUnreadNo(dataObj.optInt("orderUnreadNo", 0));
                        messageUnreadCountBean.setIntegralUnreadNo(dataObj.optInt("integralUnreadNo", 0));
                        RQQueryUrgentNotice(true);
                        // 调用子线程传消息
                        Message message = Message.obtain();
                        message.what = 5;
                        mHandler.sendMessage(message);
                    }else {
                        RQQueryUrgentNotice(false);
                    }
                    Log.e("messageUnreadCountBean", messageUnreadCountBean.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    RQQueryUrgentNotice(false);
                }
            }
        }.start();
    }

    /**
     * 方法描述：initUserInfo初始化用户数据，判断数据是否存在
     *
     * @return: boolean 初始化结果，true：初始化成功；false：初始化失败
     */
    private boolean initUserInfo() {
        // Starts false, so an exception from the user lookup also reports the user as not logged
        // in.
        boolean state = false;
        // 用户基本信息
        try {
            userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
            if (userInfo != null) {
                state = true;
                openId = userInfo.getOpenId();
            }else {
                userInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 方法描述：设置触发公共事件，监听返回键
     * @param keyCode 按下的键
     * @param event 事件
     * @return: boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets result 501, finishes and consumes the key; every other key goes to the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                setResult(501, intent);
                finish();
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built on the main thread with the default-looper constructor, so handleMessage runs on the
     * main thread and may touch specs and the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //这里是为了集中两种状态请求接口
                case 1: {
                    // Adds items only when the bean exists, has status 200, and has data with a
                    // total of zero or more; each run appends, so rows already in specs are kept.
                    if (qb1 != null && qb1.getStatus() == 200 && qb1.getData() != null && qb1.getData().getTotal() >= 0) {
                            List<QueryPushMessageBean.DataBean.ListBean> list = qb1.getData().getList();
                        for (int i = 0; i < list.size(); i++) {
                            specs.add(list.get(i));
                        }
                        // Refreshes after appending so the ListView picks up the new count from
                        // the shared list.
                        messageListAdapter1.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
