/*
 * Hosts the app's main screen: a bottom navigation bar that switches five tab fragments inside a
 * shared scroll view, plus a row of shortcut icons that appears over the home tab once it has
 * scrolled far enough. On creation it refreshes stored user info and shows the tab given by the
 * "fragmentId" extra. It also holds back SDK setup until a stored privacy-agreement flag is set,
 * and starts two background requests. The first is a version check whose reply drives the in-app
 * update dialog; the second is a token check whose failure clears stored login data. Both threads
 * report back through mHandler. Each tab selection picks its fragment from one of two arrays,
 * depending on whether the stored airport code is "CAN". Back must be pressed twice within two
 * seconds to finish.
 */
package com.tallevia.baiyun.airportpass.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.navi.NaviSetting;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.toast.ToastUtils;
import com.hw.h5sdk.app.H5Config;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.flight.FlightAiportFragment;
import com.tallevia.baiyun.airportpass.activity.flight.FlightFragment;
import com.tallevia.baiyun.airportpass.activity.home.HomeFragment;
import com.tallevia.baiyun.airportpass.activity.home.SecretPersonnelActivty;
import com.tallevia.baiyun.airportpass.activity.me.MeAirportFragment;
import com.tallevia.baiyun.airportpass.activity.me.MeFragment;
import com.tallevia.baiyun.airportpass.activity.play.PlayFragment;
import com.tallevia.baiyun.airportpass.activity.screen.ScreenAirportFragment;
import com.tallevia.baiyun.airportpass.activity.screen.ScreenFragment;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.MyScrollView;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.ScrollViewListener;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.io.IOException;

import listener.Md5CheckResultListener;
import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import org.json.JSONException;
import org.json.JSONObject;

import update.UpdateAppUtils;

public class MainActivity extends AppCompatActivity implements ScrollViewListener, View.OnClickListener {

    private BottomNavigationView bottomNavigationView;

    /**
     * fragments holds the tabs used when the airport code is "CAN", and _fragments the ones used
     * otherwise; both are indexed by tab position 0–4 and share the same home and play instances
     * at positions 0 and 3.
     */
    private Fragment[] _fragments,fragments;
    /**
     * Index (0–4) of the tab now shown; it decides which fragment a switch hides, whether a tap
     * repeats the current tab, and whether the shortcut bar may appear.
     */
    private int lastfragment;
    private int fragmentId = 0;
    /**
     * True during the two-second window after a first back press; exitHandler resets it.
     */
    private boolean isExit = false;
    private static SharedPreferences.Editor editor;

    private HomeFragment fragment1;//主页
    private FlightFragment fragment2;//航班
    private ScreenFragment fragment3;//大屏

    private  ScreenAirportFragment screenAirportFragment;
    private  MeAirportFragment meAirportFragment;
    private  FlightAiportFragment flightAiportFragment;
    private PlayFragment fragment4;//玩一玩
    private MeFragment fragment5;//个人中心

    /**
     * Static so that xiachen can scroll it without an activity reference; onResume rebinds it and
     * onDestroy clears it only when it still belongs to the destroyed instance.
     */
    private static MyScrollView myScrollView;

    private String token;

    private LinearLayout llBar;
    private ImageView ivMenu1, ivMenu2, ivMenu3, ivMenu4, ivSearch, ivKefu;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.init(getApplication()); //initialize ToastUtils
        setContentView(R.layout.activity_main);
        // Only a logged-in user (non-null user info) has a unionId to refresh the stored profile
        // with.
        if (UserInfoUtil.getmInstance(this).getUserInfo() != null) {
            String unionId = UserInfoUtil.getmInstance(this).getUserInfo().getUnionId();
            UserInfoUtil.getmInstance(this).updateUserInfo(unionId);
        }
        long start = System.currentTimeMillis();

        Intent intent = getIntent();
        // Falls back to tab 0 (home) when the extra is absent.
        fragmentId = intent.getIntExtra("fragmentId", 0);
        // Must run before anything that reads bottomNavigationView or lastfragment, including
        // mHandler's version branch and the navigation listener.
        initFragment(fragmentId);
        Log.d("加载页面耗时1", (System.currentTimeMillis() - start) + "");
        rulesDialog();//条约
        myScrollView = (MyScrollView)findViewById(R.id.scrollView);
        myScrollView.setScrollViewListener(this);

