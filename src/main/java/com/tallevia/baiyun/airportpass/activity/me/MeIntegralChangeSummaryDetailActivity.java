/*
 * Shows the logged-in user's records of points added, as a list. onCreate reads the user's openId,
 * builds the ListView and its adapter over the shared dataList, creates the Handler, and only then
 * calls freshData. That order matters because freshData uses openID, loadingDialog and mHandler,
 * so all three must already be set. A background thread fetches one page of records, stores the
 * parsed JSON in dataJson and sends message 0. The handler runs on the main thread, refills
 * dataList from that JSON and notifies the adapter. The adapter holds the same list object, so
 * refilling dataList in place is enough to update the rows.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.bean.me.MeIntegralChangeDetailBean;
import com.tallevia.baiyun.airportpass.util.DateUtil;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeIntegralChangeSummaryDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built from the runtime class name and used as the log tag for the user info and the raw
     * response.
     */
    private final String TAG = this.getClass().getSimpleName();
    private MeIntegralChangeSummaryDetailAdapter meIntegralChangeDetailAdapter;
    private ListView integralChangeSummaryDetailListView;
    /**
     * The adapter keeps this exact instance, so the handler only clears and refills it. Assigning
     * a new list here would leave the adapter drawing the old one.
     */
    private List<MeIntegralChangeDetailBean> dataList = new ArrayList<>();
    private ImageView backBtn;
    /**
     * Written by the worker thread and read by the handler once message 0 arrives; this field is
     * the only way the response reaches the main thread.
     */
    private JSONObject dataJson;
    private Handler mHandler;
    private long wxClientId;//会员 id
    private int integral;//用户积分
    private LoadingDialog loadingDialog;
    private String openID;
    private SharedPreferences sp;
    private Data userInfo;//用户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_integral_change_summary_detail);
        // Must come before freshData, because the request's query string is built from openID.
        init();
        initView();
        initHandler();
        freshData();
    }

    private void init() {
        //获取用户信息
        initUserInfo();
        Log.d(TAG, String.valueOf(userInfo));
        // With no stored user the fields keep their defaults. openID stays null, and string
        // concatenation then writes the text null into the query.
        if (userInfo != null) {
            wxClientId = userInfo.getWxClientId();
            integral = userInfo.getBonus();
            openID = userInfo.getOpenId();
        }
    }

    private void initView() {
        loadingDialog = new LoadingDialog(MeIntegralChangeSummaryDetailActivity.this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        integralChangeSummaryDetailListView = (ListView) findViewById(R.id.me_integral_change_total_detail_listView);
        meIntegralChangeDetailAdapter = new MeIntegralChangeSummaryDetailAdapter(this, dataList);
        // The adapter calls this listener on every row tap, so an empty one is set and taps on a
        // row do nothing.
        meIntegralChangeDetailAdapter.setItemOnclickListener((orderID, openID) -> {
        });
        integralChangeSummaryDetailListView.setAdapter(meIntegralChangeDetailAdapter);
        backBtn = (ImageView) findViewById(R.id.me_integral_change_total_detail_backBtn);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view registered with this listener.
        if (view.getId() == R.id.me_integral_change_total_detail_backBtn) {
            finish();
        }
    }

    private void initUserInfo() {
        userInfo = UserInfoUtil.getmInstance(MeIntegralChangeSummaryDetailActivity.this).getUserInfo();
    }

    /**
     * Shows the loading dialog, then does the network call off the main thread; the result reaches
     * the screen only through mHandler.
     */
    public void freshData() {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only page 1 is requested, with up to 200 rows. If the server reports 250
                    // records, the list can show at most the first 200.
                    String subUrl = "?openId=" + openID + "&page=1&rows=" + 200;
                    String str = NetUtil.get("https://api.service.example/creditOperationRecord/listIncreaseRecordForWx" + subUrl);
                    Log.d(TAG, "积分累计明细:" + str);
                    // A response that is not a JSON object throws here. No message is sent then,
                    // and the list keeps whatever it showed before.
                    dataJson = new JSONObject(str);
                    Message message = Message.obtain();
                    message.what = 0;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure alike, so the dialog never stays open after
                    // the request ends.
                    loadingDialog.cancel();
                }
            }
        }).start();
    }

    private void initHandler() {
        //系统消息处理类
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    try {
                        JSONObject dataObj = dataJson.optJSONObject("data");
                        // A missing data object is treated as zero records.
                        int total = dataObj == null ? 0 : dataObj.optInt("total");
                        // When total is 0 or the list array is missing, dataList is not cleared:
                        // earlier rows stay and only notifyDataSetChanged runs.
                        if (total > 0) {
                            JSONArray listArr = dataObj.optJSONArray("list");
                            if (listArr != null) {
                                dataList.clear();
                                for (int i = 0; i < listArr.length(); i++) {
                                    // Throws if an element is not an object. The catch below then
                                    // skips notifyDataSetChanged, leaving rows added so far in the
                                    // list without a refresh.
                                    JSONObject listObj = listArr.getJSONObject(i);
                                    String orderNo = listObj.optString("orderNo");//订单号
                                    String operationName = listObj.optString("operationName");//商品名称
                                    int scoreModifyValue = listObj.optInt("scoreModifyValue");//消费积分数目
                                    String openId = listObj.optString("openId");//用户的openId
                                    // optLong gives 0 when createTime is missing, and that 0 is
                                    // still passed to the date conversion.
                                    long createTime = listObj.optLong("createTime");//交易时间
                                    MeIntegralChangeDetailBean meIntegralChangeDetailBean = new MeIntegralChangeDetailBean();
                                    // The pattern formats year, month, day, hour and minute with
                                    // Chinese date characters between them.
                                    meIntegralChangeDetailBean.setChargeTime(DateUtil.convertDateFromUnixTime(createTime, "yyyy年MM月dd日 HH:mm"));
                                    meIntegralChangeDetailBean.setCost(scoreModifyValue);
                                    meIntegralChangeDetailBean.setOpenID(openId);
                                    meIntegralChangeDetailBean.setOrderID(orderNo);
                                    meIntegralChangeDetailBean.setProductName(operationName);
                                    dataList.add(meIntegralChangeDetailBean);
                                }
                            }
                        }
                        // Runs after any successful parse, including the zero-record case, so the
                        // ListView always redraws from dataList's current contents.
                        meIntegralChangeDetailAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
}
