/*
 * Lists the current user's baggage reports. loadBagReport posts the user's phone number to a fixed
 * endpoint on the base class's network executor, and the finish listener turns the reply into a
 * Message for mHandler. Message 1 carries the parsed JSON, which convertJsonToReportBean turns
 * into BagManagerReportBean entries in dataList before they go to BagManagerReportAdapter. Message
 * 500 shows an error text and empties the list. onCreate must build the views and the handler
 * before loadBagReport runs, because the callback uses both.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.common.BaseActivity;
import com.tallevia.baiyun.airportpass.activity.common.request.common.CommonRequestService;
import com.tallevia.baiyun.airportpass.activity.common.request.common.CommonResponse;
import com.tallevia.baiyun.airportpass.activity.common.request.common.RequestMethod;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.bean.screen.BagManagerReportBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class BagManagerReportActivity extends BaseActivity {

    private ImageView ivBackBtn;
    private TextView tvTopTitle;
    private RecyclerView rvRecordView;
    private BagManagerReportAdapter bagManagerAdapter;
    /**
     * Refilled on each reply: cleared when a message arrives, appended to by
     * convertJsonToReportBean, then copied by the adapter's updateData.
     */
    private List<BagManagerReportBean> dataList = new ArrayList<>();
    private Handler mHandler;
    private Executor networkExecutor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bag_manager_report);
        networkExecutor = super.getNetWorkExecutor();
        // Initialized before loadBagReport, whose replies may show toasts.
        ToastUtils.init(this.getApplication());
        initView();
        initHandler();
        initViewData();
        bindListener();
        loadBagReport();
    }


    private void initView() {
        ivBackBtn = this.findViewById(R.id.common_top_nav_back_btn);
        tvTopTitle = this.findViewById(R.id.common_top_nav_title);
        rvRecordView = this.findViewById(R.id.bmp_RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvRecordView.setLayoutManager(layoutManager);
        bagManagerAdapter = new BagManagerReportAdapter(this);
        rvRecordView.setAdapter(bagManagerAdapter);
    }

    private void initHandler() {
        // Built without a Looper argument, so it binds to the looper of the thread running
        // onCreate, the main thread, and its messages may safely touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Clearing first drops records from any earlier reply before the new ones
                        // are parsed.
                        dataList.clear();
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            int code = jsonObject.optInt("code");
                            // A nonzero business code shows the server message and updates the
                            // list with no records.
                            if (code != 0) {
                                String message = jsonObject.optString("msg");
                                ToastUtils.show(message);
                                bagManagerAdapter.updateData(dataList);
                                return;
                            }
                            convertJsonToReportBean(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bagManagerAdapter.updateData(dataList);
                        break;
                    // Raised for a non-200 status or a reply that could not be read; shows the
                    // response message and an empty list, which also ends the footer's loading
                    // state.
                    case 500:
                        CommonResponse response = (CommonResponse) msg.obj;
                        String responseErrorMessage = response.getMsg();
                        ToastUtils.show(responseErrorMessage);
                        dataList.clear();
                        bagManagerAdapter.updateData(dataList);
                        break;
                }
            }
        };

    }

    private void initViewData() {
        tvTopTitle.setText("申报记录");
    }

    private void bindListener() {
        ivBackBtn.setOnClickListener(v -> this.finish());

    }


    private void loadBagReport() {

        UserInfoUtil userInfoUtil = UserInfoUtil.getmInstance(this);
        Data userInfo = userInfoUtil.getUserInfo();
        if (null == userInfo) {
            GoActivity.goLoginActivity(this);
            this.finish();
        }

        try {

            JSONObject reqJson = new JSONObject();
            // Records are selected by the logged-in user's phone number, sent as mobile.
            reqJson.put("mobile", userInfo.getClientPhone());
            CommonRequestService commonService = new CommonRequestService("https://api.service.example/flight-center/air/baggage/luggageInfo", reqJson.toString(), RequestMethod.POST);
            commonService.setFinishListener(commonResponse -> {
                // what 0 matches no case in handleMessage, so this send leaves the list unchanged.
                mHandler.sendEmptyMessage(0);
                try {
                    String responseString = commonResponse.getResponse();
                    Message msg = Message.obtain();
                    // Only HTTP 200 with a non-empty body yields message 1; a 200 with an empty
                    // body leaves what at 0, which the handler ignores.
                    if (HttpURLConnection.HTTP_OK == commonResponse.getCode()) {
                        if (responseString != null && !"".equals(responseString)) {
                            JSONObject json = new JSONObject(responseString);
                            msg.what = 1;
                            msg.obj = json;
                        }
                    } else {
                        msg.what = 500;
                        msg.obj = commonResponse;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    commonResponse.setCode(500);
                    commonResponse.setMsg("服务器响应错误");
                    mHandler.obtainMessage(500, commonResponse).sendToTarget();
                }
            });

            // The request runs off the main thread, and its results reach the screen only through
            // mHandler.
            networkExecutor.execute(commonService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * data, customer and flight are required and throw when absent, while each field read with opt
     * falls back to 0 or an empty string.
     */
    private void convertJsonToReportBean(JSONObject jsonObject) throws Exception {
        JSONArray records = jsonObject.getJSONArray("data");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            int status = record.optInt("status", 0);
            String type = record.optString("reason_desc", "");
            String numberStr = record.optString("number", "");
            String problemDesc = record.optString("describe", "");
            JSONObject customer = record.getJSONObject("customer");
            String customerName = customer.optString("full_name", "");
            JSONObject flight = record.getJSONObject("flight");
            String airlineName = flight.optString("airline_name", "");
            String flt = flight.optString("flight_no", "");
            String depDate = flight.optString("flight_date", "");
            // Keeps only the first 10 characters, so a 19-character date-time value is cut to its
            // date part; shorter values are kept whole.
            if (depDate.length() > 10) {
                depDate = depDate.substring(0, 10);
            }
            String destinationName = flight.optString("destination_name", "");

            BagManagerReportBean reportBean = new BagManagerReportBean();
            reportBean.setAirlineName(airlineName);
            reportBean.setDepDate(depDate);
            reportBean.setFlt(flt);
            reportBean.setPassengerName(customerName);
            reportBean.setProblemDesc(problemDesc);
            reportBean.setStatusCode(status);
            // Status 1 and status 0 each get their own fixed label, and every other value gets the
            // third; statusCode keeps the raw number for the adapter's colouring.
            switch (status) {
                case 1:
                    reportBean.setStatus("申报已处理");
                    reportBean.setProcessStatus("申报已处理");
                    break;
                case 0:
                    reportBean.setStatus("申报未处理");
                    reportBean.setProcessStatus("申报未处理");
                    break;
                default:
                    reportBean.setStatus("申报已拒绝");
                    reportBean.setProcessStatus("申报已拒绝");

            }
            reportBean.setTerminal(destinationName);
            reportBean.setType(type);

            List<String> numberList = new ArrayList<>();
            // Gives each comma-separated number its own row; for example, A,B gives two entries,
            // and an empty field gives one empty entry, because splitting an empty string returns
            // a single empty element.
            String[] numberArrays = numberStr.split(",");
            for (String number : numberArrays) {
                numberList.add(number);
            }
            reportBean.setNumberList(numberList);
            dataList.add(reportBean);
        }

    }
}
