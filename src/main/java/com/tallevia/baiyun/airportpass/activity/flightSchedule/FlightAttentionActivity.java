/*
 * Shows the signed-in user's followed flights and opens details for a tapped one. Each time the
 * screen resumes, it shows the loading dialog, clears the list and starts RQAttention. RQAttention
 * is a background thread that posts a flightFocusListReq request with the user's openId and stores
 * the reply text. Message 0 hands control to mHandler on the main thread, which parses cont.list
 * into Attentions rows for AttentionAdapter and keeps the parsed array in jsonArray. The click
 * listener reads that same array by position, so a row's index matches the entry it was built
 * from.
 */
package com.tallevia.baiyun.airportpass.activity.flightSchedule;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.flightSchedule.Attentions;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注航班
 */
public class FlightAttentionActivity extends Activity implements View.OnClickListener {
    /**
     * Reused across loads: the handler clears and refills it each time a reply arrives.
     */
    private List<Attentions> attentionsLsit;
    private Attentions attentions;
    private TextView tvTabName;
    private ImageView ivGoBack, ivadd;
    private ListView lv;
    private AttentionAdapter attentionAdapter;
    private String openId;
    private SharedPreferences sp;
    private String attentionJson;
    /**
     * Raw array from the last parsed reply; the click listener passes its entries to the details
     * screen.
     */
    private JSONArray jsonArray;

    private LoadingDialog ld;

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the main thread, where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // Passing the list to its own removeAll empties it, so rows from an
                        // earlier load do not pile up after each resume.
                        attentionsLsit.removeAll(attentionsLsit);
                        JSONObject jsonOBject = new JSONObject(attentionJson);
                        // cont is read as text and parsed again, so it may arrive as a nested
                        // object. A missing cont or list key throws and lands in the catch below.
                        JSONObject cont = new JSONObject(jsonOBject.getString("cont"));

                        jsonArray = new JSONArray(cont.getString("list"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            attentions = new Attentions();
                            attentions.setFlightNo(jsonObject.getString("flightNo"));
                            attentions.setAirlineChineseName(jsonObject.getString("airlineChineseName"));
                            attentions.setArrAirport(jsonObject.getString("arrAirport"));
                            attentions.setDepAirport(jsonObject.getString("depAirport"));
                            attentions.setDepCity(jsonObject.getString("depCity"));
                            attentions.setArrCity(jsonObject.getString("arrCity"));
                            String flightStateEn = jsonObject.getString("flightStateEn");
                            // A blank flightStateEn, or a JSON null read back as the text "null",
                            // shows no state. Otherwise the flightState field is shown.
                            if (flightStateEn.equals("") || flightStateEn.equals("null") || flightStateEn == null) {
                                attentions.setFlightState("");
                            } else {
                                attentions.setFlightState(jsonObject.getString("flightState"));
                            }
                            // Both schedule values are read as longs and converted to text by
                            // NetUtil.dateToStrLong. AttentionAdapter later shows characters 11 to
                            // 15 of that text, so the time must sit there.
                            attentions.setArrScheduledDate(NetUtil.dateToStrLong(jsonObject.getLong("arrScheduledDate")));
                            attentions.setDepScheduledDate(NetUtil.dateToStrLong(jsonObject.getLong("depScheduledDate")));
                            attentions.setAirlineCode(jsonObject.getString("airlineCode"));
                            attentionsLsit.add(attentions);
                        }
                        // A new adapter is built for each reply over the same shared list.
                        attentionAdapter = new AttentionAdapter(FlightAttentionActivity.this, R.layout.attention_item, attentionsLsit);
                        lv.setAdapter(attentionAdapter);
                        // The loading dialog is closed after the rows are built, or when a parse
                        // exception above ends the list.
                        ld.cancel();
                    } catch (Exception e) {
                        ld.cancel();
                        ToastUtils.show("服务器响应错误");
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_listview_attention);
        ToastUtils.init(getApplication());
        lv = (ListView) findViewById(R.id.attention_lv);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        ld=new LoadingDialog(FlightAttentionActivity.this,R.style.LoadingProgressDialog);
        ld.show();
        tvTabName = (TextView) findViewById(R.id.tab_name);
        ivGoBack = (ImageView) findViewById(R.id.tab_goback);
        ivadd = (ImageView) findViewById(R.id.attention_add);
        ivGoBack.setOnClickListener(this);
        ivadd.setOnClickListener(this);
        tvTabName.setText("我的关注");
        Data user = UserInfoUtil.getmInstance(this).getUserInfo();
        // With no stored user, openId is empty and is still sent in the request.
        openId = user == null ? "" : user.getOpenId();
        // The list is created here, before onResume starts the first request, so the handler finds
        // it ready.
        attentionsLsit = new ArrayList<Attentions>();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Rows appear only after the handler has set jsonArray, so position indexes
                    // the same entry the row was built from.
                    JSONObject jsonObject = jsonArray.getJSONObject(position);
                    GoActivity.goFlightDeatailsActivity(FlightAttentionActivity.this, jsonObject.toString(), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ld.show();
        // Removing the adapter hides rows from the previous load while the new request is in
        // flight.
        lv.setAdapter(null);
        RQAttention();
    }

    private void RQAttention() {
        // The network call runs off the main thread, and only the finished reply is handed back
        // through mHandler.
        new Thread() {
            @Override
            public void run() {
                JSONObject jsonOBject = new JSONObject();

                try {
                    // In the request envelope, msgname selects the followed-flight list, and the
                    // transaction id, sender and timestamp are fixed. cont carries only the
                    // openId.
                    jsonOBject.put("msgname", "flightFocusListReq");
                    jsonOBject.put("transactionid", "123456");
                    jsonOBject.put("msgsender", "android");
                    jsonOBject.put("timestamp", "20180725111700");

                    JSONObject jsonOBjectCont = new JSONObject();
                    jsonOBjectCont.put("openId", openId);

                    jsonOBject.put("cont", jsonOBjectCont);

                    // attentionJson is assigned before the message is sent, so the handler reads
                    // the new response. On IOException no message is sent; the dialog closes with
                    // a notice.
                    attentionJson = NetUtil.post("https://api.airport.example/inf/data", jsonOBject.toString());
                    Message msg = Message.obtain();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    ld.cancel();
                    ToastUtils.show("网络异常，请稍后重试");
                } catch (JSONException e) {
                    // A JSONException is only logged. No message is sent, so the loading dialog
                    // stays open.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Both the add icon and the back icon simply close this screen.
        switch (v.getId()) {
            case R.id.attention_add:
                finish();
                break;
            case R.id.tab_goback:
                finish();
                break;
        }

    }
}
