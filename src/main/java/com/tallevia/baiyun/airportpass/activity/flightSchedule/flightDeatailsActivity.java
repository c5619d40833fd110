/*
 * Shows the details of one flight, given as a JSON string in the intent extra "json", and lets a
 * logged-in user follow or unfollow that flight. onCreate binds the views and listeners and reads
 * the saved preferences, then initData parses the flight and fills the views. It also starts
 * background requests for the origin city's weather and, when a user is logged in, for the user's
 * followed flights. Each worker thread stores its raw reply in a field and sends a message code to
 * mHandler, which updates the screen on the main thread. Follow state is kept in ifAttention and
 * in a comma-joined id list saved under "fids" in the "userInfo" preferences.
 */
package com.tallevia.baiyun.airportpass.activity.flightSchedule;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.FlightDataSubstring;
import com.tallevia.baiyun.airportpass.util.GetJson;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the back arrow, the three shortcut rows and the follow button.
 */
public class flightDeatailsActivity extends Activity implements View.OnClickListener {
    /**
     * onClick writes a pair here for each shortcut row, e.g. navigation sets {0,1}, traffic {0,2}
     * and check {0,0}.
     */
    private int[] identify=new int[2];
    private TextView tvTmp1,tvTmp2,tvCondDayCn1, tvCondDayCn2,tvDepOrArr ,tvTabName,tvAirlineZH,tvAirlineEN,tvShareFlight,
            tvFlightStatusCn,tvOrgCityName,tvDstCityName,tvSetoffTimePlan,tvSetoffTimeAct,tvOrgCityZh,tvSetoffdatePlan,
            tvSetoffTimePlan2,tvCheckInCounter,tvBoardingGate,tvBoardingGateTime,tvPark,tvDstCityZh,tvArriDatePlan,
            tvArriTimePlan2,tvBaggageTable,tvAttention;
    private ImageView ivWeather1,ivWeather2,ivGoBack,ivAirlineLogo;
    /**
     * The three *Json fields hold raw server replies written by worker threads just before they
     * post a message, so each handler case parses the field its own request filled. fids is the
     * saved comma-joined list of followed flight ids, fid is this flight's id, and openId is empty
     * when no user is logged in.
     */
    private String contString,attentionJson,flightFocusJson,flightUnfocusJson,openId,fids,fid;
    /**
     * oj is the flight object parsed from the intent; call_json2 is the weather reply's "cont"
     * object, read by handler case 1.
     */
    private JSONObject call_json2,oj;
    private JSONArray jsonArray;
    private LinearLayout goTraffic,goNavigation,goCheck;
    private Intent intent;
    /**
     * ifAttention is set by handler cases 2 and 4 and cleared by case 3, and it decides whether a
     * tap on the follow button sends an unfocus or a focus request.
     */
    private boolean ifAttention=false,ifVisible=false;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Shown before each follow-related request and cancelled by the handler, or by the request's
     * IOException path.
     */
    private LoadingDialog ld;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_details);
        // ToastUtils must be initialised before the worker threads call ToastUtils.show on network
        // errors.
        ToastUtils.init(getApplication());
        // init must run before initOnClick, because the listeners are attached to the views that
        // init looks up.
        init();
        initOnClick();
        // sp must be read before initData, which takes logoJson from it.
        sp=getSharedPreferences("userInfo",MODE_PRIVATE);
        fids=sp.getString("fids","");
        // The follow button is made visible only when the caller passes ifVisible=true; otherwise
        // it keeps its layout visibility.
        ifVisible=getIntent().getBooleanExtra("ifVisible",false);
        if (ifVisible){
            tvAttention.setVisibility(View.VISIBLE);
        }
        // ld must exist before initData, which may show it.
        ld=new LoadingDialog(this,R.style.LoadingProgressDialog);
        initData();
    }


    /**
     * initData 数据显示
     */
    private void initData() {
        FlightDataSubstring fs=new FlightDataSubstring();
        try {
            String mm=getIntent().getStringExtra("json");
            // Everything in initData sits in one try block, so a missing key or a parse failure
            // jumps to the catch and leaves every view after that point unfilled.
            oj=new JSONObject(mm);
            // Passing what=1 routes the reply to handler case 1, which fills the second weather
            // icon, text and temperature views.
            RQQryCtyWeather(oj.getString("orgCity"),1);
            tvTabName.setText(oj.getString("flightNo"));

            String nn=oj.getString("airline");
            GetJson gj=new GetJson();
            // Index 0 and index 2 of the result fill the two airline name views, and index 1 is
            // matched against the "name" of each entry in the saved logo list.
            String[] dd=gj.GetAirline(nn,this);
            tvAirlineZH.setText(dd[0]);
            tvAirlineEN.setText(dd[2]);
            // When no logoJson is saved, the default empty string fails to parse at the JSONArray
            // step below, and every view filled after that point stays unset.
            final String b=sp.getString("logoJson","");
            Data user=UserInfoUtil.getmInstance(this).getUserInfo();
            openId=user==null?"":user.getOpenId();
            fid=oj.getString("flightId");
                // The follow-list request runs only for a logged-in user, and ld is shown before
                // it. Case 4 of the handler, or a network error, cancels the dialog.
                if (!openId.equals("")&&openId!=null){
                    ld.show();
                    RQAttention();
                }
            // If several entries match, the last one wins; if none match, logo stays empty.
            JSONArray ja=new JSONArray(b);
            String logo="";
            for (int i=0;i<ja.length();i++){
                JSONObject jo=ja.getJSONObject(i);
                if (dd[1].equals(jo.getString("name"))){
                    logo="https://api.airport.example/image/"+jo.getString("imageUrl");
                }
            }
            Glide.with(this).load(logo).dontAnimate().into(ivAirlineLogo);
            String shareFlight="";
            shareFlight=oj.getString("shareFlight");
            // Strings of five characters or fewer show a placeholder. Otherwise only the first
            // shared flight number is taken. With one entry, e.g. ["XX1234"], two characters are
            // cut from each end, giving XX1234. With several entries, e.g. ["XX1234","YY5678"],
            // the first piece ["XX1234" loses two leading characters and one trailing character.
            // The first two characters of the result are looked up as an airline code, and that
            // airline's name is shown before the number.
            if (shareFlight.length()>5){
                String[]cc=shareFlight.split(",");
                String sf="";
                if (cc.length==1){
                    sf=cc[0].substring(2,cc[0].length()-2);
                }else {
                    sf=cc[0].substring(2,cc[0].length()-1);
                }
                String sf1=sf.substring(0,2);
                String[]gg=gj.GetAirline(sf1,this);

                tvShareFlight.setText(gg[0]+" "+sf);
            }else {
                tvShareFlight.setText("无");
            }
            // Here and below, the literal text "null" is treated the same as an empty value.
            if (!oj.getString("flightStatusCn").equals("")&&!oj.getString("flightStatusCn").equals("null")){
                tvFlightStatusCn.setText(oj.getString("flightStatusCn"));
            }else {
                tvFlightStatusCn.setText("");
            }

            // GetAirport takes the city code and the first letter of the English city name, so an
            // empty orgCityEn throws here. When the resulting name contains 白云, the terminal is
            // appended, e.g. name plus "T2", so only the home airport side shows a terminal.
            String org=gj.GetAirport(oj.getString("orgCity"),oj.getString("orgCityEn").substring(0,1),this);
            String orgName=fs.getAirport(org);
            if (orgName.contains("白云")){
                tvOrgCityName.setText(orgName+oj.getString("terminal"));
                tvOrgCityZh.setText(orgName+oj.getString("terminal")+"("+oj.getString("orgCity")+")");
            }else {
                tvOrgCityName.setText(orgName);
                tvOrgCityZh.setText(orgName+"("+oj.getString("orgCity")+")");
            }
            // Same rule as the origin: only a destination whose name contains 白云 gets the terminal
            // appended.
            String dst=gj.GetAirport(oj.getString("dstCity"),oj.getString("dstCityEn").substring(0,1),this);
            String dstName=fs.getAirport(dst);
            if (dstName.contains("白云")){
                tvDstCityName.setText(dstName+oj.getString("terminal"));
                tvDstCityZh.setText(dstName+oj.getString("terminal")+"("+oj.getString("dstCity")+")");
            }else {
                tvDstCityName.setText(dstName);
                tvDstCityZh.setText(dstName+"("+oj.getString("dstCity")+")");
            }

            tvSetoffdatePlan.setText(fs.getDate(oj.getString("flightDate")));
            if (!oj.getString("setoffTimePlan").equals("")&&!oj.getString("setoffTimePlan").equals("null")){
                tvSetoffTimePlan.setText(fs.getTime(oj.getString("setoffTimePlan")));
                tvSetoffTimePlan2.setText(fs.getTime(oj.getString("setoffTimePlan")));
            }else {
                tvSetoffTimePlan.setText("     -");
                tvSetoffTimePlan2.setText("-");
            }

            // The view named tvSetoffTimeAct is filled from arriTimePlan.
            if (!oj.getString("arriTimePlan").equals("")&&!oj.getString("arriTimePlan").equals("null")){
                tvSetoffTimeAct.setText(fs.getTime(oj.getString("arriTimePlan")));
            }else {
                tvSetoffTimeAct.setText("-     ");
            }
            // The parking hint is set only for terminal T1 (departPark gets true) or T2 (false).
            // Any other terminal leaves tvPark unchanged.
            if (!oj.getString("checkInCounter").equals("")&&!oj.getString("checkInCounter").equals("null")){
                tvCheckInCounter.setText(oj.getString("checkInCounter"));
                if (oj.getString("terminal").equals("T1")){
                    tvPark.setText(NetUtil.departPark(true,oj.getString("checkInCounter")));
                }else if (oj.getString("terminal").equals("T2")){
                    tvPark.setText(NetUtil.departPark(false,oj.getString("checkInCounter")));
                }
            }else {
                tvCheckInCounter.setText("-");
            }
            // The walking-time lookup gets index 0 for T1 and 1 for T2. Any other terminal shows
            // "-".
            if (!oj.getString("boardingGate").equals("")&&!oj.getString("boardingGate").equals("null")){
                tvBoardingGate.setText(oj.getString("boardingGate"));
                String time="-";
                if (oj.getString("terminal").equals("T1")){
                    time=NetUtil.GoBoardingGateTime(0,oj.getString("boardingGate"));
                }else if (oj.getString("terminal").equals("T2")){
                    time=NetUtil.GoBoardingGateTime(1,oj.getString("boardingGate"));
                }
                tvBoardingGateTime.setText(time);
            }
            else {
                tvBoardingGate.setText("-");
            }

            // Both the arrival date and the arrival time come from the single arriTimePlan value,
            // through getDate and getTime.
            if (!oj.getString("arriTimePlan").equals("")&&!oj.getString("arriTimePlan").equals("null")){
                tvArriDatePlan.setText(fs.getDate(oj.getString("arriTimePlan")));
                tvArriTimePlan2.setText(fs.getTime(oj.getString("arriTimePlan")));
            }else {
                tvArriDatePlan.setText("-");
                tvArriTimePlan2.setText("-");
            }
            if (!oj.getString("baggageTable").equals("")&&!oj.getString("baggageTable").equals("null")){
                tvBaggageTable.setText(oj.getString("baggageTable"));
            }else {
                tvBaggageTable.setText("-");
            }

            // Derived from the raw baggageTable value even when it is empty or "null". T1 appends
            // NetUtil.Gate's text for it, T2 shows it alone, and other terminals leave the view
            // unchanged.
            String arrGate=NetUtil.DepOrArr(oj.getString("baggageTable"));
            if (oj.getString("terminal").equals("T1")){
                tvDepOrArr.setText(arrGate+NetUtil.Gate(arrGate));
            }else if (oj.getString("terminal").equals("T2")){
                tvDepOrArr.setText(arrGate);
            }

        } catch (Exception e) {
            // Only a stack trace is printed. Views filled before the failure keep their values and
            // no message is shown.
            e.printStackTrace();
        }
    }


    /**
     * Workers store the raw reply in a field and then post a message, so each case reads the field
     * its own request wrote. Cases are 1 for weather, 2 for follow, 3 for unfollow and 4 for the
     * follow list. Any parse failure is swallowed silently; the follow cases still close the
     * loading dialog.
     */
    private Handler mHandler = new Handler() {
        // Created with the no-argument constructor while the activity is being built, so messages
        // are handled on the main thread's looper, where touching views is allowed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    try {
                        // If condDayCode is missing, getInt throws and the empty catch leaves the
                        // weather views as they were. The icon is found by name, e.g. code 3 gives
                        // "weather_3", and temperatures of 18 and 25 display as "18°C~25°C".
                        if (call_json2.getInt("condDayCode")!= 0 || call_json2.length() > 0) {
                            ivWeather2.setImageDrawable(getResources().getDrawable(getImageResourceId("weather_" + call_json2.getInt("condDayCode"))));
                            tvCondDayCn2.setText(call_json2.getString("condDayCn"));
                            tvTmp2.setText(call_json2.getString("tmpMin")+"°C"+"~"+call_json2.getString("tmpMax")+"°C");
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 2:
                    try {
                        JSONObject j=new JSONObject(flightFocusJson);
                        // The reply's "result" holds another JSON object whose rspcode "0" means
                        // success. Any other code shows the server's rspdesc text in a toast.
                        JSONObject oo=new JSONObject(j.getString("result"));
                        if (oo.getString("rspcode").equals("0")){
                            Toast.makeText(flightDeatailsActivity.this,"关注成功",Toast.LENGTH_SHORT).show();
                            tvAttention.setText("取消关注");
                            tvAttention.setBackgroundColor(getResources().getColor(R.color.home_text_2));
                            ifAttention=true;
                            // Appends with a leading comma and no duplicate check, e.g. an empty
                            // fids and fid F1 give ",F1".
                            fids=fids+","+fid;
                            sp=getSharedPreferences("userInfo",MODE_PRIVATE);
                            editor=sp.edit();
                            System.out.println(fids);
                            editor.putString("fids",fids);
                            // commit writes to disk synchronously on the main thread before the
                            // handler returns.
                            editor.commit();
                        }else {
                            Toast.makeText(flightDeatailsActivity.this,oo.getString("rspdesc"),Toast.LENGTH_SHORT).show();
                        }
                        ld.cancel();
                    }catch (Exception e){
                        ld.cancel();
                    }
                    break;
                case 3:
                    try {
                        JSONObject j=new JSONObject(flightUnfocusJson);
                        JSONObject oo=new JSONObject(j.getString("result"));
                        if (oo.getString("rspcode").equals("0")){
                            Toast.makeText(flightDeatailsActivity.this,"取消关注",Toast.LENGTH_SHORT).show();
                            tvAttention.setText("关注航班");
                            tvAttention.setBackgroundColor(getResources().getColor(R.color.bg_2));
                            ifAttention=false;
                            // Rebuilds the list by blanking every entry equal to fid and prefixing
                            // each entry with a comma. For example, ",A,B" with fid A splits into
                            // "", "A", "B" and becomes ",,,B", so empty slots pile up over
                            // repeated unfollows.
                            String ff=fids;
                            String[]s=ff.split(",");
                            String aaa="";
                            for (int i=0;i<s.length;i++) {
                                if (s[i].equals(fid)) {
                                    s[i] = "";
                                }
                                aaa+=","+s[i];
                            }
                            sp=getSharedPreferences("userInfo",MODE_PRIVATE);
                            editor=sp.edit();
                            editor.putString("fids",aaa);
                            System.out.println(aaa);
                            fids=aaa;
                            editor.commit();
                        }else {
                            Toast.makeText(flightDeatailsActivity.this,oo.getString("rspdesc"),Toast.LENGTH_SHORT).show();
                        }
                        ld.cancel();
                    }catch (Exception e){
                        ld.cancel();
                    }
                    break;
                case 4:
                    try {
                        // The follow-list reply nests "cont" and then "list". A matching "fid"
                        // switches the button to its followed state, while no match leaves
                        // ifAttention and the button as they are.
                        JSONObject j=new JSONObject(attentionJson);
                        JSONObject oo=new JSONObject(j.getString("cont"));
                        JSONArray ja=new JSONArray(oo.getString("list"));
                        for (int i=0;i<ja.length();i++){
                            JSONObject jo=ja.getJSONObject(i);
                            if (jo.getString("fid").equals(fid)){
                                ifAttention=true;
                                tvAttention.setText("取消关注");
                                tvAttention.setBackgroundColor(getResources().getColor(R.color.home_text_2));
                            }
                        }
                        ld.cancel();
                    }catch (Exception e){
                        ld.cancel();
                    }break;
            }
        }
    };

    /**
     * 查询城市天气
     * @param code 城市三字码
     */
    private void RQQryCtyWeather(final String code, final int what) {
        // The network call runs off the main thread, because Android rejects network access on the
        // UI thread.
        new Thread() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("msgname", "CityWeatherTodayReq");
                    obj.put("transactionid", "123456");
                    obj.put("msgsender", "android");
                    obj.put("timestamp", "20180725151913");
                    JSONObject cont = new JSONObject();
                    cont.put("cityszm",code);
                    obj.put("cont", cont);
                    String jsonString = NetUtil.post("https://api.airport.example/inf/data", obj.toString());
                    JSONObject result = new JSONObject(jsonString);
                    contString=result.getString("cont");
                    // Both fields are written before sendMessage, so the handler sees the parsed
                    // weather when it runs.
                    call_json2=new JSONObject(contString);
                    Message message = Message.obtain();
                    message.what = what;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Sends openId and fid as flightUnfocusReq, stores the reply in flightUnfocusJson and posts
     * code 3. On an IOException it cancels ld and shows a retry toast through ToastUtils.
     */
    private void RQFlightUnfocus() {
        new Thread() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("msgname", "flightUnfocusReq");
                    obj.put("transactionid", "123456");
                    obj.put("msgsender", "android");
                    obj.put("timestamp", "20180725151913");
                    JSONObject cont = new JSONObject();
                    cont.put("openId",openId);
                    cont.put("fid",fid);
                    obj.put("cont", cont);
                    flightUnfocusJson= NetUtil.post("https://api.airport.example/inf/data", obj.toString());
                    Message message = Message.obtain();
                    message.what = 3;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    ld.cancel();
                    ToastUtils.show("网络异常，请稍后重试");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Sends openId and fid as flightFocusReq, stores the reply in flightFocusJson and posts code
     * 2, which appends fid to the saved list on success.
     */
    private void RQFlightFocus() {
        new Thread() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("msgname", "flightFocusReq");
                    obj.put("transactionid", "123456");
                    obj.put("msgsender", "android");
                    obj.put("timestamp", "20180725151913");
                    JSONObject cont = new JSONObject();
                    cont.put("openId",openId);
                    cont.put("fid",fid);
                    obj.put("cont", cont);
                    flightFocusJson= NetUtil.post("https://api.airport.example/inf/data", obj.toString());
                    Message message = Message.obtain();
                    message.what = 2;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    ld.cancel();
                    ToastUtils.show("网络异常，请稍后重试");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Asks for every flight the user follows, using only openId, and posts code 4 so the handler
     * can match this flight's fid against the returned list.
     */
    private void RQAttention() {
        new Thread() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("msgname", "flightFocusListReq");
                    obj.put("transactionid", "123456");
                    obj.put("msgsender", "android");
                    obj.put("timestamp", "20180725111700");
                    JSONObject cont = new JSONObject();
                    cont.put("openId",openId);
                    obj.put("cont", cont);
                    attentionJson= NetUtil.post("https://api.airport.example/inf/data", obj.toString());
                    Message message = Message.obtain();
                    message.what = 4;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    ld.cancel();
                    ToastUtils.show("网络异常，请稍后重试");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Requires init to have run first, since each call dereferences a view that init looked up.
     */
    private void initOnClick() {

        ivGoBack.setOnClickListener(this);
        goTraffic.setOnClickListener(this);
        goCheck.setOnClickListener(this);
        goNavigation.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
    }
    /**
     * 组件的初始化
     */
    private void init() {
        // Each id must exist in the flight_details layout, or the field stays null and later
        // setText or listener calls fail.
        ivWeather1=findViewById(R.id.details_lv_tianqi1);
        ivWeather2=findViewById(R.id.details_lv_tianqi2);
        tvCondDayCn1=findViewById(R.id.details_tv_condDayCn1);
        tvCondDayCn2=findViewById(R.id.details_tv_condDayCn2);
        tvTmp1=findViewById(R.id.details_tv_tmp1);
        tvTmp2=findViewById(R.id.details_tv_tmp2);
        tvTabName=findViewById(R.id.tab_name);
        ivGoBack=findViewById(R.id.tab_goback);
        tvAirlineZH=findViewById(R.id.flight_details_tv_airlineZH);
        tvAirlineEN=findViewById(R.id.flight_details_tv_airlineEN);
        tvShareFlight=findViewById(R.id.flight_details_tv_shareFlight);
        ivAirlineLogo=findViewById(R.id.flight_details_iv_airlineLogo);
        tvFlightStatusCn=findViewById(R.id.flight_details_tv_flightStatusCn);
        tvOrgCityName=findViewById(R.id.flight_details_tv_orgCityName);
        tvDstCityName=findViewById(R.id.flight_details_tv_dstCityName);
        tvSetoffTimePlan=findViewById(R.id.flight_details_tv_setoffTimePlan);
        tvSetoffTimeAct=findViewById(R.id.flight_details_tv_setoffTimeAct);
        tvOrgCityZh=findViewById(R.id.flight_details_tv_orgCityZh);
        tvSetoffdatePlan=findViewById(R.id.flight_details_tv_setoffdatePlan);
        tvSetoffTimePlan2=findViewById(R.id.flight_details_tv_setoffTimePlan2);
        tvCheckInCounter=findViewById(R.id.flight_details_tv_checkInCounter);
        tvBoardingGate=findViewById(R.id.flight_details_tv_boardingGate);
        tvBoardingGateTime=findViewById(R.id.flight_details_tv_boardingGateTime);
        tvPark=findViewById(R.id.flight_details_tv_park);
        tvDstCityZh=findViewById(R.id.flight_details_tv_dstCityZh);
        tvArriDatePlan=findViewById(R.id.flight_details_tv_arriDatePlan);
        tvArriTimePlan2=findViewById(R.id.flight_details_tv_arriTimePlan2);
        tvBaggageTable=findViewById(R.id.flight_details_tv_baggageTable);
        tvDepOrArr=findViewById(R.id.flight_details_tv_depOrArr);
        goTraffic=findViewById(R.id.flight_details_traffic);
        goCheck=findViewById(R.id.flight_details_check);
        goNavigation=findViewById(R.id.flight_details_navigation);
        tvAttention=findViewById(R.id.flight_details_attention);
    }

    @Override
    public void onClick(View v) {
        intent=new Intent();
        switch (v.getId()){
            case R.id.tab_goback:
                finish();
                break;

            case R.id.flight_details_traffic:

                    identify[0]=0;
                    identify[1]=2;
                break;

            case R.id.flight_details_navigation:

                    identify[0]=0;
                    identify[1]=1;
                break;

            case R.id.flight_details_check:

                    identify[0]=0;
                    identify[1]=0;
                break;

            case R.id.flight_details_attention:

                    // With no logged-in user, a login prompt is shown. Otherwise ld is shown first
                    // and the current follow state picks the request, and the handler case for
                    // that request cancels the dialog.
                    if (openId.equals("")){
                        Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
                    }else {
                        ld.show();
                        if (ifAttention){
                            RQFlightUnfocus();
                        }else {
                            RQFlightFocus();
                        }

                    }
                break;
        }
    }
    /**
     * 根据名称获取天气图片的资源id
     * @param str 图片资源名
     * @return 资源id，找不到时返回默认值
     */
    private int getImageResourceId(String str){
        int resInt=R.animator.mtrl_extended_fab_change_size_collapse_motion_spec;
        try {
            Field field = R.drawable.class.getField(str);
            resInt=field.getInt(field.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resInt;
    }
}
