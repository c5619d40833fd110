/*
 * Shows the details of one flight. It loads the flight record either by an id or by the fields of
 * a JSON extra, then fills the header, times, terminal and counter views from it. It also changes
 * the service shortcuts when the flight arrives at CAN. Each request runs on its own background
 * thread, stores its parsed result in a field, and posts a numbered message to mHandler, which
 * updates the views on the main thread: 0 is the detail, 1 follow, 2 unfollow, 3 the follow list,
 * and 4 and 5 the two banners. The follow, unfollow and follow-list steps reuse the flight number,
 * departure date and airport codes saved from the detail response, so they depend on message 0
 * having come first.
 */
package com.tallevia.baiyun.airportpass.activity.flightSchedule;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.home.ImageAdapter;
import com.tallevia.baiyun.airportpass.bean.home.BannerBean;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.util.FlightDataSubstring;
import com.tallevia.baiyun.airportpass.util.GetJson;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so init registers this one listener on every tappable view
 * and onClick dispatches on the view id.
 */
public class FlightNewDeatailsActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView ivLogo;
    TextView tvAirline;
    TextView tvFlightno;
    //共享航班
    TextView tvStare;

    TextView tvDepAirport;
    //出发时间
    TextView tvDepDate;
    TextView tvDepTime;
    //计划起飞时间
    TextView tvDepPredict;

    TextView tvArrAirport;
    //到达时间
    TextView tvArrDate;
    TextView tvArrTime;
    //计划到达时间
    TextView tvArrPredict;
    //值机柜台
    TextView tvCheck;
    //登机口
    TextView tvGate;
    //出口
    TextView tvExit;
    //停机位
    TextView tvPark;
    //转盘
    TextView tvPlate;
    //日期
    TextView tvDay;
    //航班状态
    TextView tvState;
    //关注
    TextView tvAttention;
    //取消关注
    TextView tvAttentionCancel;

    //更多推荐
    TextView tvMore;
    //值机--柜台号，值机时间
    LinearLayout llCheck;
    //进港--候机楼大厅
    LinearLayout llIndoor;
    //进港--停机位所在候机楼
    LinearLayout llLobby;
    //进港--行李转盘
    LinearLayout llBaggage;
    //进港--车行
    LinearLayout llPark;
    //机票
    LinearLayout llIicket;
    //酒店
    LinearLayout llHotel;
    //送行/接机-换汇
    LinearLayout llConversion;
    //送行/接
    LinearLayout llPickup;
    //送行/接-机场大巴
    LinearLayout llTaxi;
    //移动人群--金融服务
    LinearLayout llFinancial;
    //移动人群--景区
    LinearLayout llScenic;

    ImageView ivBack;
    /**
     * Set in case 0 when the chosen terminal text contains T2, and used to pick the indoor map
     * opened from the hall row. It stays false until the detail arrives, so a tap before that
     * opens the other map.
     */
    private Boolean ifTerminal = false;
    /**
     * Departure and arrival airport codes copied from the detail response on the worker thread.
     * The follow and unfollow requests send them as query parameters.
     */
    private String depCode;
    private String desCode;

    private TextView recommendLabel;
    private LinearLayout recommendLayout, hotLayout;
    private LinearLayout hotLabelLayout;

    private Banner banner, banner2;
    private JSONArray bannerArray1, bannerArray2;
    private JSONObject banner2JSON, bannerJSON;
    /**
     * The image and link lists are kept index-aligned with bannerArray1 (and the banner2 lists
     * with bannerArray2), so a tap at position pos reads the link and the record at the same
     * index. Cases 4 and 5 append to these lists and never clear them.
     */
    private List<String> bannerIMG = new ArrayList<>();
    private List<String> bannerURL = new ArrayList<>();
    private List<String> banner2IMG = new ArrayList<>();
    private List<String> banner2URL = new ArrayList<>();

    /**
     * Created while the fields are initialised on the main thread, so it is bound to the main
     * looper and every case below runs on the UI thread. Worker threads only set a response field
     * and send the code. Each case ends with hiden() so the recommendation sections stay hidden
     * for users whose airport is not CAN.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Fills the page from detailJSON. All reads share one try block, so a missing key
                // stops filling at that point and the remaining views keep their layout text, but
                // the follow check after the try still runs.
                case 0:
                    try {
                        GetJson getJson = new GetJson();
                        Log.e("detailJSON", detailJSON.toString());
                        // A flight landing at CAN is handled as an arrival: the check-in, ticket
                        // and exchange rows are hidden and the pick-up row is shown. ifArr then
                        // steers the terminal choice below.
                        if (detailJSON.getString("arrAirportCode").equals("CAN")) {
                            llCheck.setVisibility(View.GONE);
                            llIicket.setVisibility(View.GONE);
                            llConversion.setVisibility(View.GONE);
                            llPickup.setVisibility(View.VISIBLE);
                            ifArr = true;
                        }
                        //航司
                        String[] airlineNameCode = getJson.GetAirline(detailJSON.getString("flightNo").substring(0, 2), FlightNewDeatailsActivity.this);
                        tvAirline.setText(airlineNameCode[0]);
                        //logo
                        String airlineLogoUrl = getJson.getLogoUrl(airlineNameCode[1], FlightNewDeatailsActivity.this);
                        Glide.with(FlightNewDeatailsActivity.this).load(airlineLogoUrl).dontAnimate().into(ivLogo);
                        //航班号
                        tvFlightno.setText(detailJSON.getString("flightNo"));
                        //共享航班
                        if (detailJSON.toString().contains("shareFlightNo")) {
                            if (detailJSON.getString("shareFlightNo").length() > 1) {
                                tvStare.setText("共享" + detailJSON.getString("shareFlightNo"));
                                tvStare.setVisibility(View.VISIBLE);
                            } else {
                                tvStare.setVisibility(View.GONE);
                            }
                        } else {
                            tvStare.setVisibility(View.GONE);
                        }
                        //日期
                        String date = NetUtil.dateToStrLong(detailJSON.getLong("depDate")).substring(0, 10)
                                + " " + NetUtil.getWeek(detailJSON.getLong("depDate"));
                        tvDay.setText(date);
                        //来程
                        if (ifArr) {
                            if (detailJSON.toString().contains("arrTerminal")) {
                                if (detailJSON.getString("arrTerminal").contains("T2")) {
                                    ifTerminal = true;
                                }
                            } else {
                                if (detailJSON.toString().contains("depTerminal")) {
                                    if (detailJSON.getString("depTerminal").contains("T2")) {
                                        ifTerminal = true;
                                    }
                                }
                            }
                        } else {
                            if (detailJSON.toString().contains("depTerminal")) {
                                if (detailJSON.getString("depTerminal").contains("T2")) {
                                    ifTerminal = true;
                                }
                            } else {
                                if (detailJSON.toString().contains("arrTerminal")) {
                                    if (detailJSON.getString("arrTerminal").contains("T2")) {
                                        ifTerminal = true;
                                    }
                                }
                            }
                        }

                        //出发
                        if (detailJSON.toString().contains("depTerminal")) {
                            tvDepAirport.setText(detailJSON.getString("depAirport") + detailJSON.getString("depTerminal"));
                        } else {
                            tvDepAirport.setText(detailJSON.getString("depAirport"));
                        }
                        tvDepAirport.setSelected(true);

                        //到达
                        if (detailJSON.toString().contains("arrTerminal")) {
                            tvArrAirport.setText(detailJSON.getString("arrAirport") + detailJSON.getString("arrTerminal"));
                        } else {
                            tvArrAirport.setText(detailJSON.getString("arrAirport"));
                        }
                        tvArrAirport.setSelected(true);
                        // Long airport names scroll instead of being cut off, because
                        // setTextMarquee makes the view single-line, marquee-ellipsized and
                        // selected.
                        setTextMarquee(tvDepAirport);
                        setTextMarquee(tvArrAirport);

                        //出发时间
                        tvDepTime.setText(NetUtil.dateToStrLong(Long.valueOf(detailJSON.getLong("depScheduledDate"))).substring(10, 16));
                        //到达时间
                        tvArrTime.setText(NetUtil.dateToStrLong(Long.valueOf(detailJSON.getLong("arrScheduledDate"))).substring(10, 16));

                        //航班状态
                        FlightDataSubstring fds = new FlightDataSubstring();
                        // Passes the raw flightState value, the target view and this context to
                        // FlightDataSubstring, which sets up tvState.
                        fds.setTextColor(detailJSON.getString("flightState"), tvState, FlightNewDeatailsActivity.this);

                        //预计起飞时间
                        tvDepDate.setText("预计起飞" + NetUtil.dateToStrLongCh((Long) detailJSON.getLong("depScheduledDate")).substring(5, 11));
                        //预计到达
                        tvArrDate.setText("预计到达" + NetUtil.dateToStrLongCh((Long) detailJSON.getLong("arrScheduledDate")).substring(5, 11));
                        //计划起飞时间
                        tvDepPredict.setText("计划起飞" + NetUtil.dateToStrLongCh((Long) detailJSON.getLong("depScheduledDate")).substring(5, 17));
                        //计划到达
                        tvArrPredict.setText("计划到达" + NetUtil.dateToStrLongCh((Long) detailJSON.getLong("arrScheduledDate")).substring(5, 17));

                        //值机柜台
                        if (detailJSON.toString().contains("checkInCounter")) {
                            if (detailJSON.getString("checkInCounter").equals("")) {
                                tvCheck.setText("-");
                            } else {
                                tvCheck.setText(detailJSON.getString("checkInCounter"));
                            }
                        }
                        //登机口
                        if (detailJSON.toString().contains("boardGate")) {
                            if (detailJSON.getString("boardGate").equals("")) {
                                tvGate.setText("-");
                            } else {
                                tvGate.setText(detailJSON.getString("boardGate"));
                            }
                        }
                        //行李转盘
                        if (detailJSON.toString().contains("baggageCarousel")) {
                            if (detailJSON.getString("baggageCarousel").equals("")) {
                                tvPlate.setText("-");
                            } else {
                                tvPlate.setText(detailJSON.getString("baggageCarousel"));
                            }
                        }
                        //出口
                        tvExit.setText("-");
                        //停机位
                        tvPark.setText("-");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The follow state is compared with this flight, so it is asked for once the
                    // flight is known.
                    if (openId != null & !"".equals(openId)) {
                        //判断是否已经关注
                        RQCustomListForApp();
                    }
                    hiden();
                    break;
                case 1:
                    // Runs after a follow request. A message containing the success word becomes a
                    // fixed success toast, and any other message is shown as sent. The buttons
                    // swap to unfollow whatever the message said, unless reading msg threw.
                    try {
                        ToastUtils.show(customJSON.getString("msg").contains("成功") ? "关注成功" : customJSON.getString("msg"));
                        tvAttentionCancel.setVisibility(View.VISIBLE);
                        tvAttention.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hiden();
                    break;
                case 2:
                    // Mirror of case 1 for unfollowing: after the toast, the follow button is
                    // shown again and the unfollow button hidden.
                    try {
                        ToastUtils.show(cancelJSON.getString("msg").contains("成功") ? "取消成功" : cancelJSON.getString("msg"));
                        tvAttention.setVisibility(View.VISIBLE);
                        tvAttentionCancel.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hiden();
                    break;
                case 3:
                    try {
                        // The loop runs to the array length, so only the entries actually
                        // returned are compared, even when total is larger.
                        int rows = customListJSON.getInt("total");
                        if (rows > 0) {
                            JSONArray jsonArray = new JSONArray(customListJSON.getString("list"));
                            // is becomes true on any match and never goes back, e.g. three entries
                            // with a match at index 1 still end with is true and show the unfollow
                            // button.
                            boolean is = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                // Entries are compared with fltNo and depDate, filled from the
                                // detail response before this list is asked for.
                                if (NetUtil.getFlightNoCustom(fltNo, depDate, data.getString("flightNo"), data.getLong("depDate"))) {
                                    is = true;
                                }
                            }
                            if (is) {
                                tvAttentionCancel.setVisibility(View.VISIBLE);
                            } else {
                                tvAttention.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvAttention.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hiden();
                    break;
                case 4:
                    try {
                        // Each record of the first banner response adds one image URL and one
                        // link. An empty array leaves the banner hidden and its click listener
                        // unset.
                        bannerArray1 = new JSONArray(bannerJSON.getString("records"));
                        if (bannerArray1.length() > 0) {
                            for (int i = 0; i < bannerArray1.length(); i++) {
                                JSONObject data = bannerArray1.getJSONObject(i);
                                bannerIMG.add(data.getString("imgUrl"));
                                bannerURL.add(data.getString("link"));
                            }
                            useBanner(bannerIMG);
                            banner.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hiden();
                    break;
                case 5:
                    try {
                        // Same as case 4, but for the second banner with its own array and lists.
                        bannerArray2 = new JSONArray(banner2JSON.getString("records"));
                        if (bannerArray2.length() > 0) {
                            for (int i = 0; i < bannerArray2.length(); i++) {
                                JSONObject data = bannerArray2.getJSONObject(i);
                                banner2IMG.add(data.getString("imgUrl"));
                                banner2URL.add(data.getString("link"));
                            }
                            useBanner2(banner2IMG);
                            banner2.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hiden();
                    break;

            }
        }
    };

    /**
     * Opened in onCreate from the user_info file. Besides being the source of openId, it supplies
     * the token entry that onClick appends to the check-in page.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Taken from the JSON stored under the data key. It stays null when that JSON is empty, cannot
     * be parsed or lacks openId, and then the follow-list request is skipped. A follow or unfollow
     * query sent while it is null carries the text null.
     */
    private String openId;

    private String JsonString;

    Data userInfo;
    /**
     * Written by the detail threads before message 0 is sent, and read by case 3 and by the follow
     * and unfollow requests. Until then depDate is 0 and fltNo is null.
     */
    private long depDate;
    private String fltNo;

    /**
     * Set only when the arrival airport code is CAN and never reset, since one activity shows one
     * flight.
     */
    private Boolean ifArr = false;
    /**
     * The intent's json extra parsed in onCreate. It supplies depDate, flightNo and both airport
     * codes to RQGetFlightDetail.
     */
    private JSONObject dj;
    /**
     * The data object of the detail response, replaced on a worker thread and read by case 0.
     */
    private JSONObject detailJSON;
    /**
     * Each of these holders is written by one request thread just before it sends its code:
     * customListJSON (the data object) for 3, and customJSON and cancelJSON (the whole response)
     * for 1 and 2.
     */
    private JSONObject customListJSON;
    private JSONObject customJSON;
    private JSONObject cancelJSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_new_deatails);
        // A non-empty fltId extra takes priority. Otherwise the json extra must hold the flight
        // fields used to query the detail.
        JsonString = getIntent().getStringExtra("json");
        String fltId = getIntent().getStringExtra("fltId");
        // Must run before any toast is shown from the handler cases.
        ToastUtils.init(getApplication());
        // init binds the views before any request starts, so no handler case can see an unbound
        // view.
        init();
        if (fltId != null & !"".equals(fltId)) {
            RQGetFlightDetailByFlightId(fltId);
        } else {
            try {
                // If parsing fails, dj stays null, the detail thread fails inside its catch and
                // sends no message 0, and the page keeps its layout text.
                dj = new JSONObject(JsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RQGetFlightDetail();
        }
        // The banners load in parallel with the detail and each posts its own code, so the order
        // of their messages relative to message 0 is not fixed.
        RQBanner();
        RQBanner2();
        // openId is read after the requests start, and that is still early enough: the handler
        // runs on this same main thread, so message 0 is handled only after onCreate returns.
        sp = getSharedPreferences("user_info", MODE_PRIVATE);
        String data = sp.getString("data", "");
        try {
            JSONObject matchSubscribeListJsonObject = new JSONObject(data);
            openId = matchSubscribeListJsonObject.getString("openId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view once, registers this activity as the click listener for each tappable
     * one, and calls hiden() so non-CAN users have the recommendation sections hidden before any
     * data arrives.
     */
    private void init() {
        ivLogo = (ImageView) findViewById(R.id.flight_new_iv_logo);
        tvAirline = (TextView) findViewById(R.id.flight_new_tv_airline);
        tvFlightno = (TextView) findViewById(R.id.flight_new_tv_flightno);
        tvStare = (TextView) findViewById(R.id.flight_new_tv_stare);

        tvDepAirport = (TextView) findViewById(R.id.flight_new_dep_airport);
        tvDepDate = (TextView) findViewById(R.id.flight_new_dep_date);
        tvDepTime = (TextView) findViewById(R.id.flight_new_dep_time);
        tvDepPredict = (TextView) findViewById(R.id.flight_new_dep_predict);

        tvArrAirport = (TextView) findViewById(R.id.flight_new_arr_airport);
        tvArrDate = (TextView) findViewById(R.id.flight_new_arr_date);
        tvArrTime = (TextView) findViewById(R.id.flight_new_arr_time);
        tvArrPredict = (TextView) findViewById(R.id.flight_new_arr_predict);

        tvCheck = (TextView) findViewById(R.id.flight_new_tv_check);
        tvGate = (TextView) findViewById(R.id.flight_new_tv_gate);
        tvExit = (TextView) findViewById(R.id.flight_new_tv_exit);
        tvPark = (TextView) findViewById(R.id.flight_new_tv_park);
        tvPlate = (TextView) findViewById(R.id.flight_new_tv_plate);
        tvDay = (TextView) findViewById(R.id.flight_new_tv_day);
        tvState = (TextView) findViewById(R.id.flight_new_state);

        tvAttention = (TextView) findViewById(R.id.flight_new_tv_attention);
        tvAttentionCancel = (TextView) findViewById(R.id.flight_new_tv_attention_cancel);
        tvMore = (TextView) findViewById(R.id.flight_new_tv_more);

        llCheck = (LinearLayout) findViewById(R.id.flight_new_ll_check);
        llIndoor = (LinearLayout) findViewById(R.id.flight_new_ll_indoor);
        llLobby = (LinearLayout) findViewById(R.id.flight_new_ll_lobby);
        llBaggage = (LinearLayout) findViewById(R.id.flight_new_ll_baggage);
        llPark = (LinearLayout) findViewById(R.id.flight_new_ll_park);
        llIicket = (LinearLayout) findViewById(R.id.flight_new_ll_ticket);
        llHotel = (LinearLayout) findViewById(R.id.flight_new_ll_hotel);
        llConversion = (LinearLayout) findViewById(R.id.flight_new_ll_conversion);
        llPickup = (LinearLayout) findViewById(R.id.flight_new_ll_pickup);
        llTaxi = (LinearLayout) findViewById(R.id.flight_new_ll_taxi);
        llFinancial = (LinearLayout) findViewById(R.id.flight_new_ll_financial);
        llScenic = (LinearLayout) findViewById(R.id.flight_new_ll_scenic);

        ivBack = (ImageView) findViewById(R.id.flight_new_iv_back);

        banner = (Banner) findViewById(R.id.flight_new_banner_1);
        banner2 = (Banner) findViewById(R.id.flight_new_banner_2);

        recommendLabel = (TextView) findViewById(R.id.flight_new_recommendLabel);
        recommendLayout = (LinearLayout) findViewById(R.id.flight_new_recommendLayout);
        hotLabelLayout = (LinearLayout) findViewById(R.id.flight_new_hotLabel);
        hotLayout = (LinearLayout) findViewById(R.id.flight_new_hotLayout);

        tvAttention.setOnClickListener(this);
        tvAttentionCancel.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llCheck.setOnClickListener(this);
        llIndoor.setOnClickListener(this);
        llLobby.setOnClickListener(this);
        llBaggage.setOnClickListener(this);
        llPark.setOnClickListener(this);
        llIicket.setOnClickListener(this);
        llHotel.setOnClickListener(this);
        llConversion.setOnClickListener(this);
        llPickup.setOnClickListener(this);
        llTaxi.setOnClickListener(this);
        llFinancial.setOnClickListener(this);
        llScenic.setOnClickListener(this);
        hiden();
    }

    /**
     * Fetches the first banner list on a new thread, keeps the data object of the response in
     * bannerJSON and posts message 4. A network or parse error is only printed, and the banner
     * then stays hidden.
     */
    private void RQBanner() {
        Thread thread_banner = new Thread() {
            @Override
            public void run() {
                String url = "https://api.flightpass.example/pig-content/airportarticle/banner/page?airportCode=CAN&typeId=e6f91143c8b94cdba5e7f3df5d711215";
                try {
                    String data = NetUtil.get(url);
                    JSONObject matchSubscribeListJsonObject = new JSONObject(data);
                    bannerJSON = new JSONObject(matchSubscribeListJsonObject.getString("data"));
                    Message mes = Message.obtain();
                    mes.what = 4;
                    mHandler.sendMessage(mes);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread_banner.start();
    }

    /**
     * Same flow as RQBanner with a different typeId and message 5. This one catches only
     * IOException and JSONException.
     */
    private void RQBanner2() {
        Thread thread_banner2 = new Thread() {
            @Override
            public void run() {
                String url = "https://api.flightpass.example/pig-content/airportarticle/banner/page?airportCode=CAN&typeId=cff82cfa86014ac3aa6e898d0213b8f4";
                try {
                    String data = NetUtil.get(url);
                    JSONObject matchSubscribeListJsonObject = new JSONObject(data);
                    banner2JSON = new JSONObject(matchSubscribeListJsonObject.getString("data"));
                    Message mes = Message.obtain();
                    mes.what = 5;
                    mHandler.sendMessage(mes);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        thread_banner2.start();
    }

    /**
     * Sets up the first banner from the image URL list: a circle indicator, an image adapter that
     * loads each URL with Glide scaled to fill, and a click listener. setAdapter is called twice;
     * the call with the inline adapter comes last.
     */
    public void useBanner(List list) {
        banner.addBannerLifecycleObserver(this).setAdapter(new ImageAdapter(BannerBean.getTestData3(list)));
        banner.setIndicator(new CircleIndicator(this), false);
        banner.setAdapter(new BannerImageAdapter<BannerBean>(BannerBean.getTestData3(list)) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(holder.itemView)
                        .load(data.imageUrl)
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int pos) {
                // A link that is empty or shorter than five characters makes the tap do nothing,
                // e.g. a four-character link is ignored while /userCenter, at eleven characters,
                // passes. The record at pos then decides: the mini-program link type passes appid
                // and link to NetUtil.TZXCX, /userCenter opens the main activity with 4 and 0, and
                // any other link opens in the web view.
                if (!(bannerURL.get(pos).equals("") | bannerURL.get(pos).length() < 5)) {
                    try {
                        JSONObject data2 = bannerArray1.getJSONObject(pos);
                        if (data2.getString("linkType").equals("小程序")) {
                            String linkUrl = data2.getString("link");
                            String linkPath = data2.getString("appid");
                            NetUtil.TZXCX(FlightNewDeatailsActivity.this, linkPath, linkUrl);
                        } else {
                            if ("/userCenter".equals(bannerURL.get(pos))) {
                                GoActivity.goMainActivity(FlightNewDeatailsActivity.this, 4, 0);
                            } else {
                                GoActivity.goHomeWebviewActivity(FlightNewDeatailsActivity.this, bannerURL.get(pos), "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Mirror of useBanner for the second banner, reading banner2URL and bannerArray2. Here the
     * click handler catches only JSONException.
     */
    public void useBanner2(List list) {
        banner2.addBannerLifecycleObserver(this).setAdapter(new ImageAdapter(BannerBean.getTestData3(list)));
        banner2.setIndicator(new CircleIndicator(this), false);
        banner2.setAdapter(new BannerImageAdapter<BannerBean>(BannerBean.getTestData3(list)) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(holder.itemView)
                        .load(data.imageUrl)
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this);
        banner2.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int pos) {
                if (!(banner2URL.get(pos).equals("") | banner2URL.get(pos).length() < 5)) {
                    try {
                        JSONObject data2 = bannerArray2.getJSONObject(pos);
                        if (data2.getString("linkType").equals("小程序")) {
                            String linkUrl = data2.getString("link");
                            String linkPath = data2.getString("appid");
                            NetUtil.TZXCX(FlightNewDeatailsActivity.this, linkPath, linkUrl);
                        } else {
                            if ("/userCenter".equals(banner2URL.get(pos))) {
                                GoActivity.goMainActivity(FlightNewDeatailsActivity.this, 4, 0);
                            } else {
                                GoActivity.goHomeWebviewActivity(FlightNewDeatailsActivity.this, banner2URL.get(pos), "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Queries the detail by departure date, flight number and both airport codes taken from dj. It
     * parses the data object into detailJSON and copies depDate, flightNo and the airport codes
     * into fields with the opt getters, which give 0 or an empty string for missing keys. These
     * copies are made before message 0 is sent because case 0 and the later requests read them.
     */
    private void RQGetFlightDetail() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String paramsUri = "depDate=" + NetUtil.dateToStrLong(dj.getLong("depDate"))
                            + "&flightNo=" + dj.getString("flightNo")
                            + "&depAirportCode=" + dj.getString("depAirportCode")
                            + "&arrAirportCode=" + dj.getString("arrAirportCode");
                    String url = "https://api.flightpass.example/flight-info/getFlightDetail" + "?" + paramsUri;
                    String data = NetUtil.get(url);
                    JSONObject matchSubscribeListJsonObject = new JSONObject(data);
                    detailJSON = new JSONObject(matchSubscribeListJsonObject.getString("data"));
                    depDate = detailJSON.optLong("depDate");
                    fltNo = detailJSON.optString("flightNo");
                    depCode = detailJSON.optString("depAirportCode");
                    desCode = detailJSON.optString("arrAirportCode");
                    Message mes = Message.obtain();
                    mes.what = 0;
                    mHandler.sendMessage(mes);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Same as RQGetFlightDetail, except the request names the flight only by the id from the
     * intent; the response is handled identically.
     */
    private void RQGetFlightDetailByFlightId(String fltId) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String paramsUri = "flightId=" + fltId;
                String url = "https://api.flightpass.example/flight-info/getFlightDetail" + "?" + paramsUri;
                try {
                    String data = NetUtil.get(url);
                    JSONObject matchSubscribeListJsonObject = new JSONObject(data);
                    detailJSON = new JSONObject(matchSubscribeListJsonObject.getString("data"));
                    depDate = detailJSON.optLong("depDate");
                    fltNo = detailJSON.optString("flightNo");
                    depCode = detailJSON.optString("depAirportCode");
                    desCode = detailJSON.optString("arrAirportCode");
                    Message mes = Message.obtain();
                    mes.what = 0;
                    mHandler.sendMessage(mes);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Follows the flight for openId using the five values saved from the detail response, and
     * keeps the whole response in customJSON for case 1. A tap before the detail arrives sends
     * depDate 0 and null for the other values.
     */
    private void RQCustomFlightNo() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String paramsUri = "openId=" + openId
                        + "&depDate=" + NetUtil.dateToStrLong(depDate)
                        + "&flightNo=" + fltNo
                        + "&depAirportCode=" + depCode
                        + "&arrAirportCode=" + desCode;
                String url = "https://api.flightpass.example/flight-info/customFlightNo" + "?" + paramsUri;
                try {
                    String data = NetUtil.get(url);
                    customJSON = new JSONObject(data);
                    Message mes = Message.obtain();
                    mes.what = 1;
                    mHandler.sendMessage(mes);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Unfollows with the same five parameters as RQCustomFlightNo; the response goes to cancelJSON
     * and triggers message 2.
     */
    private void RQCancelFlightNo() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String paramsUri = "openId=" + openId
                        + "&depDate=" + NetUtil.dateToStrLong(depDate)
                        + "&flightNo=" + fltNo
                        + "&depAirportCode=" + depCode
                        + "&arrAirportCode=" + desCode;
                String url = "https://api.flightpass.example/flight-info/cancelFlightNo" + "?" + paramsUri;
                try {
                    String data = NetUtil.get(url);
                    cancelJSON = new JSONObject(data);
                    Message mes = Message.obtain();
                    mes.what = 2;
                    mHandler.sendMessage(mes);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Asks for page 1 of the user's followed flights with up to 100 rows. Case 3 checks only this
     * page, so a followed flight beyond the first 100 rows is not found.
     */
    private void RQCustomListForApp() {
        Thread thread_self = new Thread() {
            @Override
            public void run() {
                String paramsUri = "openId=" + openId
                        + "&&page=1"
                        + "&rows=100";
                String url = "https://api.flightpass.example/flight-info/customListForApp" + "?" + paramsUri;
                try {
                    String data = NetUtil.get(url);
                    JSONObject matchSubscribeListJsonObject = new JSONObject(data);
                    customListJSON = new JSONObject(matchSubscribeListJsonObject.getString("data"));
                    Message mes = Message.obtain();
                    mes.what = 3;
                    mHandler.sendMessage(mes);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread_self.start();
    }

    /**
     * The follow and unfollow buttons only start requests; their visibility changes wait for the
     * replies in cases 1 and 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flight_new_tv_more:
                GoActivity.goMainActivity(FlightNewDeatailsActivity.this, 2, 0);
                break;
            case R.id.flight_new_iv_back:
                finish();
                break;
            case R.id.flight_new_tv_attention:
                RQCustomFlightNo();
                break;
            case R.id.flight_new_tv_attention_cancel:
                RQCancelFlightNo();
                break;
            case R.id.flight_new_ll_check:
                // The check-in page gets the stored token appended to its query. With no stored
                // token, an empty string is appended.
                GoActivity.goHomeWebviewActivity(this, "https://www.terminal-group.example/byairport-web/pecki_m/tip?token=" + sp.getString("token", ""), MenuNameString.CHECKIN);
                break;
            case R.id.flight_new_ll_indoor:
                // ifTerminal chooses between the two indoor maps, which are titled with the T2 and
                // T1 navigation menu names.
                if (ifTerminal) {
                    GoActivity.goHomeWebviewActivity(this, "http://inside-gps.adatafun.com/web/airport-scene-sinosbritish/release/index.html#/mainscene/loading?sceneIndex=undefined", MenuNameString.NAVIGATION_T2);
                } else {
                    GoActivity.goHomeWebviewActivity(this, "http://maps.rtmap.com/guangzhouwebmap/index.html?key=YOUR_MAP_KEY&buildid=863200010050100001&floor=f3&labelstyle=circle-point&openid=YOUR_OPENID", MenuNameString.NAVIGATION_T1);
                }
                break;
            // The lobby row and the more-recommendations label open the same main-activity target
            // with the arguments 2 and 0.
            case R.id.flight_new_ll_lobby:
                GoActivity.goMainActivity(FlightNewDeatailsActivity.this, 2, 0);
                break;
            case R.id.flight_new_ll_baggage:
                GoActivity.goHomeWebviewActivity(this, "https://www.terminal-group.example/jct-vue/#/luggage/search", MenuNameString.LUGGAGE_SEARCH);
                break;
            case R.id.flight_new_ll_park:
                GoActivity.goGpsSimpleActivity(this);
                break;
            case R.id.flight_new_ll_ticket:
                GoActivity.goHomeWebviewActivity(this, "https://wechat2.easy-boarding.com/wechat/pages/flight/flight_index.html?appid=YOUR_WECHAT_APPID&response_type=code&scope=snsapi_userinfo&state=STATE#wechat_redirect", MenuNameString.AIR_TICKET);
                break;
            case R.id.flight_new_ll_hotel:
                GoActivity.goHomeWebviewActivity(this, "https://mobile.flightpass.example/?code=YOUR_AUTH_CODE&state=CAN#/simultaneous", MenuNameString.HOTEL);
                break;
            case R.id.flight_new_ll_conversion:
                GoActivity.goHomeWebviewActivity(this, "http://air.gdfanghui.com/", MenuNameString.CHARGE);
                break;
            case R.id.flight_new_ll_pickup:
                GoActivity.goHomeWebviewActivity(this, "https://mobile.flightpass.example/?code=YOUR_AUTH_CODE&state=CAN#/privateButler", MenuNameString.PRIVATEBULER);
                break;
            case R.id.flight_new_ll_taxi:
                GoActivity.goHomeWebviewActivity(this, "https://mobile.flightpass.example/?code=YOUR_AUTH_CODE&state=CAN#/airportCar", MenuNameString.AIRPORT_CAE);
                break;
            case R.id.flight_new_ll_financial:
                GoActivity.goHomeWebviewActivity(this, "https://mobile.flightpass.example/?code=YOUR_AUTH_CODE&state=CAN#/serviceDetail1/19/undefined/%E9%87%91%E8%9E%8D%E6%9C%8D%E5%8A%A1", MenuNameString.FINANICAL);
                break;
            case R.id.flight_new_ll_scenic:
                GoActivity.goHomeWebviewActivity(this, "https://m.ly.com/scenery_1/home/?refid=YOUR_REFID", MenuNameString.SCENERY);
                break;
        }
    }

    //让textview跑马灯效果
    public static void setTextMarquee(TextView tv) {
        // Marquee scrolling runs only on a view that is single-line, selected and focusable, so
        // all of these are set together. A null view is ignored.
        if (tv != null) {
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setSingleLine(true);
            tv.setSelected(true);
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
        }
    }

    /**
     * Hides the recommendation label, the recommendation layout and both hot sections whenever the
     * user's airport code is not CAN, including when it is null. It never shows them again, so CAN
     * users see whatever the layout sets, and calling it again after each handler case changes
     * nothing further.
     */
    private void hiden() {
        if (!"CAN".equals(UserInfoUtil.getmInstance(FlightNewDeatailsActivity.this).getAirportCode())) {
            recommendLabel.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            hotLabelLayout.setVisibility(View.GONE);
            hotLayout.setVisibility(View.GONE);
        }
    }
}
