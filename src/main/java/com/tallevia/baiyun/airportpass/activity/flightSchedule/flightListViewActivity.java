/*
 * Shows the flights for one of three days, yesterday, today or tomorrow, found either by flight
 * number or by departure and arrival airport codes, and lets a logged-in user follow or unfollow a
 * flight. Each network call runs on its own thread, fills fields and then posts a message to
 * mHandler, which touches the views on the main thread. onNumber holds the day on screen, 0 to 2,
 * and picks the matching list, adapter and row-aligned JSON array in every click path. A follow or
 * unfollow goes out as a request, reports its result, then reloads the followed list, whose reply
 * refreshes the rows and closes the loading dialog. Flight searches also save the searched number
 * or route as history in the "userInfo" preferences.
 */
package com.tallevia.baiyun.airportpass.activity.flightSchedule;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.flightSchedule.FlightList;
import com.tallevia.baiyun.airportpass.util.FlightDataSubstring;
import com.tallevia.baiyun.airportpass.util.GetJson;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back button and the previous-day and next-day bars; list rows and row
 * buttons get their own listeners in onCreate and RQflight.
 */
public class flightListViewActivity  extends Activity implements View.OnClickListener {

    private TextView tvTabName, tvYesterday, tvTomorrow, tvDate, tvNull;

    private ImageView ivGoBack, ivYesterday, ivTomorrow, ivAttention;

    private ListView lv;

    private String flightNumber,yesterdayDate, todayDate, tomorrowDate,onDate,DepartNumber,ArriveNumber,DepartName,ArriveName;

    /**
     * Each day's returned flight objects, joined with a leading comma, for example ",{..},{..}",
     * later wrapped in brackets to build jsonArray3 to jsonArray5.
     */
    private String  jsonString3 = "", jsonString4 = "", jsonString5 = "";

    private JSONObject cancelJSON,customJSON,customListJSON;

    /**
     * jsonArray3, jsonArray4 and jsonArray5 hold one object per list row in row order, so an
     * adapter position indexes them directly for the detail screen and the follow calls.
     */
    private JSONArray jsonArray0, jsonArray1, jsonArray2, jsonArray3, jsonArray4, jsonArray5;

    private ArrayList list;

    private View layout;

    private String attentionJson;

    /**
     * ifnull[d] is 1 when day d returned at least one flight and 0 otherwise; btnStyles reads it
     * to show or hide the empty-list text. onNumber is the day on screen and starts at the
     * intent's dateNumber.
     */
    private int lvNumberI = 0, dateNumber, onNumber, ifnull[] = new int[3],listNumber = 0;

    /**
     * Set before a follow change or on restart so that the next followed-list reply (message 6)
     * refreshes the visible adapter and closes the dialog; replies that arrive while it is false
     * only store the list.
     */
    private boolean ifgone,TFChanged = false;

    /**
     * fids is a comma-separated string of flight ids kept in the "userInfo" preferences and
     * updated by messages 4 and 5.
     */
    private String openId,fids,listFid;

    private SharedPreferences sp;

    private SharedPreferences.Editor editor;

    private LoadingDialog ld;

    private FlightList flightList;

    /**
     * One list and one adapter per day, index 0 for yesterday, 1 for today, 2 for tomorrow; a day
     * is fetched only while its list is empty, so each list is filled once.
     */
    private List<FlightList> flightList0, flightList1, flightList2;

    private FlightListAdapter flightAdapter0, flightAdapter1, flightAdapter2;

    private String flightFocusJson,flightUnfocusJson,fid;

