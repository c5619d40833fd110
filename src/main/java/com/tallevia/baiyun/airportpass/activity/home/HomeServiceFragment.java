/*
 * Drives the airport-service panel of the home screen: three journey tabs (departure, transfer,
 * arrival), each with a row of sub-tabs that pick one of nine detail panels full of shortcut
 * items, plus a scrolling headline ticker. The constructor looks up every view in the given root
 * view, builds a Handler, starts a background news download, and attaches two shared click
 * listeners. Tab clicks go through cutBTN, which shows the matching sub-tab row, moves the
 * highlight and records the chosen sub-tab in per-tab index fields, then through switchTabLayout,
 * which hides every detail panel and shows one. Shortcut clicks open web pages, native screens or
 * an external target through GoActivity and NetUtil. The download thread parses the response into
 * newsJson and signals the Handler, which fills newsBeanList and the ticker.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.home.NewsBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.Lrzz;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.ScrollVerticalTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a Fragment subclass: it has no lifecycle of its own and works only through the HomeFragment
 * and root View passed in. It must be built after that view exists and while the fragment is
 * attached, because the constructor calls getActivity() at once.
 */
public class HomeServiceFragment {

    /**
     * The three top-level tab buttons; a click on one selects its tab in the listener from
     * initOnClickListener.
     */
    private Button btnDepart;
    private Button btnTransfer;
    private Button btnArrive;
    /**
     * Sub-tab rows, one per top tab; cutBTN hides all three and then shows only the row of the
     * chosen tab.
     */
    private LinearLayout llTabDepart;
    private LinearLayout llTabTransfer;
    private LinearLayout llTabArrive;

    /**
     * Three more click targets that select the same tabs as the buttons above. The Lrzz helper is
     * handed the same root view in initView, and its static onClick01, onClick02 and onClick03
     * hooks are called on each tab change.
     */
    private RelativeLayout lrzzRl01;
    private RelativeLayout lrzzRl02;
    private RelativeLayout lrzzRl03;
    private Lrzz lrzz;

    //出发前
    private LinearLayout llGoto;
    /**
     * Each sub-tab pairs a clickable container (ll*) with a label (tv*): the container receives
     * the click, while cutBTN restyles the label to mark it selected or plain.
     */
    private TextView tvGoto;
    //值机
    private LinearLayout llCheck;
    private TextView tvCheck;
    //安检
    private LinearLayout llSecurity;
    private TextView tvSecurity;
    //登机
    private LinearLayout llDeparture;
    private TextView tvDeparture;

    //中转
    private LinearLayout llTransfer;
    private TextView tvTransfer;
    //登机
    private LinearLayout llPortDeparture;
    private TextView tvPortDeparture;

    //行李提取
    private LinearLayout llLuggage;
    private TextView tvLuggage;
    //休闲购物
    private LinearLayout llPlay;
    private TextView tvPlay;
    //离港方案
    private LinearLayout llLeave;
    private TextView tvLeave;

    /**
     * Holder of the tab bar; a tab click swaps its background drawable to the image for that tab.
     */
    private LinearLayout llTab;

    /**
     * Nine detail panels, of which at most one is visible at a time; switchTabLayout keeps that
     * rule by hiding all nine before showing one.
     */
    private LinearLayout depDepartureBeforeLayout;        //出发前标签下详情布局
    private LinearLayout depProceduresLayout;             //值机标签下详情布局
    private LinearLayout depSecurityLayout;               //安检标签下详情布局
    private LinearLayout depFunLayout;                    //休闲购物标签下详情布局

    private LinearLayout transferTransferLayout;          //中转标签下详情布局
    private LinearLayout transferWaitingLayout;           //登机标签下详情布局


    private LinearLayout desLeaveLayout;                  //离港方案标签下详情布局
    private LinearLayout desBaggeLayout;                  //行李提取标签下详情布局
    private LinearLayout desFunLayout;                    //休闲购物标签下详情布局

    /**
     * Headline ticker, filled by the Handler once the news download succeeds; also handed out by
     * getSvtView.
     */
    private ScrollVerticalTextView svtView;               //头条新闻

    /**
     * Shortcut items inside the panels; each one shares the listener from initBtnOnclickListener,
     * which picks a destination by view id.
     */
    private LinearLayout depBeforeFltSearchBtn;           //航班查询
    private LinearLayout depBeforeCheckinBtn;             //提前值机
    private LinearLayout depBeforeOnlineServiceBtn;       //在线客服
    private LinearLayout depBeforeSecurityBtn;            //安检排队
    private LinearLayout depBeforeInsurBtn;               //境外保险
    private LinearLayout depBeforeHotelBookingBtn;        //广州酒店
    private LinearLayout depProceduresTempValidBtn;       //临时证件申请办理
    private LinearLayout depProceduresAirlineInfoBtn;     //航司基本信息查询
    private LinearLayout depProceduresOneidBtn;           //一证通
    private LinearLayout depProceduresBaggeBtn;           //行李打包
    private LinearLayout depProceduresPassengerNoteBtn;   //乘机须知
    private LinearLayout depProceduresGuardBtn;           //看地图
    private LinearLayout depSecurityFltSearchBtn;         //航班查询
    private LinearLayout depSecurityHotTelBtn;            //机场热线
    private LinearLayout depSecurityBaggeBtn;            //行李检索
    private LinearLayout depSecurityChargeBtn;            //缴费
    private LinearLayout depFunVIPRelaxBtn;               //VIP休息室
    private LinearLayout depFunStoreBtn;                  //优惠商铺
    private LinearLayout depFunFoodBtn;                   //餐饮推荐
    private LinearLayout depFunBuyBtn;                    //机场免税

    private LinearLayout transferTransferFltSearchBtn;    //航班查询
    private LinearLayout transferTransferPassengerNoteBtn;//旅客须知
    private LinearLayout transferTransferBaggeBtn;//行李检索
    private LinearLayout transferTransferEms;//ems邮寄
    private LinearLayout transferWaitingVIPRelaxBtn;      //VIP休息室
    private LinearLayout transferWaitingFoodBtn;          //餐饮推荐
    private LinearLayout transferWaitingStoreBtn;         //优惠商铺
    private LinearLayout transferWaitingBuyBtn;           //机场免税
    private LinearLayout desFunFoodBtn;                   //餐饮推荐
    private LinearLayout desFunVIPRelaxBtn;               //VIP休息室
    private LinearLayout desFunStoreBtn;                  //优惠商铺
    private LinearLayout desFunBuyBtn;                    //机场免税
    private LinearLayout desBaggeSearchBtn;               //行李检索
    private LinearLayout desBaggeExceptionBtn;            //行李异常申报
    private LinearLayout desBaggeLostBtn;                 //拾遗查询
    private LinearLayout desBaggeAdviceBtn;               //建议反馈
    private LinearLayout desLeaveBusCityBtn;              //公交查询（广州市内）
    private LinearLayout desLeavePerBtn;                  //公交查询（珠三角）
    private LinearLayout desLeaveTaxiBtn;                 //出租车
    private LinearLayout desLeaveSubwayBtn;               //地铁指南
    private LinearLayout desLeavePartBtn;                 //社会停车场查询

