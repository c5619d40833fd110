/*
 * Shows the member page: name, id, level, points, avatar, order, coupon and trip counts, a
 * points-exchange grid, a banner carousel and benefit shortcuts that open web pages or mini
 * programs. onCreateView wires the views, then starts background threads and MeRequest calls that
 * fetch data off the main thread. Each result comes back to the single mhandler under a message
 * code, and every view update happens there. userInfo, read from UserInfoUtil, is the shared state
 * that gates most actions; without it, taps open LoginActivity with request code 100.
 * onActivityResult reloads that state after login or after returning from the user-info page.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.common.request.common.CommonResponse;
import com.tallevia.baiyun.airportpass.activity.common.request.me.MeRequest;
import com.tallevia.baiyun.airportpass.activity.home.HomeFragment;
import com.tallevia.baiyun.airportpass.activity.home.ImageAdapter;
import com.tallevia.baiyun.airportpass.bean.home.BannerBean;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.bean.me.IntegralBean;
import com.tallevia.baiyun.airportpass.bean.screen.MyCheckInListBean;
import com.tallevia.baiyun.airportpass.util.AnimationUtils;
import com.tallevia.baiyun.airportpass.util.AppExecutor;
import com.tallevia.baiyun.airportpass.util.CacheUtils;
import com.tallevia.baiyun.airportpass.util.CircleImageView;
import com.tallevia.baiyun.airportpass.util.DateUtil;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.QrCodeUtils;
import com.tallevia.baiyun.airportpass.util.ScreenUtils;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the benefit tiles and page links registered in bindListener;
 * the remaining buttons get their own anonymous listeners.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

    private Executor networkExecutor;// 用于网络请求的线程池executor


    private TextView userNameView;//用户名(name)
    private TextView levelView;//等级（level）
    private TextView levelDescView;//等级详情描述
    private TextView userIdView;//用户id（微信集团会员卡号）
    private TextView userGroupCountView;//集团成长值（growth_value）
    private TextView userIntegalView;//用户积分（bonus）
    private LinearLayout userIntegalLayoutView;
    //头像view
    private CircleImageView userImageView;

    private LinearLayout userSummaryLayout;

    /**
     * Handler created in initHandler on the main thread; every background result reaches the views
     * through it, keyed by msg.what.
     */
    private Handler mhandler;


    private ImageView userQRCodeView;

    /**
     * Logged-in member, or null when nobody is signed in; initUserInfo and signIn re-read it from
     * UserInfoUtil, and most network calls and navigation check it first.
     */
    private Data userInfo;

    /**
     * Avatar written by the download threads and read by message 2 on the main thread, which sets
     * it on userImageView.
     */
    private Bitmap userImageBitmap;
    private TextView marketMoreBtn;//更多

    /**
     * Backing list handed to integralMarketAdpter in init; message 3 clears and refills this same
     * instance, so notifyDataSetChanged shows the new items without a new adapter.
     */
    private List<IntegralBean> integralBeanList;

    /**
     * Two-column grid holding at most four exchange items.
     */
    private RecyclerView integralView;//权益列表适配器

    /**
     * Wraps the member API calls; each call is given a message code and answers through mhandler.
     */
    private MeRequest meRequest;

    /**
     * Built on the first successful sign-in and reused for later ones.
     */
    private Toast signInSuccessToast;

    private MeIntegralMarketAdpter integralMarketAdpter;

    private LinearLayout relaxRoomBtn;
    private LinearLayout freeCarBtn;
    private LinearLayout luckingBtn;
    private LinearLayout fltManagerNumberBtn;
    private LinearLayout fczBtn;
    private LinearLayout wifiBtn;
    private LinearLayout fhxykBtn;
    private LinearLayout moreBtn;
    private LinearLayout orderBtn;//机票订单
    private LinearLayout qponBtn;//优惠券
    private LinearLayout privateRule;//隐私条例
    private LinearLayout userPorotocol;//用户协议

    private LinearLayout expandLinearLayout;//展开布局
    /**
     * Tracks whether expandLinearLayout is open; the more button flips it before each animation.
     */
    private boolean isShow ;//默认不展开

    /**
     * Set from arg1 of message 10.
     */
    private int orderCount=0;
    private TextView orderCoutView;//订单view
    private TextView qPonView;//优惠券view
    /**
     * Replaced by the String carried in message 11.
     */
    private String qponCount="0";//优惠券数量
    private ImageView settingView;//设置

    private LinearLayout taskAreaBtn;//完善个人信息
    private LinearLayout lySignIn;
    private LinearLayout lyPhoneValidate;
    private LinearLayout lyRegist;
    private LinearLayout lyOd;
    private TextView tvSignInStatus;
    private LinearLayout xingchengLayoutView;//行程
    private TextView xingchengView;//航班数量

    private Banner bannerLayout;

    private JSONObject userJson;
    private JSONObject integralJson;

    private JSONObject call_json2;
    /**
     * Raw banner records, looked up by carousel position on click to read linkType, link and
     * appid.
     */
    private JSONArray bannerArray1;

    /**
     * Message code for the sign-in result; it differs from the other codes mhandler handles (-1,
     * 0, 2, 3, 4, 10 to 13, 500).
     */
    private static final int INDICATOR_SIGN_IN = 14;

    private String currentBannerImgUrl="";
    private String currentBannerUrl="";
    /**
     * bannerURL and bannerIMG are filled in the same loop, so index i in both refers to the same
     * banner record and the same carousel position.
     */
    private List<String> bannerURL = new ArrayList();//接收banner图片对应url
    private List<String> bannerIMG = new ArrayList();//接收banner图片地址

    /**
     * Whether the user-type endpoint reports a new member; set on the loader thread before the
     * integral request starts, and read by message 3 to hide items named with 新人.
     */
    private boolean isNewUser;

    /**
     * Order matters here: the handler comes before MeRequest, the views before listeners and data,
     * and the user before the integral loader. The loaders then run on separate threads and reach
     * views only through mhandler, so their answers can arrive in any order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        networkExecutor = AppExecutor.getInstance().getNetworkExecutor();

        // Initialises the ToastUtils library with the application so the later ToastUtils.show
        // calls in the handler and click paths can display.
        ToastUtils.init(getActivity().getApplication());

        //初始化handler
        initHandler();

        // mhandler must exist first because MeRequest posts its results to it; userInfo is still
        // null at this point, and the loaded user is handed over later through setUserInfo in
        // initOtherData.
        meRequest = new MeRequest(mhandler, userInfo);

        // Views must be looked up before bindListener, initViewData or any handler message touches
        // them.
        init(view);
        //初始化用户信息
        initUserInfo();
        // after initUserInfo: isNewUser() reads userInfo
        loadIntegralData();

        // Starts the repeated dismissal of the home page's notice popup.
        closeImportTips();
        bindListener();
        initViewData();
        // Posts message 0, so initViewData runs a second time from the handler after the direct
        // call above.
        initData();
        initOtherData();
        initBannerData();
        getScheduling();

        // The page still finishes building when nobody is signed in; login is started with request
        // code 100, which onActivityResult handles.
        if(userInfo==null){
            //未登录直接去登录页
            Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 100);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Looks up every view used elsewhere. The extra benefits area and the banner start GONE until
     * the more button or a banner result shows them.
     */
    private void init(View view){
        userNameView = (TextView) view.findViewById(R.id.me_user_name);

        userIdView = (TextView) view.findViewById(R.id.me_user_id);
        userGroupCountView = (TextView) view.findViewById(R.id.me_user_groupCount);
        userIntegalView = (TextView) view.findViewById(R.id.me_user_jifen);
        userIntegalLayoutView = (LinearLayout) view.findViewById(R.id.me_user_jifen_layout);
        userImageView = (CircleImageView) view.findViewById(R.id.me_user_img);
        userQRCodeView = (ImageView) view.findViewById(R.id.me_user_qr);
        orderCoutView = (TextView) view.findViewById(R.id.me_user_orders);
        qPonView = (TextView) view.findViewById(R.id.me_user_qpon);
        xingchengView = (TextView) view.findViewById(R.id.me_user_xingcheng);
        levelView = (TextView) view.findViewById(R.id.me_user_level);
        levelDescView = (TextView) view.findViewById(R.id.fm_level_desc);

        relaxRoomBtn = (LinearLayout) view.findViewById(R.id.me_qy_relaxRoom);
        freeCarBtn = (LinearLayout) view.findViewById(R.id.me_qy_freeCar);
        luckingBtn = (LinearLayout) view.findViewById(R.id.me_qy_lucking);
        fczBtn = (LinearLayout) view.findViewById(R.id.me_qy_fcz);
        moreBtn = (LinearLayout) view.findViewById(R.id.me_qy_more);
        fltManagerNumberBtn = (LinearLayout) view.findViewById(R.id.me_qy_fltManagerNumber);
        wifiBtn = (LinearLayout) view.findViewById(R.id.me_qy_wifi);
        fhxykBtn = (LinearLayout) view.findViewById(R.id.me_qy_fhxyk);

        expandLinearLayout = (LinearLayout) view.findViewById(R.id.me_qy_moreLayout);
        expandLinearLayout.setVisibility(View.GONE);
        isShow = false;
        // Each tap flips isShow and animates the extra benefits in or out, passing 500 as the
        // duration argument.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!isShow){
                    //展开
                    isShow = true;
                    AnimationUtils.showAndHiddenAnimation(expandLinearLayout, AnimationUtils.AnimationState.STATE_SHOW,500);
                }else{
                    isShow = false;
                    AnimationUtils.showAndHiddenAnimation(expandLinearLayout, AnimationUtils.AnimationState.STATE_HIDDEN,500);
                }

            }
        });

        integralView = (RecyclerView) view.findViewById(R.id.me_points_list) ;
        //两列的网格LayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        integralView.setLayoutManager(layoutManager) ;
        // Created empty here; message 3 fills it after the network answer.
        integralBeanList = new ArrayList<>();
        integralMarketAdpter = new MeIntegralMarketAdpter(getActivity(),integralBeanList,layoutManager);
        integralView.setAdapter(integralMarketAdpter);

        orderBtn = (LinearLayout) view.findViewById(R.id.me_user_orders_btn);
        qponBtn = (LinearLayout) view.findViewById(R.id.me_user_qpon_btn);
        marketMoreBtn = (TextView) view.findViewById(R.id.me_user_market_more_btn);
        taskAreaBtn = (LinearLayout)view.findViewById(R.id.me_user_task_area);
        lySignIn = (LinearLayout) view.findViewById(R.id.fm_sign_in_layout);
        lyPhoneValidate = (LinearLayout) view.findViewById(R.id.fm_phone_validate_layout);
        lyRegist = (LinearLayout) view.findViewById(R.id.fm_regist_layout);
        lyOd = (LinearLayout) view.findViewById(R.id.fm_od_layout);
        tvSignInStatus = (TextView) view.findViewById(R.id.fm_sign_in_status);

        settingView = (ImageView)view.findViewById(R.id.fm_setting);
        xingchengLayoutView = view.findViewById(R.id.me_user_xingcheng_layout);

        bannerLayout = (Banner)view.findViewById(R.id.fm_banner);
        // Stays hidden unless message 12 reports at least one banner record.
        bannerLayout.setVisibility(View.GONE);

        privateRule = view.findViewById(R.id.me_private_rule_layout);
        userPorotocol = view.findViewById(R.id.me_user_portocol);
        userSummaryLayout = view.findViewById(R.id.me_user_summary_layout);

    }

    /**
     * Shortcut tiles and links route to onClick, which checks login first. The orders and coupons
     * listeners do the same check themselves, while the settings, points and avatar taps open
     * their pages without checking userInfo.
     */
    private void bindListener(){

        relaxRoomBtn.setOnClickListener(MeFragment.this);
        freeCarBtn.setOnClickListener(MeFragment.this);
        luckingBtn.setOnClickListener(MeFragment.this);
        fczBtn.setOnClickListener(MeFragment.this);
        fltManagerNumberBtn.setOnClickListener(MeFragment.this);
        wifiBtn.setOnClickListener(MeFragment.this);
        fhxykBtn.setOnClickListener(MeFragment.this);

        levelDescView.setOnClickListener(MeFragment.this);
        userQRCodeView.setOnClickListener(MeFragment.this);
        marketMoreBtn.setOnClickListener(MeFragment.this);
        taskAreaBtn.setOnClickListener(MeFragment.this);
        lySignIn.setOnClickListener(MeFragment.this);
        lyPhoneValidate.setOnClickListener(MeFragment.this);
        lyRegist.setOnClickListener(MeFragment.this);
        lyOd.setOnClickListener(MeFragment.this);
        xingchengLayoutView.setOnClickListener(MeFragment.this);
        // Orders open only when signed in; otherwise login starts with request code 100, as in
        // onClick.
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo==null){
                    Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 100);
                }else{
                    //已经登录
                    GoActivity.goMeOrderActivity(getActivity());
                }
            }
        });
        // The coupon page URL carries the user's openIdEnc and unionId, so it is built only after
        // the null check.
        qponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo==null){
                    Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 100);
                }else{
                    //已经登录
                    GoActivity.goMeWebviewWithNavActivity(getActivity(), "https://mobile.terminal-hub.example/app/#/coupon?openIdEnc="+userInfo.getOpenIdEnc()+"&unionId="+userInfo.getUnionId(), "我的优惠券");
                }
            }
        });

        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoActivity.goLogoutActivity(getActivity(), MeFragment.this);
            }
        });

        //积分点击事件
        userIntegalLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //积分跳转到积分兑换页面
                GoActivity.goIntegralMarketActivty(getActivity());

            }
        });

        privateRule.setOnClickListener(this);
        userPorotocol.setOnClickListener(this);

        // Both the avatar and the summary block open the user-info page, passing this fragment to
        // GoActivity.
        userImageView.setOnClickListener(view -> GoActivity.goMeUserInfoActivity(getActivity(), this));
        userSummaryLayout.setOnClickListener(view -> GoActivity.goMeUserInfoActivity(getActivity(), this));

    }

    /**
     * Re-reads the stored user; it is called again after login and after returning from the
     * user-info page, so userInfo reflects sign-out or changes.
     */
    private void initUserInfo(){
        userInfo = UserInfoUtil.getmInstance(getActivity()).getUserInfo();
    }

    /**
     * Fills the header from userInfo and starts a new avatar download thread on every call (on
     * create, message 0 and message 4). With no user, only the default avatar is set and the other
     * labels keep their layout text.
     */
    private void initViewData(){
        //有用户信息，显示实际用户信息
        if(userInfo!=null){
             //头像
            downloadImage();

            userNameView.setText(userInfo.getClientName());
            userIdView.setText(String.valueOf(userInfo.getWxClientId())+"");
            userGroupCountView.setText(String.valueOf(userInfo.getGrowthValue()));
            userIntegalView.setText(String.valueOf(userInfo.getBonus()));
            levelView.setText(userInfo.getLevelName());

            // signInDate is written by message 14 after a successful sign-in; comparing it with
            // today's date text keeps the label at signed-in for the rest of the day without
            // asking the server.
            String signInDate = CacheUtils.getTextFromCache(getActivity(),"signInDate");
            if(DateUtil.getCurrentDateText().equalsIgnoreCase(signInDate)){
                //是同一天
                tvSignInStatus.setTextColor(Color.parseColor("#777777"));
                tvSignInStatus.setText("已签到");
            }
        }else{
            //没有用户信息，显示默认用户信息
            // 头像ID
            userImageView.setImageResource(R.mipmap.icon_user_img);
        }
    }

    /**
     * Created on the main thread in onCreateView, so this Handler uses the main looper and every
     * branch below runs there; that is why worker threads post here instead of touching views. An
     * exception in any branch is caught and printed, so one bad payload does not end the page.
     */
    private void initHandler() {
        mhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try{
                    switch(msg.what){
                        // -1 is posted repeatedly by closeImportTips; the null check covers the
                        // times no popup is open.
                        case -1:
                            //关闭首页的重要通知弹窗
                            if(HomeFragment.importantNoticePopupWindow != null){
                                HomeFragment.importantNoticePopupWindow.dismiss();
                            }
                            break;
                        // 0 comes from initData and from a successful login in onActivityResult.
                        case 0:
                            Log.d("me fragment", "开始加载数据");
                            initViewData();
                            break;
                        // 2 is sent only after userImageBitmap has been set, from the cache or the
                        // network.
                        case 2:
                            //加载ImageBitMap
                            userImageView.setImageBitmap(userImageBitmap);
                            break;
                        // 3 carries the points-exchange JSON from meRequest.loadIntegralData; the
                        // list is cleared first so a reload after login does not stack entries.
                        case 3:
                            integralBeanList.clear();
                            integralJson = (JSONObject) msg.obj;
                            // Reads data.rows; a missing key throws JSONException, which the outer
                            // catch prints.
                            JSONArray integralArray = integralJson.getJSONObject("data").getJSONArray("rows");
                            for(int i =0;i<integralArray.length();i++){
                                JSONObject goodsJson = integralArray.getJSONObject(i);
                                //产品id
                                String productId = goodsJson.getString("otherId");
                                //产品名称
                                String productName=  goodsJson.getString("name");


                                if(!isNewUser&&productName.contains("新人")){
                                    //新人专享项目只对新用户显示
                                    continue;
                                }

                                //获得所需要的积分
                                String integral = goodsJson.getString("integral");
                                //商品库存
                                String productSum = goodsJson.getString("integralStock") ;
                                //商品图片
                                String productPicUrl = goodsJson.getString("imgUrl");
                                //积分+现金
                                String cashAndIntegral = goodsJson.getString("cashAndIntegral");
                                //积分+现金方式的库存
                                String cashAndIntegralStock = goodsJson.getString("cashAndIntegralStock") ;

                                IntegralBean integralBean = new IntegralBean();

                                // An integral of -1 marks a cash-plus-points item. cashAndIntegral
                                // holds the points and the money joined by '+', escaped because
                                // split takes a regex: "500+9.9" gives needIntegral "500" and
                                // extraMoney "9.9". The stock for these items comes from
                                // cashAndIntegralStock.
                                if("-1".equals(integral)){
                                    //现金和积分兑换
                                    String [] hArray = cashAndIntegral.split("\\+");

                                    String needIntegral = hArray[0];

                                    String extraMoney = hArray[1];

                                    integralBean.setExtraMoney(extraMoney);
                                    integralBean.setIntegral(needIntegral);
                                    integralBean.setProductSum(cashAndIntegralStock);

                                }else{
                                    //积分兑换
                                    integralBean.setExtraMoney("0");
                                    integralBean.setIntegral(integral);
                                    integralBean.setProductSum(productSum);
                                }
                                integralBean.setProductId(productId);
                                integralBean.setProductName(productName);
                                integralBean.setProductPicUrl(productPicUrl);
                                // A stock of exactly "0" marks the item unavailable (canbuy 0);
                                // any other stock string counts as available.
                                integralBean.setCanbuy("0".equals(integralBean.getProductSum()) ? 0 : 1);
                                integralBeanList.add(integralBean);
                                // Only the first four shown items are kept; skipped 新人 items do
                                // not count toward the four.
                                if(integralBeanList.size()==4){
                                    break;
                                }
                            }

                            integralMarketAdpter.notifyDataSetChanged();


                            break;
                        case 4:

                            // Re-reads the user and repaints the header in one step.
                            Log.d("me fragment", "开始重新更新数据!!!!!");
                            initUserInfo();
                            initViewData();

                            break;
                        // 10 and 11 answer meRequest's order and coupon count calls: the order
                        // count arrives in arg1, the coupon count as a String in obj.
                        case 10:
                            orderCount = msg.arg1;
                            orderCoutView.setText(String.valueOf(orderCount));
                            break;
                        case 11:
                            qponCount =(String) msg.obj;
                            qPonView.setText(qponCount);
                            break;

                        // Trip count from getScheduling, sent only for a non-empty list.
                        case 13:
                            xingchengView.setText(String.valueOf(msg.arg1));
                            break;
                        // 12 arrives after bannerIMG has been filled, so useBanner gets the full
                        // list.
                        case 12:
                            bannerLayout.setVisibility(View.VISIBLE);
                            useBanner(bannerIMG);
                            break;
                        // Result of meRequest.signIn. Status 200 marks today as signed in, shows
                        // the image toast and caches the date; any other status shows the server's
                        // msg, or nothing if msg is absent.
                        case INDICATOR_SIGN_IN:
                            JSONObject object = (JSONObject) msg.obj;
                            int status = object.optInt("status",0);
                            String message = object.optString("msg","");
                            if(200 == status){
                                tvSignInStatus.setTextColor(Color.parseColor("#777777"));
                                tvSignInStatus.setText("已签到");
                                if(signInSuccessToast == null){
                                    View view1 = getLayoutInflater().inflate(R.layout.toast_img,null,false);
                                    ImageView toastImg = view1.findViewById(R.id.toast_img);
                                    toastImg.setImageResource(R.mipmap.sign_in_success);
                                    signInSuccessToast = Toast.makeText(getActivity(),"",Toast.LENGTH_LONG);
                                    signInSuccessToast.setGravity(Gravity.CENTER,0,0);
                                    signInSuccessToast.setView(view1);
                                }
                                signInSuccessToast.show();
                                // The cached date is what initViewData and the sign-in tap compare
                                // against today's date text.
                                CacheUtils.saveTextCache(getActivity(),"signInDate",DateUtil.getCurrentDateText());
                            }else{
                                ToastUtils.show(message);
                            }
                            break;
                        // 500 carries a CommonResponse whose message is shown as a toast.
                        case 500:
                            CommonResponse response = (CommonResponse) msg.obj;
                            ToastUtils.show(response.getMsg());
                            break;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };

    }

    /**
     * Builds the carousel from the image URLs, with a circle indicator and a lifecycle observer
     * tied to this fragment. It then wires the click handler that reads the bannerArray1 record at
     * the tapped position.
     */
    public void useBanner(List bannerUrls) {

        bannerLayout.addBannerLifecycleObserver(MeFragment.this)//添加观察者
                .setAdapter(new ImageAdapter(BannerBean.getTestData3(bannerUrls)))//设置适配器
                .setIndicator(new CircleIndicator(getActivity()),false);//设置圆点指示器
        // Binds each item by loading its imageUrl with Glide and stretching it to the slot with
        // FIT_XY.
        bannerLayout.setAdapter(new BannerImageAdapter<BannerBean>(BannerBean.getTestData3(bannerUrls)) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                //图片加载自己实现
                Glide.with(holder.itemView)
                        .load(data.imageUrl)
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(MeFragment.this);
        bannerLayout.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                //点击图片
                //图片没有链接时点击事件不生效
                if(bannerURL.get(position).equals("")|bannerURL.get(position).length()<5){

                }else{
                    // Reached only for links of five or more characters; shorter ones, including
                    // empty, make the tap do nothing. linkType "小程序" opens a mini program through
                    // NetUtil.TZXCX with the record's appid and link path; any other type opens
                    // the link in the web view.
                    try {
                        JSONObject obj = bannerArray1.getJSONObject(position);
                        String type = obj.getString("linkType");
                        if(type.equals("小程序")){
                            //  跳转小程序
                            String appPath = obj.getString("link");
                            String originAppId = obj.getString("appid");

                            NetUtil.TZXCX(getActivity(),originAppId,appPath);

                        }else {
                            //  跳转webView
                            GoActivity.goHomeWebviewActivity(getActivity(), bannerURL.get(position), "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        });

    }
    /**
     * Posts message 0 from a fresh thread, so initViewData runs again on the main thread once the
     * handler reaches it, after onCreateView has returned.
     */
    private void initData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 0;
                mhandler.sendMessage(msg);
            }
        }).start();
    }

    //获取bannerURL数据
    private void initBannerData(){
        // Fetches banner records on a background thread; the response's data.total decides whether
        // anything is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String orderUrl="https://api.terminal-hub.example/pig-content/airportarticle/banner/page?airportCode=CAN&typeId=0ea4faba192247bbb31f850e93849f85";
                    String retJson = NetUtil.get(orderUrl);
                    // A missing or empty response returns without posting, so the banner stays
                    // GONE.
                    if(retJson==null||"".equals(retJson)){
                        return;
                    }

                    JSONObject json = new JSONObject(retJson);

                    JSONObject call_json = json.getJSONObject("data");
                    String flag = call_json.optString("total");
                    // A total that is missing, empty or below 1 leaves the carousel hidden; a
                    // non-numeric total makes parseInt throw, and the catch below prints it.
                    if(flag==null || "".equals(flag)||Integer.parseInt(flag)<1){
                    }else{
                        JSONArray bannerArray = call_json.getJSONArray("records");

                        // Kept for click handling in useBanner, which looks records up by
                        // position.
                        bannerArray1 = call_json.getJSONArray("records");

                        if(bannerArray!=null && bannerArray.length()>0){

                            for (int i = 0; i < bannerArray.length(); i++) {
                                JSONObject obj = bannerArray.getJSONObject(i);

                                // imgUrl and link are appended in record order, which keeps
                                // positions aligned with bannerArray1.
                                bannerIMG.add(obj.getString("imgUrl"));
                                bannerURL.add(obj.getString("link"));
                            }
                            // Sent only when at least one record was added.
                            mhandler.sendEmptyMessage(12);
                        }

                    }
                    Log.d("根据orderUrl获取信息", retJson);

                }  catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Does nothing without a user. Otherwise it hands userInfo to meRequest and asks for order and
     * coupon counts, answered with codes 10 and 11. Called from onCreateView, after login, and
     * each time the fragment is shown again.
     */
    private void initOtherData(){

        if(userInfo==null){
            return;
        }

        meRequest.setUserInfo(userInfo);
        //订单数量
       meRequest.processOrderCount(10);

        //优惠券数量
       meRequest.processQponCount(11);

    }

    /**
     * Shared handler for the views registered with this; without a user, every tap opens login
     * with request code 100 instead of acting.
     */
    @Override
    public void onClick(View v) {

        if(userInfo==null){
            //未登录直接去登录页
            Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 100);
        }else{
            //已经登录
            switch(v.getId()){
                // The lounge page opens only when the level name equals one of the two gold tier
                // names as an exact string match; its URL carries the user's unionId.
                case R.id.me_qy_relaxRoom:
                    //休息室权益只对金卡、白金会员开放
                    if("金卡会员".equals(userInfo.getLevelName())||"白金会员".equals(userInfo.getLevelName())){
                        GoActivity.goMeWebviewActivity(getActivity(), "https://wx.terminal-hub.example/app/#/lounge-benefit?unionId="+userInfo.getUnionId(), MenuNameString.RELAX_ROOM);
                    }else {
                        Toast.makeText(getActivity(),"只对金卡会员、白金会员开放",Toast.LENGTH_SHORT).show();
                    }

                    break;
                // Parking picks between two pages by level name; both carry openId and openIdEnc.
                case R.id.me_qy_freeCar:
                    //普通会员与其他等级的停车权益页面不同
                    if("普通会员".equals(userInfo.getLevelName())){
                        GoActivity.goMeWebviewActivity(getActivity(), "https://mobile.terminal-hub.example/#/parkingRightsThree?openId="+userInfo.getOpenId()+"&openIdEnc="+userInfo.getOpenIdEnc(), MenuNameString.FREE_PARK);
                    }else{
                        GoActivity.goMeWebviewActivity(getActivity(), "https://mobile.terminal-hub.example/#/parkingRightsOne?openId="+userInfo.getOpenId()+"&openIdEnc="+userInfo.getOpenIdEnc(), MenuNameString.FREE_PARK);
                    }
                    break;
                case R.id.me_qy_lucking:
                    //瑞幸咖啡
                    GoActivity.goMeWebviewActivity(getActivity(), "https://m.luckincoffee.com/coupon/zhangzhen?invitationCode=MK20200831321", "瑞幸咖啡");
                    break;
                // Fixed external pages opened in the in-app web view, titled from MenuNameString.
                case R.id.me_qy_fcz:
                    GoActivity.goMeWebviewActivity(getActivity(), "https://app.variflight.com/html/activity/experiencesuper/index.html?channel=guangzhouairport", MenuNameString.FCZ );
                    break;
                case R.id.me_qy_wifi:
                    //境外WiFi
                    GoActivity.goMeWebviewActivity(getActivity(), "https://www.youbanban.com/ext/agentProducts/A00253/view", MenuNameString.WIFI_OUT );
                    break;
                case R.id.me_qy_fltManagerNumber:
                    GoActivity.goMeWebviewActivity(getActivity(), "https://h5.133.cn/hangban/vue/member/promotion/goldBaiyun", MenuNameString.FLT_MANAGE_NUMBER);
                    break;
                case R.id.me_qy_fhxyk:
                    GoActivity.goMeWebviewActivity(getActivity(), "https://fhh.bgy.com.cn/Wap/fhh/vipbenefits/fhh.aspx?channel=JCT#/", MenuNameString.WISH_CARD );
                    break;
                case R.id.me_user_qr:
                    //显示用户用户码
                    showUserQr();
                    break;
                case R.id.me_user_market_more_btn:
                    //跳转到积分商城
                    GoActivity.goIntegralMarketActivty(getActivity());
                    break;
                // Phone validation, registration and the od tile all open the same mini-program
                // task page.
                case R.id.fm_phone_validate_layout:
                    //手机号验证
                    NetUtil.TZXCX(getActivity(), "gh_placeholder", "pages/integralTask/index.html");
                    break;
                case R.id.fm_od_layout:
                    NetUtil.TZXCX(getActivity(), "gh_placeholder", "pages/integralTask/index.html");
                    break;
                case R.id.fm_regist_layout:
                    NetUtil.TZXCX(getActivity(), "gh_placeholder", "pages/integralTask/index.html");
                    break;
                // Checks the cached date first, so a second tap on the same day shows a notice
                // instead of calling the server.
                case R.id.fm_sign_in_layout:
                    //签到
                    String signInDate = CacheUtils.getTextFromCache(getActivity(),"signInDate");
                    if(!DateUtil.getCurrentDateText().equalsIgnoreCase(signInDate)){
                        signIn();
                    }else{
                        ToastUtils.show("您今天已签到");
                    }

                    break;
                case R.id.fm_level_desc:
                    GoActivity.goMeWebviewActivity(getActivity(), "https://mobile.terminal-hub.example/#/imgPage", MenuNameString.LEVEL_DESC);
                    break;
                // Opens the trip list whose count message 13 fills.
                case R.id.me_user_xingcheng_layout:
                    GoActivity.goSreenCheckListActivty(getActivity());
                    break;
                case R.id.me_private_rule_layout:
                    //隐私条例
                    GoActivity.goHomeWebviewActivity(getActivity(), "https://www.group-portal.example/jct-vue/#/protocol/privacyPolicy", "隐私条例");
                    break;
                case R.id.me_user_portocol:
                    //用户协议
                    GoActivity.goHomeWebviewActivity(getActivity(), "https://www.group-portal.example/jct-vue/#/protocol/userProtocol", "用户协议");
                    break;
            }
        }

    }

    /**
     * Shows a dialog with a QR code encoding the user's wxClientId as a decimal string, drawn
     * 280dp square converted to pixels, plus the points balance and the id as text.
     */
    private void showUserQr() {
        if (userInfo == null) {
            //未登录直接去登录页
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 100);
        }else {
            //已经登录
            View numberContentView = LayoutInflater.from(getActivity()).inflate(R.layout.me_number_qr, null, false);
            AlertDialog.Builder imgBuilder = new AlertDialog.Builder(getActivity()).setView(numberContentView);
            AlertDialog saveAlertDialog = imgBuilder.create();
            ImageView userNumberQrView = (ImageView) numberContentView.findViewById(R.id.me_number_qr_image);
            TextView userIntegral = (TextView) numberContentView.findViewById(R.id.me_number_qr_integral);
            TextView userPhone = (TextView) numberContentView.findViewById(R.id.me_number_qr_user_number);

            long wxClientId = userInfo.getWxClientId();

            int intergralBonus = userInfo.getBonus();

            userNumberQrView.setImageBitmap(QrCodeUtils.createQRCode(String.valueOf(wxClientId), ScreenUtils.dpToPx(getActivity(), 280), ScreenUtils.dpToPx(getActivity(), 280),null));
            userIntegral.setText(String.valueOf(intergralBonus));
            userPhone.setText(String.valueOf(wxClientId));
            //AlertDialog展示二维码图
            saveAlertDialog.show();
        }

    }

    /**
     * Request 100 is login, and result 200 reloads the user, the counts and the points grid, then
     * message 0 repaints the header. Request 300 returns from the user-info page with 300 or 400;
     * if the stored user is gone afterwards, the app goes to the main activity. Any other
     * combination, including a login that ends without 200, also goes there while userInfo is
     * null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("me fragment", "我的: "+ requestCode);
        if (requestCode==100 && resultCode ==200){
            initUserInfo();
            initOtherData();
            // the grid was loaded without a user: ask again whether "新人" items show
            loadIntegralData();
            Message msg = Message.obtain();
            msg.what = 0;
            mhandler.sendMessage(msg);
        } else if (requestCode==300 && resultCode ==300){
            Log.d("me fragment", "我的-从修改用户信息页面回来了: "+ requestCode);
            initUserInfo();
            if (userInfo == null) {//退出或注销
                GoActivity.goMainActivity(getActivity(), 0, 0);
            }
        }else if (requestCode==300 && resultCode ==400){
            Log.d("me fragment", "我的-注销后从修改用户信息页面回来了: "+ requestCode);
            initUserInfo();
            if (userInfo == null) {//退出或注销
                GoActivity.goMainActivity(getActivity(), 0, 0);
            }
        }else {
            if (userInfo == null) {//退出或注销
                GoActivity.goMainActivity(getActivity(), 0, 0);
            }
        }

    }

    /**
     * Shows the cached avatar first when SharedPreferences has one; otherwise it downloads from
     * the user's imgUrl, caches the result and posts message 2. It then calls updateImg to refresh
     * from the network, except when nothing is cached and there is no user, where the early return
     * skips it.
     */
    private void downloadImage(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //先去本地读是否有图片
                Bitmap imgBitmap = getBitmapFromSharedPreferences();
                if(imgBitmap!=null){
                    //SharedPreferences 有图，加载
                    userImageBitmap = imgBitmap;
                    mhandler.sendEmptyMessage(2);

                }else{
                    //SharedPreferences没有图
                    //有用户信息，才去加载用户头像，否则显示默认头像
                    if(userInfo==null){
                        return;
                    }
                    //获取用户头像URL
                    String headImgUrl = userInfo.getImgUrl();

                    InputStream input = null;
                    try {
                        URL url = new URL(headImgUrl);
                        input = url.openStream();
                        //网络输入流->Bitmap
                        userImageBitmap = BitmapFactory.decodeStream(input);
                        if (userImageBitmap != null) {
                            // Caches before posting, so the next page open can show the avatar
                            // without waiting on the network.
                            saveBitmapToSharedPreferences(userImageBitmap);
                            //显示图片
                            mhandler.sendEmptyMessage(2);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            input.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }
                //再从网络更新头像
                updateImg();
            }
        }).start();
    }

    /**
     * Downloads the avatar again on its own thread, overwrites the cached copy and repaints
     * through message 2; failures are printed and the current avatar stays.
     */
    private void updateImg(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //有用户信息，才去加载用户头像
                    if(userInfo==null){
                        return;
                    }
                    //获取用户头像URL
                    String headImgUrl = userInfo.getImgUrl();

                    InputStream input = null;
                    try {
                        URL url = new URL(headImgUrl);
                        input = url.openStream();
                        //网络输入流->Bitmap
                        userImageBitmap = BitmapFactory.decodeStream(input);
                        if (userImageBitmap != null) {
                            saveBitmapToSharedPreferences(userImageBitmap);
                            //显示图片
                            mhandler.sendEmptyMessage(2);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            input.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Stores the avatar as a Base64 PNG string under key image in the private userImage
     * preferences. PNG is lossless, so the quality value of 80 has no effect. commit writes
     * synchronously; the callers in this file run on background threads.
     */
    private void saveBitmapToSharedPreferences(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
            byte[] photoBytes = baos.toByteArray();
            String photoStr = new String(Base64.encodeToString(photoBytes, Base64.DEFAULT));
            // 保存到SharedPreferences
            SharedPreferences sp = getActivity().getSharedPreferences("userImage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("image", photoStr);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(baos!=null){
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Reverses the save: reads the Base64 string, decodes it and builds a bitmap. Missing or
     * undecodable data, or any exception, yields null, which downloadImage treats as no cached
     * avatar.
     */
    private Bitmap getBitmapFromSharedPreferences() {
        ByteArrayInputStream bais = null;
        try {
            // 获取SharedPreferences
            SharedPreferences sp = getActivity().getSharedPreferences("userImage", Context.MODE_PRIVATE);
            // 读取一串base64字串
            String photoStr = sp.getString("image", "");
            // 将base64字串转成bitmap
            byte[] photoBytes = Base64.decode(photoStr, Base64.DEFAULT);
             bais = new ByteArrayInputStream(photoBytes);
            // 转成bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(bais);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(bais!=null){
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    /**
     * Runs on a new thread because isNewUser blocks on a network call. It sets the field before
     * starting the integral request, so message 3 filters with the fresh value.
     */
    private void loadIntegralData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    isNewUser = isNewUser();
                    meRequest.loadIntegralData(3);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Fetches the user's check-in list with phone and token, and posts its size as message 13 when
     * it has entries. An empty or unparsed list posts nothing, so the trip count keeps its layout
     * text.
     */
    private void getScheduling() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String str = NetUtil.get("https://www.group-portal.example/jct-api/api/checkIn/myCheckInList?mobile="+userInfo.getClientPhone()+"&token="+userInfo.getToken());
                    // fastjson parses the body and maps it onto MyCheckInListBean.
                    MyCheckInListBean myFlightsBean = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(str),MyCheckInListBean.class);

                    Message msg =Message.obtain();
                    if(myFlightsBean == null||myFlightsBean.getData()==null||myFlightsBean.getData().size()<1){
                    }else{
                        msg.what = 13;
                        msg.arg1 = myFlightsBean.getData().size();
                        mhandler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Blocking call to the user-service userType endpoint with the openId and type 1. It returns
     * the response's data flag, or false when there is no user, the flag is absent, or any step
     * fails.
     */
    private boolean isNewUser() throws Exception {
        boolean isNewUser = false;
        try {
            if(userInfo!=null){

                String params = "?openId=" + userInfo.getOpenId() + "&type=" +"1";
                String baseUrl = "https://api.terminal-hub.example/user-service" ;//正式环境
                String signUrl =  "/userType";

                String allUrl = baseUrl+signUrl+params;

                String retJson = NetUtil.get(allUrl,25,25);
                JSONObject json = new JSONObject(retJson);
                isNewUser = json.optBoolean("data");

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return isNewUser;
    }

    /**
     * Runs when the fragment is shown or hidden. Becoming visible re-checks login and, for a
     * signed-in user, refreshes the order and coupon counts.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            //不在隐藏状态
            if(userInfo==null){
                //未登录直接去登录页
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 100);
            }else{
                initOtherData();
            }
        }

        Log.d("可以见到我了", "真的吗:"+hidden);
        super.onHiddenChanged(hidden);
    }

    /**
     * Posts message -1 twenty times, each with a 500 ms delay, sleeping 600 ms between posts, so
     * HomeFragment's static notice popup is dismissed whenever it is open during roughly the first
     * 12 seconds (20 × 600 ms). An interrupt or other exception ends the loop.
     */
    private void closeImportTips(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    try {
                        mhandler.sendEmptyMessageDelayed(-1,500);
                        Thread.sleep(600);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Re-reads the user instead of relying on the field, then asks meRequest to sign in with
     * result code 14; with no user, it opens login with request code 100.
     */
    private void signIn(){
        //先去判断用户登录否
        userInfo = UserInfoUtil.getmInstance(getActivity()).getUserInfo();
        if(userInfo!=null){
            meRequest.signIn(INDICATOR_SIGN_IN);
        }else{
            //未登录直接去登录页
            Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 100);
        }
    }
}
