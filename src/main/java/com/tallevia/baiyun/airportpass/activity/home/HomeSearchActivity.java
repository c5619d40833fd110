/*
 * Runs the home search screen. It shows a fixed set of hot words, sends the typed or tapped query
 * to the flight-info search service, and turns the JSON reply into a list split into sections.
 * onCreate sets up the views, then the handler, then the hot-word data, the listeners and the
 * adapter. Network work runs on worker threads, which only store keyword and searchResultDataJson
 * and post a message. The handler then does all view changes on the main thread, rebuilding
 * dataBeanList, the same list object the adapter reads.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.home.HomeSearchResultBean;
import com.tallevia.baiyun.airportpass.bean.home.HomeSearchResultFltBean;
import com.tallevia.baiyun.airportpass.bean.home.HomeSearchResultServiceBean;
import com.tallevia.baiyun.airportpass.bean.home.HomeSearchResultStoreBean;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.WrapHeightListView;
import com.tallevia.baiyun.airportpass.util.WrapLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页搜索
 */
public class HomeSearchActivity extends AppCompatActivity {


    private Context context;
    private String TAG = getClass().getSimpleName();


    //热搜
    private List<String> hotList = new ArrayList<>();

    /**
     * Holds one chip per hot word in hotList order; the chip click handler relies on that order to
     * map a chip position back to its word.
     */
    private WrapLinearLayout linearLayout;


    //搜索结果数据
    private JSONObject searchResultDataJson;
    //搜索结果分类数据用以存放集合的项
    private List<HomeSearchResultBean> dataBeanList = new ArrayList<HomeSearchResultBean>();


    //航班搜索结果
    private WrapHeightListView dataListView;
    /**
     * Created in initAdapter over dataBeanList itself. Handler case 1 refreshes it after
     * rebuilding that list.
     */
    private HomeSearchAdapter mAdapter;


    //搜索结果布局们
    private LinearLayout fltLayout;
    /**
     * Takes three messages: 0 shows the hot words, 1 builds the result list from
     * searchResultDataJson, and 2 shows the no-result state.
     */
    private Handler handler;

    /**
     * Query text of the last search whose reply parsed. It is written on the worker thread before
     * message 1 is posted, then stamped on every result bean so rows can mark it.
     */
    private String keyword;

    /**
     * Shown when a search starts and cancelled in search()'s finally block, whether the request
     * succeeds or fails.
     */
    private LoadingDialog loadingDialog;

    /**
     * Hidden while a search runs and shown again when a search finds nothing or fails.
     */
    private LinearLayout homeSearchHotLayout;