    /**
     * Index of the visible top tab; sub-tab clicks pass it to cutBTN as the tab whose row stays
     * shown.
     */
    private int showTab = 0;                             //0:出发 1:中转 2:到达
    /**
     * Per-tab memory of the chosen sub-tab: when a top tab is chosen again, its stored index
     * decides which label is marked and which panel shows. Only cutBTN writes these three fields,
     * and only with values its switch cases list, so each stays within the range noted on its
     * line.
     */
    private int departFormerly = 0;                      //0:出发前 1:值机 2:安检 3:休闲购物
    private int transferFormerly = 0;                    //0:中转 1:登机
    private int arriveFormerly=0;                      //0:行李提取 1:休闲购物 2:离港方案

    /**
     * Owner used to reach the hosting Activity (start screens, read preferences, display width)
     * and its Resources for drawables and colors.
     */
    private HomeFragment homeFragment;
    private View view;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Preference file "user_info", read only for the "token" value placed in the check-in link.
     */
    private SharedPreferences sp;
    /**
     * Written by the download thread just before it signals the Handler, and read only inside
     * handleMessage; the message queue hands it from one thread to the other.
     */
    private JSONObject newsJson;
    /**
     * Bound to the Looper of the thread that runs initHandler, so message 1 is handled on that
     * thread and the ticker views are updated there.
     */
    private Handler mHandler;
    /**
     * Parsed headlines in ticker order; a ticker click position indexes straight into this list.
     */
    private List<NewsBean> newsBeanList = new ArrayList<>();

    /**
     * Call order matters: views must be found before bindListener attaches listeners, and mHandler
     * must exist before initHeaderNews starts the thread that posts to it, or a fast response
     * would reach a null handler.
     */
    public HomeServiceFragment(HomeFragment homeFragment, View view) {
        this.homeFragment = homeFragment;
        // getActivity() is dereferenced here, so the fragment must already be attached when this
        // object is built.
        this.sp = homeFragment.getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        this.view = view;
        initView();
        initHandler();
        initHeaderNews();
        // Listeners are attached last, after every field they touch has been set.
        bindListener();
    }

