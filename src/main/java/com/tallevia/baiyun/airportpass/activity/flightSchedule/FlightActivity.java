/*
 * Lets the user look up flights either by flight number or by a departure and arrival airport
 * pair, for yesterday, today, tomorrow or a picked day, and hands the choice to the flight list
 * screen through GoActivity. The three day strings are static and refreshed by getdate(), and
 * dateNumber (0, 1 or 2) tells the list which of them to open on; the picker callback and the day
 * tabs both write these, so whichever was used last decides the search. Search history in the
 * "userInfo" preferences is drawn as two tag rows in onCreate and again in onRestart, and tapping
 * a tag starts a search at once. When stored user info has an openId, a background request fetches
 * followed flights, and a main-thread Handler saves their ids into the same preferences.
 */
package com.tallevia.baiyun.airportpass.activity.flightSchedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.DateUtil;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;
import com.tallevia.baiyun.airportpass.util.WrapLinearLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own click listener: initOnClick registers the views, and onClick dispatches on their
 * ids.
 */
public class FlightActivity extends Activity implements View.OnClickListener {

    private LinearLayout btnNumber;
    private LinearLayout btnUpDown;
    private Button btnSearch;
    private LinearLayout llNumber;
    private LinearLayout llUpDown;
    private ImageView BgNumber;
    private EditText et;
    private LinearLayout llYesterday;
    private LinearLayout llToday;
    private LinearLayout llTomorrow;
    private TextView tvYesterday;
    private TextView tvToday;
    private TextView tvTomorrow;
    private TextView tvYesterdayDate;
    private TextView tvTodayDate;
    private TextView tvTomorrowDate;
    private TextView tvDate;
    /**
     * Static so the static date picker callback can set the day label; init and onRestart point it
     * at this activity's view, and onDestroy lets it go.
     */
    private static TextView tvDay;
    private ImageView iveExchange;
    private TextView tvDepart;
    private TextView tvArrive;
    private GridView gv;
    private GridView gvNumber;
    private LinearLayout lvClean;
    private Intent intent;
    /**
     * Only seeds the picker's starting day, and nothing here moves it, so the picker always opens
     * on the day this activity was created rather than on the last pick.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Today's year, month and day, parsed in onCreate; the picker callback compares the picked day
     * against them, so onCreate must run before the picker can open.
     */
    private static int todayYear;
    private static int todaymonth;
    private static int todayDay;
    /**
     * Which of the three static days the list opens on: 0 yesterday, 1 today, 2 tomorrow; it is
     * read at the moment any search starts.
     */
    private static int dateNumber;
    /**
     * True while the flight-number panel is shown and false in route mode; it chooses which search
     * runs, which history the clean button wipes, and is passed on to the list screen.
     */
    private boolean ifgone = true;
    /**
     * True sends the next airport pick to the arrival side, false to the departure side; each
     * exchange flips it.
     */
    private boolean ifenabled = true;
    private int[] identify = new int[2];
    private ImageView ivTab;
    private TextView tvTab;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Departure starts preset to a fixed code and name while arrival starts empty, so a route
     * search is refused until an arrival airport has been picked.
     */
    private String DepartNumber = "CAN";
    private String ArriveNumber = "";
    private String DepartName = "广州白云国际机场";
    private String ArriveName = "";
    /**
     * The three days handed to the flight list, static so the picker callback can centre them on
     * a picked day.
     */
    private static String todayDate;
    private static String tomorrowDate;
    private static String yesterdayDate;

    /**
     * Empty when no user info is stored, which skips the followed-flights request.
     */
    private String openId;

    private WrapLinearLayout fltHis;
    private WrapLinearLayout odHis;

