/*
 * Lists the user's points exchange records. onCreate reads the stored user in init, then initView
 * builds the loading dialog and the adapter over dataList. initHandler creates mHandler next, and
 * freshData finally fetches the records on a worker thread, so the dialog and handler exist before
 * they are used. The worker keys the query by openID and stores the parsed JSON in dataJson.
 * Handler message 0 then converts its list entries into MeIntegralChangeDetailBean rows and
 * refreshes the ListView.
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

import androidx.annotation.NonNull;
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

/**
 * 描述：积分兑换明细
 * <p>
 * 实现功能
 * 1、展示积分兑换明细
 */
public class MeIntegralChangeDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private ImageView backBtn;

    private ListView integralChangeDetailListView;
    private MeIntegralChangeDetailAdapter meIntegralChangeDetailAdapter;
    /**
     * Shared by reference with the adapter, so the handler refills this list in place before
     * notifying it.
     */
    private List<MeIntegralChangeDetailBean> dataList = new ArrayList<>();

    private long wxClientId;//客户ID
    private String openID;//客户openId
    private Handler mHandler;

    private LoadingDialog loadingDialog;

    private SharedPreferences sp;
    private Data userInfo;

    private int integral;//客户积分
    /**
     * Written on the worker thread and read only in handler case 0, which is sent after this
     * assignment.
     */
    private JSONObject dataJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_integral_change_detail);
        init();
        initView();
        initHandler();
        freshData();
    }

    private void init() {
        initUserInfo();
        Log.d(TAG, String.valueOf(userInfo));
        // With no stored user, openID stays null and String.format puts the text "null" into the
        // query.
        if (userInfo != null) {
            wxClientId = userInfo.getWxClientId();
            integral = userInfo.getBonus();
            openID = userInfo.getOpenId();
        }
    }

    private void initView() {
        loadingDialog = new LoadingDialog(MeIntegralChangeDetailActivity.this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        integralChangeDetailListView = (ListView) findViewById(R.id.me_integral_change_detail_listView);
        meIntegralChangeDetailAdapter = new MeIntegralChangeDetailAdapter(this, dataList);
        // The adapter calls this listener on every row tap, so one has to be set; this one does
        // nothing with the order id and open id.
        meIntegralChangeDetailAdapter.setItemOnclickListener((orderId, openId) -> {
        });
        integralChangeDetailListView.setAdapter(meIntegralChangeDetailAdapter);
        backBtn = (ImageView) findViewById(R.id.me_integral_change_detail_backBtn);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_integral_change_detail_backBtn:
                finish();
                break;
        }
    }

    private void initUserInfo() {
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
    }


    public void freshData() {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Requests page 1 with up to 200 records for this open id.
                String param = String.format("?openId=%s&page=1&rows=200", openID);
                String myOrderUrl = String.format("%s%s", "https://api.app-backend.example/creditOperationRecord/listConsumeRecordForWx", param);
                try {
                    String result = NetUtil.get(myOrderUrl);
                    Log.d(TAG, "积分兑换明细:" + result);
                    dataJson = new JSONObject(result);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both success and failure, so the loading dialog always closes.
                    loadingDialog.cancel();
                }

            }
        }).start();
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        try {
                            JSONObject dataObj = dataJson.optJSONObject("data");
                            // A missing "data" object or a total of 0 leaves dataList unchanged,
                            // though the adapter is still notified below. The list is cleared only
                            // when a "list" array is present.
                            if (dataObj != null && dataObj.optInt("total") > 0) {
                                JSONArray rows = dataObj.optJSONArray("list");
                                if (rows != null) {
                                    dataList.clear();
                                    for (int i = 0; i < rows.length(); i++) {
                                        JSONObject row = rows.getJSONObject(i);
                                        // The opt getters fall back to "" for strings and 0 for
                                        // numbers, so missing fields give blank text or a zero
                                        // cost instead of an exception.
                                        String orderNo = row.optString("orderNo");
                                        String operationName = row.optString("operationName");
                                        int scoreModifyValue = row.optInt("scoreModifyValue");
                                        String openId = row.optString("openId");
                                        long createTime = row.optLong("createTime");

                                        MeIntegralChangeDetailBean bean = new MeIntegralChangeDetailBean();
                                        // Turns createTime into text with the "yyyy年MM月dd日 HH:mm"
                                        // pattern through DateUtil.
                                        bean.setChargeTime(DateUtil.convertDateFromUnixTime(createTime, "yyyy年MM月dd日 HH:mm"));
                                        bean.setCost(scoreModifyValue);
                                        bean.setOpenID(openId);
                                        bean.setOrderID(orderNo);
                                        bean.setProductName(operationName);
                                        dataList.add(bean);
                                    }
                                }
                            }
                            meIntegralChangeDetailAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            }
        };
    }
}