    private String [] fidlist;
    //    获取主线程Message中的值
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread because the Handler is created with the activity; worker
            // threads write their result fields first and then send the message whose what selects
            // the case below.
            switch (msg.what) {
//                日历改变时
                case 0:
                    // Cases 0 to 2 end a day load: the day's adapter is bound, then btnStyles
                    // rebinds it, sets the arrow states and replaces the plain date with the date
                    // and weekday.
                    lv.setAdapter(flightAdapter0);
                    tvDate.setText(yesterdayDate);
                    btnStyles(onNumber);
                    // Closes the loading dialog opened in onCreate or by a day switch; load errors
                    // send the same message so the dialog still closes.
                    ld.cancel();
                    break;
                case 1:
                    lv.setAdapter(flightAdapter1);
                    tvDate.setText(todayDate);
                    btnStyles(onNumber);
                    ld.cancel();
                    break;
                case 2:
                    lv.setAdapter(flightAdapter2);
                    tvDate.setText(tomorrowDate);
                    btnStyles(onNumber);
                    ld.cancel();
                    break;
                case 4:
                    try {
                        ld.cancel();
                        // The reply nests a JSON string under "result"; rspcode "0" counts as
                        // success, any other code shows the server's rspdesc text.
                        JSONObject jsonObject1 = new JSONObject(flightFocusJson);
                        JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("result"));
                        if (jsonObject2.getString("rspcode").equals("0")) {
                            ToastUtils.show("关注成功");
//                                更新FIDS
                            fids = fids+","+fid;
                            // Appends the new id with a comma, for example "12" plus fid "34"
                            // gives "12,34", and saves it; only days 1 and 2 are redrawn here.
                            sp = getSharedPreferences("userInfo", 0);
                            editor = sp.edit();
                            System.out.println(fids);
                            editor.putString("fids",fids);
                            editor.commit();
                            switch (onNumber){
                                case 2:
                                    flightAdapter2.notifyDataSetChanged();
                                    break;
                                case 1:
                                    flightAdapter1.notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            ToastUtils.show(jsonObject2.getString("rspdesc"));
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    try {
                        ld.cancel();
                        JSONObject jsonObject1 = new JSONObject(flightUnfocusJson);
                        JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("result"));
                        if (jsonObject2.getString("rspcode").equals("0")) {
                            ToastUtils.show("取消关注");
//                                更新FIDS
                            String str2 = "";
                            // Matching ids are blanked and every piece is rejoined with a leading
                            // comma, for example fids "12,34" with fid "12" gives ",,34".
                            fidlist = fids.split(",");
                            for (int i = 0; i < fidlist.length; i++) {
                                if (fidlist[i].equals(fid)) {
                                    fidlist[i] = "";
                                }
                                str2 = str2 +"," + fidlist[i];
                            }

                            sp = getSharedPreferences("userInfo", 0);
                            editor = sp.edit();
                            editor.putString("fids",str2);
                            System.out.println(str2);
                            fids = str2;
                            editor.commit();
                            switch (onNumber){
                                case 2:
                                    flightAdapter2.notifyDataSetChanged();
                                    break;
                                case 1:
                                    flightAdapter1.notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }

                        } else {
                            ToastUtils.show(jsonObject2.getString("rspdesc"));
                        }
                    } catch (Exception e) {
                    }
                    break;
//                关注列表
                case 6:
                    // Saves the followed-list reply as a string under "customListJSON" in the
                    // "userInfo" preferences each time it arrives.
                    sp = getSharedPreferences("userInfo", 0);
                    editor = sp.edit();
                    editor.putString("customListJSON",customListJSON.toString());
                    editor.commit();
                    // Only a reply that follows a follow change or a restart redraws rows; day 0
                    // is never redrawn here, only days 1 and 2.
                    if(TFChanged){
                        if(onNumber==1){
                            flightAdapter1.notifyDataSetChanged();
                        }else if(onNumber==2){
                            flightAdapter2.notifyDataSetChanged();
                        }
                        ld.cancel();
                        TFChanged=false;
                    }
                    break;
//                添加关注
         case 7:
                    try{
                        // Success is judged by whether the reply's "msg" contains the text "成功";
                        // otherwise that message is shown as is. A missing "msg" only prints the
                        // stack trace.
                        if (!customJSON.getString("msg").contains("成功")){
                            ToastUtils.show(customJSON.getString("msg"));
                        }else{
                            ToastUtils.show("关注成功");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reloads the followed list so message 6, with TFChanged set by itemOnClick,
                    // redraws the rows and closes the dialog opened there.
                    RQCustomListForApp();
                    break;
//                取消关注
                case 8:
                    try{
                        if (!cancelJSON.getString("msg").contains("成功")){
                            ToastUtils.show(cancelJSON.getString("msg"));
                        }else{
                            ToastUtils.show("取消成功");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RQCustomListForApp();
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before any request starts and is closed by the first day-load
        // message.
        setContentView(R.layout.flight_listview);
        ToastUtils.init(this.getApplication());
        ld = new LoadingDialog(this, R.style.LoadingProgressDialog);
        ld.setCanceledOnTouchOutside(false);
        ld.show();
        // init must run before initOnClick because the listeners are set on the views that init
        // looks up.
        init();
        initOnClick();
        tvTabName.setText("航班列表");
        // Two preference files are read: "user_info" holds the login data as a JSON string under
        // "data", "userInfo" holds fids and the search histories.
        sp = getSharedPreferences("user_info", 0);
        fids = getSharedPreferences("userInfo", 0).getString("fids", "");
        String userInfoStr = sp.getString("data", "");
        // openId starts as an empty string so a missing or unparsable login leaves it non-null;
        // itemOnClick and the request URLs rely on that.
        openId = "";
        try {
            openId = new JSONObject(userInfoStr).getString("openId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The followed list is fetched only for a logged-in user; its reply runs case 6 with
        // TFChanged still false, so it is only stored.
        if (openId == null || "".equals(openId)){}else{RQCustomListForApp();}
        String[] fidslist = fids.split(",");
        RQAttention();
        flightList0 = new ArrayList<>();
        flightList1 = new ArrayList<>();
        flightList2 = new ArrayList<>();
        // ifgone defaults to true, meaning a search by flight number; when false the four route
        // extras are read instead and flightNumber stays null.
        ifgone = getIntent().getBooleanExtra("ifgone", true);
        dateNumber = getIntent().getIntExtra("dateNumber", 0);
        yesterdayDate = getIntent().getStringExtra("yesterdayDate");
        todayDate = getIntent().getStringExtra("todayDate");
        tomorrowDate = getIntent().getStringExtra("tomorrowDate");
        if (ifgone) {
            flightNumber = getIntent().getStringExtra("flightNumber");
        } else {
            DepartNumber = getIntent().getStringExtra("DepartNumber");
            ArriveNumber = getIntent().getStringExtra("ArriveNumber");
            DepartName = getIntent().getStringExtra("DepartName");
            ArriveName = getIntent().getStringExtra("ArriveName");
            Log.e("DepartNumber", DepartNumber + ArriveNumber + DepartName + ArriveName);
        }
        // Only the starting day is fetched here; the other days load on demand in onClick when
        // their list is still empty.
        onNumber = dateNumber;
        switch (dateNumber) {
            case 0:
                RQflight(yesterdayDate, 0);
                break;
            case 1:
                RQflight(todayDate, 1);
                break;
            case 2:
                RQflight(tomorrowDate, 2);
                break;
            default:
                break;
        }

        // Opens the detail screen for the tapped row, passing that row's raw JSON from the array
        // of the day on screen; the flag is false for yesterday and true for today and tomorrow.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    switch (onNumber) {
                        case 0:
                            GoActivity.goFlightDeatailsActivity(flightListViewActivity.this,jsonArray3.getJSONObject(position).toString(),false);
                            break;
                        case 1:
                            GoActivity.goFlightDeatailsActivity(flightListViewActivity.this,jsonArray4.getJSONObject(position).toString(),true);
                          break;
                        case 2:
                            GoActivity.goFlightDeatailsActivity(flightListViewActivity.this,jsonArray5.getJSONObject(position).toString(),true);
                           break;
                        default:
                         break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // TFChanged is set so the followed-list reply redraws the visible rows after returning
        // from another screen, such as the detail screen, and closes the dialog.
        ld.show();
        TFChanged = true;
        RQCustomListForApp();
        ld.cancel();
    }

    /**
     * Loads the flights for one day on a background thread. dateN (0 = yesterday, 1 = today, 2 =
     * tomorrow) picks which list, raw array, JSON string and adapter are filled. ifgone picks a
     * search by flight number or by departure and arrival airport codes. IO and JSON errors show a
     * notice and still send the day's message, so the dialog closes on that day.
     */
    public void RQflight(String date, int dateN) {

        new Thread() {
            @Override
            public void run() {

                try {
                    String rqflight;
                    if (ifgone) {
                        rqflight = NetUtil.get("https://api.flight-info.example/flight-info/getFlightInfoList?depDate="+date+"&flightNo="+flightNumber);
                    } else {
                        rqflight = NetUtil.get("https://api.flight-info.example/flight-info/getFlightInfoList?depDate="+date+"&depAirportCode="+DepartNumber+"&arrAirportCode="+ArriveNumber);
                    }
                    // The list is read from response.data.list, with data parsed from its string
                    // form; a missing key throws JSONException and goes to the error path.
                    JSONObject jsonObject = new JSONObject(rqflight);
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                    String f = jsonObject1.getString("list");
                    switch (dateN) {
                        case 0:
                            jsonArray0 = new JSONArray(f);
                            break;
                        case 1:
                            jsonArray1 = new JSONArray(f);
                            break;
                        case 2:
                            jsonArray2 = new JSONArray(f);
                            break;
                        default:
                            break;
                    }
                    // The list string is parsed again here, so the loop works on a separate array
                    // from the jsonArray0 to jsonArray2 field just set.
                    JSONArray json = new JSONArray(f);
                    Object object;
                    FlightDataSubstring fds = new FlightDataSubstring();
                    for (int i = 0; i < json.length(); i++) {
                        object = json.getJSONObject(i);
                        JSONObject jsonObject2 = (JSONObject) object;

                        flightList = new FlightList();
                        GetJson getJSON = new GetJson();
//                         根据航班查询历史保存
                        sp = getSharedPreferences("userInfo", 0);
                        editor = sp.edit();
                        // The history update runs once per returned flight, so a reply with no
                        // flights saves no history; repeat runs within one load give the same
                        // string, since the number is already at the front.
                        if (ifgone) {
                            String flightNumberHistoryStr;
                            String[] flightNumberHistory;
                            List<String> list = new ArrayList<>();
                            flightNumberHistoryStr = sp.getString("flightNumberHistory", "");
                            // The stored value is a List.toString() string such as "[CZ3, MU5]";
                            // removing the first and last characters leaves "CZ3, MU5", which the
                            // split below turns into two entries.
                            if (flightNumberHistoryStr.length()>2){
                                flightNumberHistoryStr = flightNumberHistoryStr.substring(1,flightNumberHistoryStr.length()-1);
                            }
                            flightNumberHistory = flightNumberHistoryStr.split(", *");
                            int n;
                            list.add(flightNumber);
                            if(! java.util.Arrays.asList(flightNumberHistory).contains(flightNumber)){
                                // Caps the history at eight: a new number takes up to seven old
                                // entries, a repeated one is taken out of up to eight. Example:
                                // stored [CZ3, MU5] and new CZ1 gives n = 2 and saves [CZ1, CZ3,
                                // MU5].
                                if (flightNumberHistory.length>=8){
                                    n = 7;
                                }else{
                                    n = flightNumberHistory.length;
                                }
                            }else {
                                if (flightNumberHistory.length<8){
                                    n = flightNumberHistory.length;
                                }else{
                                    n = 8;
                                }
                            }
                            // Old entries are trimmed because List.toString() separates items with
                            // ", ". The entry equal to the current number is skipped, so it never
                            // appears twice.
                            for (int j = 0; j < n; j++) {
                                if (!flightNumberHistory[j].equals(flightNumber)) {
                                    list.add(flightNumberHistory[j].trim());
                                }
                            }
                            editor.putString("flightNumberHistory",list.toString());
                        } else {
                            String flightHistory, flightTLD;
                            // Route history is built only from the first flight, since every
                            // flight of one route search shares the same airports.
                            if (i == 0) {
                                flightHistory = fds.getAirport(jsonObject2.getString("depAirport")) + "-" + fds.getAirport(jsonObject2.getString("arrAirport"));
                                flightTLD = jsonObject2.getString("depAirportCode") + "-" + jsonObject2.getString("arrAirportCode");
                                String flightHistoryStr = "";
                                String flightTLDStr = "";
                                flightHistoryStr = sp.getString("flightHistory", "");
                                flightTLDStr = sp.getString("flightTLD", "");
                                // Prepends the new route to both stored strings; flightHistory
                                // holds airport names and flightTLD holds codes, and they must
                                // stay the same length and order because entries are paired by
                                // index.
                                if (!flightHistoryStr.equals("") && flightHistoryStr != null) {
                                    flightHistoryStr = flightHistory + "," + flightHistoryStr;
                                    flightTLDStr = flightTLD + "," + flightTLDStr;
                                    String[] flightHistoryList = flightHistoryStr.split(",");
                                    String[] flightTLDList = flightTLDStr.split(",");
                                    List<String> list1 = new ArrayList<>();
                                    List<String> list2 = new ArrayList<>();
                                    // Keeps the first occurrence of each name together with the
                                    // code at the same index, so a repeated route moves to the
                                    // front. Example: stored "X-Y,A-B" plus new "A-B" gives
                                    // "A-B,X-Y,A-B" and then "A-B,X-Y".
                                    for (int k = 0; k < flightHistoryList.length; k++) {
                                        if (!(list1.contains(flightHistoryList[k]))) {
                                            list1.add(flightHistoryList[k]);
                                            list2.add(flightTLDList[k]);
                                        }
                                    }
                                    flightHistoryList = (String[]) list1.toArray(new String[list1.size()]);
                                    flightTLDList = (String[]) list2.toArray(new String[list2.size()]);
                                    String flightHistoryStr1 = "";
                                    String flightTLDStr1 = "";
                                    for (int k = 0; k < flightHistoryList.length; k++) {
                                        flightHistoryStr1 = flightHistoryStr1 + "," + flightHistoryList[k];
                                        flightTLDStr1 = flightTLDStr1 + "," + flightTLDList[k];
                                    }
                                    // Drops the leading comma left by the join loop above.
                                    flightHistory = flightHistoryStr1.substring(1);
                                    flightTLD = flightTLDStr1.substring(1);
                                }
                                editor.putString("flightHistory", flightHistory);
                                editor.putString("flightTLD", flightTLD);
                            }
                        }
                        // Commits inside the loop, so each flight writes the preferences before
                        // the next flight is read.
                        editor.commit();

                            lvNumberI++;
                            flightList.setFlightNo(jsonObject2.getString("flightNo"));
                            flightList.setFlightStatusCn(jsonObject2.getString("flightState"));
                            // Scheduled times arrive as longs and are stored as text formatted by
                            // NetUtil.dateToStrLong.
                            flightList.setSetoffTimePlan(NetUtil.dateToStrLong(jsonObject2.getLong("depScheduledDate")));
                            flightList.setArriTimePlan(NetUtil.dateToStrLong(jsonObject2.getLong("arrScheduledDate")));
                            flightList.setDstCityZh(jsonObject2.getString("arrCity"));

                            // Presence is tested by a text search of the whole serialized object,
                            // so the key name found anywhere, as key or value, counts; without
                            // "depCity" the origin city becomes "空".
                            if (!jsonObject2.toString().contains("depCity")){
                                flightList.setOrgCityZh("空");
                            }else{flightList.setOrgCityZh(jsonObject2.getString("depCity"));}
                            // The first two characters of the flight number are looked up through
                            // GetJson; element 0 of the result is the airline name and element 1
                            // its image URL.
                            String[] airline = getJSON.GetAirline(jsonObject2.getString("flightNo").substring(0,2),flightListViewActivity.this);
                            flightList.setAirlineName(airline[0]);
                            flightList.setImgURL(airline[1]);

                         // Shared flight numbers are split on commas into an array; with none the
                         // field is set to null.
                         if(jsonObject2.toString().contains("shareFlightNo")){
                             String[] transitArr = jsonObject2.getString("shareFlightNo").split(",");
                             flightList.setShareFlight(transitArr);
                    }else{flightList.setShareFlight(null);}
                            flightList.setAirportZH2(jsonObject2.getString("arrAirport"));
                        if(jsonObject2.toString().contains("depCity")){
                            flightList.setAirportZH1(jsonObject2.getString("depAirport"));

                        }else{flightList.setAirportZH1("");}
                        if(jsonObject2.toString().contains("depTerminal")){
                            flightList.setTerminal(jsonObject2.getString("depTerminal"));

                        }else{flightList.setTerminal("");}
                        // Without a "fid" the flight id is 0.
                        if(jsonObject2.toString().contains("fid")){
                            flightList.setFlightId(jsonObject2.getInt("fid"));

                        }else{flightList.setFlightId(0);}
                            flightList.setDepDate(jsonObject2.getLong("depDate"));

                        // Each flight goes into the day's list and its JSON into the day's string
                        // in the same order, keeping list rows and the array built below aligned
                        // by position.
                        switch (dateN){
                            case 0:
                                flightList0.add(flightList);
                                jsonString3 = jsonString3 +","+  jsonObject2.toString();
                                break;
                            case 1:
                                flightList1.add(flightList);
                                jsonString4 = jsonString4 +","+  jsonObject2.toString();
                                break;
                            case 2:
                                flightList2.add(flightList);
                                jsonString5 = jsonString5 +","+  jsonObject2.toString();
                                break;
                            default:
                                break;
                        }

                    }
                        switch (dateN){
                            case 0:
                                // The adapter is built after the loop with the whole list and the
                                // day index.
                                flightAdapter0 = new FlightListAdapter(flightListViewActivity.this, R.layout.flight_listview_item, flightList0,0);

                                // Records whether the day has rows; with no flights it stays 0 and
                                // btnStyles shows the empty text.
                                if(flightList0.size()>0){
                                    ifnull[0] = 1;
                                }else{
                                    ifnull[0] = 0;
                                }
                               // At least one object makes the string longer than five characters;
                               // substring(1) drops the leading comma and the brackets make it a
                               // JSON array, for example ",{a},{b}" becomes "[{a},{b}]".
                               if (jsonString3.length()>5){
                                   jsonArray3 = new JSONArray("["+jsonString3.substring(1)+"]");}
                                // Row buttons report only a position; itemOnClick maps it to the
                                // day on screen through onNumber.
                                flightAdapter0.setOnItemClickListener(new FlightListAdapter.onItemBTNListener() {
                                    @Override
                                    public void onClick(int position) {
                                        itemOnClick(position);
                                    }
                                });
                                break;
                            case 1:
                                flightAdapter1 = new FlightListAdapter(flightListViewActivity.this, R.layout.flight_listview_item, flightList1,1);
                                if(flightList1.size()>0){
                                    ifnull[1] = 1;
                                }else{
                                    ifnull[1] = 0;
                                }
                                if( jsonString4.length()>5){
                                jsonArray4 = new JSONArray("["+jsonString4.substring(1)+"]");}
                                flightAdapter1.setOnItemClickListener(new FlightListAdapter.onItemBTNListener() {
                                    @Override
                                    public void onClick(int position) {
                                        itemOnClick(position);
                                    }
                                });
                                break;
                            case 2:
                                flightAdapter2 = new FlightListAdapter(flightListViewActivity.this, R.layout.flight_listview_item, flightList2,2);
                                if(flightList2.size()>0){
                                    ifnull[2] = 1;
                                }else{
                                    ifnull[2] = 0;
                                }
                                if (jsonString5.length()>5){
                                jsonArray5 = new JSONArray("["+jsonString5.substring(1)+"]");}
                                flightAdapter2.setOnItemClickListener(new FlightListAdapter.onItemBTNListener() {
                                    @Override
                                    public void onClick(int position) {
                                        itemOnClick(position);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
//            初始通讯
                        Message message = Message.obtain();
                        // The message number equals dateN, so the handler binds the adapter of the
                        // day just loaded.
                        message.what = dateN;
                        mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.show("网络异常，请稍后重试");
                    // Errors still send the day's message so the dialog closes; if the adapter was
                    // not built yet the field stays as it was, possibly null.
                    mHandler.sendEmptyMessage(dateN);
                }catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show("服务器响应错误");
                    mHandler.sendEmptyMessage(dateN);
                }
            }
        }.start();
    }

    private void itemOnClick(int position) {
        // openId shorter than two characters counts as not logged in, and no request is made.
        if(openId.equals("") || openId.length()<2){
            ToastUtils.show("请先登录");
        }else {

            // Any exception in this block, such as an index past the day's array or a row not on
            // screen, is swallowed and nothing is sent.
            try {JSONObject json = null;
            switch (onNumber) {
                case 0:

                    json = jsonArray3.getJSONObject(position);
                    break;
                case 1:
                    json = jsonArray4.getJSONObject(position);
                    break;
                case 2:
                    json = jsonArray5.getJSONObject(position);
                    break;
                default:
                    break;
            }
                // 子视图下标按当前可见的第一行计算
                LinearLayout lv1 = (LinearLayout) lv.getChildAt(position - lv.getFirstVisiblePosition());
                TextView textView = (TextView) lv1.findViewById(R.id.flight_item_new_attention);
                // The button's current text chooses the call: "关注" sends a follow request, any
                // other text sends a cancel request, both with the row's date, flight number and
                // airport codes.
                if(textView.getText().equals("关注")){
                    RQCustomFlightNo(json.getLong("depDate"), json.getString("flightNo"),json.getString("depAirportCode"),json.getString("arrAirportCode"));
                }else{
                RQCancelFlightNo(json.getLong("depDate"), json.getString("flightNo"),json.getString("depAirportCode"),json.getString("arrAirportCode"));
                }
               // Set after the request starts; the reply is handled later on the main thread, and
               // message 6 reads the flag to redraw rows and close the dialog shown here.
               TFChanged = true;
                ld.show();
            }catch (Exception e) {
            }
        }
    }

    private void RQAttention() {
        new Thread() {
            @Override
            public void run() {
                // Builds a request envelope with fixed header fields and the user's openId under
                // "cont", posts it, and keeps the raw reply in attentionJson before sending
                // message 3.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msgname", "flightFocusListReq");
                    jsonObject.put("transactionid", "123456");
                    jsonObject.put("msgsender", "android");
                    jsonObject.put("timestamp", "20180725111700");
                    JSONObject j = new JSONObject();
                    j.put("openId", openId);
                    jsonObject.put("cont", j);
                    attentionJson = NetUtil.post("https://www.airport-data.example/byairport-inf/data",
                            jsonObject.toString());
//                    关注列表通讯
                    Message message = Message.obtain();
                    message.what = 3;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    private void RQCustomListForApp() {

        new Thread() {
            @Override
            public void run() {

                try {
                    // Asks for the first page of up to 100 followed flights; only the "data"
                    // object of the reply is kept. On IO or JSON error no message is sent.
                    String a = "openId="+openId+"&&page=1&rows=100";
                     String flight = NetUtil.get("https://api.flight-info.example/flight-info/customListForApp?"+a);
                    JSONObject json = new JSONObject(flight);
                    customListJSON = new JSONObject(json.getString("data"));
//                    关注列表通讯
                    Message message = Message.obtain();
                    message.what = 6;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    private void RQCustomFlightNo(Long depDate,String flightNo,String depAirportCode,String arrAirportCode) {

        new Thread() {
            @Override
            public void run() {

                try {
                    // depDate is the row's long date formatted by NetUtil.dateToStrLong; the reply
                    // is kept whole in customJSON for message 7. On error no message is sent and
                    // the dialog stays open.
                    String a = "openId="+openId+"&depDate="+NetUtil.dateToStrLong(depDate)+"&flightNo="+flightNo+"&depAirportCode="+depAirportCode+"&arrAirportCode="+arrAirportCode;
                   String flight = NetUtil.get("https://api.flight-info.example/flight-info/customFlightNo?"+a);
                    customJSON = new JSONObject(flight);
//                    添加关注通讯
                    Message message = Message.obtain();
                    message.what = 7;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    private void RQCancelFlightNo(Long depDate,String flightNo,String depAirportCode,String arrAirportCode) {

        new Thread() {
            @Override
            public void run() {
                try {
                    String a = "openId="+openId+"&depDate="+NetUtil.dateToStrLong(depDate)+"&flightNo="+flightNo+"&depAirportCode="+depAirportCode+"&arrAirportCode="+arrAirportCode;
                   String flight = NetUtil.get("https://api.flight-info.example/flight-info/cancelFlightNo?"+a);
                    // The reply is kept whole in cancelJSON for message 8; on error no message is
                    // sent, as in the follow request.
                    cancelJSON = new JSONObject(flight);
//                    取消关注通讯
                    Message message = Message.obtain();
                    message.what = 8;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void initOnClick(){
        // Only three views report to onClick; the list rows use their own item listeners.
        ivGoBack.setOnClickListener(this);
        llYesterday.setOnClickListener(this);
        llTomorrow.setOnClickListener(this);
    }
    private void init() {
        // Looks up every view used later; llYesterday and llTomorrow are fields declared after
        // this method.
        tvTabName = (TextView) findViewById(R.id.tab_name);
        ivGoBack = (ImageView) findViewById(R.id.tab_goback);
        tvYesterday = (TextView) findViewById(R.id.flight_listview_tv_yesterday);
        tvTomorrow = (TextView) findViewById(R.id.flight_listview_tv_tomorrow);
        ivYesterday = (ImageView) findViewById(R.id.flight_listview_img_yesterday);
        ivTomorrow = (ImageView) findViewById(R.id.flight_listview_img_tomorrow);
        tvDate = (TextView) findViewById(R.id.flight_listview_date);
        lv = (ListView) findViewById(R.id.flight_lv_listview);
        tvNull = (TextView) findViewById(R.id.flight_null);
        llYesterday = (LinearLayout) findViewById(R.id.flight_listview_ll_yesterday);
        llTomorrow = (LinearLayout) findViewById(R.id.flight_listview_ll_tomorrow);

    }private LinearLayout llTomorrow,llYesterday;

    @Override
    public void onClick(View onClickInt) {
            // Dispatches on view id between closing the screen and moving one day back or forward.
            switch (onClickInt.getId()) {
                case R.id.tab_goback:
                    this.finish();
                    break;
                case R.id.flight_listview_ll_yesterday:
                    // Moves one day back; btnStyles disables this bar on day 0, so after a load
                    // the index stays within 0 to 2.
                    onNumber--;
                    switch (onNumber) {
                        case 0:
                            // An empty list means the day was never fetched, so it is loaded with
                            // the dialog shown; otherwise the stored adapter is shown at once.
                            if(flightList0.size() == 0){
                                ld.show();
                                RQflight(yesterdayDate,0);
                            }else{ btnStyles(onNumber);}
                            break;
                        case 1:
                            if(flightList1.size() == 0){
                                ld.show();
                                RQflight(todayDate,1);
                            }else {    btnStyles(onNumber);}
                            break;
                        default:
                            break;


                    }
                    break;
                case R.id.flight_listview_ll_tomorrow:
                    onNumber++;
                    switch (onNumber) {
                        case 1:
                            if(flightList1.size() == 0){
                                ld.show();
                                RQflight(todayDate,1);
                            }else {    btnStyles(onNumber);}
                            break;
                        case 2:
                            if(flightList2.size() == 0){
                                ld.show();
                                RQflight(tomorrowDate,2);
                            }else {   btnStyles(onNumber);}
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
    }

    private void btnStyles(int number){

        // Shows the empty-list text when the day has no flights.
        if(ifnull[number] == 1){
           tvNull.setVisibility(View.GONE);
        }else{
           tvNull.setVisibility(View.VISIBLE);
        }
        // At day 0 the back bar is disabled and drawn gray; at day 2 the forward bar is; day 1
        // enables both.
        if (number == 0) {
            llYesterday.setEnabled(false);
            llTomorrow.setEnabled(true);
            tvYesterday.setTextColor(getResources().getColor(R.color.home_text_3));
            tvTomorrow.setTextColor(getResources().getColor(R.color.black));
            ivYesterday.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrows_left_gray));
            ivTomorrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrows_right_green));
            lv.setAdapter(flightAdapter0);
            // The date line gets the weekday from NetUtil.getWeek for the same date string.
            tvDate.setText(yesterdayDate + " " + NetUtil.getWeek(yesterdayDate));
        } else if (number == 1) {
            llYesterday.setEnabled(true);
            llTomorrow.setEnabled(true);
            tvYesterday.setTextColor(getResources().getColor(R.color.black));
            tvTomorrow.setTextColor(getResources().getColor(R.color.black));
            ivYesterday.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrows_left_green));
            ivTomorrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrows_right_green));
            lv.setAdapter(flightAdapter1);
            tvDate.setText(todayDate + " " + NetUtil.getWeek(todayDate));
        } else if (number == 2) {
            llYesterday.setEnabled(true);
            llTomorrow.setEnabled(false);
            tvYesterday.setTextColor(getResources().getColor(R.color.black));
            tvTomorrow.setTextColor(getResources().getColor(R.color.home_text_3));
            ivYesterday.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrows_left_green));
            ivTomorrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrows_right_gray));
            lv.setAdapter(flightAdapter2);
            tvDate.setText(tomorrowDate + " " + NetUtil.getWeek(tomorrowDate));
        }
    }



}
