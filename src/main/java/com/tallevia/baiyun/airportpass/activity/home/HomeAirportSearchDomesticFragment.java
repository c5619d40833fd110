/*
 * Shows a list of domestic airports with a letter index beside it, used either to pick an airport
 * and terminal for the host activity or to open a flight page. onCreateView seeds the list with a
 * few fixed rows and wires up the adapter and listeners. It then loads airport JSON from the text
 * cache, or from the network if the cache is empty, on a worker thread. The worker stores the
 * parsed object in a shared field and posts message 0 to a main-thread Handler, which rebuilds the
 * list in place and refreshes the adapter. Scrolling moves the highlighted index letter, and
 * touching a letter scrolls to the first row with that header.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Context;
import android.content.Intent;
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

public class HomeAirportSearchDomesticFragment extends Fragment implements LetterNavigatorView.OnLetterChangeListener, AbsListView.OnScrollListener{

    private ListView lvData;
    private LetterNavigatorView letterView;
    private List<HomeAirportBean> mDataList;
    private HomeAirportDomesticAdapter mAdapter;
    /**
     * Written by the worker threads just before they post message 0, and read by the Handler when
     * that message arrives.
     */
    private JSONObject airportDataJson;
    /**
     * Created in onCreateView on the main thread, so list and adapter changes made in
     * handleMessage run on the UI thread.
     */
    private Handler mHandler;
    private String TAG = this.getClass().getSimpleName();
    private SearchView searchBtn;
    private LoadingDialog loadingDialog;

    // 0,获取机场，1获取航班
    private int type;

    /**
     * Keeps the host's loading dialog and search view, which freshCityData and the header-click
     * listener use directly.
     */
    public HomeAirportSearchDomesticFragment(LoadingDialog loadingDialog, SearchView searchBtn, int type){
        this.loadingDialog = loadingDialog;
        this.searchBtn = searchBtn;
        this.type = type;
    }

    /** Used when the page is re-created (rotation, restore); onCreateView takes the host's parts. */
    public HomeAirportSearchDomesticFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_home_airport_domestic, container, false);
        // A null searchBtn means the no-argument constructor was used, so none of the host's parts
        // were handed in.
        if (searchBtn == null) {
            // Re-created by the FragmentManager: the host's search view and type, a dialog of its own.
            searchBtn = getActivity().findViewById(R.id.ha_search);
            type = getActivity().getIntent().getIntExtra("type", 0);
            loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingProgressDialog);
        }
        // Order matters here: initCityData must fill mDataList before the adapter is built from
        // it, and initHandler must run before initAirportData starts threads that post to
        // mHandler.
        initView(contentView);
        initCityData();
        letterView.setOnLetterChangeListener(this);
        initHandler();
        mAdapter = new HomeAirportDomesticAdapter(getActivity(), mDataList);
        mAdapter.setAirportOnclickListener(position -> {
            HomeAirportBean bean = mDataList.get(position);
            String name = bean.getName();
            // In airport mode, a Baiyun row opens the terminal chooser, and the dialog sets result
            // 200. Any other airport gets terminal T1 and returns result 201 with name, code and
            // terminal extras.
            if (type == 0) {
                if(name.contains("广州白云")){
                    showTeminalDialog(bean);
                }else {
                    Intent intent = new Intent();
                    UserInfoUtil.getmInstance(getActivity()).setAirportInfo(name, bean.getAirportCode(), "T1");
                    intent.putExtra("airportName", name);
                    intent.putExtra("airportCode", bean.getAirportCode());
                    intent.putExtra("teminal", "T1");
                    getActivity().setResult(201, intent);
                    getActivity().finish();
                }
            } else {
                // In flight mode a row opens the flight page right away with its name and
                // three-letter code; no terminal is chosen.
                GoActivity.goFlightActivity(getActivity(), name, bean.getAirportCode());
            }
        });

        // Header items hand over only a name. A Baiyun name goes to the terminal chooser keyed by
        // name; any other name is put into the search view and submitted, since setQuery's second
        // argument submits the query.
        mAdapter.setAirportHeaderItemOnclickListener(name ->{
            if(name.contains("广州白云")){
                showTeminalDialog(name);
            }else {
                searchBtn.setQuery(name, true);
            }
        });
        lvData.setAdapter(mAdapter);
        lvData.setOnScrollListener(this);
        initAirportData();
        return contentView;
    }

    private void initView(View contentView) {
        letterView = contentView.findViewById(R.id.letterView);
        lvData = contentView.findViewById(R.id.lvData);
    }

    /**
     * Builds the first contents shown before any JSON arrives. Each seed string is split into a
     * one-character index letter and the rest as the name, so "G…" gives header "G".
     */
    private void initCityData() {
        String[] array = {"G广州白云国际机场"};
        List<HomeAirportBean> tempList = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            //获取首字母
            String mName = array[i].substring(0, 1);
            //获取name
            String mHot = array[i].substring(1);
            HomeAirportBean cityBean = new HomeAirportBean();
            cityBean.setName(mHot);
            cityBean.setNameHeader(mName);
            cityBean.setCode("CITY");
            cityBean.setAirportCode("CAN");
            cityBean.setCountry("中国");
            cityBean.setType(2);
            tempList.add(cityBean);
        }
        //排序
        Collections.sort(tempList, new Comparator<HomeAirportBean>() {
            @Override
            public int compare(HomeAirportBean o1, HomeAirportBean o2) {
                return (o1.getNameHeader().compareTo(o2.getNameHeader()));
            }
        });
        // The history row (type 0, header "历史") and the hot row (type 1, header "热门") always come
        // first. Airport rows use type 2, and their headers are the letters the index scrolls to.
        mDataList = new ArrayList<>();
        HomeAirportBean cityBean = new HomeAirportBean();
        cityBean.setType(0);
        cityBean.setCode("HIS");
        cityBean.setName("广州白云国际机场");
        cityBean.setNameHeader("历史");
        mDataList.add(cityBean);
        HomeAirportBean cityBean2 = new HomeAirportBean();
        cityBean2.setType(1);
        cityBean2.setCode("HOT");
        cityBean2.setName("广州白云");
        cityBean2.setNameHeader("热门");
        mDataList.add(cityBean2);
        mDataList.addAll(tempList);
    }
    @Override
    public void onLetterListener(String letter) {
        //触摸右侧开始跟新listView
        updateListView(letter);
    }

    @Override
    public void onLetterDismissListener() {

    }


    //右侧栏  根据触摸的字母  跟新左侧的listView
    private void updateListView(String letter) {
        List<HomeAirportBean> datas = mAdapter.getDataList();
        for (int i = 0; i < datas.size(); i++) {
            String headerLetter = datas.get(i).getNameHeader();
            if (headerLetter.equals(letter)) {
                //匹配到了就移动到对于的位置
                lvData.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem always indexes a real row because the list never drops below the two
        // fixed rows.
        updateLetter(firstVisibleItem);
    }

    // 动态滑动去切换字母
    private void updateLetter(int position) {
        HomeAirportBean bean = mAdapter.getDataList().get(position);
        letterView.setTouchIndex(bean.getNameHeader());
    }

    /**
     * Handles only what == 0. It turns the shared JSON into rows: the data array holds groups, and
     * each group's airportRailways array holds airports.
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    try {
                        JSONArray dataXs = airportDataJson.optJSONArray("data");
                        if (dataXs != null) {
                            //遍历JSONArray数组
                            List<HomeAirportBean> tempList = new ArrayList<>();
                            for(int i = 0; i < dataXs.length(); i++){
                                JSONObject dataObj = dataXs.getJSONObject(i);
                                JSONArray zmXs = dataObj.getJSONArray("airportRailways");
                                //遍历字母下的机场
                                for(int j=0;j< zmXs.length();j++){
                                    JSONObject airDatas = zmXs.getJSONObject(j);
                                    String name = airDatas.getString("name");
                                    String code = airDatas.getString("threeCode");
                                    String country = airDatas.getString("country");
                                    // The index letter is the first character of pinyin. If pinyin
                                    // is empty it falls back to the whole sort value, then to
                                    // firstWord, and the result is upper-cased, so pinyin
                                    // "beijing" gives "B".
                                    String fNameHeader = airDatas.getString("pinyin");
                                    if(!"".equals(fNameHeader)){
                                        fNameHeader = fNameHeader.substring(0, 1);
                                    }else{
                                        fNameHeader = airDatas.getString("sort");
                                        if("".equals(fNameHeader)){
                                            fNameHeader = airDatas.getString("firstWord");
                                        }
                                    }
                                    fNameHeader = fNameHeader.toUpperCase();
                                    HomeAirportBean cityBean = new HomeAirportBean();
                                    cityBean.setName(name);
                                    cityBean.setNameHeader(fNameHeader);
                                    cityBean.setCode("CITY");
                                    cityBean.setType(2);
                                    cityBean.setAirportCode(code);
                                    cityBean.setCountry(country);
                                    // tempList builds up across all groups, so after the last
                                    // group it holds every airport.
                                    tempList.add(cityBean);
                                }
                                //排序
                                Collections.sort(tempList, new Comparator<HomeAirportBean>() {
                                    @Override
                                    public int compare(HomeAirportBean o1, HomeAirportBean o2) {
                                        return (o1.getNameHeader().compareTo(o2.getNameHeader()));
                                    }
                                });
                                // mDataList is cleared and refilled rather than replaced because
                                // it is the same object given to the adapter's constructor. The
                                // rebuild repeats for each group, and only the last pass, with
                                // every airport, remains.
                                mDataList.clear();
                                HomeAirportBean cityBean = new HomeAirportBean();
                                cityBean.setType(0);
                                cityBean.setCode("HIS");
                                cityBean.setName("广州白云国际机场");
                                cityBean.setNameHeader("历史");
                                mDataList.add(cityBean);
                                HomeAirportBean cityBean2 = new HomeAirportBean();
                                cityBean2.setType(1);
                                cityBean2.setCode("HOT");
                                cityBean2.setName("广州白云");
                                cityBean2.setNameHeader("热门");
                                mDataList.add(cityBean2);
                                mDataList.addAll(tempList);
                            }
                        } else {
                            // With no data array, only the history and hot rows are left. An empty
                            // data array skips the loop and leaves the current rows as they were.
                            mDataList.clear();
                            HomeAirportBean cityBean = new HomeAirportBean();
                            cityBean.setType(0);
                            cityBean.setCode("HIS");
                            cityBean.setName("广州白云国际机场");
                            cityBean.setNameHeader("历史");
                            mDataList.add(cityBean);
                            HomeAirportBean cityBean2 = new HomeAirportBean();
                            cityBean2.setType(1);
                            cityBean2.setCode("HOT");
                            cityBean2.setName("广州白云");
                            cityBean2.setNameHeader("热门");
                            mDataList.add(cityBean2);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
    }

    // 初始化机场列表数据
    private void initAirportData() {
        // With a cached payload, the list is drawn from the cache first, and then
        // freshCityDataWithNoLoading quietly replaces the cache for next time without redrawing.
        // With no cache, the network fetch runs with the loading dialog.
        String cacheAirport = loadDataFromCache();
        if(cacheAirport != null && !"".equals(cacheAirport)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "从缓存加载城市机场列表:" + cacheAirport);
                        airportDataJson = new JSONObject(cacheAirport);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                        freshCityDataWithNoLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Even a cache that fails to parse still triggers the quiet refresh, so a
                        // good copy can be saved over it.
                        freshCityDataWithNoLoading();
                    }
                }
            }).start();
        } else {
            freshCityData(null);
        }
    }
    
    /**
     * Returns "" when the cache read throws, which initAirportData treats the same as an empty
     * cache.
     */
    private String loadDataFromCache(){
        String cacheAirport = "";
        try {
            cacheAirport = CacheUtils.getTextFromCache(getActivity(), "cache_airport_text");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheAirport;
    }

    /**
     * Public so the host can search. A blank or whitespace-only query asks for the full list, and
     * any other query is URL-encoded, so "bei jing" is sent as "bei%20jing". The dialog is shown
     * on the calling thread and cancelled in finally, whether the request succeeds or fails.
     */
    public void freshCityData(String queryName){
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String bodyStr = "";
                if(queryName != null && !"".equals(queryName.trim())){
                    bodyStr = "around=1&queryName=" + Uri.encode(queryName);
                }else{
                    bodyStr = "around=1&queryName=";
                }
                try {
                    String httpUrl = "https://api.flightdata.example/flight-info/queryAirport?" + bodyStr;
                    String resultText = NetUtil.post(httpUrl, "", 20, 20);
                    Log.d(TAG, "城市机场列表:" + resultText);
                    airportDataJson = new JSONObject(resultText);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    // 保存到缓存
                    if ((queryName == null || "".equals(queryName.trim())) && resultText != null &&!"".equalsIgnoreCase(resultText)) {
                        CacheUtils.saveTextCache(getActivity(), "cache_airport_text", resultText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    loadingDialog.cancel();
                }
            }
        }).start();
    }

    // 初始化机场列表数据(无加载条)
    public void freshCityDataWithNoLoading(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String bodyStr = "";
                bodyStr = "around=1&queryName=";
                try {
                    String httpUrl = "https://api.flightdata.example/flight-info/queryAirport?" + bodyStr;
                    String resultText = NetUtil.post(httpUrl, "", 20, 20);
                    Log.d(TAG, "默默的更新城市机场列表:" + resultText);
                    // 保存到缓存
                    if (resultText != null &&!"".equalsIgnoreCase(resultText)) {
                        CacheUtils.saveTextCache(getActivity(), "cache_airport_text", resultText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * Terminal chooser used for header clicks, where only a name is known, so the airport code is
     * fixed to "CAN". In airport mode each button stores the name, code and its terminal, then
     * returns result 200 carrying only the terminal extra.
     */
    private void showTeminalDialog(String airportName) {
        LinearLayout llView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_airport_selector_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(llView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The window width is set once the dialog is shown, and the two buttons are found through
        // the dialog's window.
        dialog.getWindow().setLayout(dip2px(getActivity(), 225), ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = dialog.getWindow();
        TextView t1 = window.findViewById(R.id.asd_t1);
        TextView t2 = window.findViewById(R.id.asd_t2);
        // 选择航站楼
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (type == 0) {
                    UserInfoUtil.getmInstance(getActivity()).setAirportInfo(airportName, "CAN", "T1");
                    Intent intent = new Intent();
                    intent.putExtra("teminal", "T1");
                    getActivity().setResult(200, intent);
                    getActivity().finish();
                } else {
                    // In flight mode both buttons do the same thing, because the chosen terminal
                    // is not passed to the flight page.
                    GoActivity.goFlightActivity(getActivity(), airportName, "CAN");
                }
            }
        });
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (type == 0) {
                    UserInfoUtil.getmInstance(getActivity()).setAirportInfo(airportName, "CAN", "T2");
                    Intent intent = new Intent();
                    intent.putExtra("teminal", "T2");
                    getActivity().setResult(200, intent);
                    getActivity().finish();
                } else {
                    GoActivity.goFlightActivity(getActivity(), airportName, "CAN");
                }
            }
        });
    }

    /**
     * Same chooser for list rows, taking the name and code from the bean instead of the fixed
     * "CAN".
     */
    private void showTeminalDialog(HomeAirportBean bean) {
        LinearLayout llView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_airport_selector_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(llView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getWindow().setLayout(dip2px(getActivity(), 225), ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = dialog.getWindow();
        TextView t1 = window.findViewById(R.id.asd_t1);
        TextView t2 = window.findViewById(R.id.asd_t2);
        // 选择航站楼
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (type == 0) {
                    UserInfoUtil.getmInstance(getActivity()).setAirportInfo(bean.getName(), bean.getAirportCode(), "T1");
                    Intent intent = new Intent();
                    intent.putExtra("teminal", "T1");
                    getActivity().setResult(200, intent);
                    getActivity().finish();
                } else {
                    GoActivity.goFlightActivity(getActivity(), bean.getName(), bean.getAirportCode());
                }
            }
        });
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (type == 0) {
                    UserInfoUtil.getmInstance(getActivity()).setAirportInfo(bean.getName(), bean.getAirportCode(), "T2");
                    Intent intent = new Intent();
                    intent.putExtra("teminal", "T2");
                    getActivity().setResult(200, intent);
                    getActivity().finish();
                } else {
                    GoActivity.goFlightActivity(getActivity(), bean.getName(), bean.getAirportCode());
                }
            }
        });
    }

    /**
     * Converts dp to pixels and rounds to nearest by adding 0.5 before truncating: 225 dp at
     * density 1.5 gives 337.5 + 0.5 = 338, and at density 3.0 gives 675.5, which truncates to 675.
     */
    private int dip2px(Context ctx, float dp) {

        float density = ctx.getResources().getDisplayMetrics().density;

        return (int) (dp * density + 0.5f);
    }
}