        // The "user_info" preferences hold a JSON "data" entry containing a token, plus a separate
        // plain "token" entry.
        SharedPreferences sharedPreferences = this.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        String data = sharedPreferences.getString("data", "");
        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject jsonData = new JSONObject(data);
                token = jsonData.getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This local reads the plain "token" entry, and only this value is sent for verification;
        // an empty value means no stored login, so no request is made.
        String token = sharedPreferences.getString("token", "");
        if(!TextUtils.isEmpty(token)){
            RQToken(token);
        }

        llBar = (LinearLayout) findViewById(R.id.home_ll_bar);
        ivMenu1 = (ImageView) findViewById(R.id.main_menu_1);
        ivMenu2 = (ImageView) findViewById(R.id.main_menu_2);
        ivMenu3 = (ImageView) findViewById(R.id.main_menu_3);
        ivMenu4 = (ImageView) findViewById(R.id.main_menu_4);
        ivSearch = (ImageView) findViewById(R.id.main_iv_search);
        ivKefu = (ImageView) findViewById(R.id.main_iv_kefu);
        ivMenu1.setOnClickListener(this);
        ivMenu2.setOnClickListener(this);
        ivMenu3.setOnClickListener(this);
        ivMenu4.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivKefu.setOnClickListener(this);

        //必须第一步调用
        UpdateAppUtils.init(this);
        //外部更新配置
         updateConfig = new UpdateConfig();
        //wifi下自动更新
        updateConfig.setCheckWifi(true);
        //md5校验
        updateConfig.setNeedCheckMd5(true);
        updateConfig.setNotifyImgRes(R.mipmap.jct_logo);
        //自定义界面
         uiConfig = new UiConfig();
        uiConfig.setUiType("CUSTOM");
        uiConfig.setCustomLayoutId(R.layout.update_ui);
        RQNew();