    private SearchView searchView;
    private EditText editText;
    private TextView cancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_home_search);
        initView();
        // Must run before initData, because the thread started there posts message 0 to handler as
        // soon as the list is filled.
        initHandler();
        initData();
        bindListener();
        // The adapter wraps dataBeanList directly, so the handler's clear and add calls show up
        // once it calls notifyDataSetChanged.
        initAdapter();
    }


    private void initView() {
        //搜索框
        searchView = findViewById(R.id.ha_searchView);
        cancelBtn = findViewById(R.id.ha_search_cancelBtn);
        linearLayout = findViewById(R.id.ha_search_hotPot);
        homeSearchHotLayout = findViewById(R.id.home_search_hot);

        fltLayout = findViewById(R.id.ha_search_result_list_layout_flt);
        dataListView = findViewById(R.id.ha_search_result_list_flt);
        editText = findViewById(R.id.ha_search_et);


        //回车
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Other actions return false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    //回车 搜索
                    // 隐藏软键盘

                    InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);//隐藏软键盘
                    // toggleSoftInput flips the keyboard's current state rather than forcing it
                    // hidden.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    // The text field and the SearchView both search with the same fixed airport
                    // code.
                    search(editText.getText().toString() , "CAN");

                    // 将软键盘从searchview中移除
                    searchView.clearFocus();

                    return true;
                }
                return false;
            }
        });

        loadingDialog = new LoadingDialog(HomeSearchActivity.this, R.style.LoadingProgressDialog);
        // Tapping outside cannot close the dialog, so it stays up until search() cancels it.
        loadingDialog.setCanceledOnTouchOutside(false);

        // 改变搜索文本框内文字及提示文字的颜色大小等
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = findViewById(id);
        textView.setTextAppearance(R.style.textSize13);
        textView.setHintTextColor(Color.parseColor("#A9A9A9"));
    }

    private void bindListener() {

        //回车
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            //提交按钮点击时回调
            @Override
            public boolean onQueryTextSubmit(String s) {
                //回车 搜索
                search(s , "CAN");
                // 将软键盘从searchview中移除
                searchView.clearFocus();

                // Returning true tells SearchView the submit was handled here, so its default
                // submit action does not run.
                return true;
            }

            //文本框内容改变时回调
            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone never searches; only a submit does.
                return true;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the search screen.
                finish();
            }
        });
    }




    private void initData() {

        // The fixed hot-word list is filled on a worker thread and handed to the main thread
        // through message 0. The chips are only built from hotList after that message arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                hotList.clear();
                hotList.add("航显大屏");
                hotList.add("地铁查询");
                hotList.add("行李寄存");
                hotList.add("WIFI");
                hotList.add("麦当劳");
                hotList.add("爱心服务");
                hotList.add("国内头等舱休息室");
                handler.sendEmptyMessage(0);
            }
        }).start();

    }


    private void initHandler() {

        // The no-argument Handler constructor binds to the looper of the calling thread, which is
        // the main thread because initHandler runs from onCreate.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        //展示搜索关键字
                        homeSearchHotLayout.setVisibility(View.VISIBLE);
                        linearLayout.setData(hotList, context, 14, 15, 5, 15, 5, 10, 10, 10, 15);
                        // Every chip built by setData gets the same rounded background.
                        List<View> viewList = linearLayout.getAllView();
                        if (viewList.size() > 0) {
                            for (int i = 0; i < viewList.size(); i++) {
                                viewList.get(i).setBackgroundResource(R.drawable.hot_item_bg);
                            }
                        }

                        linearLayout.setMarkClickListener(new WrapLinearLayout.MarkClickListener() {
                            @Override
                            public void clickMark(int position) {
                                // setQuery with submit set to true fires onQueryTextSubmit, so
                                // tapping a hot word runs the same search as typing it and
                                // pressing enter.
                                searchView.setQuery(hotList.get(position),true);
                            }
                        });
                        break;

                    case 1:
                        // Clears the old rows first, so a new search never appends to the previous
                        // result.
                        resetDataAndView();
                        // 搜索成功 根据类型填充列表们


                        //航班显示处理
                        if (searchResultDataJson != null) {
                            try {
                                // getJSONArray throws when "flightNo" is missing or is not an
                                // array. The catch below then skips only the flight section, and
                                // the business and service sections are still built.
                                JSONArray flightNosJsonArray = searchResultDataJson.getJSONArray("flightNo");
                                if (flightNosJsonArray != null && flightNosJsonArray.length() > 0) {
                                    // The flight layout is made visible only when at least one
                                    // flight came back.
                                    fltLayout.setVisibility(View.VISIBLE);

                                    //头
                                    HomeSearchResultBean fltBeanTitle = new HomeSearchResultBean();
                                    fltBeanTitle.setType(0);
                                    fltBeanTitle.setTitle(true);
                                    // Each section adds one title bean, then one bean per entry,
                                    // and the adapter draws title beans as headers. Example: 2
                                    // flights, no businesses and 1 service give 5 rows: flight
                                    // title, 2 flights, service title, 1 service.
                                    dataBeanList.add(fltBeanTitle);
                                    //内容
                                    for (int i = 0; i < flightNosJsonArray.length(); i++) {
                                        JSONObject object = flightNosJsonArray.getJSONObject(i);
                                        // getString throws if "flight_no" is absent. That ends the
                                        // loop at this entry, but the title and the flights
                                        // already added stay in the list.
                                        String fltNo = object.getString("flight_no");
                                        HomeSearchResultBean resultBean = new HomeSearchResultBean();
                                        //航班实体
                                        HomeSearchResultFltBean resultFltBean = new HomeSearchResultFltBean();
                                        resultFltBean.setFlt(fltNo);
                                        //放到resultBean内给数据适配器用
                                        resultBean.setType(0);
                                        resultBean.setFltBean(resultFltBean);
                                        dataBeanList.add(resultBean);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //商家结果显示处理
                            try {
                                JSONArray businessJsonArray = searchResultDataJson.getJSONArray("business");
                                if (businessJsonArray != null && businessJsonArray.length() > 0) {

                                    //头
                                    HomeSearchResultBean storeBeanTitle = new HomeSearchResultBean();
                                    // Type 2 marks store rows; the adapter draws them in its
                                    // default branch.
                                    storeBeanTitle.setType(2);
                                    storeBeanTitle.setTitle(true);
                                    dataBeanList.add(storeBeanTitle);
                                    //内容
                                    for (int i = 0; i < businessJsonArray.length(); i++) {
                                        JSONObject object = businessJsonArray.getJSONObject(i);
                                        // optString does not throw on a missing key, so an
                                        // incomplete business entry does not cut this section
                                        // short the way a missing field does for flights and
                                        // services.
                                        String name = object.optString("name");
                                        String mid = object.optString("mid");
                                        String code = object.optString("code");

                                        HomeSearchResultBean resultBean = new HomeSearchResultBean();
                                        //商家实体
                                        HomeSearchResultStoreBean resultStoreBean = new HomeSearchResultStoreBean();
                                        resultStoreBean.setName(name);
                                        resultStoreBean.setMid(mid);
                                        resultStoreBean.setCode(code);
                                        
                                        //放到resultBean内给数据适配器用
                                        resultBean.setType(2);
                                        resultBean.setStoreBean(resultStoreBean);
                                        dataBeanList.add(resultBean);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            //服务结果显示处理
                            try {
                                JSONArray serviceJsonArray = searchResultDataJson.getJSONArray("service");
                                if (serviceJsonArray != null && serviceJsonArray.length() > 0) {

                                    //头
                                    HomeSearchResultBean serviceBeanTitle = new HomeSearchResultBean();
                                    // Type 1 marks service rows.
                                    serviceBeanTitle.setType(1);
                                    serviceBeanTitle.setTitle(true);
                                    dataBeanList.add(serviceBeanTitle);
                                    //内容
                                    for (int i = 0; i < serviceJsonArray.length(); i++) {
                                        JSONObject object = serviceJsonArray.getJSONObject(i);
                                        // All six service fields use getString, so one missing
                                        // field stops the service section at that entry.
                                        String modeType = object.getString("modeType");
                                        String isParent = object.getString("isParent");
                                        String serviceModel = object.getString("serviceMode");
                                        String id = object.getString("id");
                                        String terminal = object.getString("terminal");
                                        String serviceName = object.getString("serviceName");

                                        HomeSearchResultBean resultBean = new HomeSearchResultBean();

                                        //服务实体
                                        HomeSearchResultServiceBean serviceBean = new HomeSearchResultServiceBean();
                                        serviceBean.setModeType(modeType);
                                        serviceBean.setIsParent(isParent);
                                        serviceBean.setServiceMode(serviceModel);
                                        serviceBean.setId(id);
                                        serviceBean.setTerminal(terminal);
                                        serviceBean.setServiceName(serviceName);

                                        //放到resultBean内给数据适配器用
                                        resultBean.setType(1);
                                        resultBean.setServiceBean(serviceBean);
                                        dataBeanList.add(resultBean);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // An empty list means all three sections were missing or empty, so the
                            // hot words come back along with a no-result toast.
                            if (dataBeanList.size() == 0) {
                                homeSearchHotLayout.setVisibility(View.VISIBLE);
                                Toast.makeText(HomeSearchActivity.this, "暂无结果", Toast.LENGTH_SHORT).show();
                            } else {
                                for (HomeSearchResultBean bean:
                                     dataBeanList) {
                                    // Title beans get the keyword too; every row in the list
                                    // carries the query that produced it.
                                    bean.setKeyword(keyword);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        break;

                    //------------------
                    case 2://未搜索到结果
                        // Sent when the request throws, the reply is not JSON, or it has no "data"
                        // object.
                        homeSearchHotLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(HomeSearchActivity.this, "暂无结果", Toast.LENGTH_SHORT).show();
                        break;



                }
            }
        };
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        mAdapter = new HomeSearchAdapter(HomeSearchActivity.this, dataBeanList);
        dataListView.setAdapter(mAdapter);
    }

    /**
     * Empties the shared list and tells the adapter right away, so the list view never shows rows
     * for beans that are gone.
     */
    private void resetDataAndView() {
        dataBeanList.clear();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Shows the loading dialog and hides the hot words on the main thread, then runs the request
     * on a new thread. Example: queryText "WIFI" with airport "CAN" gives
     * ?data=WIFI&airportCode=CAN&platformType=2. Only queryText passes through Uri.encode.
     */
    private void search(String queryText,String airport) {
        loadingDialog.show();
        homeSearchHotLayout.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String searchParams = "?data=" + Uri.encode(queryText) + "&airportCode=" + airport + "&platformType=2";
                try {
                    // Runs on the worker thread, so the call does not block the main thread.
                    String result = NetUtil.get("https://api.jetgate.example/flight-info/selectService" + searchParams);
                    Log.d(TAG, "搜索列表:" + result);
                    // The JSONObject constructor throws JSONException for text that is not a JSON
                    // object, and the catch turns that into message 2.
                    JSONObject object = new JSONObject(result);
                    // keyword and searchResultDataJson are set only after the response parses. On
                    // any exception message 2 shows the no-result state and the hot-word layout.
                    keyword = queryText;
                    searchResultDataJson = object.getJSONObject("data");
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }finally {
                    // Runs after message 1 or 2 has been posted, on both the success and the
                    // failure path.
                    loadingDialog.cancel();
                }
            }
        }).start();
    }


}