    /**
     * The picker is limited to 365 days either side of the moment it opens; the chosen day goes to
     * tv as text and into the static day fields and dateNumber.
     */
    public static void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from zero, hence the +1: index 0 shows as 1月, and no zero
                // padding is added.
                tv.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                try {
                    // Resets the three static days to the real ones first, so a centred pick from
                    // an earlier use does not linger; only the last branch re-centres them.
                    getdate();
                    Date today = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // SimpleDateFormat reads the unpadded numbers here, and both sides are parsed
                    // the same way to midnight, so the equality test below compares whole days.
                    Date date = dateFormat.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    Date mDate = new Date();
                    Date todayDate = dateFormat.parse(todayYear + "-" + todaymonth + "-" + todayDay);
                    // Today, the day after and the day before keep the real three days and just
                    // select a tab index; any other day falls to the last branch.
                    if ((date.getTime() == todayDate.getTime())) {
                        dateNumber = 1;
                        tvDay.setText("今天");
                    } else if (DateUtil.getDifferentTime(todayDate, date, 9) == 1) {
                        dateNumber = 2;
                        tvDay.setText("明天");
                    } else if (DateUtil.getDifferentTime(date, todayDate, 9) == 1) {
                        dateNumber = 0;
                        tvDay.setText("昨天");
                    } else {
                        // Another day goes to the list as its "today", between its own neighbours.
                        dateNumber = 1;
                        tvDay.setText("");
                        // Moves the calendar to the picked day d, steps back one for yesterday,
                        // then forward two for tomorrow: d, d-1, d+1.
                        Calendar picked = Calendar.getInstance();
                        picked.setTime(date);
                        // Qualified because the local Date named todayDate hides the static string
                        // here.
                        FlightActivity.todayDate = dateFormat.format(picked.getTime());
                        picked.add(Calendar.DATE, -1);
                        yesterdayDate = dateFormat.format(picked.getTime());
                        picked.add(Calendar.DATE, 2);
                        tomorrowDate = dateFormat.format(picked.getTime());
                    }
                } catch (Exception e) {
                    // Failures are only printed; the text set above stays, and dateNumber and the
                    // static days keep whatever the earlier steps wrote.
                    e.printStackTrace();
                }
            }
        }
                , calendar.get(Calendar.YEAR) // 传入年份
                , calendar.get(Calendar.MONTH) // 传入月份
                , calendar.get(Calendar.DAY_OF_MONTH) // 传入天数
        );

        DatePicker datePicker = datePickerDialog.getDatePicker();

        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(new Date());
        c.add(Calendar.DATE, 365);
        Date time3 = c.getTime();

        Calendar ca = Calendar.getInstance(Locale.CHINA);
        ca.setTime(new Date());
        ca.add(Calendar.DATE, -365);
        Date time4 = ca.getTime();

        // Both bounds are computed from the current clock when the dialog is built, one year each
        // way.
        datePicker.setMaxDate(time3.getTime());//设置最大日期
        datePicker.setMinDate(time4.getTime());//设置最小日期
        datePickerDialog.show();
    }

    /**
     * Order matters: init must fill the view fields before initOnClick attaches listeners, and
     * getdate must run before todayDate is cut into parts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_information);
        init();

        // Set up before onClick can show any toast.
        ToastUtils.init(getApplication());

        initOnClick();
        tvTab.setText("航班查询");

        getdate();

        // Starts on today even if an earlier instance left another value in the shared static.
        dateNumber = 1;
        // Relies on getdate's zero-padded yyyy-MM-dd: characters 0-4 are the year, 5-7 the month
        // and 8-10 the day; parseInt drops the leading zero, so "07" shows as 7.
        todayYear = Integer.parseInt(todayDate.substring(0, 4));
        todaymonth = Integer.parseInt(todayDate.substring(5, 7));
        todayDay = Integer.parseInt(todayDate.substring(8, 10));

        tvDate.setText(todayYear + "年" + todaymonth + "月" + todayDay + "日");
        // substring(5) keeps the "MM-dd" part for the small tab labels.
        tvYesterdayDate.setText(yesterdayDate.substring(5, yesterdayDate.length()));
        tvTodayDate.setText(todayDate.substring(5, todayDate.length()));
        tvTomorrowDate.setText(tomorrowDate.substring(5, tomorrowDate.length()));

        // A transparent selector so grid taps show no highlight.
        gv.setSelector(new ColorDrawable(0));
        gvNumber.setSelector(new ColorDrawable(0));

        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String flightHistory = sp.getString("flightHistory", "");
        Data user = UserInfoUtil.getmInstance(this).getUserInfo();
        // Falls back to an empty openId when no user is stored, so the check below never meets
        // null.
        openId = user == null ? "" : user.getOpenId();
        // Followed flights are fetched only for a logged-in user with an openId.
        if(!openId.equals("")){
            RQAttention();
        }
        //展示的航班查询的搜索历史
        String flightNumbers[] = null;
        //判断是不是有数据
        if (flightHistory.equals("") || flightHistory == null) {
            flightNumbers = new String[]{""};
        } else {
            String flightHistorystr[] = flightHistory.split(",");
            //判断是否大于10条
            boolean ifmore = flightHistorystr.length > 10;

            if (!ifmore) {
                flightNumbers = new String[flightHistorystr.length];
            } else {
                flightNumbers = new String[10];
            }
            for (int p = 0; p < flightNumbers.length; p++) {
                flightNumbers[p] = flightHistorystr[p];
            }

        }
        //展示的始发地目的地搜索历史
        if (flightNumbers.length > 0) {
            odHis.deleteAllView();
            // Codes come from "flightTLD" and labels from "flightHistory"; a tap at position p
            // reads entry p of both, so the two preferences must keep the same order and each
            // entry must hold a hyphen. Labels are capped at 10 here, codes are not.
            String[] odHisArr = sp.getString("flightTLD", "").split(",");
            final List<String> odCodeList = new ArrayList<>();
            if (odHisArr != null && odHisArr.length > 0) {
                for (String arr : odHisArr) {
                    if (!"".equalsIgnoreCase(arr)) {
                        odCodeList.add(arr);
                    }
                }
            }
            List<String> fnList = new ArrayList<>();
            for (String str : flightNumbers) {
                if (!"".equalsIgnoreCase(str)) {
                    fnList.add(str);
                }
            }
            odHis.setData(fnList, this, 15, 5, 5, 5, 5, 40, 5, 10, 20);
            odHis.setMarkClickListener(new WrapLinearLayout.MarkClickListener() {
                @Override
                public void clickMark(int position) {
                    // Splits at the first hyphen: "AAA-BBB" gives departure "AAA" and arrival
                    // "BBB". Tag taps always pass false as the mode flag, whichever panel is
                    // showing.
                    String daddd = odCodeList.get(position);
                    String dddd = daddd.substring(0, daddd.indexOf("-"));
                    String adddd = daddd.substring(daddd.indexOf("-") + 1);
                    // The names come from the tapped route's label, split as the codes are.
                    String name = fnList.get(position);
                    GoActivity.goFlightListViewActivity(FlightActivity.this, false, dateNumber, yesterdayDate, todayDate, tomorrowDate, dddd, adddd,
                            name.substring(0, name.indexOf("-")), name.substring(name.indexOf("-") + 1));
                }
            });
        }
        // Stored as List.toString() text, e.g. "[AB12, CD34]"; a length over 2 means more than
        // "[]". Stripping the brackets gives "AB12, CD34", which splits into "AB12" and " CD34".
        String fltHisStr = sp.getString("flightNumberHistory", "");
        if (fltHisStr.length() > 2) {
            fltHisStr = fltHisStr.substring(1,fltHisStr.length()-1);
            String fltHiss[] = fltHisStr.split(",");
            final List<String> fltNumberList = new ArrayList<>();
            for(String hiss : fltHiss){
                // Blank entries are skipped, and kept entries lose the space List.toString() puts
                // after each comma.
                if(!"".equalsIgnoreCase(hiss.trim())){
                    fltNumberList.add(hiss.trim());
                }
            }
            fltHis.deleteAllView();
            fltHis.setData(fltNumberList, this, 15, 5, 5, 5, 5, 40, 5, 10, 20);
            fltHis.setMarkClickListener(new WrapLinearLayout.MarkClickListener() {
                @Override
                public void clickMark(int position) {
                    // Upper-cased so a stored lowercase entry searches the same way as a typed
                    // one.
                    GoActivity.goFlightListViewActivity(FlightActivity.this, ifgone, dateNumber, yesterdayDate, todayDate, tomorrowDate, fltNumberList.get(position).toUpperCase());
                }
            });
        }
    }

    /**
     * Runs when the user comes back from another screen, rebuilding both history rows from the
     * preferences so entries saved meanwhile appear; the same rules as in onCreate apply, while
     * dates, dateNumber and the followed-flights request are left alone.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Another instance may have taken or cleared the shared day label.
        tvDay = (TextView) findViewById(R.id.flight_tv_day);
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String flightHistory = sp.getString("flightHistory", "");
        //展示的航班查询的搜索历史
        String flightNumbers[] = null;
        //判断是不是有数据
        if (flightHistory.equals("") || flightHistory == null) {
            flightNumbers = new String[]{""};
        } else {
            String flightHistorystr[] = flightHistory.split(",");
            //判断是否大于10条
            boolean ifmore = flightHistorystr.length > 10;

            if (!ifmore) {
                flightNumbers = new String[flightHistorystr.length];
            } else {
                flightNumbers = new String[10];
            }
            for (int p = 0; p < flightNumbers.length; p++) {
                flightNumbers[p] = flightHistorystr[p];
            }

        }
        //展示的始发地目的地搜索历史
        if (flightNumbers.length > 0) {
            odHis.deleteAllView();
            String[] odHisArr = sp.getString("flightTLD", "").split(",");
            final List<String> odCodeList = new ArrayList<>();
            if (odHisArr != null && odHisArr.length > 0) {
                for (String arr : odHisArr) {
                    if (!"".equalsIgnoreCase(arr)) {
                        odCodeList.add(arr);
                    }
                }
            }
            List<String> fnList = new ArrayList<>();
            for (String str : flightNumbers) {
                if (!"".equalsIgnoreCase(str)) {
                    fnList.add(str);
                }
            }
            odHis.setData(fnList, this, 15, 5, 5, 5, 5, 40, 5, 10, 20);
            odHis.setMarkClickListener(new WrapLinearLayout.MarkClickListener() {
                @Override
                public void clickMark(int position) {
                    String daddd = odCodeList.get(position);
                    String dddd = daddd.substring(0, daddd.indexOf("-"));
                    String adddd = daddd.substring(daddd.indexOf("-") + 1);
                    // The names come from the tapped route's label, split as the codes are.
                    String name = fnList.get(position);
                    GoActivity.goFlightListViewActivity(FlightActivity.this, false, dateNumber, yesterdayDate, todayDate, tomorrowDate, dddd, adddd,
                            name.substring(0, name.indexOf("-")), name.substring(name.indexOf("-") + 1));
                }
            });
        }
        String fltHisStr = sp.getString("flightNumberHistory", "");
        if (fltHisStr.length() > 2) {
            fltHisStr = fltHisStr.substring(1,fltHisStr.length()-1);
            String fltHiss[] = fltHisStr.split(",");
            final List<String> fltNumberList = new ArrayList<>();
            for(String hiss : fltHiss){
                if(!"".equalsIgnoreCase(hiss.trim())){
                    fltNumberList.add(hiss.trim());
                }
            }
            fltHis.deleteAllView();
            fltHis.setData(fltNumberList, this, 15, 5, 5, 5, 5, 40, 5, 10, 20);
            fltHis.setMarkClickListener(new WrapLinearLayout.MarkClickListener() {
                @Override
                public void clickMark(int position) {
                    GoActivity.goFlightListViewActivity(FlightActivity.this, ifgone, dateNumber, yesterdayDate, todayDate, tomorrowDate, fltNumberList.get(position).toUpperCase());
                }
            });
        }
    }

    /**
     * Reads the clock separately for each of the three days and formats them zero-padded as
     * yyyy-MM-dd, the shape every substring parse in this class depends on.
     */
    private static void getdate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//分组的主键
        Calendar cal = Calendar.getInstance();//使用日历类
        int i = -1;
        cal.add(Calendar.DATE, i);
        Date yesterdayTime = cal.getTime();//得到前一天的时间
        yesterdayDate = sdf.format(yesterdayTime);//格式化后的前一天的时间

        Date today = new Date(System.currentTimeMillis());
        todayDate = sdf.format(today);
        Calendar cal1 = Calendar.getInstance();//使用日历类
        int i1 = 1;
        cal1.add(Calendar.DATE, i1);
        Date tomorrowTime = cal1.getTime();//得到后一天的时间
        tomorrowDate = sdf.format(tomorrowTime);//格式化后的后一天的时间
    }

    /**
     * Any OK result is read as an airport pick, whatever the request code; null data throws inside
     * the try, and the exception is dropped with nothing changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                String cityName = data.getStringExtra("cityName");
                String cityNumber = data.getStringExtra("cityNumber");
                // The side is chosen by ifenabled, which the exchange button keeps in step with
                // whichever text view is enabled.
                if (ifenabled) {
                    tvArrive.setText(cityName);
                    ArriveNumber = cityNumber;
                    ArriveName = cityName;
                } else {
                    tvDepart.setText(cityName);
                    DepartNumber = cityNumber;
                    DepartName = cityName;
                }
                (ifenabled ? tvArrive : tvDepart).setTextColor(getResources().getColor(R.color.black));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Written by the worker thread and read by mHandler; the message is sent only after the
     * assignment, so the handler sees the reply.
     */
    private String attentionJson;
    /**
     * Builds a "flightFocusListReq" request with fixed transaction id and timestamp and the user's
     * openId, posts it off the main thread, and signals mHandler to store the result.
     */
    private void RQAttention(){
        new Thread(){
            @Override
            public void run(){
                JSONObject post = new JSONObject();
                try {
                    post.put("msgname","flightFocusListReq");
                    post.put("transactionid","123456");
                    post.put("msgsender","android");
                    post.put("timestamp","20180725111700");
                    org.json.JSONObject cont = new org.json.JSONObject();
                    cont.put("openId",openId);
                    post.put("cont",cont);

                    // Blocks the worker until the reply arrives; on any caught exception no
                    // message is sent and the stored fids stay as they were.
                    attentionJson = NetUtil.post("https://api.airport-service.example/inf/data",post.toString());

                    Message message = Message.obtain();
                    message.what = 0;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Created during field setup on the main thread, so its messages are handled on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                try{
                    org.json.JSONObject json = new org.json.JSONObject(attentionJson);
                    org.json.JSONObject cont = new org.json.JSONObject(json.getString("cont"));
                    org.json.JSONArray list = new org.json.JSONArray(cont.getString("list"));
                    // Each fid is prefixed by a comma: entries "a" and "b" give ",a,b", and an
                    // empty list stores "".
                    String fids = "";
                    for(int i=0;i<list.length();i++){
                        org.json.JSONObject object = list.getJSONObject(i);
                        fids = fids +","+ object.getString("fid");
                    }
                    sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    editor = sp.edit();
                    editor.putString("fids",fids);
                    // commit writes synchronously, on the main thread here.
                    editor.commit();
                }catch (Exception e){

                }
            }
        }
    };

    /**
     * Must run after init, since every listener attaches to a field that init fills.
     */
    private void initOnClick() {
        btnNumber.setOnClickListener(this);
        btnUpDown.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        llYesterday.setOnClickListener(this);
        llToday.setOnClickListener(this);
        llTomorrow.setOnClickListener(this);
        iveExchange.setOnClickListener(this);
        tvDepart.setOnClickListener(this);
        tvArrive.setOnClickListener(this);
        lvClean.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        ivTab.setOnClickListener(this);

        // Only ASCII letters and digits can be typed into the flight-number box; any other
        // character is rejected.
        et.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {

                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                String Accepted = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
                return Accepted.toCharArray();
            }

        });
        // Reads "flightNumberHistory" afresh on each tap and takes entry position, so grid order
        // must match the stored list order.
        gvNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String flightNumbers[] = null;
                sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String fltHisStr = sp.getString("flightNumberHistory", "");
                // Strips the List.toString() brackets; each split entry is trimmed and upper-cased
                // at use.
                fltHisStr = fltHisStr.substring(1,fltHisStr.length()-1);
                flightNumbers = fltHisStr.split(",");

                //跳往航班信息展示界面
                GoActivity.goFlightListViewActivity(FlightActivity.this, ifgone, dateNumber, yesterdayDate, todayDate, tomorrowDate, flightNumbers[position].trim().toUpperCase());
            }
        });
        // Route grid: codes come from the tapped "flightTLD" entry, but the names passed are the
        // ones currently held in DepartName and ArriveName.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String flightTLDs = "";
                sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                flightTLDs = sp.getString("flightTLD", "");
                //展示的始发地目的地搜索历史

                //跳往航班信息展示界面
                if (flightTLDs.equals("") || flightTLDs == null) {
                } else {
                    // A tap on an empty preference does nothing; otherwise entry position must
                    // hold "code-code", since index 1 of its split is read.
                    String flightTLDsTemp[] = flightTLDs.split(",");
                    String tldSA[] = flightTLDsTemp[position].split("-");
                    String depart = tldSA[0];
                    String arr = tldSA[1];
                    GoActivity.goFlightListViewActivity(FlightActivity.this, false, dateNumber, yesterdayDate, todayDate, tomorrowDate, depart, arr, DepartName, ArriveName);
                }
            }
        });
    }

    /**
     * Looks up every view used later and pre-fills the flight-number box from a non-empty
     * "flightNumber" extra, so a caller can open this screen with a number ready to search.
     */
    private void init() {
        btnNumber = (LinearLayout) findViewById(R.id.information_btn_number);
        btnUpDown = (LinearLayout) findViewById(R.id.information_btn_updown);
        btnSearch = (Button) findViewById(R.id.information_btn_search);

        llNumber = (LinearLayout) findViewById(R.id.information_ll_number);
        llUpDown = (LinearLayout) findViewById(R.id.information_ll_updown);
        BgNumber = (ImageView) findViewById(R.id.flight_bg_number);
        et = (EditText) findViewById(R.id.flight_et);

        llYesterday = (LinearLayout) findViewById(R.id.information_ll_yesterday);
        llToday = (LinearLayout) findViewById(R.id.information_ll_today);
        llTomorrow = (LinearLayout) findViewById(R.id.information_ll_tomorrow);
        tvYesterday = (TextView) findViewById(R.id.information_tv_yesterday);
        tvToday = (TextView) findViewById(R.id.information_tv_today);
        tvTomorrow = (TextView) findViewById(R.id.information_tv_tomorrow);
        tvYesterdayDate = (TextView) findViewById(R.id.information_tv_yesterday_date);
        tvTodayDate = (TextView) findViewById(R.id.information_tv_today_date);
        tvTomorrowDate = (TextView) findViewById(R.id.information_tv_tomorrow_date);

        tvDate = (TextView) findViewById(R.id.flight_tv_date);
        tvDay = (TextView) findViewById(R.id.flight_tv_day);
        iveExchange = (ImageView) findViewById(R.id.flight_iv_exchange);
        tvDepart = (TextView) findViewById(R.id.flight_tv_depart);
        tvArrive = (TextView) findViewById(R.id.flight_tv_arrive);
        gv = (GridView) findViewById(R.id.flght_gv);
        gvNumber = (GridView) findViewById(R.id.flght_gv_number);
        lvClean = (LinearLayout) findViewById(R.id.flight_clean);

        ivTab = (ImageView) findViewById(R.id.tab_goback);
        tvTab = (TextView) findViewById(R.id.tab_name);

        String flightNumber = getIntent().getStringExtra("flightNumber");
        if(flightNumber != null && !"".equals(flightNumber)){
            et.setText(flightNumber);
        }

        fltHis = (WrapLinearLayout)findViewById(R.id.fi_flt_his);
        odHis = (WrapLinearLayout)findViewById(R.id.fi_od_his);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flight-number mode: shows its panel and history row and hides the route ones.
            case R.id.information_btn_number:
                llNumber.setVisibility(View.VISIBLE);
                llUpDown.setVisibility(View.GONE);
                ifgone = true;
                initBTN(0);
                fltHis.setVisibility(View.VISIBLE);
                odHis.setVisibility(View.GONE);
                break;
            case R.id.information_btn_updown:
                llNumber.setVisibility(View.GONE);
                llUpDown.setVisibility(View.VISIBLE);
                ifgone = false;
                initBTN(1);
                fltHis.setVisibility(View.GONE);
                odHis.setVisibility(View.VISIBLE);
                break;
            // The static days and dateNumber at this moment go with the search, so a picker choice
            // or a tab tap made earlier decides the day.
            case R.id.information_btn_search:
                sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                if (ifgone) {
                    String flightNumber = et.getText().toString();

                    if (flightNumber.equals("") || flightNumber == null) {
                        ToastUtils.show("未输入航班号");
                    } else {
                        //跳往航班信息展示界面
                        GoActivity.goFlightListViewActivity(FlightActivity.this, ifgone, dateNumber, yesterdayDate, todayDate, tomorrowDate, flightNumber.toUpperCase());
                    }
                } else {
                    // Route search needs both airport codes non-empty; the names travel with them
                    // to the list screen.
                    if (ArriveNumber.equals("") || DepartNumber.equals("") || ArriveNumber == null || DepartNumber == null) {
                        ToastUtils.show("未输入机场");
                    } else {
                        editor = sp.edit();
                        //跳往航班信息展示界面
                        GoActivity.goFlightListViewActivity(FlightActivity.this, ifgone, dateNumber, yesterdayDate, todayDate, tomorrowDate, DepartNumber, ArriveNumber, DepartName, ArriveName);
                    }
                }

                break;
            case R.id.information_ll_yesterday:
                // The date text and the day label follow the tab, whatever the picker chose.
                dateNumber = 0;
                // Besides the index, initDateStyle resets the static days to the real ones and
                // redraws the tabs.
                initDateStyle(0);
                break;
            case R.id.information_ll_today:
                dateNumber = 1;
                initDateStyle(1);
                break;
            case R.id.information_ll_tomorrow:
                dateNumber = 2;
                initDateStyle(2);
                break;
            case R.id.flight_tv_date:
                // Passes this activity's date text so the static picker can write the chosen day
                // into it.
                showDatePickerDialog(this, 4, tvDate, calendar);
                break;
            case R.id.flight_iv_exchange:
                // Names and codes are swapped together so what is shown stays paired with what is
                // searched; an empty name shows the grey placeholder instead.
                String tempName = DepartName;
                DepartName = ArriveName;
                ArriveName= tempName;
                if (DepartName.equals("")) {
                    tvDepart.setText("请选择起飞机场");
                    tvDepart.setTextColor(getColor(R.color.home_text_3));
                }else {
                    tvDepart.setText(DepartName);
                    tvDepart.setTextColor(getColor(R.color.black));
                }
                if (ArriveName.equals("")) {
                    tvArrive.setText("请选择到达机场");
                    tvArrive.setTextColor(getColor(R.color.home_text_3));
                }else {
                    tvArrive.setText(ArriveName);
                    tvArrive.setTextColor(getColor(R.color.black));
                }
                String tempNumber = DepartNumber;
                DepartNumber = ArriveNumber;
                ArriveNumber = tempNumber;
                // The enabled side is the one the next pick fills: from ifenabled true, departure
                // becomes tappable and ifenabled turns false, so onActivityResult writes the
                // departure.
                if (ifenabled) {
                    tvDepart.setEnabled(true);
                    tvArrive.setEnabled(false);
                    ifenabled = false;
                } else {
                    tvDepart.setEnabled(false);
                    tvArrive.setEnabled(true);
                    ifenabled = true;
                }
                break;
            case R.id.flight_tv_depart:
            case R.id.flight_tv_arrive:
                // Both sides open the same airport picker with request code 1; onActivityResult
                // chooses the side from ifenabled.
                GoActivity.goHomeAirportActivity(FlightActivity.this, 1);
                break;
            // Clears only the history of the mode on screen: the number history in number mode,
            // the route labels otherwise, then redraws that row empty.
            case R.id.flight_clean:
                sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                editor = sp.edit();
                // 把shared置为空
                String[] flightNumbers = new String[]{""};
                if (ifgone) {
                    editor.putString("flightNumberHistory", "");
                    // 清空历史标签
                    fltHis.deleteAllView();
                    fltHis.setData(new ArrayList<String>(), this, 15, 5, 5, 5, 5, 40, 5, 10, 20);
                } else {
                    editor.putString("flightHistory", "");
                    // 清空历史标签
                    odHis.deleteAllView();
                    odHis.setData(new ArrayList<String>(), this, 15, 5, 5, 5, 5, 40, 5, 10, 20);
                }
                editor.commit();
                break;
            case R.id.tab_goback:
                // 结束当前activity
                setResult(201, new Intent());
                finish();
                break;
        }
    }

    /**
     * num 0, 1 and 2 select yesterday, today and tomorrow; any other value shows today's text with
     * no tab highlighted.
     */
    private void initDateStyle(int num) {
        // The tabs stand for the real three days, whatever day the picker chose before.
        getdate();
        // E.g. num 2 picks tomorrowDate, whose parts become the date text and whose label becomes
        // 明天.
        String sel = num == 0 ? yesterdayDate : (num == 2 ? tomorrowDate : todayDate);
        tvDate.setText(Integer.parseInt(sel.substring(0, 4)) + "年" + Integer.parseInt(sel.substring(5, 7)) + "月"
                + Integer.parseInt(sel.substring(8, 10)) + "日");
        tvDay.setText(num == 0 ? "昨天" : (num == 2 ? "明天" : "今天"));
        // All three tabs are reset before one is highlighted, so only one stays highlighted.
        llYesterday.setBackground(getResources().getDrawable(R.drawable.shape_corner));
        llToday.setBackground(getResources().getDrawable(R.drawable.shape_corner));
        llTomorrow.setBackground(getResources().getDrawable(R.drawable.shape_corner));
        tvYesterday.setTextColor(getResources().getColor(R.color.black));
        tvToday.setTextColor(getResources().getColor(R.color.black));
        tvTomorrow.setTextColor(getResources().getColor(R.color.black));
        tvYesterdayDate.setTextColor(getResources().getColor(R.color.black));
        tvTodayDate.setTextColor(getResources().getColor(R.color.black));
        tvTomorrowDate.setTextColor(getResources().getColor(R.color.black));

        if (num == 0) {
            llYesterday.setBackground(getResources().getDrawable(R.drawable.btn_bg_green_no_below));
            tvYesterday.setTextColor(getResources().getColor(R.color.white));
            tvYesterdayDate.setTextColor(getResources().getColor(R.color.white));
        } else if (num == 1) {
            llToday.setBackground(getResources().getDrawable(R.drawable.btn_bg_green_no_below));
            tvToday.setTextColor(getResources().getColor(R.color.white));
            tvTodayDate.setTextColor(getResources().getColor(R.color.white));
        } else if (num == 2) {
            llTomorrow.setBackground(getResources().getDrawable(R.drawable.btn_bg_green_no_below));
            tvTomorrow.setTextColor(getResources().getColor(R.color.white));
            tvTomorrowDate.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 0 shows the flight-number background; any other value shows the route one.
     */
    private void initBTN(int isMain) {
        if (isMain == 0) {
            BgNumber.setBackground(getResources().getDrawable(R.drawable.flight_bg_number));
        } else {
            BgNumber.setBackground(getResources().getDrawable(R.drawable.flight_bg_updown));
        }
    }

    /**
     * Returning true consumes the back key here, after setting result 201 and finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 结束当前activity
            setResult(201, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the same 201 result as the other exits when back is handled through this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 结束当前activity
        setResult(201, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(201, new Intent());
        if (tvDay != null && tvDay.getContext() == this) {
            tvDay = null;
        }
    }

}
