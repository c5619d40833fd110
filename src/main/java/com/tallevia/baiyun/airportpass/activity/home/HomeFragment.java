/*
 * Builds the airport app's home screen. It inflates the layout and routes each tappable view to a
 * navigation helper. It starts background requests whose replies come back as Message codes to
 * mHandler or importantMsgHandler, and those handlers fill the banners, food grid, flight card,
 * weather and headline ticker on the handler's thread. The stored airport decides the layout: code
 * "CAN" goes through switchToBaiyunAirport and also starts the news, urgent-notice and
 * unread-count requests, while any other code goes through switchToOtherAirport, which hides most
 * sections. Two TextSwitchers rotate every 3 seconds through self-reposting delayed messages whose
 * what value is an ever-growing counter. A pull-down gesture on the scroll view calls onRefresh,
 * and closeLoadingData ends the loading dialog and resets the pull state.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.common.request.home.BannerNewsRequest;
import com.tallevia.baiyun.airportpass.activity.common.request.home.BannerRequest;
import com.tallevia.baiyun.airportpass.activity.common.request.home.CheckinAndKeepEyesRequest;
import com.tallevia.baiyun.airportpass.activity.common.request.home.EmptyRequest;
import com.tallevia.baiyun.airportpass.activity.common.request.home.LogoRequest;
import com.tallevia.baiyun.airportpass.activity.common.request.home.RecommendFoodRequest;
import com.tallevia.baiyun.airportpass.activity.common.request.home.WeatherRequest;
import com.tallevia.baiyun.airportpass.activity.home.adapter.HomeRecommendFoodAdapter;
import com.tallevia.baiyun.airportpass.activity.home.banner.HomeBanner;
import com.tallevia.baiyun.airportpass.bean.Message.QueryPushMessageBean;
import com.tallevia.baiyun.airportpass.bean.home.HomeRecommendFoodBean;
import com.tallevia.baiyun.airportpass.bean.home.MessageUnreadCountBean;
import com.tallevia.baiyun.airportpass.bean.home.SegInfoBean;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.push.AirportpassIntentService;
import com.tallevia.baiyun.airportpass.util.DeviceUuidFactory;
import com.tallevia.baiyun.airportpass.util.GetJson;
import com.tallevia.baiyun.airportpass.util.GlobalInfo;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;
import com.youth.banner.Banner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the item listener of the food grid.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so one popup outlives any single fragment instance; importantMsgHandler builds it at
     * most once per instance, onHiddenChanged shows or hides it, and onDestroyView dismisses it
     * and resets it to null so the next view builds a fresh one.
     */
    public static PopupWindow importantNoticePopupWindow = null;

    private LinearLayout airportSelectedAreaBtn;
    private ImageView topNewsBtn;
    private ImageView ivSearch;
    private ImageView ivBanner;
    private ImageView ivKefu;
    private ImageView ivMessage;
    private TextView tvMore;
    private TextView tvCate;
    private TextView homeAirportName;
    /**
     * Public and static terminal code, overwritten from stored settings in onActivityCreated and
     * from the terminal picker result in onActivityResult. The food request URL, the indoor-map
     * choice for menu 13 and the labels "T1室内导航" or "广州白云T1" all read it.
     */
    public static String CURRENT_TEMINAL = "T1";
    /**
     * Compared with "CAN" throughout to choose between the full layout and the reduced one for
     * other airports; the default only holds until onActivityCreated reads the stored value.
     */
    private String currentAirportCode = "CAN";
    private String currentAirportName = "广州白云国际机场";

    private LinearLayout importantMsgRedpointView;
    private LinearLayout welfareLinearLayout;
    private LinearLayout expressView;
    private LinearLayout topLayout;
    private LinearLayout topNewsLayout;
    private LinearLayout topBtnLinearLayout;
    private LinearLayout fengeLineLayout;

    private Banner banner;
    private Banner banner2;

    private RelativeLayout menu1;
    private RelativeLayout menu2;
    private RelativeLayout menu3;
    private RelativeLayout menu4;
    private RelativeLayout menu15;
    private TextView tvMenu1;
    private TextView tvMenu2;
    private TextView tvMenu3;
    private TextView tvMenu4;
    private TextView tvMenu15;
    private TextView tvMenuIndoor;
    private TextView tvBannerNum;
    /**
     * Stays null until importantMsgHandler inflates the popup on code 9; initImportantMsgUI and
     * the rotation branch of that handler both depend on it being set first.
     */
    private TextSwitcher importantMsgTitleView;  // 重要通知滚动条显示


    private LinearLayout menu5;
    private LinearLayout menu6;
    private LinearLayout menu7;
    private LinearLayout menu8;
    private LinearLayout menu9;
    private LinearLayout menu10;
    private LinearLayout menu11;
    private LinearLayout menu12;
    private LinearLayout menu13;
    private LinearLayout menu14;
    private LinearLayout specialServiceView;
    private LinearLayout bookParkView;
    private LinearLayout transferView;
    private LinearLayout toBeContinueLayout;
    private LinearLayout foodItemLayout;
    private LinearLayout llFlightContext;
    private LinearLayout llFlightCheck;
    private LinearLayout llFlightNull;
    private LinearLayout llFlightAttention;
    private LinearLayout llFlightContextwai;
    private LinearLayout llBannerNum;

    private TextSwitcher txtSwitcher;

    // 首页顶部View逻辑
    private LinearLayout llStare;
    private TextView tvStare;
    private TextView tvWeather;
    private ImageView ivWeather;
    private TextView tvItemFlightTitle;
    private TextView tvItemAirName1;
    private TextView tvItemArrivalTime1;
    private TextView tvItemDepartureTime1;
    private TextView tvItemDstCity1;
    private TextView tvItemFlightDate1;
    private TextView tvItemFlightNo1;
    private TextView tvItemFlightState1;
    private TextView tvItemOrgCity1;
    private LinearLayout llItemFlightCode;
    private ImageView ivItemLogo1;
    private TextView tvItemAirName2;
    private TextView tvItemArrivalTime2;
    private TextView tvItemDepartureTime2;
    private TextView tvItemDstCity2;
    private TextView tvItemFlightDate2;
    private TextView tvItemFlightNo2;
    private TextView tvItemFlightState2;
    private TextView tvItemOrgCity2;
    private TextView tvItemCheck;
    private ImageView ivItemLogo2;

    private ViewPager viewPager;
    private LinearLayout llDian1;
    private LinearLayout llDian2;
    private LinearLayout llDian3;
    private LinearLayout llMember;
    private TextView userLevelView;
    private TextView jifenView;

    private int headerHeight;
    private ScrollView sc;
    private View view1;
    private View view2;
    private View view3;
    /**
     * offset and one are derived in initViewpage from a third of the screen width; bmpW keeps its
     * default 0 in the shown code, so on a 1080-pixel-wide screen offset is 120 and one is 360.
     */
    private int offset = 0;
    private int currIndex = 0;
    private int bmpW;
    private int one;
    private ArrayList<View> pageview;
    //下拉
    private int lastHeaderPadding;
    /**
     * Pull-to-refresh states used by the touch listener: DONE is idle, PULL_To_REFRESH is a
     * partial pull that cancels on release, RELEASE_To_REFRESH is a pull far enough to refresh,
     * and REFRESHING blocks new gestures until onRefreshComplete.
     */
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private int headerState = DONE;
    /**
     * Set on the first move into RELEASE_To_REFRESH so changeHeaderViewByState runs once per
     * crossing rather than on every move event; cleared when the refresh starts.
     */
    private boolean isBack;
    /**
     * Mirrors onHiddenChanged; while the fragment is hidden the touch listener ignores gestures.
     */
    private boolean isFragmentVisiable = true;

    private LoadingDialog loadingDialog;
    /**
     * The two flags let the first finished loader close the dialog only when the other one is also
     * done; onRefresh sets both before posting code 5.
     */
    private boolean isLoadingSegData = false;
    private boolean isLoadingMallData = false;

    private Data userInfo;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String tel;
    private String token;
    /**
     * Flight id of the booked flight from the latest flight reply, 0 when the reply has no id;
     * passed with the token when the flight code area opens the boarding pass.
     */
    private int FlightId;
    private SegInfoBean segInfoBean;
    private JSONObject segInfoJSON;
    private JSONObject call_json2;
    private JSONObject banner2JSON;
    private JSONArray bannerArray1;
    private JSONArray bannerArray2;
    private JSONArray merchantArray;
    private JSONObject merchantJSON;
    private JSONObject weatherJSON;
    /**
     * Holds only merchants that have a non-empty cover image, in reply order, so a grid position
     * maps to the same index here as in recommendFoodBeanList.
     */
    private JSONArray merchantArrayWithImg;
    private HomeRecommendFoodAdapter staffAdapter;
    private String logoJson;
    private GridView staffGlideView;
    /**
     * True when the last flight reply had no usable flight; the two switch methods read it to hide
     * or show the outer flight container.
     */
    private boolean isNoEyes;
    private JSONObject newsJSON;
    /**
     * Headline titles with HTML tags stripped, built in the same order as tsJsonArray so one index
     * addresses both.
     */
    private String[] tsItems;

    private List<String> bannerURL = new ArrayList<String>();
    private List<String> bannerIMG = new ArrayList<String>();
    private List<String> banner2URL = new ArrayList<String>();
    private List<String> banner2IMG = new ArrayList<String>();

    private ImageView huxingView;

    private JSONArray tsJsonArray;

    /**
     * Rotation counter for the headline ticker. Because it starts at 10 and only grows, its value
     * used as msg.what never matches mHandler's cases 0 to 8 and always reaches the default
     * branch.
     */
    private int tsItemsNumber = 10;

    private String deviceId;

    private MessageUnreadCountBean messageUnreadCountBean = new MessageUnreadCountBean();
    private QueryPushMessageBean importantNoticeVo;

    private boolean isCloseImportantPopupWindow;  //是否关闭了重要通知popupwindow
    private boolean isImportantDialogHasShowed;
    /**
     * Same scheme for the urgent-notice ticker: starting at 200 keeps it clear of
     * importantMsgHandler's codes 1, 2 and 9.
     */
    private int importantMsgNumber = 200;
    private String[] importantMsgArr;
    /**
     * Keys are the raw notice titles, while the ticker shows tag-stripped titles, so a lookup by
     * displayed text only matches titles that had no tags.
     */
    private Map<String,String> importantMsgMap = new HashMap<>();
    private List<HomeRecommendFoodBean> recommendFoodBeanList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to run first: initUserInfo touches llMember, and the pull-down setup and
        // the menu label styling use the views it finds.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        initUserInfo();
        initDropPull();
        // Constructed with this fragment and the root view; the instance is not kept in a field.
        new HomeServiceFragment(this,view);

        // Drawing glyphs with FILL_AND_STROKE and a 0.5-pixel stroke makes the five top menu
        // labels look slightly bolder without changing the typeface.
        tvMenu1.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tvMenu1.getPaint().setStrokeWidth(0.5f);
        tvMenu2.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tvMenu2.getPaint().setStrokeWidth(0.5f);
        tvMenu3.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tvMenu3.getPaint().setStrokeWidth(0.5f);
        tvMenu4.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tvMenu4.getPaint().setStrokeWidth(0.5f);
        tvMenu15.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tvMenu15.getPaint().setStrokeWidth(0.5f);

        return view;
    }

    /**
     * Looks up every view and registers this fragment as the click listener. The three menu pages
     * are inflated without a parent because the pager adapter adds them later, so their menu views
     * must be found in view1, view2 and view3 and not in the fragment layout.
     */
    private void initView(View view) {
        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.home_viewpage_menu_1, null);
        view2 = inflater.inflate(R.layout.home_viewpage_menu_2, null);
        view3 = inflater.inflate(R.layout.home_viewpage_menu_3, null);
        staffGlideView = view.findViewById(R.id.home_gv);
        // A transparent selector stops the grid from drawing its default highlight on pressed
        // items.
        staffGlideView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        staffGlideView.setOnItemClickListener(this);

        airportSelectedAreaBtn = view.findViewById(R.id.home_airport);
        banner = view.findViewById(R.id.home_banner);
        banner2 = view.findViewById(R.id.home_banner_2);
        menu1 = view.findViewById(R.id.home_menu_1);
        menu2 = view.findViewById(R.id.home_menu_2);
        menu3 = view.findViewById(R.id.home_menu_3);
        menu4 = view.findViewById(R.id.home_menu_4);
        menu15 = view.findViewById(R.id.home_menu_15);
        tvMenu1 = view.findViewById(R.id.home_menu_tv_1);
        tvMenu2 = view.findViewById(R.id.home_menu_tv_2);
        tvMenu3 = view.findViewById(R.id.home_menu_tv_3);
        tvMenu4 = view.findViewById(R.id.home_menu_tv_4);
        tvMenu15 = view.findViewById(R.id.home_menu_tv_15);

        // Page one holds menus 5 to 9 and the express entry, page two holds menus 10 to 13 and the
        // special service, parking and transfer entries, and page three holds only menu 14.
        menu5 = view1.findViewById(R.id.home_menu_5);
        menu6 = view1.findViewById(R.id.home_menu_6);
        menu7 = view1.findViewById(R.id.home_menu_7);
        menu8 = view1.findViewById(R.id.home_menu_8);
        menu9 = view1.findViewById(R.id.home_menu_9);

        tvMenuIndoor = view2.findViewById(R.id.home_menu_tv_indoor);

        menu10 = view2.findViewById(R.id.home_menu_10);
        menu11 = view2.findViewById(R.id.home_menu_11);
        menu12 = view2.findViewById(R.id.home_menu_12);
        menu13 = view2.findViewById(R.id.home_menu_13);
        menu14 = view3.findViewById(R.id.home_menu_14);
        specialServiceView = view2.findViewById(R.id.home_menu_special_service);
        bookParkView = view2.findViewById(R.id.home_menu_book_park);
        transferView = view2.findViewById(R.id.home_menu_transfer);
        expressView = view1.findViewById(R.id.home_menu_express);
        ivSearch = view.findViewById(R.id.home_iv_search);
        ivKefu = view.findViewById(R.id.home_iv_kefu);
        tvCate = view.findViewById(R.id.home_tv_cate);
        viewPager = view.findViewById(R.id.home_viewPager);
        llDian1 = view.findViewById(R.id.home_viewPager_dian1);
        llDian2 = view.findViewById(R.id.home_viewPager_dian2);
        llDian3 = view.findViewById(R.id.home_viewPager_dian3);

        tvItemAirName1 = view.findViewById(R.id.home_flight_item_1_airName);
        tvItemArrivalTime1 = view.findViewById(R.id.home_flight_item_1_arrivalTime);
        tvItemDepartureTime1 = view.findViewById(R.id.home_flight_item_1_departureTime);
        tvItemDstCity1 = view.findViewById(R.id.home_flight_item_1_dstCity);
        tvItemFlightDate1 = view.findViewById(R.id.home_flight_item_1_flightDate);
        tvItemFlightNo1 = view.findViewById(R.id.home_flight_item_1_flightNo);
        tvItemFlightState1 = view.findViewById(R.id.home_flight_item_1_flightState);
        tvItemOrgCity1 = view.findViewById(R.id.home_flight_item_1_orgCity);
        ivItemLogo1 = view.findViewById(R.id.home_flight_item_1_logo);

        llStare = view.findViewById(R.id.home_flight_item_2_ll_stare);
        tvStare = view.findViewById(R.id.home_flight_item_2_stare);
        llItemFlightCode = view.findViewById(R.id.home_flight_item_1_code);
        tvItemFlightTitle = view.findViewById(R.id.home_flight_title);

        tvWeather = view.findViewById(R.id.home_banner_tv_weather);
        ivWeather = view.findViewById(R.id.home_banner_iv_weather);

        tvItemAirName2 = view.findViewById(R.id.home_flight_item_2_airName);
        tvItemArrivalTime2 = view.findViewById(R.id.home_flight_item_2_arrivalTime);
        tvItemDepartureTime2 = view.findViewById(R.id.home_flight_item_2_departureTime);
        tvItemDstCity2 = view.findViewById(R.id.home_flight_item_2_dstCity);
        tvItemFlightDate2 = view.findViewById(R.id.home_flight_item_2_flightDate);
        tvItemFlightNo2 = view.findViewById(R.id.home_flight_item_2_flightNo);
        tvItemFlightState2 = view.findViewById(R.id.home_flight_item_2_flightState);
        tvItemOrgCity2 = view.findViewById(R.id.home_flight_item_2_orgCity);
        ivItemLogo2 = view.findViewById(R.id.home_flight_item_2_logo);

        tvItemCheck = view.findViewById(R.id.home_flight_item_3_check);
        tvMore = view.findViewById(R.id.home_flight_tv_more);
        llFlightCheck = view.findViewById(R.id.home_flight_check);
        llFlightContext = view.findViewById(R.id.home_flight_context);
        llFlightNull = view.findViewById(R.id.home_flight_null);
        llFlightAttention = view.findViewById(R.id.home_flight_attention);
        llFlightContextwai = view.findViewById(R.id.home_flight_context_wai);

        foodItemLayout = view.findViewById(R.id.home_item_cate_root);

        homeAirportName = view.findViewById(R.id.home_banner_airport_name);

        ivBanner = view.findViewById(R.id.home_iv_banner);
        txtSwitcher = view.findViewById(R.id.home_tv_notice);
        llMember = view.findViewById(R.id.home_ll_member);
        userLevelView = view.findViewById(R.id.home_huiyuan);
        jifenView = view.findViewById(R.id.home_jifen);
        tvBannerNum = view.findViewById(R.id.home_tv_banner_num);
        llBannerNum = view.findViewById(R.id.home_ll_banner_num);
        // The banner counter badge is drawn at 30% opacity so it sits faintly over the banner
        // image.
        llBannerNum.setAlpha(0.3f);
        ivMessage = view.findViewById(R.id.home_iv_message);
        importantMsgRedpointView = view.findViewById(R.id.home_msg_text_layout);
        // Starts hidden; only an unread-count reply that finds unread messages makes the red dot
        // visible.
        importantMsgRedpointView.setVisibility(View.GONE);
        topLayout = view.findViewById(R.id.home_jianbian_layout);
        topNewsBtn = view.findViewById(R.id.home_topnews_list_btn);
        welfareLinearLayout = view.findViewById(R.id.home_item_welfare);
        topNewsLayout = view.findViewById(R.id.home_topnews_layout);
        topBtnLinearLayout = view.findViewById(R.id.home_top_btn_layout);
        fengeLineLayout = view.findViewById(R.id.home_top_line);
        huxingView = view.findViewById(R.id.home_bg_huxing);
        toBeContinueLayout = view.findViewById(R.id.layout_tobeContinue);

        topNewsBtn.setOnClickListener(this);

        ivMessage.setOnClickListener(this);
        ivBanner.setOnClickListener(this);
        llMember.setOnClickListener(this);
        airportSelectedAreaBtn.setOnClickListener(this);
        menu1.setOnClickListener(this);
        menu2.setOnClickListener(this);
        menu3.setOnClickListener(this);
        menu4.setOnClickListener(this);
        menu15.setOnClickListener(this);
        menu5.setOnClickListener(this);
        menu6.setOnClickListener(this);
        menu7.setOnClickListener(this);
        menu8.setOnClickListener(this);
        menu9.setOnClickListener(this);
        menu10.setOnClickListener(this);
        menu11.setOnClickListener(this);
        menu12.setOnClickListener(this);
        menu13.setOnClickListener(this);
        menu14.setOnClickListener(this);
        specialServiceView.setOnClickListener(this);
        bookParkView.setOnClickListener(this);
        transferView.setOnClickListener(this);
        expressView.setOnClickListener(this);

        txtSwitcher.setOnClickListener(this);

        ivSearch.setOnClickListener(this);
        ivKefu.setOnClickListener(this);
        tvCate.setOnClickListener(this);
        tvItemCheck.setOnClickListener(this);
        llItemFlightCode.setOnClickListener(this);
        tvMore.setOnClickListener(this);

    }

    /**
     * Called each time a headline reply is handled in case 6. It sets up the ticker's views and
     * slide animations, then starts the 3-second loop by posting the counter as msg.what, which
     * reaches mHandler's default branch at once.
     */
    private void initUI() {

        txtSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // The factory is called by the switcher for each of its views; if the fragment has
                // lost its activity the exception is printed and null is returned.
                TextView tv = null;
                try {
                    tv = new TextView(getActivity().getApplication());
                    tv.setTextColor(getResources().getColor(R.color.text_toutiao_gray));
                    //12 pt
                    tv.setTextSize(12);
                    tv.setMaxLines(1);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return tv;
            }
        });

        txtSwitcher.setInAnimation(getActivity().getApplicationContext(), R.anim.slide_in_bottom);
        txtSwitcher.setOutAnimation(getActivity().getApplicationContext(), R.anim.slide_out_top);

        Message msg = mHandler.obtainMessage(1);
        // obtainMessage(1) only supplies a pooled message; its what is replaced by the counter so
        // the message goes to the rotation branch, not to case 1.
        msg.what = tsItemsNumber;
        mHandler.sendMessage(msg);
    }

    /**
     * Same setup as initUI for the urgent-notice ticker inside the popup, started from
     * importantMsgHandler case 9 after importantMsgArr has been filled.
     */
    private void initImportantMsgUI(){
        importantMsgTitleView.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = null;
                try {
                    tv = new TextView(getActivity().getApplication());
                    tv.setTextColor(getResources().getColor(R.color.text_toutiao_gray));
                    //12 pt
                    tv.setTextSize(12);
                    tv.setMaxLines(1);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return tv;
            }
        });
        importantMsgTitleView.setInAnimation(getActivity().getApplicationContext(), R.anim.slide_in_bottom);
        importantMsgTitleView.setOutAnimation(getActivity().getApplicationContext(), R.anim.slide_out_top);
        Message msg = importantMsgHandler.obtainMessage(1);
        msg.what = importantMsgNumber;
        importantMsgHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.home_iv_banner:
                GoActivity.goHomeWebviewActivity(getActivity(), "https://shenbao.travel-maker.example/", MenuNameString.SHENBAO);
                break;
            case R.id.home_menu_1:
                GoActivity.goFlightActivity(getActivity());
                break;
            case R.id.home_menu_15:
                GoActivity.goHomeWebviewActivity(getActivity(), "https://www.airport-group.example/jct-vue/#/luggage/search", MenuNameString.LUGGAGE_SEARCH);
                break;
            case R.id.home_menu_2:
                GoActivity.goHomeWebviewActivity(this.getActivity(), "https://wechat2.easy-boarding.com/wechat/pages/flight/flight_index.html?appid=YOUR_TICKET_APP_ID&response_type=code&scope=snsapi_userinfo&state=STATE#wechat_redirect", MenuNameString.AIR_TICKET);
                break;
            case R.id.home_menu_3:
                // The check-in page gets the session token read by initUserInfo or initSegInfo
                // appended as a query value.
                String checkinUrl = "https://www.airport-group.example/byairport-web/pecki_m/tip?token=" + token;
                GoActivity.goHomeWebviewActivity(getActivity(), checkinUrl, MenuNameString.CHECKIN);
                break;
            case R.id.home_menu_4:  //旅客须知
                GoActivity.goHomeWebviewActivity(this.getActivity(), "https://mobile.airport-portal.example/?code=YOUR_AUTH_CODE&state=CAN#/serviceDetail1/12/undefined/%E6%97%85%E5%AE%A2%E9%A1%BB%E7%9F%A5", MenuNameString.PASSENGERS_NOTICE);
                break;
            case R.id.home_menu_10:
                GoActivity.goGpsSimpleActivity(getActivity());
                break;
            case R.id.home_menu_11:
                GoActivity.goHomeWebviewActivity(this.getActivity(), "https://m.ehanglian.com/CAN/Index.shtml", MenuNameString.INSURE);
                break;
            case R.id.home_menu_12:
                GoActivity.goHomeWebviewActivity(this.getActivity(), "https://wechat.easy-boarding.com/wechat/hotel/index.html?appid=YOUR_HOTEL_APP_ID", MenuNameString.HOTEL);
                break;
            case R.id.home_menu_13:
                // Terminal "T1" opens one indoor map; any other terminal code opens the second
                // map.
                if (CURRENT_TEMINAL.equals("T1")){
                    GoActivity.goHomeWebviewActivity(this.getActivity(),"https://maps.rtmap.com/guangzhouwebmap/index.html?key=YOUR_RTMAP_KEY&labelstyle=circle-point&openid=&zoom=18&tipsflag=true&buildid=863200010050100001", MenuNameString.NAVIGATION_T1);
                }else{
                    GoActivity.goHomeWebviewActivity(this.getActivity(),"http://inside-gps.adatafun.com/web/airport-scene-sinosbritish/release/index.html#/mainscene?positionId=0", MenuNameString.NAVIGATION_T2);
                }
                break;
            case R.id.home_menu_14:
                GoActivity.goMainActivity(getActivity(), 2, 0);
                break;
            case R.id.home_menu_5: //失物招领
                GoActivity.goHomeWebviewActivity(this.getActivity(), "https://found.airport-portal.example/lostFound/web/index.html#/publicity?isapp=1", MenuNameString.LOST);
                break;

            case R.id.home_menu_6:
                GoActivity.goOneIDMainActivity(getActivity());
                break;
            case R.id.home_menu_7:
                NetUtil.TZXCX(getActivity(), "YOUR_ECHECK_MINI_PROGRAM_ID", "/pages/echeck/echeckOne");
                break;
            case R.id.home_menu_8://行李追踪
                GoActivity.goHomeWebviewActivity(this.getActivity(), "https://www.airport-group.example/jct-vue/#/luggage/search", MenuNameString.LUGGAGE_SEARCH);
                break;
            case R.id.home_menu_9://私人管家
                GoActivity.goHomeWebviewActivity(this.getActivity(), "https://mobile.airport-portal.example/?code=YOUR_AUTH_CODE&state=CAN#/privateButler", MenuNameString.PRIVATEBULER);
                break;
            case R.id.home_menu_special_service:
                GoActivity.goHomeWebviewActivity(this.getActivity(), "https://mobile.airport-portal.example/#/specialPassenger", MenuNameString.SPECIAL_SERVICE);
                break;
            case R.id.home_menu_book_park:
                GoActivity.goBookParkActivity(getActivity());
                break;
            case R.id.home_menu_transfer:
                NetUtil.TZXCX(getActivity(),"YOUR_TRANSIT_MINI_PROGRAM_ID","/packages/transit/home/index");
                break;
            case R.id.home_menu_express:
                NetUtil.TZXCX(getActivity(),"YOUR_EXPRESS_MINI_PROGRAM_ID","/pages/index/index");
                break;
            case R.id.home_iv_kefu:
                GoActivity.goHomeWebviewActivity(getActivity(), "https://kf.airport-portal.example:8228/FS_WEB_IM214/index_websocket.html", MenuNameString.KEFU);
                break;
            case R.id.home_iv_search:
                GoActivity.goHomeSearchActivity(getActivity(), this);
                break;

            case R.id.home_airport:
                GoActivity.goHomeAirportActivity(getActivity(), this, 0);
                break;

            case R.id.home_iv_message:
                // A logged-in user gets the full message screen and a guest only the
                // important-message screen; this fragment is passed along, and onActivityResult
                // re-queries the unread count when request code 100 returns 500 or 501.
                if (userInfo != null){
                    GoActivity.goMessageActivity(getActivity(),this);
                }else{
                    GoActivity.goMessageImportantActivity(getActivity(),this);
                }
                break;

            case R.id.home_ll_member:
                GoActivity.goMainActivity(getActivity(), 4, 0);
                break;

            case R.id.home_tv_cate:
                GoActivity.goMainActivity(getActivity(), 3, 0);
                break;

            case R.id.home_tv_notice:
                // 点击头条，打开当前显示的那条新闻详情
                try {
                    if (tsJsonArray != null) {
                        // The ticker shows tsItems[counter % n] and then increments, so (counter -
                        // 1) % n is the headline now on screen. For example, with 3 headlines the
                        // first display uses 10 % 3 = 1, the counter becomes 11, and a tap opens
                        // (11 - 1) % 3 = 1.
                        JSONObject object = tsJsonArray.getJSONObject((tsItemsNumber - 1) % tsJsonArray.length());
                        GoActivity.goHomeWebviewActivity(getActivity(), "https://www.airport-group.example/byairport-web/menu/index?urlKey=news&isapp=1&id=" + object.optInt("id"), MenuNameString.NEWS_DETAIL);
                    }
                } catch (Exception e) {
                    Log.e("点击头条出错",String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }
                break;

            case R.id.home_topnews_list_btn:
                //用户查询头条列表
                GoActivity.goHomeTopNewsListActivity(getActivity());
                break;
            case R.id.home_flight_item_1_code:
                //用户跳转到登机牌
                int FlightId1 = FlightId;
                String token1 = token;
                GoActivity.goBoardPassActivity(getActivity(), FlightId1, token1);
                break;
            case R.id.home_flight_item_3_check:
                String checkinUrl2 = "https://www.airport-group.example/byairport-web/pecki_m/tip?token=" + token;
                GoActivity.goHomeWebviewActivity(getActivity(), checkinUrl2, MenuNameString.CHECKIN);
                break;
            case R.id.home_flight_tv_more:
                //跳转到值机关注页
                GoActivity.goSreenCheckListActivty(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the stored user, and is called both when the view is created and whenever visibility
     * changes. Logged in: it takes the token, posts code 7 to fill level and points, and makes
     * sure a device id exists. Logged out: it hides the member area and uses a generated id.
     */
    private void initUserInfo() {
        userInfo = UserInfoUtil.getmInstance(getActivity()).getUserInfo();
        if (userInfo != null) {
            token = userInfo.getToken();
            //只有白云机场才显示会员等信息
            if ("CAN".equals(currentAirportCode)) {
                llMember.setVisibility(View.VISIBLE);
            }
            mHandler.sendEmptyMessage(7);
            deviceId = userInfo.getDeviceId();
            // A missing or empty device id is replaced by a generated UUID and written to
            // preferences under "deviceId".
            if (deviceId == null || "".equals(deviceId)) {
                deviceId = DeviceUuidFactory.getInstance(getActivity()).getDeviceUuid().toString();
                editor = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                editor.putString("deviceId", deviceId);
                editor.commit();
                Log.d("deviceId", deviceId);
            }
        } else {
            // For a guest the generated id is used for this session only and is not written to
            // preferences.
            llMember.setVisibility(View.GONE);
            deviceId = DeviceUuidFactory.getInstance(getActivity()).getDeviceUuid().toString();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject staffJson = merchantArrayWithImg.getJSONObject(position);
            GoActivity.goElemeMain(getActivity(),
                    staffJson.getInt("id"),
                    staffJson.getString("merchantNumber"),
                    staffJson.getString("merchantName"),
                    staffJson.getString("coverImg"),
                    staffJson.getString("position"),
                    staffJson.getString("terminal"),
                    1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the three page dots: the selected page's dot black and the other two gray, and
     * records the page in currIndex; the pager only has pages 0 to 2.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
                case 0:
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    llDian1.setBackgroundColor(getResources().getColor(R.color.black));
                    llDian2.setBackgroundColor(getResources().getColor(R.color.gray));
                    llDian3.setBackgroundColor(getResources().getColor(R.color.gray));
                    break;
                case 1:
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    llDian1.setBackgroundColor(getResources().getColor(R.color.gray));
                    llDian2.setBackgroundColor(getResources().getColor(R.color.black));
                    llDian3.setBackgroundColor(getResources().getColor(R.color.gray));
                    break;
                case 2:
                    animation = new TranslateAnimation(offset, one, 0, 0);
                    llDian1.setBackgroundColor(getResources().getColor(R.color.gray));
                    llDian2.setBackgroundColor(getResources().getColor(R.color.gray));
                    llDian3.setBackgroundColor(getResources().getColor(R.color.black));
                    break;
            }
            currIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(200);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * Wires the three fixed menu pages into the ViewPager. instantiateItem returns the page view
     * itself, so isViewFromObject can compare by identity, and destroyItem removes the same view
     * by position.
     */
    public void initViewpage() {
        //将要分页显示的View装入数组中
        pageview = new ArrayList<View>();
        pageview.add(view1);
        pageview.add(view2);
        pageview.add(view3);
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pageview.size();
            }

            @Override
            public void destroyItem(View arg0, int arg1, Object arg2) {
                ((ViewPager) arg0).removeView(pageview.get(arg1));
            }

            @Override
            public Object instantiateItem(View arg0, int arg1) {
                ((ViewPager) arg0).addView(pageview.get(arg1));
                return pageview.get(arg1);
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Splits a third of the screen width into the indicator offset; with a 1080-pixel width,
        // screenW is 360 and offset is (360 - 0) / 3 = 120.
        int screenW = dm.widthPixels / 3;
        offset = (screenW - bmpW) / 3;
        one = offset * 3 + bmpW;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sp = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        currentAirportCode = UserInfoUtil.getmInstance(getActivity()).getAirportCode();
        currentAirportName = UserInfoUtil.getmInstance(getActivity()).getAirportName();
        CURRENT_TEMINAL = UserInfoUtil.getmInstance(getActivity()).getAirportTerminal();

        RQCate();
        RQAirportlogo();
        initViewpage();
        RQAirportlogo();

        /**
         * 只有广州白云机场才请求航班、头条和通知信息
         */
        if ("CAN".equals(currentAirportCode)) {
            initSegInfo();
            RQNews();
            requestImportantMessage();
            RQQueryUnreadNoticeCount();
            switchToBaiyunAirport();
        } else {
            // The first four characters are used as the display name and the first two as the
            // weather city.
            String otherAirPortName = currentAirportName.substring(0, Math.min(4, currentAirportName.length()));
            String localIdCard = currentAirportName.substring(0, Math.min(2, currentAirportName.length()));
            Log.d("当前选择的机场是:", currentAirportName);
            switchToOtherAirport(localIdCard, otherAirPortName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initSegInfo();
    }

    @Override
    public void onDestroyView() {
        // Removing all queued messages stops both 3-second ticker loops and drops pending replies.
        // Resetting the static popup makes the next view build its own popup.
        mHandler.removeCallbacksAndMessages(null);
        importantMsgHandler.removeCallbacksAndMessages(null);
        if (importantNoticePopupWindow != null) {
            importantNoticePopupWindow.dismiss();
            importantNoticePopupWindow = null;
        }
        super.onDestroyView();
    }

    /**
     * Fetches the food list for the current terminal on a worker thread, with the airport code
     * fixed to "CAN" in the query. On success it stores the parsed "data" object and posts code 1
     * to mHandler. The finally block runs on success and on failure.
     */
    private void RQCate() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = "https://api.airport-portal.example/airport-business/listForWechat"
                            + "?airportCode=CAN"
                            + "&terminal=" + CURRENT_TEMINAL
                            + "&type=2";
                    String result = NetUtil.get(url);
                    JSONObject json = new JSONObject(result);
                    String data = json.getString("data");
                    merchantJSON = new JSONObject(data);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    isLoadingMallData = false;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The dialog and pull header are reset only when neither the flight load nor
                    // the food load is still marked in progress.
                    if (isLoadingSegData || isLoadingMallData) {
                    } else {
                        closeLoadingData();
                    }
                }
            }
        }.start();
    }

    private void RQBanner(String airportCode) {
        // The request runs on its own thread and replies to mHandler with code 0; RQBanner2
        // differs only in the reply code 8 and the last argument.
        BannerRequest bannerRequest = new BannerRequest(mHandler, 0, getActivity(), airportCode, "11d68d540326442eabbf9ad7be9ba42e");
        new Thread(bannerRequest).start();
    }

    private void RQBanner2(String airportCode) {
        BannerRequest bannerRequest2 = new BannerRequest(mHandler, 8, getActivity(), airportCode, "599ec767328442d6985fb5dc1be2f47b");
        new Thread(bannerRequest2).start();
    }

    private void RQNews() {
        // Headline list request, answered on mHandler as code 6, which fills the ticker.
        BannerNewsRequest bannerNewsRequest = new BannerNewsRequest(mHandler, 6, getActivity());
        new Thread(bannerNewsRequest).start();
    }

    private void rqWeather(String airportName) {
        // The argument is the city text taken from the airport name, or "广州" for the home airport;
        // the reply comes back as code 4.
        WeatherRequest weatherRequest = new WeatherRequest(mHandler, 4, airportName);
        new Thread(weatherRequest).start();
    }

    /**
     * Shows the loading dialog, then requests the food list for the given airport and terminal,
     * answered as code 1. The finish listener closes the dialog and resets the pull header, so
     * each call to this overload also ends a pending refresh.
     */
    private void RQCate(String airportCode) {
        loadingDialog.show();
        RecommendFoodRequest cateRequest = new RecommendFoodRequest(mHandler, 1, airportCode, CURRENT_TEMINAL);
        cateRequest.setFinishListener(new RecommendFoodRequest.FinishListener() {
            @Override
            public void onFinish(boolean isFinish) {
                Log.d("美食推荐加载完成","是的");
                HomeFragment.this.closeLoadingData();
            }
        });
        new Thread(cateRequest).start();
    }

    private void RQAirportlogo() {
        // Airline logo data request, answered on mHandler as code 2, which stores it in
        // preferences.
        LogoRequest weatherRequest = new LogoRequest(mHandler, 2);
        new Thread(weatherRequest).start();
    }

    /**
     * Hands the images, the URL list and the raw records to HomeBanner, together with tvBannerNum
     * so it can update the "current/total" text.
     */
    public void useBanner(List newImages) {
        HomeBanner banners;
        banners = new HomeBanner(getActivity(), newImages, this, tvBannerNum, bannerURL, bannerArray1);
        banners.showBanner(banner);

    }

    public void useBanner2(List newImages) {
        HomeBanner banners2;
        // The second banner gets null in place of a counter view, so it shows no position text.
        banners2 = new HomeBanner(getActivity(), newImages, this, null, banner2URL, bannerArray2);
        banners2.showBanner(banner2);

    }

    private void RQSegInfo(String tel, String pass) {
        // The request is built from userInfo only and replies with code 3.
        CheckinAndKeepEyesRequest seginfoRequest = new CheckinAndKeepEyesRequest(mHandler, 3, userInfo);
        new Thread(seginfoRequest).start();
    }

    /**
     * Used both as the end of a load and as the end of a pull-to-refresh: it closes the dialog and
     * puts the header back to DONE.
     */
    private void closeLoadingData() {
        loadingDialog.cancel();
        onRefreshComplete();
    }

    /**
     * Reloads the user. If logged in, it binds push, saves phone and token to the "user_info"
     * preferences and requests the flight card. If not, it shows the empty-flight view, clears the
     * flight-loading flag and closes the loading state unless the food load is still running.
     */
    private void initSegInfo() {
        userInfo = UserInfoUtil.getmInstance(getActivity()).getUserInfo();
        if (userInfo != null) {
            try {
                tel = userInfo.getClientPhone();
                token = userInfo.getToken();
                // Runs on every call while logged in, so the push binding is refreshed on each
                // resume.
                bindPush();
                if (tel != "" || tel != null) {
                    editor = sp.edit();
                    editor.putString("tel", tel);
                    editor.putString("token", token);
                    editor.commit();
                    RQSegInfo(tel, token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isLoadingSegData = false;
            llFlightNull.setVisibility(View.VISIBLE);
            if (isLoadingSegData || isLoadingMallData) {
            } else {
                closeLoadingData();
            }
        }
    }

    /**
     * Posts the static clientId from AirportpassIntentService with the token, sending them both as
     * query values and as a JSON body; only the reply is logged and failures are just printed.
     */
    private void bindPush() {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("clientId", AirportpassIntentService.clientId);
                    params.put("clientType", "android");
                    params.put("token", token);
                    String urlPara = "?clientId=" + AirportpassIntentService.clientId + "&clientType=android&token=" + token;
                    String result = NetUtil.post("https://www.airport-group.example/jct-api/api/push/bindAlias" + urlPara, params.toString());
                    Log.d("====2====", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Every worker posts its reply here; the no-argument Handler binds to the Looper of the thread
     * that creates the fragment, so view updates run there. Codes 0 to 8 are replies or commands,
     * and any other value is a ticker tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the main screen closed is dropped: there is no activity
            // to draw for.
            if (getActivity() == null || getActivity().isDestroyed()) return;
            switch (msg.what) {
                case 0:
                    try {
                        // Both lists are cleared first so a repeated reply does not append a
                        // second copy; imgUrl and link are added in pairs, so index i of each
                        // refers to the same record.
                        bannerIMG.clear();
                        bannerURL.clear();
                        call_json2 = (JSONObject) msg.obj;
                        bannerArray1 = new JSONArray(call_json2.getString("records"));
                        for (int i1 = 0; i1 < bannerArray1.length(); i1++) {
                            JSONObject object = bannerArray1.getJSONObject(i1);
                            bannerIMG.add(object.getString("imgUrl"));
                            bannerURL.add(object.getString("link"));
                        }
                        //banner下面的个数
                        tvBannerNum.setText("1/" + bannerArray1.length());
                        // With 3 records the badge reads "1/3" and is shown; with 0 or 1 record it
                        // is hidden.
                        if (bannerArray1.length() < 2) {
                            llBannerNum.setVisibility(View.GONE);
                        } else {
                            llBannerNum.setVisibility(View.VISIBLE);
                        }
                        //如果后台给出的banner为空,则添加一个0
                        if (bannerArray1.length() == 0) {
                            bannerIMG.add("0");
                        }
                        useBanner(bannerIMG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    try {
                        // For a non-home airport with no merchants, the early break leaves the
                        // switch before the adapter is touched. For "CAN" the section stays
                        // visible even when the list is empty.
                        merchantJSON = (JSONObject) msg.obj;
                        merchantArray = new JSONArray(merchantJSON.getString("list"));
                        // 非白云机场且没有商家时隐藏美食推荐
                        if (!"CAN".equals(currentAirportCode) && merchantArray.length() == 0) {
                            foodItemLayout.setVisibility(View.GONE);
                            toBeContinueLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                        recommendFoodBeanList.clear();
                        toBeContinueLayout.setVisibility(View.GONE);
                        foodItemLayout.setVisibility(View.VISIBLE);
                        HomeRecommendFoodBean recommendFoodBean = null;
                        merchantArrayWithImg = new JSONArray();
                        // Merchants without a cover image are skipped. Each kept merchant is added
                        // to merchantArrayWithImg before the size check, so the array can hold one
                        // more entry than the four-item list. For example, merchants A, B (no
                        // image), C, D, E and F give beans A, C, D and E, and the array A, C, D, E
                        // and F, so grid position 1 opens C.
                        for (int i2 = 0; i2 < merchantArray.length(); i2++) {
                            JSONObject object = merchantArray.getJSONObject(i2);
                            String coverImage = object.optString("coverImg");
                            if (coverImage == null || "".equalsIgnoreCase(coverImage)){
                                continue;
                            }
                            merchantArrayWithImg.put(object);
                            if (recommendFoodBeanList.size() == 4) {
                                break;
                            }
                            recommendFoodBean = new HomeRecommendFoodBean();
                            recommendFoodBean.setClosingTime(object.optString("closingTime"));
                            recommendFoodBean.setImgUrl(object.optString("coverImg"));
                            recommendFoodBean.setMerchantName(object.optString("merchantName"));
                            recommendFoodBean.setPosition(object.optString("position"));
                            recommendFoodBeanList.add(recommendFoodBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is created once around recommendFoodBeanList, which is cleared
                    // and refilled in place, so a notify is enough for later replies.
                    if (staffAdapter == null) {
                        staffAdapter = new HomeRecommendFoodAdapter(getActivity(), recommendFoodBeanList);
                        staffGlideView.setAdapter(staffAdapter);
                    }
                    staffAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    try {
                        Bundle b = msg.getData();
                        logoJson = b.getString("logo");
                        // Writes to the "userInfo" preferences file, a different file from the
                        // "user_info" one used for phone, token and device id.
                        editor = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                        editor.putString("logoJson", logoJson);
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Every flight section is hidden first, so only the one chosen by this reply
                    // ends up visible.
                    tvItemFlightTitle.setVisibility(View.GONE);
                    llFlightNull.setVisibility(View.GONE);
                    llFlightAttention.setVisibility(View.GONE);
                    llFlightCheck.setVisibility(View.GONE);
                    try {
                        segInfoJSON = (JSONObject) msg.obj;
                        if (segInfoJSON.getInt("status") == 200) {
                            JSONArray segInfoArray = new JSONArray(segInfoJSON.getString("data"));
                            Log.e("segInfoBean", segInfoJSON.getString("data"));
                            if (segInfoArray.length() > 0) {
                                isNoEyes = false;
                                llFlightContext.setVisibility(View.VISIBLE);
                                //获取关注航班信息
                                JSONObject object = segInfoArray.getJSONObject(0);
                                JSON json = (JSON) JSON.parse(object.toString());
                                segInfoBean = com.alibaba.fastjson.JSONObject.toJavaObject(
                                        json, SegInfoBean.class);
                                // 根据航班号前两位取航司logo
                                GetJson gj = new GetJson();
                                // The first two characters of the flight number are the airline
                                // code; GetJson maps it to an array whose second element is passed
                                // to getLogoUrl to get the logo address.
                                String airlineCode = segInfoBean.getFlightNo().substring(0, 2);
                                String airLocalIdCard = gj.GetAirline(airlineCode, getActivity())[1];
                                String photoUrl = gj.getLogoUrl(airLocalIdCard, getActivity());

                                // Type 0 is a booked flight, shown in the first card with the
                                // check-in bar; any other type is a watched flight, shown in the
                                // second card.
                                if (segInfoBean.getType() == 0) {
                                    tvItemFlightTitle.setText("我的航班");
                                    /*
                                     * 航班的id
                                     */
                                    if (segInfoBean.getId() == null) {
                                        FlightId = 0;
                                    } else {
                                        FlightId = Integer.parseInt(segInfoBean.getId());
                                    }

                                    llFlightCheck.setVisibility(View.VISIBLE);
                                    tvItemFlightTitle.setVisibility(View.VISIBLE);
                                    tvItemAirName1.setText(segInfoBean.getAirName());
                                    tvItemArrivalTime1.setText(segInfoBean.getArrivalTime());
                                    tvItemDepartureTime1.setText(segInfoBean.getDepartureTime());
                                    tvItemDstCity1.setText(segInfoBean.getDstCity() + segInfoBean.getArrTerminal());
                                    tvItemFlightDate1.setText(segInfoBean.getFlightDate());
                                    tvItemFlightNo1.setText(segInfoBean.getFlightNo());
                                    tvItemFlightState1.setText(segInfoBean.getFlightState());
                                    tvItemOrgCity1.setText(segInfoBean.getOrgCity() + segInfoBean.getDepTerminal());
                                    Glide.with(getActivity()).load(photoUrl)
                                            .dontAnimate()
                                            .into(ivItemLogo1);
                                } else {
                                    isNoEyes = false;
                                    tvItemFlightTitle.setText("我的关注");
                                    llFlightAttention.setVisibility(View.VISIBLE);
                                    tvItemFlightTitle.setVisibility(View.VISIBLE);
                                    // The suffix "股份有限公司" is removed from the airline name so only
                                    // the short name fits the card.
                                    if (null != segInfoBean.getAirName() && segInfoBean.getAirName().contains("股份有限公司"))
                                        tvItemAirName2.setText(segInfoBean.getAirName().replace("股份有限公司", ""));
                                    else
                                        tvItemAirName2.setText(segInfoBean.getAirName());
                                    tvItemArrivalTime2.setText(segInfoBean.getArrivalTime());
                                    tvItemDepartureTime2.setText(segInfoBean.getDepartureTime());
                                    tvItemDstCity2.setText(segInfoBean.getDstCity() + segInfoBean.getArrTerminal());
                                    tvItemFlightDate2.setText(segInfoBean.getFlightDate());
                                    tvItemFlightNo2.setText(segInfoBean.getFlightNo());
                                    // An empty or null state leaves the text already in the view
                                    // unchanged.
                                    if (segInfoBean.getFlightState()!=null&&!"".equalsIgnoreCase(segInfoBean.getFlightState())) {
                                        tvItemFlightState2.setText(segInfoBean.getFlightState());
                                    }
                                    Log.e("segInfoBean", segInfoBean.getShareFlightNo()+"111");
                                    float scale = getActivity().getResources().getDisplayMetrics().density;
                                    // The text "null" is treated like an absent code-share number.
                                    // Heights convert dp to pixels with +0.5 rounding: at density
                                    // 3, 175 dp becomes 525 and 115 dp becomes 345.
                                    if(segInfoBean.getShareFlightNo()!=null&&!"".equals(segInfoBean.getShareFlightNo())&&!"null".equals(segInfoBean.getShareFlightNo())){
                                        llStare.setVisibility(View.VISIBLE);
                                        tvStare.setText(segInfoBean.getShareFlightNo());
                                        int dipValue = (int)(175f*scale + 0.5f);
                                        llFlightContext.setMinimumHeight(dipValue);
                                        llFlightContextwai.setMinimumHeight(dipValue);
                                    }else{
                                        int dipValue = (int)(115f*scale+0.5f);
                                        llFlightAttention.setMinimumHeight(dipValue);
                                    }

                                    tvItemOrgCity2.setText(segInfoBean.getOrgCity() + segInfoBean.getDepTerminal());
                                    Glide.with(getActivity()).load
                                            (photoUrl)
                                            .dontAnimate()
                                            .into(ivItemLogo2);
                                }
                            } else {
                                // A successful reply with no flights shows the empty-flight view
                                // and records isNoEyes.
                                tvItemFlightTitle.setVisibility(View.GONE);
                                llFlightNull.setVisibility(View.VISIBLE);
                                isNoEyes = true;
                            }
                        } else {
                            // A non-200 status hides the flight content and records isNoEyes for
                            // the next airport switch.
                            llFlightContext.setVisibility(View.GONE);
                            Log.e("11111","11111");
                            isNoEyes = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        weatherJSON = (JSONObject) msg.obj;
                        // Reads "temp" and "icon" from the "now" object; a missing "now" throws
                        // and is caught, leaving the previous weather on screen.
                        JSONObject weathernow = weatherJSON.getJSONObject("now");
                        String temp = weathernow.optString("temp");
                        String icon = weathernow.optString("icon");

                        String tempString = temp + "℃";
                        tvWeather.setText(tempString);
                        // Marks the view selected, which a TextView needs before a marquee
                        // scrolls. "25" becomes "25℃" (3 characters, not selected), while "-10"
                        // becomes "-10℃" (4 characters, selected).
                        if (tempString.length() > 3) {
                            tvWeather.setSelected(true);
                        }
                        // The icon code picks a drawable named "weather_" plus the code, looked up
                        // by reflection in getImageResourceId.
                        int iconResId = getImageResourceId("weather_" + icon);
                        ivWeather.setImageDrawable(getResources().getDrawable(iconResId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Posted by onRefresh: reloads the flight card and the food list for the current
                // airport; the food request's finish listener ends the refresh.
                case 5:
                    //刷新航班信息
                    initSegInfo();
                    //刷新美食推荐信息
                    RQCate(currentAirportCode);
                    break;
                case 6:
                    try {
                        newsJSON = (JSONObject) msg.obj;
                        // tsItems and tsJsonArray keep the same order and length, which the
                        // headline click relies on.
                        String lists = newsJSON.getString("list");
                        tsJsonArray = new JSONArray(lists);
                        int listLength = tsJsonArray.length();
                        tsItems = new String[listLength];
                        for (int i = 0; i < listLength; i++) {
                            JSONObject object = tsJsonArray.getJSONObject(i);
                            tsItems[i] = GlobalInfo.delHTMLTag(object.getString("title"));
                        }
                        initUI();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    //设置用户积分和等级
                    if(userInfo!=null){
                        userLevelView.setText(userInfo.getLevelName());
                        jifenView.setText("当前积分"+userInfo.getBonus());
                    }
                    break;
                case 8:
                    try {
                        banner2IMG.clear();
                        banner2URL.clear();
                        banner2JSON = (JSONObject) msg.obj;
                        // The second banner is made visible only when there are records; an empty
                        // list leaves its visibility as it was.
                        bannerArray2 = new JSONArray(banner2JSON.getString("records"));
                        if (bannerArray2.length() > 0) {
                            for (int i8 = 0; i8 < bannerArray2.length(); i8++) {
                                JSONObject object = bannerArray2.getJSONObject(i8);
                                banner2IMG.add(object.getString("imgUrl"));
                                banner2URL.add(object.getString("link"));
                            }
                            useBanner2(banner2IMG);
                            banner2.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // 每隔3秒刷新一次
                    if (tsItems == null || tsItems.length == 0) {
                        break;
                    }
                    // Shows the next title and reposts itself 3 seconds later. With 4 headlines
                    // the counter values 10, 11 and 12 show indices 2, 3 and 0.
                    txtSwitcher.setText(tsItems[tsItemsNumber % tsItems.length]);
                    tsItemsNumber++;
                    Message msgNew = mHandler.obtainMessage(1);
                    msgNew.what = tsItemsNumber;
                    mHandler.sendMessageDelayed(msgNew, 3000);
            }
        }
    };

    /**
     * Handles the urgent-notice popup and the message red dot: 1 shows the dot, 2 hides it, 9
     * shows the popup, and any other value is a ticker tick; codes 1, 9 and the ticks are ignored
     * for other airports.
     */
    private Handler importantMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the main screen closed is dropped: the popup has no
            // window to show in.
            if (getActivity() == null || getActivity().isDestroyed()) return;
            switch (msg.what){
                case 1:  //有通知信息就显示小红圈
                    if (!"CAN".equals(currentAirportCode)) {
                        return;
                    }
                    importantMsgRedpointView.setVisibility(View.VISIBLE);
                    break;
                case 2:  //无通知信息就隐藏小红圈
                    importantMsgRedpointView.setVisibility(View.GONE);
                    break;
                case 9:
                    if (!"CAN".equals(currentAirportCode)) {
                        return;
                    }
                    // Nothing is shown unless the parsed reply holds at least one notice.
                    if (importantNoticeVo == null || importantNoticeVo.getData() == null
                            || importantNoticeVo.getData().getList() == null || importantNoticeVo.getData().getList().size() <= 0){
                        return;
                    }
                    List<QueryPushMessageBean.DataBean.ListBean> importantMsgList = importantNoticeVo.getData().getList();
                    // The popup is built only once; later code-9 messages re-show the existing
                    // window below topLayout.
                    if (importantNoticePopupWindow == null) {
                        if (HomeFragment.this.getContext() == null){
                            return;
                        }
                        LayoutInflater layoutInflater = (LayoutInflater) HomeFragment.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View importantPopupView = layoutInflater.inflate(R.layout.important_msg_popup, null);
                        importantMsgTitleView = importantPopupView.findViewById(R.id.important_msg_title);
                        TextView importantMsgTopTitle = importantPopupView.findViewById(R.id.important_msg_topTitle);
                        TextView closeView = importantPopupView.findViewById(R.id.important_msg_close);
                        importantMsgArr = new String[importantMsgList.size()];
                        // Fills the title-to-message map and the tag-stripped titles in list order
                        // before initImportantMsgUI starts rotating them.
                        for(int i = 0; i < importantMsgList.size(); i++){
                            QueryPushMessageBean.DataBean.ListBean msgBean = importantMsgList.get(i);
                            importantMsgMap.put(msgBean.getTitle(),msgBean.getMessage());
                            importantMsgArr[i] = GlobalInfo.delHTMLTag(msgBean.getTitle());
                        }
                        initImportantMsgUI();  //初始化重要通知详情

                        importantMsgTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both the ticker and the popup heading open the message screen,
                                // choosing the full or important-only screen by login state.
                                TextView textView = (TextView)importantMsgTitleView.getCurrentView();
                                String messageTitle = importantMsgMap.get(textView.getText().toString());
                                if (userInfo != null){
                                    GoActivity.goMessageActivity(getActivity(),HomeFragment.this);
                                }else{
                                    GoActivity.goMessageImportantActivity(getActivity(),HomeFragment.this);
                                }
                            }
                        });
                        importantMsgTopTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView textView = (TextView)importantMsgTitleView.getCurrentView();
                                String messageTitle = importantMsgMap.get(textView.getText().toString());
                                if (userInfo != null){
                                    GoActivity.goMessageActivity(getActivity(),HomeFragment.this);
                                }else{
                                    GoActivity.goMessageImportantActivity(getActivity(),HomeFragment.this);
                                }
                            }
                        });
                        closeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag makes onHiddenChanged stop re-showing a popup the user
                                // closed.
                                isCloseImportantPopupWindow = true;
                                importantNoticePopupWindow.dismiss();
                            }
                        });
                        // Full width, wrapped height, with a BitmapDrawable as background, and
                        // anchored below the top layout.
                        importantNoticePopupWindow = new PopupWindow(importantPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        importantNoticePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        importantNoticePopupWindow.showAsDropDown(topLayout);
                        isImportantDialogHasShowed = true;
                    } else {
                        importantNoticePopupWindow.showAsDropDown(topLayout);
                        isImportantDialogHasShowed = true;
                    }
                    break;
                default:
                    if (!"CAN".equals(currentAirportCode)) {
                        return;
                    }
                    // A null or empty importantMsgArr makes the index step throw; the exception is
                    // caught and nothing is reposted, so the loop ends.
                    try {
                        importantMsgTitleView.setText(importantMsgArr[importantMsgNumber % importantMsgArr.length]);
                        importantMsgNumber++;
                        Message msgNew = importantMsgHandler.obtainMessage(1);
                        msgNew.what = importantMsgNumber;
                        importantMsgHandler.sendMessageDelayed(msgNew, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    };

    private int getImageResourceId(String drawableName) {
        int intImageId;
        try {
            // R.drawable fields are static, so getInt ignores the object argument and returns the
            // resource id for that name; a name with no matching field takes the fallback resource
            // id.
            Field idField = R.drawable.class.getField(drawableName);
            intImageId = idField.getInt(idField.getName());

        } catch (Exception e) {
            e.printStackTrace();
            // 找不到对应的天气图标时使用的默认资源
            intImageId = R.animator.mtrl_extended_fab_change_size_collapse_motion_spec;
        }
        return intImageId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("me fragment", "我的: " + requestCode);
        if (requestCode == 201 && resultCode == 200) {
            Log.d("我开始刷新数据啦:", data.getStringExtra("teminal"));
            CURRENT_TEMINAL = data.getStringExtra("teminal");
            switchToBaiyunAirport();
            RQQueryUnreadNoticeCount();
            requestImportantMessage();
            RQCate("CAN");
        } else if (requestCode == 201 && resultCode == 201) {
            String airport = data.getStringExtra("airportName");
            currentAirportCode = data.getStringExtra("airportCode");
            // Same name split as on startup: up to four characters for display and up to two for
            // the weather city.
            String otherAirPortName = airport.substring(0, Math.min(4, airport.length()));
            String localIdCard = airport.substring(0, Math.min(2, airport.length()));
            Log.d("当前选择的机场是:", airport);
            switchToOtherAirport(localIdCard, otherAirPortName);
        } else if (requestCode == 202 && resultCode == 200) {
            Log.d("我开始刷新数据啦:", data.getStringExtra("teminal"));
            ((MainActivity) getActivity()).switchFragment(0, 1);
        } else if (requestCode == 100 && resultCode == 500) {
            Log.d("我从登录的消息通知页面回来了:", "好啊");
            RQQueryUnreadNoticeCount();
        }else if(requestCode == 100 && resultCode == 501){
            Log.d("我从未登录的消息通知页面回来了:", "特别好");
            RQQueryUnreadNoticeCount();
        }
    }

    /**
     * 下面是下拉刷新的操作
     */
    private void initDropPull() {
        sc = getActivity().findViewById(R.id.scrollView);
        loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);

        // Evaluates to 192, so the header starts fully hidden at -192.
        headerHeight = 16 * 3 + 48 * 3;

        lastHeaderPadding = -1 * headerHeight;

        sc.setOnTouchListener(new View.OnTouchListener() {
            private int beginY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!isFragmentVisiable) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        beginY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //滚动到顶部或头部已拉出时才处理下拉
                        if (sc.getScrollY() == 0 || lastHeaderPadding > -1 * headerHeight) {
                            if (headerState != REFRESHING) {
                                //无刷新的时候
                                int dragY = ((int) event.getY()) - beginY;
                                if (dragY > 0) {
                                    // Half the drag distance is applied. With dragY 200 the
                                    // padding is 100 - 192 = -92 (still pulling); with dragY 400
                                    // it is 200 - 192 = 8, past zero, so releasing will refresh.
                                    // The threshold is a drag of 386 pixels.
                                    lastHeaderPadding = dragY / 2 + -1 * headerHeight;
                                    if (lastHeaderPadding > 0) {
                                        //下拉布局完全显示
                                        headerState = RELEASE_To_REFRESH;
                                        if (!isBack) {
                                            isBack = true;
                                            changeHeaderViewByState();
                                        }
                                    } else {
                                        //下拉布局没有完全显示
                                        headerState = PULL_To_REFRESH;
                                        changeHeaderViewByState();

                                    }
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing past the threshold starts the refresh; releasing earlier just
                        // hides the header again.
                        if (headerState != REFRESHING) {
                            switch (headerState) {
                                case RELEASE_To_REFRESH:
                                    isBack = false;
                                    headerState = REFRESHING;
                                    changeHeaderViewByState();
                                    onRefresh();
                                    break;
                                case PULL_To_REFRESH:
                                    headerState = DONE;
                                    lastHeaderPadding = -1 * headerHeight;
                                    changeHeaderViewByState();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }

                if (lastHeaderPadding > -1 * headerHeight && headerState != REFRESHING) {
                }
                // Returning false leaves the event to the ScrollView, so normal scrolling
                // continues during the gesture.
                return false;
            }
        });
    }

    /**
     * Only the REFRESHING and DONE states move the header value, to 0 and -headerHeight; the two
     * pull states keep the value set by the touch logic.
     */
    private void changeHeaderViewByState() {
        switch (headerState) {

            case RELEASE_To_REFRESH:
                break;
            case PULL_To_REFRESH:
                break;
            case REFRESHING:
                lastHeaderPadding = 0;
                break;
            case DONE:
                lastHeaderPadding = -1 * headerHeight;
                break;
            default:
        }
    }

    /**
     * Shows the dialog, marks both loads in progress and posts code 5 from a worker thread; it
     * also hands code 5 to an EmptyRequest on another thread.
     */
    private void onRefresh() {
        loadingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    isLoadingMallData = true;
                    isLoadingSegData = true;
                    mHandler.sendEmptyMessage(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        Log.d("下拉刷新？","对，没错");
        EmptyRequest emptyRequest = new EmptyRequest(mHandler, 5);
        new Thread(emptyRequest).start();

    }

    /**
     * Public so that the end of any load can put the header back to idle and allow a new pull.
     */
    public void onRefreshComplete() {
        headerState = DONE;
        changeHeaderViewByState();
    }

    //当Fragment显示或隐藏的时候调用
    @Override
    public void onHiddenChanged(boolean hidden) {
        isFragmentVisiable = !hidden;

        //重新获取用户信息
        initUserInfo();

        //修改重要通知信息
        if (!isCloseImportantPopupWindow && importantNoticePopupWindow != null){
            if (isFragmentVisiable){
                importantNoticePopupWindow.showAsDropDown(topLayout);
            }else{
                importantNoticePopupWindow.dismiss();
            }
        }
        super.onHiddenChanged(hidden);
    }

    private void demoBanner() {
    }


    // 请求重要通知信息
    private void requestImportantMessage(){
        new Thread() {
            @Override
            public void run() {
                try {
                    int currentPage = 1;    //当前页
                    int pageSize = 5;   //   每页显示条数
                    String token2 = token;
                    String deviceId2 = deviceId;
                    String param1 = "currentPage="+currentPage+"&pageSize=" + pageSize + "&token=" + token2 + "&deviceId=" + deviceId2;
                    String result1 = NetUtil.get("https://www.airport-group.example/jct-api/api/messageCenter/queryUrgentNotice" + "?"+param1);
                    JSONObject jsonObject1 = new JSONObject(result1);
                    int status = jsonObject1.optInt("status", 200);
                    Log.d("紧急通知", result1);
                    if (status == 200) {
                        JSON json = (JSON) JSON.parse(result1);
                        importantNoticeVo = com.alibaba.fastjson.JSONObject.toJavaObject(json,
                                QueryPushMessageBean.class);
                        Log.e("important message",result1);

                        Message msg = Message.obtain();
                        msg.what = 9;
                        importantMsgHandler.sendMessageDelayed(msg,6000);
                    } else {
                        Log.e("请求紧急通知失败", result1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    //检查未读消息
    private void RQQueryUnreadNoticeCount() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url2 = "deviceId=" + deviceId;
                    if (token == null || "".equals(token)) {
                    } else {
                        url2 = url2 + "&token=" + token;
                    }
                    String url = "https://www.airport-group.example/jct-api/api/messageCenter/getUnreadMessageTotal" + "?" + url2;
                    String result = NetUtil.get(url);
                    JSONObject jsonObject1 = new JSONObject(result);
                    int status = jsonObject1.optInt("status", 200);
                    if (status == 200) {
                        JSONObject data = jsonObject1.getJSONObject("data");
                        messageUnreadCountBean.setNoticeUnreadNo(data.optInt("noticeUnreadNo", 0));
                        messageUnreadCountBean.setFlightUnreadNo(data.optInt("flightUnreadNo", 0));
                        messageUnreadCountBean.setOrderUnreadNo(data.optInt("orderUnreadNo", 0));
                        messageUnreadCountBean.setIntegralUnreadNo(data.optInt("integralUnreadNo", 0));
                        Message msg = Message.obtain();
                        if (messageUnreadCountBean.getTotal() == 0) {  //total为零代表没有未读消息
                            msg.what = 2;
                        } else {
                            msg.what = 1;
                        }
                        importantMsgHandler.sendMessage(msg);
                    }

                    Log.e("messageUnreadCountBean", messageUnreadCountBean.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Shows the full home-airport layout and requests weather, food and both banners for "CAN".
     * The member area appears only for a logged-in user, and the flight container stays hidden
     * when the last reply had no flight.
     */
    private void switchToBaiyunAirport() {
        if (isNoEyes) {
            llFlightContextwai.setVisibility(View.GONE);
        }else{
            llFlightContextwai.setVisibility(View.VISIBLE);
        }
        tvMenuIndoor.setText(CURRENT_TEMINAL+"室内导航");
        currentAirportCode = "CAN";
        //只有在登陆之后才显示会员这个按钮
        if (userInfo != null) {
            llMember.setVisibility(View.VISIBLE);
        } else {
            llMember.setVisibility(View.GONE);
        }

        welfareLinearLayout.setVisibility(View.VISIBLE);
        topNewsLayout.setVisibility(View.VISIBLE);
        topBtnLinearLayout.setVisibility(View.VISIBLE);
        fengeLineLayout.setVisibility(View.VISIBLE);
        huxingView.setVisibility(View.VISIBLE);
        homeAirportName.setText("广州白云"+CURRENT_TEMINAL);
        ivKefu.setVisibility(View.VISIBLE);
        ivMessage.setVisibility(View.VISIBLE);
        rqWeather("广州");
        RQCate("CAN");
        RQBanner("CAN");
        RQBanner2("CAN");
        // Copies the current width and height into new params and sets a 10-pixel top margin on
        // the food section.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(foodItemLayout.getLayoutParams());
        linearParams.setMargins(0,10,0,0);
        foodItemLayout.setLayoutParams(linearParams);
    }


    /**
     * Hides the sections that only exist for the home airport and requests weather, food and
     * banners for the selected airport code; the food section's top margin is set to zero.
     */
    private void switchToOtherAirport(String localIdCard, String otherAirPortName) {
        if (isNoEyes) {
            llFlightContextwai.setVisibility(View.GONE);
        }else{
            llFlightContextwai.setVisibility(View.VISIBLE);
        }
        llMember.setVisibility(View.GONE);
        welfareLinearLayout.setVisibility(View.GONE);
        topNewsLayout.setVisibility(View.GONE);
        topBtnLinearLayout.setVisibility(View.GONE);
        fengeLineLayout.setVisibility(View.GONE);
        huxingView.setVisibility(View.GONE);
        homeAirportName.setText(otherAirPortName);
        ivKefu.setVisibility(View.GONE);
        ivMessage.setVisibility(View.GONE);
        rqWeather(localIdCard);
        RQCate(currentAirportCode);
        RQBanner(currentAirportCode);
        RQBanner2(currentAirportCode);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(foodItemLayout.getLayoutParams());
        linearParams.setMargins(0,0,0,0);
        foodItemLayout.setLayoutParams(linearParams);
    }
}