        // Receives message 0 that exit() posts 2000 ms after a first back press, which closes the
        // double-press window.
        exitHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what ==  0){
                    isExit = false;
                }
            }
        };
    }

    /**
     * 条约
     */
    private void rulesDialog() {
        // "pianoVer" is 0, its default when absent, until the agreement has been accepted; the
        // agreement screen opens in that case, and onActivityResult performs the same setup later
        // on RESULT_OK.
        SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        editor = shared.edit();
        int pianoVer = shared.getInt("pianoVer", 0);
        if (pianoVer == 0) {
            GoActivity.goSecretPersonnelActivty(this);
        }else{
            // The H5 container, navigation privacy flags and push service are set up only once the
            // agreement is recorded.
            H5Config.getInstance().initApp(getApplication(),null,null);
            NaviSetting.updatePrivacyShow(this, true, true);
            NaviSetting.updatePrivacyAgree(this, true);
            PushManager.getInstance().initialize(this);
            PushManager.getInstance().setDebugLogger(this, new IUserLoggerInterface() {
                @Override
                public void log(String s) {
                    Log.i("PUSH_LOG", s);
                }
            });
        }
    }

    private UpdateConfig updateConfig;

    private UiConfig uiConfig;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {// 这里msg.what就是网络请求的flag
                case 0:
                    Log.d("llContent", "height = " + bottomNavigationView.getHeight());
                    //版本更新
                        try {
                            // In the reply, "update" says whether a newer version exists and
                            // "upgrade" whether the update is forced; a missing key throws
                            // JSONException, which is only printed, so no dialog appears.
                            if (call_json2.getBoolean("update")) {
                                updateConfig.setForce(call_json2.getBoolean("upgrade"));
                                UpdateAppUtils
                                        .getInstance()
                                        .apkUrl(call_json2.getString("downloadUrl"))
                                        .updateTitle(call_json2.getString("title"))
                                        .updateContent(call_json2.getString("message"))
                                        .uiConfig(uiConfig)
                                        .updateConfig(updateConfig)
                                        .setMd5CheckResultListener(new Md5CheckResultListener() {
                                            @Override
                                            public void onResult(boolean result) {
                                                //result md5比较结果true:成功，反之失败
                                            }
                                        })
                                        .setUpdateDownloadListener(new UpdateDownloadListener() {
                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onDownload(int progress) {                                        //下载进度回调
                                            }

                                            @Override
                                            public void onFinish() {

                                            }

                                            @Override
                                            public void onError(Throwable error) {

                                            }
                                        })
                                        .update();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    break;
                case 2:
                    // Clears both "data" and "token" only when "data" is non-empty; commit writes
                    // synchronously before the handler returns.
                    SharedPreferences sharedPreferences = MainActivity.this.getSharedPreferences("user_info",
                            MODE_PRIVATE);
                    String data = sharedPreferences.getString("data", "");
                    if (!TextUtils.isEmpty(data)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                        editor.putString("data", "");
                        editor.putString("token", "");
                        editor.commit();//提交修改
                    }
                    break;
            }
        }
    };

    private Handler exitHandler;

    private JSONObject call_json2;
    /**
     * Runs the version request on a new thread to keep network work off the main thread. The
     * envelope carries fixed msgname, transactionid and timestamp values, with the installed
     * versionName and type inside "cont". The reply's "cont" is itself a JSON string, so it is
     * parsed a second time into call_json2 before message 0 is posted. On any exception the error
     * is only printed and no message is sent, so no update dialog is shown.
     */
    private void RQNew() {
        new Thread() {

            @Override
            public void run() {
                try {
                    JSONObject json1 = new JSONObject();
                    json1.put("msgname", "JctVersionReq");
                    json1.put("transactionid", "123456");
                    json1.put("msgsender", "android");
                    json1.put("timestamp", "20180725111700");

                    JSONObject json = new JSONObject();
                    PackageManager manager = MainActivity.this.getPackageManager();
                    PackageInfo info = manager.getPackageInfo
                            (MainActivity.this.getPackageName(), 0);
                    String version = info.versionName;
                    json.put("version", version);
                    json.put("type", "android");
                    json1.put("cont", json);
                    String result = NetUtil.post("https://www.airport-a.example/airport-inf"
                                    + "/data",
                            json1.toString());
                    Log.e("1111", version + "|" + result);
                    JSONObject JsonObject = new JSONObject(result);
                    // Stored before the message is sent so that the handler finds the parsed reply
                    // when it runs.
                    call_json2 = new JSONObject(JsonObject.optString("cont"));
                    Message msg = Message.obtain();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 将当前滚动位置向下移动800
     */
    public static void xiachen() {
        if (myScrollView == null) {
            return;
        }
        myScrollView.post(new Runnable() {
            @Override
            public void run() {
                myScrollView.scrollTo(0,myScrollView.getScrollY()+800);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            event.getRepeatCount();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 初始化fragment
     */
    private void initFragment(final int i) {

        fragment1 = new HomeFragment();
        fragment2 = new FlightFragment();
        fragment3 = new ScreenFragment();
        fragment4 = new PlayFragment();
        fragment5 = new MeFragment();


         flightAiportFragment = new FlightAiportFragment();
         screenAirportFragment = new ScreenAirportFragment();
         meAirportFragment = new MeAirportFragment();

        fragments = new Fragment[]{fragment1, fragment2, fragment3, fragment4, fragment5};
        _fragments = new Fragment[]{fragment1, flightAiportFragment, screenAirportFragment, fragment4, meAirportFragment};

        // Records the start tab so that the first tap compares against it and hides the right
        // fragment.
        lastfragment = i;
        String airportCode = UserInfoUtil.getmInstance(MainActivity.this).getAirportCode();
        switch (i) {
            case 0:
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.mainview, fragment1).show(fragment1).commit();
                break;
            case 1:
                // Tabs 1, 2 and 4 depend on the airport code: e.g. i = 1 with code "CAN" shows
                // FlightFragment, while any other code shows FlightAiportFragment.
                if("CAN".equals(airportCode)){
                    getSupportFragmentManager().beginTransaction().
                            replace(R.id.mainview, fragment2).show(fragment2).commit();
                }else{
                    getSupportFragmentManager().beginTransaction().
                            replace(R.id.mainview, flightAiportFragment).show(flightAiportFragment).commit();
                }
                break;
            case 2:
                if("CAN".equals(airportCode)){
                    getSupportFragmentManager().beginTransaction().
                            replace(R.id.mainview, fragment3).show(fragment3).commit();
                }else{
                    getSupportFragmentManager().beginTransaction().
                            replace(R.id.mainview, screenAirportFragment).show(screenAirportFragment).commit();
                }
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.mainview, fragment4).show(fragment4).commit();
                break;
            case 4:
                if("CAN".equals(airportCode)){
                    getSupportFragmentManager().beginTransaction().
                            replace(R.id.mainview, fragment5).show(fragment5).commit();
                }else{
                    getSupportFragmentManager().beginTransaction().
                            replace(R.id.mainview, meAirportFragment).show(meAirportFragment).commit();
                }
                break;
        }

        // 获取到BottomNavigationView
        bottomNavigationView = findViewById(R.id.nav_view);
        // 再将底部导航栏默认选中项目设置为传入的第i项
        bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(i).getItemId());
        // 取消BottomNavigationView 默认的代色模式，否则icon会有自己的颜色
        bottomNavigationView.setItemIconTintList(null);
        // 最后就是设置导航选项的Item点击监听了
        bottomNavigationView.setOnNavigationItemSelectedListener(changeFragment);
    }

    /**
     * Selects a tab as if tapped; the listener is registered by now, so the normal switching logic
     * runs. i must be 0–4.
     */
    public void showFrament(int i) {
        bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(i).getItemId());
    }

    /**
     * 底部导航栏切换Fragment
     */
    private BottomNavigationView.OnNavigationItemSelectedListener changeFragment
            = new BottomNavigationView.OnNavigationItemSelectedListener() {


        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            // Read on every selection, so each switch uses the array that matches the current
            // code.
            String airportCode = UserInfoUtil.getmInstance(MainActivity.this).getAirportCode();
            switch (menuItem.getItemId()) {
                case R.id.navigation_home:
                    // Tapping the tab already shown does nothing; returning true keeps the item
                    // highlighted.
                    if (lastfragment != 0) {
                        if("CAN".equals(airportCode)){
                            switchFragment(lastfragment, 0);
                        }else{
                            switchAiportFragment(lastfragment, 0);
                        }
                        lastfragment = 0;
                    }
                    return true;
                case R.id.navigation_flight:
                    if (lastfragment != 1) {
                        if("CAN".equals(airportCode)){
                            switchFragment(lastfragment, 1);
                        }else{
                            switchAiportFragment(lastfragment, 1);
                        }
                        lastfragment = 1;
                        // Tabs other than home reset the scroll to the top and hide the shortcut
                        // bar, which belongs only to home.
                        myScrollView.scrollTo(0,0);
                        llBar.setVisibility(View.GONE);
                    }
                    return true;
                case R.id.navigation_screen:
                    if (lastfragment != 2) {
                        if("CAN".equals(airportCode)){
                            switchFragment(lastfragment, 2);
                        }else{
                            switchAiportFragment(lastfragment, 2);
                        }
                        lastfragment = 2;
                        myScrollView.scrollTo(0,0);
                        llBar.setVisibility(View.GONE);
                    }
                    return true;
                case R.id.navigation_me:
                    if (lastfragment != 4) {
                        if("CAN".equals(airportCode)){
                            switchFragment(lastfragment, 4);
                        }else{
                            switchAiportFragment(lastfragment, 4);
                        }
                        lastfragment = 4;
                        myScrollView.scrollTo(0,0);
                        llBar.setVisibility(View.GONE);
                    }else {
                        if (UserInfoUtil.getmInstance(MainActivity.this).getUserInfo()==null) {
                            if("CAN".equals(airportCode)){
                                switchFragment(lastfragment, 4);
                            }else{
                                switchAiportFragment(lastfragment, 4);
                            }
                        }
                        myScrollView.scrollTo(0,0);
                        llBar.setVisibility(View.GONE);
                    }
                    return true;
                case R.id.navigation_play:
                    if (lastfragment != 3) {
                        if("CAN".equals(airportCode)){
                            switchFragment(lastfragment, 3);
                        }else{
                            switchAiportFragment(lastfragment, 3);
                        }
                        lastfragment = 3;
                        myScrollView.scrollTo(0,0);
                        llBar.setVisibility(View.GONE);
                    }
                    return true;
            }
            // An unknown item id returns false, which leaves the selection unchanged.
            return false;
        }
    };

    /**
     * 设置跳转fragment
     *
     * @param lastfragment
     * @param index
     */
    public void switchFragment(int lastfragment, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[lastfragment]);//隐藏上个Fragment
        if (fragments[index].isAdded() == false) {
            transaction.add(R.id.mainview, fragments[index]);
        }
        transaction.show(fragments[index]).commitAllowingStateLoss();
    }

    /**
     * Same steps as switchFragment, but on _fragments for airport codes other than "CAN".
     */
    public void switchAiportFragment(int lastfragment, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(_fragments[lastfragment]);//隐藏上个Fragment
        if (_fragments[index].isAdded() == false) {
            transaction.add(R.id.mainview, _fragments[index]);
        }
        transaction.show(_fragments[index]).commitAllowingStateLoss();
    }


    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Only the home tab shows the shortcut bar, and only once scrolled past 1050: y = 1100
        // shows it, while y = 1050 hides it.
        if(lastfragment == 0){
            if (y > 1050) {
                llBar.setVisibility(View.VISIBLE);
            } else {
                llBar.setVisibility(View.GONE);
            }
        }else{
            llBar.setVisibility(View.GONE);
        }

    }

    /**
     * 常用查询、便捷服务、咨询求助、联系我们 点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Each shortcut opens its page with a matching title constant; search is given the home
        // fragment.
        switch (view.getId()){
            case R.id.main_menu_1://随身行李
                GoActivity.goHomeWebviewActivity(this, "https://www.airport-a.example/jct-vue/#/luggage/search", MenuNameString.LUGGAGE_SEARCH);
                break;
            case R.id.main_menu_2://航班动态
                GoActivity.goFlightActivity(this);
                break;
            case R.id.main_menu_3://电子客票值机
                GoActivity.goHomeWebviewActivity(this, "https://www.airport-a.example/airport-web/pecki_m/tip", MenuNameString.CHECKIN);
                break;
            case R.id.main_menu_4://旅客须知
                GoActivity.goHomeWebviewActivity(this, "https://mobile.airport-b.example/?code=021EIcll22R0064tkCll2S7kJh4EIclS&state=CAN#/serviceDetail1/12/undefined/%E6%97%85%E5%AE%A2%E9%A1%BB%E7%9F%A5", MenuNameString.PASSENGERS_NOTICE);
                break;
            case R.id.main_iv_search://搜索
                GoActivity.goHomeSearchActivity(this, fragment1);
                break;
            case R.id.main_iv_kefu://智能聊天
                GoActivity.goHomeWebviewActivity(this, "https://kf.airport-b.example:8228/FS_WEB_IM214/index_websocket.html", MenuNameString.KEFU);
                break;
        }
    }

    /**
     * token验证
     * @param token
     */
    private void RQToken(String token) {
        // Sends the token as a query parameter on a background thread. Any "status" other than
        // "200" (case-insensitive) posts what 2, which clears the stored login; a numeric 200 also
        // matches, because getString converts it to text. Network or parse failures are only
        // printed and leave stored data as is.
        new Thread() {
            @Override
            public void run() {
                String param = "token=" + token;
                try {
                    String result = NetUtil.get(
                            "https://www.airport-a.example/jct-api"
                                    + "/api/token/verifyToken?" + param);
                    JSONObject JsonObject = new JSONObject(result);
                    String strStatus = JsonObject.getString("status");
                    Log.d("token有效与否", strStatus);
                    if(!strStatus.equalsIgnoreCase("200")){
                        Message msg = Message.obtain();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("我被调用了", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if(outState != null){
            // Dropping the saved fragment state keeps a recreated activity from restoring old
            // fragment instances, so the ones initFragment creates are the only ones in the
            // container.
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The agreement screen's result triggers SDK setup only on RESULT_OK; any other result
        // leaves it undone for this run.
        if(requestCode == SecretPersonnelActivty.GOTOSERCET){
            if(resultCode == RESULT_OK){
                H5Config.getInstance().initApp(getApplication(),null,null);
                NaviSetting.updatePrivacyShow(this, true, true);
                NaviSetting.updatePrivacyAgree(this, true);
                PushManager.getInstance().initialize(this);
                PushManager.getInstance().setDebugLogger(this, new IUserLoggerInterface() {
                    @Override
                    public void log(String s) {
                        Log.i("PUSH_LOG", s);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super; exit() decides whether to finish.
        exit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another instance may have taken or cleared the shared scroll view.
        myScrollView = (MyScrollView)findViewById(R.id.scrollView);
    }

    @Override
    protected void onDestroy() {
        // Clears the static view only if it still belongs to this activity, so destroying an older
        // instance does not unbind a newer one's view.
        if (myScrollView != null && myScrollView.getContext() == this) {
            myScrollView = null;
        }
        super.onDestroy();
    }

    private void exit() {
        // The first press opens a two-second window, and a second press inside it finishes:
        // presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s just reopen the window.
        if (!isExit) {
            isExit = true;
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

}