    /**
     * Looks up the nine detail panels, the ticker and the tab bar, sets up Lrzz, fills the per-tab
     * view fields through three helpers, shows the starting panel and shrinks labels on narrow
     * displays.
     */
    private void initView() {
        depDepartureBeforeLayout = (LinearLayout) view.findViewById(R.id.home_item_dep_depBeforeTab);
        depProceduresLayout = (LinearLayout) view.findViewById(R.id.home_item_dep_procedures);
        depSecurityLayout = (LinearLayout) view.findViewById(R.id.home_item_dep_security);
        depFunLayout = (LinearLayout) view.findViewById(R.id.home_item_dep_fun);
        transferTransferLayout = (LinearLayout) view.findViewById(R.id.home_item_transfer_transfer);
        transferWaitingLayout = (LinearLayout) view.findViewById(R.id.home_item_transfer_waiting);
        desLeaveLayout = (LinearLayout) view.findViewById(R.id.home_item_des_leave);
        desBaggeLayout = (LinearLayout) view.findViewById(R.id.home_item_des_bagge);
        desFunLayout = (LinearLayout) view.findViewById(R.id.home_item_des_fun);
        svtView = (ScrollVerticalTextView) view.findViewById(R.id.home_service_tv_headerNews);
        llTab = (LinearLayout) view.findViewById(R.id.home_service_tab);

        // Assigned without a cast, relying on the generic findViewById that infers the target type
        // from the field.
        lrzzRl01 = view.findViewById(R.id.lr_zz_rl_1);
        lrzzRl02 = view.findViewById(R.id.lr_zz_rl_2);
        lrzzRl03 = view.findViewById(R.id.lr_zz_rl_3);
        // Lrzz gets the same root view through initView; after this only its static hooks are
        // called, from the tab listener.
        lrzz = new Lrzz();
        lrzz.initView(view);

        // These three helpers must run before the small-screen block below, which dereferences the
        // label fields they assign.
        initDepartureTab();
        initTransferTab();
        initDesTab();

        // Shows only the pre-departure panel at start-up; cutBTN is not called here, so sub-tab
        // row visibility and label styling stay as the layout defines them until the first tab
        // click.
        switchTabLayout(R.id.home_item_dep_depBeforeTab);

        // Narrow displays get smaller sub-tab labels. getWidth() reports pixels, so a
        // 480-pixel-wide display passes the test and all nine labels are set to 12 dip, while a
        // 720-pixel one keeps the layout sizes.
        if (homeFragment.getActivity().getWindowManager().getDefaultDisplay().getWidth() <= 500) {
            tvGoto.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvSecurity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvDeparture.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvTransfer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvPortDeparture.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvLuggage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvPlay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvLeave.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }

    /**
     * Finds the departure tab button, its sub-tab row, the four sub-tab containers and labels, and
     * the twenty shortcut items of the four departure panels.
     */
    private void initDepartureTab() {
        btnDepart = (Button) view.findViewById(R.id.home_service_tab_depart);
        llTabDepart = (LinearLayout) view.findViewById(R.id.home_service_tab_ll_depart);

        //出发前
        llGoto = (LinearLayout) view.findViewById(R.id.home_service_ll_goto);
        tvGoto = (TextView) view.findViewById(R.id.home_service_tv_goto);

        //值机
        llCheck = (LinearLayout) view.findViewById(R.id.home_service_ll_check);
        tvCheck = (TextView) view.findViewById(R.id.home_service_tv_check);
        //安检
        llSecurity = (LinearLayout) view.findViewById(R.id.home_service_ll_security);
        tvSecurity = (TextView) view.findViewById(R.id.home_service_tv_security);
        //登机
        llDeparture = (LinearLayout) view.findViewById(R.id.home_service_ll_departure);
        tvDeparture = (TextView) view.findViewById(R.id.home_service_tv_departure);

        //出发前-[航班查询]
        depBeforeFltSearchBtn = (LinearLayout) view.findViewById(R.id.flight_service_dep_before_fltSearch);
        //出发前-[提前值机]
        depBeforeCheckinBtn = (LinearLayout) view.findViewById(R.id.flight_service_dep_before_checkin);
        //出发前-[在线客服]
        depBeforeOnlineServiceBtn = (LinearLayout) view.findViewById(R.id.flight_service_dep_before_onlineService);
        //出发前-[安检排队]
        depBeforeSecurityBtn = (LinearLayout) view.findViewById(R.id.flight_service_dep_before_scurity);
        //出发前-[境外保险]
        depBeforeInsurBtn = (LinearLayout) view.findViewById(R.id.flight_service_dep_before_insur);
        //出发前-[广州酒店]
        depBeforeHotelBookingBtn = (LinearLayout) view.findViewById(R.id.flight_service_dep_before_hotelBooking);
        //值机-[看地图]
        depProceduresGuardBtn = (LinearLayout) view.findViewById(R.id.flight_service_dep_procedures_guard);
        //值机-[一证通]
        depProceduresOneidBtn = (LinearLayout) view.findViewById(R.id.flight_service_dep_procedures_oneid);
        //值机-[行李打包]
        depProceduresBaggeBtn = (LinearLayout) view.findViewById(R.id.flight_service_dep_procedures_bagge);
        //值机-[航司基本信息查询]
        depProceduresAirlineInfoBtn = (LinearLayout) view.findViewById(R.id.flight_service_dep_procedures_airlineInfo);
        //值机-[乘机须知]
        depProceduresPassengerNoteBtn = (LinearLayout) view.findViewById(R.id.flight_service_dep_procedures_passengerNote);
        //值机-[临时证件申请办理]
        depProceduresTempValidBtn = (LinearLayout) view.findViewById(R.id.flight_service_dep_procedures_tempValid);
        //安检-[航班查询]
        depSecurityFltSearchBtn = (LinearLayout) view.findViewById(R.id.home_item_dep_security_fltSearch);
        //安检-[行李检索]
        depSecurityBaggeBtn = (LinearLayout) view.findViewById(R.id.home_item_dep_security_bagge);
        //安检-[缴费]
        depSecurityChargeBtn = (LinearLayout) view.findViewById(R.id.home_item_dep_security_charge);
        //安检-[机场热线]
        depSecurityHotTelBtn = (LinearLayout) view.findViewById(R.id.home_item_dep_security_hotTel);
        //休闲购物-[餐饮推荐]
        depFunFoodBtn = (LinearLayout) view.findViewById(R.id.home_item_dep_fun_food);
        //休闲购物-[VIP休息室]
        depFunVIPRelaxBtn = (LinearLayout) view.findViewById(R.id.home_item_dep_fun_vipRelax);
        //休闲购物-[优惠商铺]
        depFunStoreBtn = (LinearLayout) view.findViewById(R.id.home_item_dep_fun_store);
        //机场免税
        depFunBuyBtn = (LinearLayout) view.findViewById(R.id.home_item_dep_fun_freeTax);
    }

    /**
     * Same lookup pattern for the transfer tab: button, row, two sub-tabs and eight shortcut
     * items.
     */
    private void initTransferTab() {
        btnTransfer = (Button) view.findViewById(R.id.home_service_tab_transfer);
        llTabTransfer = (LinearLayout) view.findViewById(R.id.home_service_tab_ll_transfer);
        //中转
        llTransfer = (LinearLayout) view.findViewById(R.id.home_service_ll_transfer);
        tvTransfer = (TextView) view.findViewById(R.id.home_service_tv_transfer);
        //登机
        llPortDeparture = (LinearLayout) view.findViewById(R.id.home_service_ll_port_departure);
        tvPortDeparture = (TextView) view.findViewById(R.id.home_service_tv_port_departure);

        //中转-[航班查询]
        transferTransferFltSearchBtn = (LinearLayout) view.findViewById(R.id.home_item_transfer_transfer_fltSearch);
        //中转-[行李检索]
        transferTransferBaggeBtn = (LinearLayout) view.findViewById(R.id.home_item_transfer_transfer_bagge);
        //中转-[ems邮寄]
        transferTransferEms = (LinearLayout) view.findViewById(R.id.home_item_transfer_transfer_ems);
        //中转-[旅客须知]
        transferTransferPassengerNoteBtn = (LinearLayout) view.findViewById(R.id.home_item_transfer_transfer_passenger_note);
        //登机-[餐饮推荐]
        transferWaitingFoodBtn = (LinearLayout) view.findViewById(R.id.home_item_transfer_waiting_food);
        //登机-[VIP休息室]
        transferWaitingVIPRelaxBtn = (LinearLayout) view.findViewById(R.id.home_item_transfer_waiting_vipRelax);
        //登机-[优惠商铺]
        transferWaitingStoreBtn = (LinearLayout) view.findViewById(R.id.home_item_transfer_waiting_store);
        //登机-[机场免税]
        transferWaitingBuyBtn = (LinearLayout) view.findViewById(R.id.home_item_transfer_waiting_freeTax);
    }

    /**
     * Same pattern for the arrival tab: button, row, three sub-tabs and thirteen shortcut items.
     * Each field found here is dereferenced in bindListener, so an id the layout lacks fails
     * there.
     */
    private void initDesTab() {
        btnArrive = (Button) view.findViewById(R.id.home_service_tab_arrive);
        llTabArrive = (LinearLayout) view.findViewById(R.id.home_service_tab_ll_arrive);
        //提取行李
        llLuggage = (LinearLayout) view.findViewById(R.id.home_service_ll_luggage);
        tvLuggage = (TextView) view.findViewById(R.id.home_service_tv_luggage);
        //休闲购物
        llPlay = (LinearLayout) view.findViewById(R.id.home_service_ll_play);
        tvPlay = (TextView) view.findViewById(R.id.home_service_tv_play);
        //离港方案
        llLeave = (LinearLayout) view.findViewById(R.id.home_service_ll_leave);
        tvLeave = (TextView) view.findViewById(R.id.home_service_tv_leave);

        //休闲购物-[餐饮推荐]
        desFunFoodBtn = (LinearLayout) view.findViewById(R.id.home_item_des_fun_food);
        //休闲购物-[VIP休息室]
        desFunVIPRelaxBtn = (LinearLayout) view.findViewById(R.id.home_item_des_fun_vipRelax);
        //休闲购物-[优惠商铺]
        desFunStoreBtn = (LinearLayout) view.findViewById(R.id.home_item_des_fun_store);
        //休闲购物-[机场免税]
        desFunBuyBtn = (LinearLayout) view.findViewById(R.id.home_item_des_fun_freeTax);
        //提取行李-[行李搜索]
        desBaggeSearchBtn = (LinearLayout) view.findViewById(R.id.home_item_des_bagge_baggeSearch);
        //提取行李-[行李申诉]
        desBaggeExceptionBtn = (LinearLayout) view.findViewById(R.id.home_item_des_bagge_baggeException);
        //提取行李-[拾遗查询]
        desBaggeLostBtn = (LinearLayout) view.findViewById(R.id.home_item_des_bagge_lostSearch);
        //提取行李-[建议反馈]
        desBaggeAdviceBtn = (LinearLayout) view.findViewById(R.id.home_item_des_bagge_advice);
        //离港方案-[公交查询(广州市内)]
        desLeaveBusCityBtn = (LinearLayout) view.findViewById(R.id.home_item_des_leave_busCity);
        //离港方案-[公交查询(珠三角)]
        desLeavePerBtn = (LinearLayout) view.findViewById(R.id.home_item_des_leave_busPer);
        //离港方案-[社会停车场查询]
        desLeavePartBtn = (LinearLayout) view.findViewById(R.id.home_item_des_leave_part);
        //离港方案-[地铁指南]
        desLeaveSubwayBtn = (LinearLayout) view.findViewById(R.id.home_item_des_leave_subway);
        //离港方案-[出租车]
        desLeaveTaxiBtn = (LinearLayout) view.findViewById(R.id.home_item_des_leave_taxi);
    }

    /**
     * Attaches two shared listeners: one for every view that changes which tab or panel is shown,
     * and one for items that leave this screen. A new view needs both a registration here and a
     * case in the matching switch; otherwise its click does nothing.
     */
    private void bindListener() {
        View.OnClickListener onClickListener = this.initOnClickListener();
        btnDepart.setOnClickListener(onClickListener);
        btnTransfer.setOnClickListener(onClickListener);
        btnArrive.setOnClickListener(onClickListener);

        // The Lrzz containers share the tab listener, whose cases for them repeat the button cases
        // for the same tab.
        lrzzRl01.setOnClickListener(onClickListener);
        lrzzRl02.setOnClickListener(onClickListener);
        lrzzRl03.setOnClickListener(onClickListener);

        //出发前
        llGoto.setOnClickListener(onClickListener);

        //[值机]
        llCheck.setOnClickListener(onClickListener);

        //安检
        llSecurity.setOnClickListener(onClickListener);
        //登机
        llDeparture.setOnClickListener(onClickListener);
        //中转
        llTransfer.setOnClickListener(onClickListener);
        //登机
        llPortDeparture.setOnClickListener(onClickListener);
        //取行李
        llLuggage.setOnClickListener(onClickListener);
        //休闲购物
        llPlay.setOnClickListener(onClickListener);
        //离港方案
        llLeave.setOnClickListener(onClickListener);

        // One listener instance serves all 41 shortcut items registered below, dispatching on view
        // id.
        View.OnClickListener btnOnclickListener = this.initBtnOnclickListener();
        //出发前-[航班查询]
        depBeforeFltSearchBtn.setOnClickListener(btnOnclickListener);
        //出发前-[广州酒店]
        depBeforeHotelBookingBtn.setOnClickListener(btnOnclickListener);
        //出发前-[境外保险]
        depBeforeInsurBtn.setOnClickListener(btnOnclickListener);
        //出发前-[在线客服]
        depBeforeOnlineServiceBtn.setOnClickListener(btnOnclickListener);
        //出发前-[安检排队]
        depBeforeSecurityBtn.setOnClickListener(btnOnclickListener);
        //出发前-[提前值机]
        depBeforeCheckinBtn.setOnClickListener(btnOnclickListener);
        //值机-[看地图]
        depProceduresGuardBtn.setOnClickListener(btnOnclickListener);
        //值机-[一证通]
        depProceduresOneidBtn.setOnClickListener(btnOnclickListener);
        //值机-[行李打包]
        depProceduresBaggeBtn.setOnClickListener(btnOnclickListener);
        //值机-[航司基本信息查询]
        depProceduresAirlineInfoBtn.setOnClickListener(btnOnclickListener);
        //值机-[乘机须知]
        depProceduresPassengerNoteBtn.setOnClickListener(btnOnclickListener);
        //值机-[临时证件申请办理]
        depProceduresTempValidBtn.setOnClickListener(btnOnclickListener);
        //安检-[航班查询]
        depSecurityFltSearchBtn.setOnClickListener(btnOnclickListener);
        //安检-[机场热线]
        depSecurityHotTelBtn.setOnClickListener(btnOnclickListener);
        //安检-[行李检索]
        depSecurityBaggeBtn.setOnClickListener(btnOnclickListener);
        //安检-[缴费]
        depSecurityChargeBtn.setOnClickListener(btnOnclickListener);
        //休闲购物-[餐饮推荐]
        depFunFoodBtn.setOnClickListener(btnOnclickListener);
        //休闲购物-[VIP休息室]
        depFunVIPRelaxBtn.setOnClickListener(btnOnclickListener);
        //休闲购物-[优惠商铺]
        depFunStoreBtn.setOnClickListener(btnOnclickListener);
        //休闲购物-[机场免税]
        depFunBuyBtn.setOnClickListener(btnOnclickListener);
        //登机-[餐饮推荐]
        transferWaitingFoodBtn.setOnClickListener(btnOnclickListener);
        //登机-[VIP休息室]
        transferWaitingVIPRelaxBtn.setOnClickListener(btnOnclickListener);
        //登机-[优惠商铺]
        transferWaitingStoreBtn.setOnClickListener(btnOnclickListener);
        //登机-[机场免税]
        transferWaitingBuyBtn.setOnClickListener(btnOnclickListener);
        //中转-[航班查询]
        transferTransferFltSearchBtn.setOnClickListener(btnOnclickListener);
        //中转-[行李检索]
        transferTransferBaggeBtn.setOnClickListener(btnOnclickListener);
        //中转-[ems邮寄]
        transferTransferEms.setOnClickListener(btnOnclickListener);
        //中转-[旅客须知]
        transferTransferPassengerNoteBtn.setOnClickListener(btnOnclickListener);
        //休闲购物-[餐饮推荐]
        desFunFoodBtn.setOnClickListener(btnOnclickListener);
        //休闲购物-[VIP休息室]
        desFunVIPRelaxBtn.setOnClickListener(btnOnclickListener);
        //休闲购物-[优惠商铺]
        desFunStoreBtn.setOnClickListener(btnOnclickListener);
        //休闲购物-[机场免税]
        desFunBuyBtn.setOnClickListener(btnOnclickListener);
        //提取行李-[行李搜索]
        desBaggeSearchBtn.setOnClickListener(btnOnclickListener);
        //提取行李-[行李申诉]
        desBaggeExceptionBtn.setOnClickListener(btnOnclickListener);
        //提取行李-[拾遗查询]
        desBaggeLostBtn.setOnClickListener(btnOnclickListener);
        //提取行李-[建议反馈]
        desBaggeAdviceBtn.setOnClickListener(btnOnclickListener);
        //离港方案-[公交查询(广州市内)]
        desLeaveBusCityBtn.setOnClickListener(btnOnclickListener);
        //离港方案-[公交查询(珠三角)]
        desLeavePerBtn.setOnClickListener(btnOnclickListener);
        //离港方案-[社会停车场查询]
        desLeavePartBtn.setOnClickListener(btnOnclickListener);
        //离港方案-[地铁指南]
        desLeaveSubwayBtn.setOnClickListener(btnOnclickListener);
        //离港方案-[出租车]
        desLeaveTaxiBtn.setOnClickListener(btnOnclickListener);
    }

    /**
     * Builds the listener for tab and sub-tab clicks. A top-tab click calls the matching Lrzz
     * hook, swaps the tab-bar background, calls cutBTN with that tab's stored index as both old
     * and new index, and shows the panel for that index. A sub-tab click calls cutBTN with showTab
     * and the new index, then shows its panel.
     */
    public View.OnClickListener initOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids with no case fall through the switch with no effect.
                switch (v.getId()) {
                    case R.id.home_service_tab_depart:
                        Lrzz.onClick01();
                        llTab.setBackground(homeFragment.getResources().getDrawable(R.mipmap.srceen_tab_depart, null));
                        // Passing the stored index twice clears and then re-marks the same label,
                        // so the net effect is to show this tab's row with its remembered sub-tab
                        // marked. Example: choose security (departFormerly 2), switch to arrival,
                        // then back to departure: cutBTN(0, 2, 2) shows the departure row with
                        // security marked, and the chain below shows the security panel.
                        cutBTN(0, departFormerly, departFormerly);
                        // Any stored value other than 0, 1 or 2 falls to the leisure panel; cutBTN
                        // stores only 0 to 3 here.
                        if (departFormerly == 0) {
                            switchTabLayout(R.id.home_item_dep_depBeforeTab);
                        } else if (departFormerly == 1) {
                            switchTabLayout(R.id.home_item_dep_procedures);
                        } else if (departFormerly == 2) {
                            switchTabLayout(R.id.home_item_dep_security);
                        } else {
                            switchTabLayout(R.id.home_item_dep_fun);
                        }
                        break;
                    // Transfer tab: hook 02, the transfer background image, then the stored
                    // transfer sub-tab.
                    case R.id.home_service_tab_transfer:
                        Lrzz.onClick02();
                        llTab.setBackground(homeFragment.getResources().getDrawable(R.mipmap.srceen_tab_transfer, null));
                        // The chain below has no final else, so a value outside 0 and 1 would show
                        // no panel; cutBTN stores only those two in transferFormerly.
                        cutBTN(1, transferFormerly, transferFormerly);
                        if (transferFormerly == 0) {
                            switchTabLayout(R.id.home_item_transfer_transfer);
                        } else if (transferFormerly == 1) {
                            switchTabLayout(R.id.home_item_transfer_waiting);
                        }
                        break;
                    // Arrival tab: hook 03, the arrival background image, then the stored arrival
                    // sub-tab.
                    case R.id.home_service_tab_arrive:
                        Lrzz.onClick03();
                        llTab.setBackground(homeFragment.getResources().getDrawable(R.mipmap.srceen_tab_arrive, null));
                        // Arrival indices map 0 to baggage, 1 to leisure and 2 to the leave panel,
                        // the same order cutBTN uses for the arrival labels.
                        cutBTN(2, arriveFormerly, arriveFormerly);
                        if (arriveFormerly == 0) {
                            switchTabLayout(R.id.home_item_des_bagge);
                        } else if (arriveFormerly == 1) {
                            switchTabLayout(R.id.home_item_des_fun);
                        } else if (arriveFormerly == 2) {
                            switchTabLayout(R.id.home_item_des_leave);
                        }
                        break;
                    // Same steps as the departure button case; the two must be kept in step when
                    // either changes.
                    case R.id.lr_zz_rl_1:
                        Lrzz.onClick01();
                        llTab.setBackground(homeFragment.getResources().getDrawable(R.mipmap.srceen_tab_depart, null));
                        cutBTN(0, departFormerly, departFormerly);
                        if (departFormerly == 0) {
                            switchTabLayout(R.id.home_item_dep_depBeforeTab);
                        } else if (departFormerly == 1) {
                            switchTabLayout(R.id.home_item_dep_procedures);
                        } else if (departFormerly == 2) {
                            switchTabLayout(R.id.home_item_dep_security);
                        } else {
                            switchTabLayout(R.id.home_item_dep_fun);
                        }
                        break;
                    // Mirrors the transfer button case.
                    case R.id.lr_zz_rl_2:
                        Lrzz.onClick02();
                        llTab.setBackground(homeFragment.getResources().getDrawable(R.mipmap.srceen_tab_transfer, null));
                        cutBTN(1, transferFormerly, transferFormerly);
                        if (transferFormerly == 0) {
                            switchTabLayout(R.id.home_item_transfer_transfer);
                        } else if (transferFormerly == 1) {
                            switchTabLayout(R.id.home_item_transfer_waiting);
                        }
                        break;
                    // Mirrors the arrival button case.
                    case R.id.lr_zz_rl_3:
                        Lrzz.onClick03();
                        llTab.setBackground(homeFragment.getResources().getDrawable(R.mipmap.srceen_tab_arrive, null));
                        cutBTN(2, arriveFormerly, arriveFormerly);
                        if (arriveFormerly == 0) {
                            switchTabLayout(R.id.home_item_des_bagge);
                        } else if (arriveFormerly == 1) {
                            switchTabLayout(R.id.home_item_des_fun);
                        } else if (arriveFormerly == 2) {
                            switchTabLayout(R.id.home_item_des_leave);
                        }
                        break;
                    // Sub-tab cases pass showTab as the tab to keep, which works because a sub-tab
                    // row is only visible while its own tab is shown; the old index comes from
                    // that tab's memory field so the previous label is cleared. Example: on
                    // departure with check-in chosen, tapping security calls cutBTN(0, 1, 2),
                    // clearing the check-in label and marking security.
                    case R.id.home_service_ll_goto:
                        cutBTN(showTab, departFormerly, 0);
                        switchTabLayout(R.id.home_item_dep_depBeforeTab);
                        break;
                    case R.id.home_service_ll_check:
                        cutBTN(showTab, departFormerly, 1);
                        switchTabLayout(R.id.home_item_dep_procedures);
                        break;
                    case R.id.home_service_ll_security:
                        cutBTN(showTab, departFormerly, 2);
                        switchTabLayout(R.id.home_item_dep_security);
                        break;
                    case R.id.home_service_ll_departure:
                        // The fourth departure sub-tab selects index 3 and the departure leisure
                        // panel.
                        cutBTN(showTab, departFormerly, 3);
                        switchTabLayout(R.id.home_item_dep_fun);
                        break;
                    // Transfer sub-tabs read and update transferFormerly; the second one shows the
                    // waiting panel.
                    case R.id.home_service_ll_transfer:
                        cutBTN(showTab, transferFormerly, 0);
                        switchTabLayout(R.id.home_item_transfer_transfer);
                        break;
                    case R.id.home_service_ll_port_departure:
                        cutBTN(showTab, transferFormerly, 1);
                        switchTabLayout(R.id.home_item_transfer_waiting);
                        break;
                    // Arrival sub-tabs use arriveFormerly with the index order noted on that
                    // field.
                    case R.id.home_service_ll_luggage:
                        cutBTN(showTab, arriveFormerly, 0);
                        switchTabLayout(R.id.home_item_des_bagge);
                        break;
                    case R.id.home_service_ll_play:
                        cutBTN(showTab, arriveFormerly, 1);
                        switchTabLayout(R.id.home_item_des_fun);
                        break;
                    case R.id.home_service_ll_leave:
                        cutBTN(showTab, arriveFormerly, 2);
                        switchTabLayout(R.id.home_item_des_leave);
                        break;
                }
            }
        };
    }

    /**
     * Updates the sub-tab bar for one top tab. current picks the tab, whose row alone becomes
     * visible, and sets showTab; formerly is the label reset to no background and blackLight text;
     * curr is the label marked with the tab-bar drawable and checked color, and it is stored in
     * that tab's memory field. An unknown formerly or curr skips that step, and a current other
     * than 0, 1 or 2 leaves all three rows hidden and showTab unchanged.
     */
    private void cutBTN(int current, int formerly, int curr) {
        // All rows are hidden first so only the chosen tab's row is left visible.
        llTabDepart.setVisibility(View.GONE);
        llTabTransfer.setVisibility(View.GONE);
        llTabArrive.setVisibility(View.GONE);
        if (current == 0) {
            llTabDepart.setVisibility(View.VISIBLE);
            showTab = 0;
            // The reset runs before the marking, so when formerly equals curr the label ends up
            // marked.
            switch (formerly) {
                case 0:
                    tvGoto.setBackground(null);
                    tvGoto.setTextColor(homeFragment.getResources().getColor(R.color.blackLight, null));
                    break;
                case 1:
                    tvCheck.setBackground(null);
                    tvCheck.setTextColor(homeFragment.getResources().getColor(R.color.blackLight, null));
                    break;
                case 2:
                    tvSecurity.setBackground(null);
                    tvSecurity.setTextColor(homeFragment.getResources().getColor(R.color.blackLight, null));
                    break;
                case 3:
                    tvDeparture.setBackground(null);
                    tvDeparture.setTextColor(homeFragment.getResources().getColor(R.color.blackLight, null));
                    break;
            }
            // Marking the new label also records it, so the next visit to this tab restores it.
            switch (curr) {
                case 0:
                    tvGoto.setBackground(homeFragment.getResources().getDrawable(R.drawable.screen_tab_bar, null));
                    tvGoto.setTextColor(homeFragment.getResources().getColor(R.color.screen_tab_checked, null));
                    // The memory field is written only when curr matches a case, so it only ever
                    // holds an index that has a label.
                    departFormerly = 0;
                    break;
                case 1:
                    tvCheck.setBackground(homeFragment.getResources().getDrawable(R.drawable.screen_tab_bar, null));
                    tvCheck.setTextColor(homeFragment.getResources().getColor(R.color.screen_tab_checked, null));
                    departFormerly = 1;
                    break;
                case 2:
                    tvSecurity.setBackground(homeFragment.getResources().getDrawable(R.drawable.screen_tab_bar, null));
                    tvSecurity.setTextColor(homeFragment.getResources().getColor(R.color.screen_tab_checked, null));
                    departFormerly = 2;
                    break;
                case 3:
                    tvDeparture.setBackground(homeFragment.getResources().getDrawable(R.drawable.screen_tab_bar, null));
                    tvDeparture.setTextColor(homeFragment.getResources().getColor(R.color.screen_tab_checked, null));
                    departFormerly = 3;
                    break;
            }
        } else if (current == 1) {
            // Same reset-then-mark pattern for the two transfer labels.
            llTabTransfer.setVisibility(View.VISIBLE);
            showTab = 1;
            switch (formerly) {
                case 0:
                    tvTransfer.setBackground(null);
                    tvTransfer.setTextColor(homeFragment.getResources().getColor(R.color.blackLight, null));
                    break;
                case 1:
                    tvPortDeparture.setBackground(null);
                    tvPortDeparture.setTextColor(homeFragment.getResources().getColor(R.color.blackLight, null));
                    break;
            }
            switch (curr) {
                case 0:
                    tvTransfer.setBackground(homeFragment.getResources().getDrawable(R.drawable.screen_tab_bar, null));
                    tvTransfer.setTextColor(homeFragment.getResources().getColor(R.color.screen_tab_checked, null));
                    transferFormerly = 0;
                    break;
                case 1:
                    tvPortDeparture.setBackground(homeFragment.getResources().getDrawable(R.drawable.screen_tab_bar, null));
                    tvPortDeparture.setTextColor(homeFragment.getResources().getColor(R.color.screen_tab_checked, null));
                    transferFormerly = 1;
                    break;
            }
        } else if (current == 2) {
            // Same pattern for the three arrival labels.
            llTabArrive.setVisibility(View.VISIBLE);
            showTab = 2;
            switch (formerly) {
                case 0:
                    tvLuggage.setBackground(null);
                    tvLuggage.setTextColor(homeFragment.getResources().getColor(R.color.blackLight, null));
                    break;
                case 1:
                    tvPlay.setBackground(null);
                    tvPlay.setTextColor(homeFragment.getResources().getColor(R.color.blackLight, null));
                    break;
                case 2:
                    tvLeave.setBackground(null);
                    tvLeave.setTextColor(homeFragment.getResources().getColor(R.color.blackLight, null));
                    break;
            }
            switch (curr) {
                case 0:
                    tvLuggage.setBackground(homeFragment.getResources().getDrawable(R.drawable.screen_tab_bar, null));
                    tvLuggage.setTextColor(homeFragment.getResources().getColor(R.color.screen_tab_checked, null));
                    arriveFormerly = 0;
                    break;
                case 1:
                    tvPlay.setBackground(homeFragment.getResources().getDrawable(R.drawable.screen_tab_bar, null));
                    tvPlay.setTextColor(homeFragment.getResources().getColor(R.color.screen_tab_checked, null));
                    arriveFormerly = 1;
                    break;
                case 2:
                    tvLeave.setBackground(homeFragment.getResources().getDrawable(R.drawable.screen_tab_bar, null));
                    tvLeave.setTextColor(homeFragment.getResources().getColor(R.color.screen_tab_checked, null));
                    arriveFormerly = 2;
                    break;
            }
        }
    }

    /**
     * Shows one detail panel chosen by resource id. It hides all nine first, so panels from other
     * tabs never stay visible; an id with no case leaves every panel hidden. It changes no sub-tab
     * state, so callers pair it with cutBTN.
     */
    private void switchTabLayout(int id) {
        hideTabDetailLayout();
        switch (id) {
            case R.id.home_item_dep_depBeforeTab:
                depDepartureBeforeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.home_item_dep_procedures:
                depProceduresLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.home_item_dep_security:
                depSecurityLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.home_item_dep_fun:
                depFunLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.home_item_transfer_transfer:
                transferTransferLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.home_item_transfer_waiting:
                transferWaitingLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.home_item_des_leave:
                desLeaveLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.home_item_des_bagge:
                desBaggeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.home_item_des_fun:
                desFunLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hides the panels of all three tabs, not just the current one, because the panel visible
     * before may belong to another tab.
     */
    private void hideTabDetailLayout() {
        hideDepTabDetailLayout();
        hideTransferDetailLayout();
        hideDesDetailLayout();
    }


    /**
     * The four departure panels; this list and the departure cases in switchTabLayout must cover
     * the same views.
     */
    private void hideDepTabDetailLayout() {
        depDepartureBeforeLayout.setVisibility(View.GONE);
        depProceduresLayout.setVisibility(View.GONE);
        depSecurityLayout.setVisibility(View.GONE);
        depFunLayout.setVisibility(View.GONE);
    }

    private void hideTransferDetailLayout() {
        transferTransferLayout.setVisibility(View.GONE);
        transferWaitingLayout.setVisibility(View.GONE);
    }


    private void hideDesDetailLayout() {
        desLeaveLayout.setVisibility(View.GONE);
        desBaggeLayout.setVisibility(View.GONE);
        desFunLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the listener for the shortcut items. Most cases open an in-app web page through
     * GoActivity.goHomeWebviewActivity with a fixed link and a title, mostly from MenuNameString;
     * some start native screens through other GoActivity methods, and one calls NetUtil.TZXCX.
     * Several items in different panels share one destination, so a changed link may need
     * repeating in its sibling cases.
     */
    private View.OnClickListener initBtnOnclickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The only link built at click time: the stored token is read from preferences
                    // on each click and appended, so a token saved after start-up is used; when
                    // none is stored, the default given to getString is appended.
                    case R.id.flight_service_dep_before_checkin:
                        String uel = "https://www.hubportal.example/byairport-web/pecki_m/tip?token="
                                + sp.getString("token", "");
                        // Starts the web screen with the hosting activity, the built link and a
                        // title constant.
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                uel,
                                MenuNameString.CHECKIN);
                        break;
                    // Fixed link with its own title; it is sent as written on each click.
                    case R.id.flight_service_dep_procedures_tempValid:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://mobile.skyhub.example/?code=011abT1w3aukjV2uS01w3sQlZw0abT1p&state=CAN#/temporaryFlight",
                                MenuNameString.TEMP_FLT_ORDER);
                        break;
                    // Hotel booking opens a fixed link with its own title.
                    case R.id.flight_service_dep_before_hotelBooking:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wechat.easy-boarding.com/wechat/hotel/index.html?appid=YOUR_WECHAT_APP_ID",
                                MenuNameString.HOTEL);
                        break;
                    // Three items open this same native flight screen: this one, the
                    // security-panel flight search and the transfer flight search.
                    case R.id.flight_service_dep_before_fltSearch:
                        GoActivity.goFlightActivity(homeFragment.getActivity());
                        break;
                    case R.id.flight_service_dep_before_insur:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://m.ehanglian.com/CAN/Index.shtml",
                                MenuNameString.INSURE);
                        break;
                    case R.id.flight_service_dep_before_onlineService:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://kf.skyhub.example:8228/FS_WEB_IM214/index_websocket.html",
                                MenuNameString.KEFU);
                        break;
                    // Passes an identifier and a page path to NetUtil.TZXCX rather than a link to
                    // the web screen.
                    case R.id.flight_service_dep_before_scurity:
                        NetUtil.TZXCX(homeFragment.getActivity(),
                                "YOUR_MINI_PROGRAM_ID",
                                "/pages/echeck/echeckOne");
                        break;
                    // Starts a native screen through GoActivity.goOneIDMainActivity rather than a
                    // web page.
                    case R.id.flight_service_dep_procedures_oneid:
                        GoActivity.goOneIDMainActivity(homeFragment.getActivity());
                        break;
                    case R.id.flight_service_dep_procedures_bagge:
                        // Terminal-dependent: only the exact string "T2" in
                        // HomeFragment.CURRENT_TEMINAL picks the first branch; any other value,
                        // including null, which equals() accepts on the literal side, opens the
                        // other link with the T1 title.
                        if ("T2".equals(HomeFragment.CURRENT_TEMINAL)) {
                            GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                    "https://mobile.skyhub.example/?code=041kaWFa1Faa0A0mlsHa1GZcvG1kaWF7&state=CAN#/serviceDetail1/91/undefined/T2%E8%A1%8C%E6%9D%8E%E6%89%93%E5%8C%85",
                                    MenuNameString.BAGGE_T2);
                        } else {
                            GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                    "https://mobile.skyhub.example/?code=041kaWFa1Faa0A0mlsHa1GZcvG1kaWF7&state=CAN#/serviceDetail1/160/undefined/T1%E8%A1%8C%E6%9D%8E%E6%89%93%E5%8C%85",
                                    MenuNameString.BAGGE_T1);
                        }
                        break;
                    case R.id.flight_service_dep_procedures_airlineInfo:
                        // Same "T2" test; here the two links differ only in their terminal query
                        // value and share one title.
                        if ("T2".equals(HomeFragment.CURRENT_TEMINAL)) {
                            GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                    "https://www.hubportal.example/byairport-web/flight/airlines?urlKey=airlines&terminal=T2&isapp=1",
                                    MenuNameString.AIRLINE_INFO);
                        } else {
                            GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                    "https://www.hubportal.example/byairport-web/flight/airlines?urlKey=airlines&terminal=T1&isapp=1",
                                    MenuNameString.AIRLINE_INFO);
                        }

                        break;
                    // Link and title identical to the transfer panel's passenger-note item.
                    case R.id.flight_service_dep_procedures_passengerNote:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://mobile.skyhub.example/?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/serviceDetail1/12/undefined/%E6%97%85%E5%AE%A2%E9%A1%BB%E7%9F%A5",
                                MenuNameString.PASSENGERS_NOTICE);
                        break;
                    case R.id.flight_service_dep_procedures_guard:
                        // Same terminal test, but the two branches open links on different hosts
                        // with different titles.
                        if ("T2".equals(HomeFragment.CURRENT_TEMINAL)) {
                            GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                    "http://inside-gps.adatafun.com/web/airport-scene-sinosbritish/release/index.html#/mainscene/loading?sceneIndex=undefined",
                                    MenuNameString.NAVIGATION_T2);
                        } else {
                            GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                    "http://maps.rtmap.com/guangzhouwebmap/index.html?key=YOUR_MAP_KEY&buildid=863200010050100001&floor=f3&labelstyle=circle-point&openid=YOUR_OPEN_ID",
                                    MenuNameString.NAVIGATION_T1);
                        }

                        break;

                    // Fixed link, not terminal-dependent.
                    case R.id.home_item_dep_security_charge:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "http://air.gdfanghui.com/",
                                MenuNameString.CHARGE);
                        break;
                    // Same native flight screen as the pre-departure flight search.
                    case R.id.home_item_dep_security_fltSearch:
                        GoActivity.goFlightActivity(homeFragment.getActivity());
                        break;

                    // Luggage search is reached from three panels (security, transfer, arrival
                    // baggage) with the same link and title.
                    case R.id.home_item_dep_security_bagge:
                        GoActivity.goHomeWebviewActivity(
                                homeFragment.getActivity(),
                                "https://www.hubportal.example/jct-vue/#/luggage/search",
                                MenuNameString.LUGGAGE_SEARCH);
                        break;
                    case R.id.home_item_dep_security_hotTel:
                        if ("T2".equals(HomeFragment.CURRENT_TEMINAL)) {
                            GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                    "https://mobile.skyhub.example/?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/serviceHotline?terminal=T2",
                                    MenuNameString.HOT_TEL_T2);
                        } else {
                            GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                    "https://mobile.skyhub.example/?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/serviceHotline?terminal=T1",
                                    MenuNameString.HOT_TEL_T1);
                        }
                        break;
                    // The leisure items share one link with a type parameter, 1 for the lounge, 2
                    // for food, 3 for stores and 4 for duty-free, repeated the same way in the
                    // departure, transfer and arrival panels.
                    case R.id.home_item_dep_fun_food:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wx.skymall.example/app/?type=2",
                                MenuNameString.FOOD);
                        break;
                    case R.id.home_item_dep_fun_vipRelax:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wx.skymall.example/app/?type=1",
                                MenuNameString.VIP_RELAX_ROOM);
                        break;
                    case R.id.home_item_dep_fun_store:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wx.skymall.example/app/?type=3",
                                MenuNameString.STORE);
                        break;
                    case R.id.home_item_dep_fun_freeTax:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wx.skymall.example/app/?type=4",
                                MenuNameString.FREE_TAX);
                        break;

                    case R.id.home_item_transfer_transfer_fltSearch:
                        GoActivity.goFlightActivity(homeFragment.getActivity());
                        break;
                    // Same link and title as the check-in panel's passenger notice.
                    case R.id.home_item_transfer_transfer_passenger_note:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://mobile.skyhub.example/?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/serviceDetail1/12/undefined/%E6%97%85%E5%AE%A2%E9%A1%BB%E7%9F%A5",
                                MenuNameString.PASSENGERS_NOTICE);
                        break;
                    case R.id.home_item_transfer_waiting_food:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wx.skymall.example/app/?type=2",
                                MenuNameString.FOOD);
                        break;
                    case R.id.home_item_transfer_waiting_vipRelax:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wx.skymall.example/app/?type=1",
                                MenuNameString.VIP_RELAX_ROOM);
                        break;
                    case R.id.home_item_transfer_waiting_store:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wx.skymall.example/app/?type=3",
                                MenuNameString.STORE);
                        break;
                    case R.id.home_item_transfer_waiting_freeTax:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wx.skymall.example/app/?type=4",
                                MenuNameString.FREE_TAX);
                        break;
                    case R.id.home_item_transfer_transfer_bagge:
                        GoActivity.goHomeWebviewActivity(
                                homeFragment.getActivity(),
                                "https://www.hubportal.example/jct-vue/#/luggage/search",
                                MenuNameString.LUGGAGE_SEARCH);
                        break;
                    // Terminal test again; both branches share the EMS title and differ only in
                    // the terminal query value.
                    case R.id.home_item_transfer_transfer_ems:
                        if ("T2".equals(HomeFragment.CURRENT_TEMINAL)) {
                            GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                    "https://mobile.skyhub.example/?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/expressService?terminal=T2",
                                    MenuNameString.EMS);
                        } else {
                            GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                    "https://mobile.skyhub.example/?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/expressService?terminal=T1",
                                    MenuNameString.EMS);
                        }
                        break;
                    // Arrival leisure items repeat the departure ones exactly.
                    case R.id.home_item_des_fun_food:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wx.skymall.example/app/?type=2",
                                MenuNameString.FOOD);
                        break;
                    case R.id.home_item_des_fun_vipRelax:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wx.skymall.example/app/?type=1",
                                MenuNameString.VIP_RELAX_ROOM);
                        break;
                    case R.id.home_item_des_fun_store:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wx.skymall.example/app/?type=3",
                                MenuNameString.STORE);
                        break;
                    case R.id.home_item_des_fun_freeTax:
                        GoActivity.goHomeWebviewActivity(homeFragment.getActivity(),
                                "https://wx.skymall.example/app/?type=4",
                                MenuNameString.FREE_TAX);
                        break;
                    case R.id.home_item_des_bagge_baggeSearch:
                        GoActivity.goHomeWebviewActivity(
                                homeFragment.getActivity(),
                                "https://www.hubportal.example/jct-vue/#/luggage/search",
                                MenuNameString.LUGGAGE_SEARCH);
                        break;
                    // The only item whose title is a literal string rather than a MenuNameString
                    // constant.
                    case R.id.home_item_des_bagge_baggeException:
                        GoActivity.goHomeWebviewActivity(
                                homeFragment.getActivity(),
                                "https://www.hubportal.example/jct-vue/#/luggage/error",
                                "行李异常申报");
                        break;
                    // Lost-and-found and feedback open fixed links with titles from
                    // MenuNameString.
                    case R.id.home_item_des_bagge_lostSearch:
                        GoActivity.goHomeWebviewActivity(
                                homeFragment.getActivity(),
                                "https://found.skyhub.example/lostFound/web/index.html#/publicity?isapp=1",
                                MenuNameString.LOST);
                        break;
                    case R.id.home_item_des_bagge_advice:
                        GoActivity.goHomeWebviewActivity(
                                homeFragment.getActivity(),
                                "https://www.hubportal.example/byairport-web/page/guide?urlKey=feedback",
                                MenuNameString.ADVICE_URL);
                        break;
                    case R.id.home_item_des_leave_busCity:
                        GoActivity.goHomeWebviewActivity(
                                homeFragment.getActivity(),
                                "http://zc2portal.zhongchengbus.cn/app/index.php?i=6&c=entry&do=applogin&m=weticket_kgkx&id=101&endid=102&default=2",
                                MenuNameString.BUS_CITY);
                        break;
                    case R.id.home_item_des_leave_busPer:
                        GoActivity.goHomeWebviewActivity(
                                homeFragment.getActivity(),
                                "http://zc2portal.zhongchengbus.cn/app/index.php?i=6&c=entry&do=applogin&m=weticket_kgkx&id=101&endid=102&default=1&wxref=mp.weixin.qq.com#wechat_redirect",
                                MenuNameString.BUS_PER);
                        break;
                    // Parking search starts a native screen through GoActivity.goGpsSimpleActivity
                    // instead of a web page.
                    case R.id.home_item_des_leave_part:
                        GoActivity.goGpsSimpleActivity(homeFragment.getActivity());
                        break;
                    // Subway and taxi share one link base and differ only in the route fragment
                    // after the hash.
                    case R.id.home_item_des_leave_subway:
                        GoActivity.goHomeWebviewActivity(
                                homeFragment.getActivity(),
                                "https://mobile.skyhub.example/?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/underground",
                                MenuNameString.SUBWAY);
                        break;
                    case R.id.home_item_des_leave_taxi:
                        GoActivity.goHomeWebviewActivity(
                                homeFragment.getActivity(),
                                "https://mobile.skyhub.example/?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/taxi",
                                MenuNameString.TAXI);
                        break;
                }
            }
        };
    }

    /**
     * Requests the first page of news, page size five, on a new thread so the blocking call stays
     * off the constructing thread. On a non-null response it stores the parsed object in newsJson
     * and sends message 1; a null response, an IOException or a JSONException ends the thread, and
     * the ticker then stays unfilled with no retry.
     */
    private void initHeaderNews() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String str = NetUtil.get("https://www.hubportal.example/jct-api/api/content/news?airport=CAN&pageNo=1&pageSize=5");
                    // A null result is treated as no data: nothing is parsed and no message is
                    // sent.
                    if (str != null) {
                        // newsJson is assigned before the message is sent because handleMessage
                        // reads it with no null check.
                        newsJson = new JSONObject(str);
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //构建Handler
    private void initHandler() {
        // The no-argument Handler constructor binds to the Looper of the current thread and throws
        // if that thread has none; handleMessage then runs there and may touch svtView.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1, the value initHeaderNews sends, is handled; other messages are
                // ignored.
                if (msg.what == 1) {
                    try {
                        // The list is cleared so a repeated message rebuilds it instead of
                        // appending duplicates; newsTitleList is filled in the same loop, so index
                        // i in both lists is the same item.
                        newsBeanList.clear();
                        List<String> newsTitleList = new ArrayList<>();
                        // 响应格式: {"data":{"list":[{"id":..,"title":..,"updateTime":..,"content":..,"publishUser":..}]}}
                        JSONObject dataJson = newsJson.optJSONObject("data");
                        // A missing or non-object data field leaves both lists empty and the
                        // ticker untouched.
                        if (dataJson != null) {
                            // When list is absent, optJSONArray yields null and the length() call
                            // throws; the catch below ends handling with the ticker unchanged.
                            JSONArray jsonArray = dataJson.optJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getJSONObject throws for an element that is not an object, which
                                // also ends the pass through the catch, leaving earlier items in
                                // newsBeanList but no ticker update.
                                JSONObject jsonItem = jsonArray.getJSONObject(i);
                                // The opt getters tolerate missing keys; optInt gives 0, so an
                                // item without an id still yields a detail link ending in id=0.
                                int id = jsonItem.optInt("id");
                                String title = jsonItem.optString("title");
                                String updateTime = jsonItem.optString("updateTime");
                                String content = jsonItem.optString("content");
                                String publishUser = jsonItem.optString("publishUser");
                                // Each item becomes a NewsBean; updateTime, content and
                                // publishUser are stored in it, but only title and id are read in
                                // this class.
                                NewsBean newsBean = new NewsBean();
                                newsBean.setId(id);
                                newsBean.setTitle(title);
                                newsBean.setContent(content);
                                newsBean.setUpdateTime(updateTime);
                                newsBean.setPublishUser(publishUser);
                                newsBeanList.add(newsBean);
                                newsTitleList.add(title);
                            }
                            // Ticker setup runs only when at least one item was parsed; an empty
                            // list leaves svtView as it was.
                            if (newsBeanList.size() > 0) {
                                // Only titles go to the ticker; the beans stay here for the click
                                // handler.
                                svtView.setTextList(newsTitleList);
                                // Display settings are passed as they stand: two integers and a
                                // color parsed by Color.parseColor, then a still time of 3000 and
                                // an animation time of 700 in whatever units svtView uses.
                                svtView.setText(12, 3, Color.parseColor("#2B3232"));
                                svtView.setTextStillTime(3000);
                                svtView.setAnimTime(700);
                                // The click position indexes newsBeanList, which lines up with the
                                // titles given to setTextList. Example: tapping the third headline
                                // gives position 2, and the link opened ends in the id parsed from
                                // the third list item.
                                svtView.setOnItemClickListener(position -> {
                                    // The lambda reads newsBeanList at click time, so after a
                                    // later message clears and refills it, the current contents
                                    // are used.
                                    NewsBean newsBean = newsBeanList.get(position);
                                    GoActivity.goHomeWebviewActivity(
                                            homeFragment.getActivity(),
                                            "https://www.hubportal.example/byairport-web/menu/index?urlKey=news&isapp=1&id=" + newsBean.getId(),
                                            MenuNameString.NEWS_DETAIL
                                    );
                                });
                                // Scrolling starts only after the titles, style and click handler
                                // are set.
                                svtView.startAutoScroll();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Gives callers outside this class the ticker found in initView; the same instance is returned
     * on each call, non-null after construction if the layout has that view.
     */
    public ScrollVerticalTextView getSvtView() {
        return svtView;
    }
}
