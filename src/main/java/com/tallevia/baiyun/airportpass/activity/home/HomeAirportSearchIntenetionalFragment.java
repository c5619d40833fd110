/*
 * Shows a searchable list of international airports, grouped by initial letter under a history row
 * and a hot row, and acts on the airport the user picks. The list starts with one built-in
 * airport, then fills from the cached server response, or from the network when no cache exists.
 * Worker threads store the parsed response in call_json2 and post message 0; the handler rebuilds
 * mDataList on the main thread from that JSON and notifies the adapter. A pick either returns an
 * airport and terminal to the host activity as a result, or opens flight lookup, depending on
 * type. Picking Guangzhou Baiyun first opens a T1/T2 terminal dialog.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.home.HomeAirportBean;
import com.tallevia.baiyun.airportpass.util.CacheUtils;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LetterNavigatorView;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the letter bar listener and the list scroll listener. Tapping a letter moves the
 * list, and scrolling the list moves the letter highlight.
 */
public class HomeAirportSearchIntenetionalFragment extends Fragment implements LetterNavigatorView.OnLetterChangeListener, AbsListView.OnScrollListener {

    //调试标识
    private String TAG = this.getClass().getSimpleName();
    /**
     * Letter bar beside the list; it reports taps through onLetterListener and is highlighted from
     * onScroll.
     */
    private LetterNavigatorView letterView;
    private ListView lvData;
    /**
     * Created in initHandler on the main thread, so its messages are handled there even when
     * worker threads send them.
     */
    private Handler mHandler;
    /**
     * Holds the same list object as mDataList, so rebuilding mDataList in place and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private HomeAirportInternetionalAdapter mAdapter;
    /**
     * The "userInfo" preferences file, where the terminal dialogs save the current airport name
     * and terminal.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Most recent parsed airport response, written by a worker thread just before it sends message
     * 0 and read by the handler.
     */
    private JSONObject call_json2;

    /**
     * Shown by freshCityData while the network request runs and cancelled when it ends, success or
     * failure.
     */
    private LoadingDialog loadingDialog;



    // 数据存放的list
    private List<HomeAirportBean> mDataList;
    /**
     * The host's search view; a header row click for an airport other than Baiyun submits its name
     * through it.
     */
    private SearchView searchBtn;

    /**
     * Mode chosen by the host: 0 returns the picked airport to the calling activity and finishes
     * it; any other value opens flight lookup for the airport.
     */
    private int type;

    /**
     * The host passes its loading dialog, its search view and the mode, so every page shares them.
     */
    public HomeAirportSearchIntenetionalFragment(LoadingDialog loadingDialog, SearchView searchBtn, int type) {
         this.loadingDialog = loadingDialog;
         this.searchBtn = searchBtn;
         this.type = type;
    }

    /** Used when the page is re-created (rotation, restore); onCreateView takes the host's parts. */
    public HomeAirportSearchIntenetionalFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflated first because initView looks up the letter bar and the list inside this view.
        View view = inflater.inflate(R.layout.activity_home_airport_internetional, container, false);
        if (searchBtn == null) {
            // Re-created by the FragmentManager: the host's search view and type, a dialog of its own.
            searchBtn = getActivity().findViewById(R.id.ha_search);
            type = getActivity().getIntent().getIntExtra("type", 0);
            loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingProgressDialog);
        }

        // Must come before setOnLetterChangeListener and setAdapter, which use the views it finds.
        initView(view);

        // 初始化默认数据
        initCityData();
        // 为 LetterView 设置监听回调
        letterView.setOnLetterChangeListener(this);
        //初始化消息处理
        initHandler();

        // initCityData has already filled mDataList, so the first frame shows the header rows and
        // the built-in airport.
        mAdapter = new HomeAirportInternetionalAdapter(getActivity(), mDataList);

        //点击城市机场事件
        mAdapter.setAirportOnclickListener(new HomeAirportInternetionalAdapter.AirportOnclickListener() {
            @Override
            public void onClick(int position) {
               // position is an index into mDataList, which mirrors the adapter's rows.
               final HomeAirportBean bean = mDataList.get(position);
               // In mode 0 the pick is returned to the caller; otherwise it goes straight to
               // flight lookup.
               if(type == 0){
                    //只有是广州白云国际机场才处理航站楼选择

                    if(bean.getName().contains("广州白云")){
                        showTeminalDialog(bean);
                    }else{
                        // Airports other than Baiyun get no terminal choice; "T1" is stored and
                        // returned for them every time.
                        String airportName = bean.getName();
                        UserInfoUtil userInfoUtil = UserInfoUtil.getmInstance(getActivity());
                        userInfoUtil.setAirportInfo(airportName, bean.getAirportCode(), "T1");
                        // Result 201 carries the name, code and terminal, whereas the terminal
                        // dialogs return 200 with only the terminal.
                        Intent  intent = new Intent();
                        intent.putExtra("airportName",airportName);
                        intent.putExtra("airportCode",bean.getAirportCode());
                        intent.putExtra("teminal","T1");
                        // 结果码201 确定（城市机场选择）
                        getActivity().setResult(201,intent);
                        getActivity().finish();
                   }
               }else{
                   //直接跳转航班动态查询
                   GoActivity.goFlightActivity(getActivity(), bean.getName(), bean.getAirportCode());

               }

            }
        });

        //查询搜索
        mAdapter.setAirportHeaderItemOnclickListener(new HomeAirportDomesticAdapter.AirportHeadItemOnclickListener() {
            @Override
            public void onClick(String airportName) {
                // Header rows pass only a name. Baiyun opens the terminal dialog; any other name
                // is submitted as a search query.
                if(airportName.contains("广州白云")){
                    showTeminalDialog(airportName);
                }else{
                    // The second argument submits the query, so the search view's own listener
                    // runs just as if the user had pressed search.
                    searchBtn.setQuery(airportName, true);
                }
            }
        });

        // 设置适配器
        lvData.setAdapter(mAdapter);
        // Registers onScroll so the letter bar follows the first visible row.
        lvData.setOnScrollListener(this);

        //加载默认数据后开始加载城市机场列表并刷新
        initAirportData();

        return view;
    }

    private void initView(View view) {
        //右侧字母选择条
        letterView = (LetterNavigatorView) view.findViewById(R.id.ha_inte_letterView);
        //加载机场城市列表条目
        lvData = (ListView) view.findViewById(R.id.ha_inte_lvData);
        // Private preferences file read and written only by this app.
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    private void initCityData() {
        // 默认数据
        String[] cities = {"G广州白云国际机场"};
        List<HomeAirportBean> cityList = new ArrayList<>();
        for (int i = 0; i < cities.length; i++) {
            String city = cities[i];
            // For "G广州白云国际机场" this yields header "G" and name "广州白云国际机场".
            String header = city.substring(0, 1);
            String airportName = city.substring(1);

            HomeAirportBean cityBean = new HomeAirportBean();
            cityBean.setName(airportName);
            cityBean.setNameHeader(header);
            // Type 2 with code "CITY" marks an airport row, as opposed to the two header rows
            // below.
            cityBean.setCode("CITY");
            cityBean.setAirportCode("CAN");
            cityBean.setCountry("中国");
            cityBean.setType(2);
            cityList.add(cityBean);
        }

        // 按照 a-z 排序
        Collections.sort(cityList, new Comparator<HomeAirportBean>() {
            @Override
            public int compare(HomeAirportBean lhs, HomeAirportBean rhs) {
                return lhs.getNameHeader().compareTo(rhs.getNameHeader());
            }
        });

        // Final layout: index 0 is the history header, index 1 is the hot header, then airports by
        // letter.
        mDataList = new ArrayList<>();
        //添加历史列表头
        HomeAirportBean headHis = new HomeAirportBean();
        // Type 0 with code "HIS" is the history header; type 1 with "HOT" is the hot header.
        headHis.setType(0);
        headHis.setCode("HIS");
        headHis.setName("广州白云国际机场");
        headHis.setNameHeader("历史");
        mDataList.add(headHis);
        //添加热门列表头
        HomeAirportBean headHot = new HomeAirportBean();
        headHot.setType(1);
        headHot.setCode("HOT");
        headHot.setName("广州白云");
        headHot.setNameHeader("热门");
        mDataList.add(headHot);
        //添加机场信息列表
        mDataList.addAll(cityList);
    }

    @Override
    public void onLetterListener(String letter) {
        // Scrolls to the first row whose header equals the tapped letter.
        updateListView(letter);
    }

    @Override
    public void onLetterDismissListener() {
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisiableItem, int arg2, int arg3) {
        //根据firstVisiableItem获取index对应的item,然后重新设置滑动条位置
        List<HomeAirportBean> list = mAdapter.getDataList();
        // Reads the header of the first visible row, such as "历史", "热门" or a letter, so the letter
        // bar shows the section in view.
        HomeAirportBean bean = list.get(firstVisiableItem);
        // 更新触摸的位置
        letterView.setTouchIndex(bean.getNameHeader());
    }

    private void updateListView(String letter) {
        //根据字符确定listView滑动的位置
        List<HomeAirportBean> list = mAdapter.getDataList();
        // Linear scan from the top, so the first row with a matching header wins. If no row
        // matches, the list stays where it is.
        for (int i = 0; i < list.size(); i++) {
            String container = list.get(i).getNameHeader();
            if (container.equals(letter)) {
                lvData.setSelection(i);
                return;
            }
        }
    }


    private void initHandler(){
        // Created while onCreateView runs on the main thread, so handleMessage can touch the list
        // and the adapter.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 0 means call_json2 holds a fresh response, whether from the cache or
                // from the network.
                if(msg.what == 0) {
                    try {

                        // optJSONArray returns null when "data" is missing or not an array. That
                        // case, like an empty array, falls to the else branch and leaves only the
                        // two header rows.
                        JSONArray array = call_json2.optJSONArray("data");

                        if(array != null && array.length() > 0){
                            List<HomeAirportBean> cityList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject tempObject = array.getJSONObject(i);
                                // getJSONArray and the getString calls below throw when a key is
                                // missing; the catch then skips the rebuild and notify, so the
                                // list stays as it was.
                                JSONArray tempAitportArray = tempObject.getJSONArray("airportRailways");
                                for(int j = 0; j < tempAitportArray.length(); j++){
                                    JSONObject tempObject3 = tempAitportArray.getJSONObject(j);
                                    String cityName = tempObject3.getString("name");
                                    String airportCode = tempObject3.getString("threeCode");
                                    String country = tempObject3.getString("country");


                                    String pinyin = tempObject3.getString("pinyin");

                                    if(pinyin != null){
                                        // Trimming turns a blank pinyin into "", which selects the
                                        // fallback keys below.
                                        pinyin = pinyin.trim();
                                    }

                                    String header = null;

                                    // Header source: the first letter of the pinyin; when pinyin
                                    // is blank, "sort"; when that is also empty, "firstWord". For
                                    // example, pinyin "london" gives "l", which becomes "L" below.
                                    if("".equals(pinyin)){
                                        header = tempObject3.getString("sort");
                                        if("".equals(header)){
                                            header = tempObject3.getString("firstWord");
                                        }
                                    }else{
                                        //拼音首字母
                                        header = pinyin.substring(0, 1);
                                    }


                                    // Upper case makes headers match the letter bar and sort
                                    // together; for example "l" and "L" both become "L".
                                    header = header.toUpperCase();

                                    HomeAirportBean cityBean = new HomeAirportBean();
                                    cityBean.setName(cityName);
                                    cityBean.setNameHeader(header);
                                    cityBean.setCode("CITY");
                                    cityBean.setType(2);
                                    cityBean.setAirportCode(airportCode);
                                    cityBean.setCountry(country);
                                    cityList.add(cityBean);

                                    }
                                // 按照 a-z 排序
                                Collections.sort(cityList, new Comparator<HomeAirportBean>() {
                                    @Override
                                    public int compare(HomeAirportBean lhs, HomeAirportBean rhs) {
                                        return lhs.getNameHeader().compareTo(rhs.getNameHeader());
                                    }
                                });

                                // mDataList is cleared and refilled in place rather than replaced,
                                // because the adapter holds this same list object.
                                mDataList.clear();
                                //添加历史列表头
                                HomeAirportBean headHis = new HomeAirportBean();
                                headHis.setType(0);
                                headHis.setCode("HIS");
                                headHis.setName("广州白云国际机场");
                                headHis.setNameHeader("历史");
                                mDataList.add(headHis);
                                //添加热门列表头
                                HomeAirportBean headHot = new HomeAirportBean();
                                headHot.setType(1);
                                headHot.setCode("HOT");
                                headHot.setName("广州白云");
                                headHot.setNameHeader("热门");
                                mDataList.add(headHot);
                                //添加机场信息列表
                                mDataList.addAll(cityList);

                                }
                        }else{
                            // With no data at all, only the history and hot header rows remain.
                            mDataList.clear();
                            //添加历史列表头
                            HomeAirportBean headHis = new HomeAirportBean();
                            headHis.setType(0);
                            headHis.setCode("HIS");
                            headHis.setName("广州白云国际机场");
                            headHis.setNameHeader("历史");
                            mDataList.add(headHis);
                            //添加热门列表头
                            HomeAirportBean headHot = new HomeAirportBean();
                            headHot.setType(1);
                            headHot.setCode("HOT");
                            headHot.setName("广州白云");
                            headHot.setNameHeader("热门");
                            mDataList.add(headHot);
                        }

                        // Reached only when parsing did not throw, so a partly read response never
                        // reaches the screen.
                        mAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
    }

    /**
     * 初始化机场数据
     */
    private void initAirportData(){


        //判断是否有缓存，有则直接加载数据
        final String cacheAirport = loadDataFromCache();

        // A cache hit shows the cached list without the loading dialog, then refreshes the cache
        // in the background.
        if(cacheAirport != null && !"".equals(cacheAirport)){
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        //机场名称
                        Log.d(TAG, "从缓存加载城市机场列表:" + cacheAirport);

                        // If the cached text does not parse, the catch skips the list update but
                        // still runs the background refresh.
                        call_json2 = new JSONObject(cacheAirport);

                        //获取响应成功后数据并更新列表
                        Message msg = Message.obtain();
                        // Hands the parsed cache to the handler on the main thread, which rebuilds
                        // the list.
                        msg.what = 0;
                        mHandler.sendMessage(msg);

                        //后台开始加载更新城市地区机场数据,不提示加载进度条
                        freshCityDataWithNoLoading();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A broken cache still triggers the quiet network refresh, so the next
                        // load can read a good copy.
                        freshCityDataWithNoLoading();
                    }

                }
            }).start();
        }else{
            // No cache: a full load with the loading dialog, and the response is cached because no
            // query is given.
            freshCityData(null);
        }
    }


    /**
     * 从缓存加载数据
     * @return
     */
    private String loadDataFromCache(){
        // Starts as "", so a failed cache read looks the same as an empty cache to
        // initAirportData.
        String cacheAirport = "";
        try {
            cacheAirport= CacheUtils.getTextFromCache(getActivity(), "cache_airport_inter_text");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheAirport;
    }

    /**
     * 后台从网络获取并加载机场列表数据并缓存(无需加载进度条)
     */
    private void freshCityDataWithNoLoading() {
        // Network work runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                //查询字符串,默认为全部查询
                String queryStr = "around=0&queryName=";

                try {
                    // An empty queryName asks for the full airport list; the body is empty because
                    // the parameters travel in the URL.
                    String cityRes = NetUtil.post("https://api.travelinfo.example/flight-info/queryAirport?" + queryStr, "");
                    Log.d(TAG, "默默的更新国际城市机场列表:" + cityRes);
                    //写入缓存
                    if(cityRes != null && !"".equalsIgnoreCase(cityRes)){
                        // Only the cache is updated; no message is sent, so the rows on screen
                        // stay as loaded from the old cache until the next initAirportData.
                        CacheUtils.saveTextCache(getActivity(), "cache_airport_inter_text", cityRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * 获取城市机场列表
     */
    public void freshCityData(final String queryName) {

        //启动加载显示
        loadingDialog.show();

        // Request and parsing run on a worker thread; the list update reaches the main thread
        // through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                //查询字符串,默认为全部查询
                String queryStr = "around=0&queryName=";
                //城市查询
                if(queryName != null && !"".equals(queryName.trim())){
                    // Uri.encode escapes the query for the URL; for example "new york" becomes
                    // "new%20york".
                    queryStr = "around=0&queryName=" + Uri.encode(queryName);
                }
                //网络获取并加载机场列表数据
                try {
                    String cityRes = NetUtil.post("https://api.travelinfo.example/flight-info/queryAirport?" + queryStr, "");
                    //机场名称
                    Log.d(TAG, "城市机场列表:" + cityRes);
                    //查询结果
                     call_json2 = new JSONObject(cityRes);

                    //获取响应成功后数据并更新列表
                    Message msg = Message.obtain();
                    msg.what = 0;
                    // Sent only after call_json2 is set, so the handler reads this response.
                    mHandler.sendMessage(msg);

                    //非搜索过滤结果写入缓存
                    if((queryName == null || "".equals(queryName.trim()))
                            && cityRes != null && !"".equalsIgnoreCase(cityRes)){
                        // Filtered results are never cached, so the cache always holds the full
                        // list that initAirportData expects.
                        CacheUtils.saveTextCache(getActivity(), "cache_airport_inter_text", cityRes);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    //关闭加载显示
                    loadingDialog.cancel();
                }
            }
        }).start();
    }

    /**
     * 弹出显示航站楼选择
     */
    private void showTeminalDialog(final HomeAirportBean bean) {

        // 首先得到整个View
        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_airport_selector_dialog, null);
        // 创建Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // The dialog shows the inflated layout with its two terminal options.
        final AlertDialog dlg = builder.create();

        dlg.show();

        // The width is fixed at 225dp, turned into pixels with dip2px; the height wraps the
        // content.
        Window window = dlg.getWindow();
        // 设置窗口的大小
        window.setLayout(dip2px(getActivity(), 225), ViewGroup.LayoutParams.WRAP_CONTENT);

        //获取航站楼选项
        final TextView t1View = dlg.getWindow().findViewById(R.id.asd_t1);
        // Both options are looked up through the dialog window because the views live in the
        // dialog's layout.
        final TextView t2View = dlg.getWindow().findViewById(R.id.asd_t2);


        //点击航站楼事件
        t1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后隐藏对话框
                dlg.dismiss();

                //保存当前机场及航站楼
                editor = sp.edit();
                //存入机场名称
                editor.putString("currentAirportName", bean.getName());

                //存入航站楼
                editor.putString("currentAirportTerminal", "T1");
                // commit writes synchronously, so the values are on disk before the activity may
                // finish below.
                editor.commit();

                // Mode 0 stores the airport in UserInfoUtil and returns result 200 with only the
                // terminal extra; other modes open flight lookup without finishing.
                if(type == 0){
                    UserInfoUtil.getmInstance(getActivity()).setAirportInfo(bean.getName(), bean.getAirportCode(), "T1");
                    Intent  intent = new Intent();
                    intent.putExtra("teminal","T1");
                    // 结果码200 确定
                    getActivity().setResult(200,intent);
                    getActivity().finish();
                }else{
                    GoActivity.goFlightActivity(getActivity(), bean.getName(), bean.getAirportCode());
                }




            }
        });

        // Same as the T1 handler, except that "T2" is saved and returned.
        t2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后隐藏对话框
                dlg.dismiss();

                //保存当前机场及航站楼
                editor = sp.edit();
                //存入机场名称
                editor.putString("currentAirportName", bean.getName());

                //存入航站楼
                editor.putString("currentAirportTerminal", "T2");
                editor.commit();


                if(type == 0){
                    UserInfoUtil.getmInstance(getActivity()).setAirportInfo(bean.getName(), bean.getAirportCode(), "T2");
                    Intent  intent = new Intent();
                    intent.putExtra("teminal","T2");
                    // 结果码200 确定
                    getActivity().setResult(200,intent);
                    getActivity().finish();
                }else{
                    //航班跳转
                    GoActivity.goFlightActivity(getActivity(), bean.getName(), bean.getAirportCode());
                }


            }
        });

    }

    /**
     * 弹出显示航站楼选择
     */
    private void showTeminalDialog(final String currentAirport) {

        // 首先得到整个View
        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_airport_selector_dialog, null);
        // 创建Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        final AlertDialog dlg = builder.create();

        dlg.show();

        Window window = dlg.getWindow();
        // 设置窗口的大小
        window.setLayout(dip2px(getActivity(), 225), ViewGroup.LayoutParams.WRAP_CONTENT);

        //获取航站楼选项
        final TextView t1View = dlg.getWindow().findViewById(R.id.asd_t1);
        final TextView t2View = dlg.getWindow().findViewById(R.id.asd_t2);

        //点击航站楼事件
        t1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后隐藏对话框
                dlg.dismiss();

                //保存当前机场及航站楼
                editor = sp.edit();
                //存入机场名称
                editor.putString("currentAirportName", currentAirport);

                //存入航站楼
                editor.putString("currentAirportTerminal", "T1");
                editor.commit();

                if(type == 0){
                    // Uses the fixed code "CAN" because this overload receives a name without a
                    // code.
                    UserInfoUtil.getmInstance(getActivity()).setAirportInfo(currentAirport, "CAN", "T1");
                    Intent  intent = new Intent();
                    intent.putExtra("teminal","T1");
                    // 结果码200 确定
                    getActivity().setResult(200,intent);
                    getActivity().finish();
                }else{
                    GoActivity.goFlightActivity(getActivity(), currentAirport, "CAN");
                }


            }
        });

        // Same as the T1 handler, except that "T2" is saved and returned.
        t2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后隐藏对话框
                dlg.dismiss();

                //保存当前机场及航站楼
                editor = sp.edit();
                //存入机场名称
                editor.putString("currentAirportName", currentAirport);

                //存入航站楼
                editor.putString("currentAirportTerminal", "T2");
                editor.commit();


                if(type == 0){
                    UserInfoUtil.getmInstance(getActivity()).setAirportInfo(currentAirport, "CAN", "T2");
                    Intent  intent = new Intent();
                    intent.putExtra("teminal","T2");
                    // 结果码200 确定
                    getActivity().setResult(200,intent);
                    getActivity().finish();
                }else{
                    GoActivity.goFlightActivity(getActivity(), currentAirport, "CAN");
                }


            }
        });

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 225dp at density 3.0 gives 675 + 0.5, which truncates to
        // 675.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }





}
