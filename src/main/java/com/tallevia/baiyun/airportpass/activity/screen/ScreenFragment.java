/*
 * Drives the airport services screen: a terminal drop-down, three tabs (depart, transfer, arrive)
 * each with selectable item rows, a recommended-services grid, a description list and a
 * collapsible full menu list. Three JSON payloads (all menus, recommendations, descriptions) are
 * first read from the "userInfo" preferences cache. When the network is available they are
 * refetched on background threads; each thread stores its string in a field and posts what code 0,
 * 1 or 2 to mHandler, which parses on the main thread and writes the string back to the cache. Tab
 * and item taps go through cutBTN, which restyles the rows and records the selection, then through
 * initRecommendList, which picks the matching recommend group and description entry. Grid taps go
 * through menuClick, which opens a screen according to a mode number.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.home.HomeFragment;
import com.tallevia.baiyun.airportpass.bean.screen.AllMenuList;
import com.tallevia.baiyun.airportpass.bean.screen.DescBean;
import com.tallevia.baiyun.airportpass.bean.screen.RecommendMenuList;
import com.tallevia.baiyun.airportpass.component.DropDownView;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.Lrzz;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.MyGridView;
import com.tallevia.baiyun.airportpass.util.MyListView;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One onClick serves the tab buttons, their overlay layouts, every item row, both search views and
 * the collapse row. The grid and the drop-down have their own listeners.
 */
public class ScreenFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, and reassigned between two files: "userInfo" holds the cached JSON strings, while
     * "user_info" holds the token and playtype. Whichever assignment ran last decides what sp
     * points at, so each use first fetches the file it needs.
     */
    private static SharedPreferences sp;    //用来存取参数,更新状态
    /**
     * Shared by mHandler and menuClick, and re-obtained from a named file right before each use.
     */
    private static SharedPreferences.Editor editor;
    private RelativeLayout lrzzRl01, lrzzRl02, lrzzRl03;
    private Lrzz lrzz;
    private android.widget.SearchView searchView;
    private LinearLayout llTab, llTabDepart, llTabTransfer, llTabArrive;
    private Button btnDepart, btnTransfer, btnArrive;

    /**
     * 0 is depart, 1 transfer, 2 arrive. cutBTN sets it, and the drop-down and item rows read it
     * to know which tab's selection to restyle.
     */
    private int showTab = 0;  //当前选中tab

    /**
     * Remembered item per tab: depart 0-3, transfer 0-1, arrive 0-2. Only cutBTN writes these,
     * when it highlights an item, so switching back to a tab restores the item last picked there.
     */
    private int departFormerly = 0;       //上一次选中内容
    private int transferFormerly = 0;
    private int arriveFormerly = 0;

    private LinearLayout llGoto, llCheck, llSecurity, llDeparture;     //出发航站楼搜索
    private LinearLayout llTransfer, llPortDeparture, llLuggage, llPlay, llLeave;
    private LinearLayout llSearch;
    private ImageView ivGoto, ivCheck, ivSecurity, ivDeparture, ivTransfer, ivPortDeparture, ivLuggage, ivPlay, ivLeave;
    private TextView tvGoto, tvCheck, tvSecurity, tvDeparture, tvTransfer, tvPortDeparture, tvLuggage, tvPlay, tvLeave;
    private TextView tvContent;
    static Context context;
    private AllMenuAdapter allMenuAdapter;
    /**
     * Parsed menu list for both terminals, kept so the drop-down can refilter all_lists without a
     * new request. It stays null until a menu payload has parsed.
     */
    private AllMenuList allMenuListDean;
    private RecommendMenuList recommendMenuList;
    private DescBean descBean;
    private RecommendMenuList.DataBean recommendMenuBean;
    private RecommendMenuList.DataBean.MenuListBean menuListBean;
    private LinearLayout llShouqi;
    private ImageView ivShouqi;
    private JSONObject allMenuJSON;
    private JSONObject recommendJSON;
    private JSONObject descJSON;

    private String allMenuJSONString;
    private String recommendJSONString;
    private String descJSONString;
    private MyListView listView;
    /**
     * Backing list of allMenuAdapter. It is cleared and refilled in place rather than replaced,
     * because the adapter holds this same instance.
     */
    private List<AllMenuList.DataBean> all_lists = new ArrayList<>();
    /**
     * True while the full menu list is visible; the collapse row flips it.
     */
    private boolean ifAllMune = true;
    /**
     * Either "T1" or "T2". It picks which menu entries are listed, which half of the recommend
     * groups is used and which description groups are read.
     */
    private String showTerminal = "T1";
    private MyGridView gvRecommend;
    private GlideViewAdapter staffAdapter;
    /**
     * Items shown in the grid. The grid click handler indexes this field by position, so it is
     * assigned together with each new grid adapter.
     */
    private List<RecommendMenuList.DataBean.MenuListBean> listBeans = new ArrayList<>();
    private String urlStirng;
    private DescAdapter descAdapter;
    private MyListView lvContent;
    /**
     * Entries of the description list, replaced whenever a tab, item or terminal choice changes.
     */
    private List<DescBean.DataBean.DescsBean.VoListBean> voListBeans = new ArrayList<>();
    private DescBean.DataBean.DescsBean.VoListBean voListBean;
    private DropDownView dropDownView;
    private String TerminalJson;
    private LoadingDialog loadingDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_screen, container, false);
        // initView reads the caches and starts the requests before the view is returned. Responses
        // that the request threads post are handled on the main thread, after this method returns.
        initView(mView);
        // Renders the whole screen into a hardware layer.
        mView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //关闭启动提示
        closeImportTips();
        return mView;
    }

    private void initView(View mView) {
        //航站楼 下拉菜单
        String[] array = getResources().getStringArray(R.array.airport_terminal);
        List<String> mData = new ArrayList<>();
        for (String anArray : array) {
            mData.add(anArray);
        }
        dropDownView = mView.findViewById(R.id.screen_nice_spinner);
        dropDownView.setItemsData(mData);
        // On a pick, the terminal is set, the menu list is refiltered from allMenuListDean, and
        // the current tab's remembered item is re-applied so the grid and descriptions follow the
        // new terminal.
        dropDownView.setOnItemClickListener(new DropDownView.OnItemClickListener() {
            @Override
            public void onClick(int pos, String item) {
                // Any entry whose text lacks "T1" selects T2.
                if (item.contains("T1")) {
                    showTerminal = "T1";
                } else {
                    showTerminal = "T2";
                }
                all_lists.clear();
                // allMenuListDean is null until a menu payload has parsed. Only the adapter
                // refresh is then skipped; the recommend reload below still runs.
                if (allMenuListDean != null) {
                    for (int i = 0; i < allMenuListDean.getData().size(); i++) {
                        if (allMenuListDean.getData().get(i).getTerminal().equals(showTerminal)) {
                            all_lists.add(allMenuListDean.getData().get(i));
                        }
                    }
                    allMenuAdapter.notifyDataSetChanged();
                }
                // Passing the remembered item as both old and new clears and re-applies the same
                // highlight. For example, on the transfer tab with item 1 remembered, this calls
                // cutBTN(1, 1, 1) and then initRecommendList(1, 1) for the new terminal.
                if (showTab == 0) {
                    cutBTN(showTab, departFormerly, departFormerly);
                    initRecommendList(showTab, departFormerly);
                } else if (showTab == 1) {
                    cutBTN(showTab, transferFormerly, transferFormerly);
                    initRecommendList(showTab, transferFormerly);
                } else {
                    cutBTN(showTab, arriveFormerly, arriveFormerly);
                    initRecommendList(showTab, arriveFormerly);
                }
            }
        });
        searchView = mView.findViewById(R.id.fc_search);
        llTab = mView.findViewById(R.id.screen_tab);
        llTabDepart = mView.findViewById(R.id.screen_tab_ll_depart);
        llTabTransfer = mView.findViewById(R.id.screen_tab_ll_transfer);
        llTabArrive = mView.findViewById(R.id.screen_tab_ll_arrive);
        btnDepart = mView.findViewById(R.id.screen_tab_depart);
        btnTransfer = mView.findViewById(R.id.screen_tab_transfer);
        btnArrive = mView.findViewById(R.id.screen_tab_arrive);

        // These three layouts share the tab buttons' click cases in onClick, so a tap on either
        // opens the same tab.
        lrzzRl01 = mView.findViewById(R.id.lr_zz_rl_1);
        lrzzRl02 = mView.findViewById(R.id.lr_zz_rl_2);
        lrzzRl03 = mView.findViewById(R.id.lr_zz_rl_3);
        // lrzz binds its own views from the same root; the tab cases in onClick call its
        // onClick01s, onClick02s and onClick03s.
        lrzz = new Lrzz();
        lrzz.initViews(mView);

        llGoto = mView.findViewById(R.id.screen_ll_goto);
        llCheck = mView.findViewById(R.id.screen_ll_check);
        llSecurity = mView.findViewById(R.id.screen_ll_security);
        llDeparture = mView.findViewById(R.id.screen_ll_departure);
        llTransfer = mView.findViewById(R.id.screen_ll_transfer);
        llPortDeparture = mView.findViewById(R.id.screen_ll_port_departure);
        llLuggage = mView.findViewById(R.id.screen_ll_luggage);
        llPlay = mView.findViewById(R.id.screen_ll_play);
        llLeave = mView.findViewById(R.id.screen_ll_leave);
        llSearch = mView.findViewById(R.id.screen_ll_search);
        ivGoto = mView.findViewById(R.id.screen_iv_goto);
        ivCheck = mView.findViewById(R.id.screen_iv_check);
        ivSecurity = mView.findViewById(R.id.screen_iv_security);
        ivDeparture = mView.findViewById(R.id.screen_iv_departure);
        ivTransfer = mView.findViewById(R.id.screen_iv_transfer);
        ivPortDeparture = mView.findViewById(R.id.screen_iv_port_departure);
        ivLuggage = mView.findViewById(R.id.screen_iv_luggage);
        ivPlay = mView.findViewById(R.id.screen_iv_play);
        ivLeave = mView.findViewById(R.id.screen_iv_leave);
        tvGoto = mView.findViewById(R.id.screen_tv_goto);
        tvCheck = mView.findViewById(R.id.screen_tv_check);
        tvSecurity = mView.findViewById(R.id.screen_tv_security);
        tvDeparture = mView.findViewById(R.id.screen_tv_departure);
        tvTransfer = mView.findViewById(R.id.screen_tv_transfer);
        tvPortDeparture = mView.findViewById(R.id.screen_tv_port_departure);
        tvLuggage = mView.findViewById(R.id.screen_tv_luggage);
        tvPlay = mView.findViewById(R.id.screen_tv_play);
        tvLeave = mView.findViewById(R.id.screen_tv_leave);
        gvRecommend = mView.findViewById(R.id.screen_fragment_gv_recommend);
        listView = mView.findViewById(R.id.screen_lv);
        lvContent = mView.findViewById(R.id.screen_fragment_lv_content);
        llShouqi = mView.findViewById(R.id.screen_fragment_ll_shouqi);
        ivShouqi = mView.findViewById(R.id.screen_fragment_iv_shouqi);

        loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);

        btnDepart.setOnClickListener(this);
        btnTransfer.setOnClickListener(this);
        btnArrive.setOnClickListener(this);
        lrzzRl01.setOnClickListener(this);
        lrzzRl02.setOnClickListener(this);
        lrzzRl03.setOnClickListener(this);
        llGoto.setOnClickListener(this);
        llCheck.setOnClickListener(this);
        llSecurity.setOnClickListener(this);
        llDeparture.setOnClickListener(this);
        llTransfer.setOnClickListener(this);
        llPortDeparture.setOnClickListener(this);
        llLuggage.setOnClickListener(this);
        llPlay.setOnClickListener(this);
        llLeave.setOnClickListener(this);
        // The search view and the search row both open the search screen.
        searchView.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        llShouqi.setOnClickListener(this);
        //推荐服务的点击事件
        gvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position is an index into listBeans, which must be the list the grid adapter
                // currently shows.
                menuListBean = listBeans.get(position);
                menuClick(menuListBean.getServiceName(), menuListBean.getModeType(), menuListBean.getServiceMode());
            }
        });
        // The caches are read from "userInfo" here, before onActivityCreated points sp at
        // "user_info".
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        allMenuJSONString = sp.getString("allMenuJSONString", "");
        recommendJSONString = sp.getString("recommendJSONString", "");
        descJSONString = sp.getString("descJSONString", "");
        // Each cache is loaded on its own. A network response is applied to the screen on arrival
        // only where its cache did not load. The responses are still saved, and the menu list is
        // still refiltered.
        if (allMenuJSONString != null && !"".equals(allMenuJSONString)) {
            //加载本地缓存数据
            initAllData();
        }
        if (recommendJSONString != null && !"".equals(recommendJSONString)) {
            //加载本地缓存数据
            initRecommendData();
        }
        if (descJSONString != null && !"".equals(descJSONString)) {
            //加载本地缓存数据
            initDescDate();
        }
        // Requests run only when a network is reported available. Otherwise the screen keeps what
        // the caches loaded, and a payload with no cache shows nothing.
        if (NetUtil.isNetworkAvailable(getActivity())) {
            //获取最新数据
            RQAllMenu();
            RQRecommend();
            RQDesc();
        }
    }

    //热门推荐服务，场景点描述列表
    private void RQDesc() {
        // The response is stored in descJSONString on the worker thread, and only the what code
        // travels in the message; mHandler reads the field on the main thread. On IOException no
        // message is sent and the cached string stays in the field.
        new Thread() {
            @Override
            public void run() {
                try {
                    descJSONString = NetUtil.get("https://www.airport.example/jct-api/api/content/services/desc");
                    Message msg = Message.obtain();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Codes: 0 menu list, 1 recommend, 2 descriptions, -1 close the
     * notice window.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reading and writing preferences needs an activity. When the fragment is detached,
            // data messages are dropped, but -1 still goes ahead because it only touches
            // HomeFragment's static window.
            if (getActivity() != null) {
                sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                editor = sp.edit();
            } else if (msg.what != -1) {
                return;
            }
            switch (msg.what) {
                case 0:
                    try {
                        // A null allMenuAdapter means no menu list was built from the cache, so
                        // initAllData builds one from this response. Any exception in this case,
                        // including in the parse below, is printed and the message is otherwise
                        // ignored.
                        if (allMenuAdapter == null) {
                            //没有缓存数据就加载最新数据
                            initAllData();
                        }
                        //存储最新数据到本地
                        editor.putString("allMenuJSONString", allMenuJSONString);
                        editor.commit();
                        // The string is parsed again even after initAllData, so all_lists ends up
                        // filtered by showTerminal. For example, with T2 selected, the T1 entries
                        // that initAllData appended are cleared before the T2 entries are added.
                        allMenuJSON = new JSONObject(allMenuJSONString);
                        AllMenuList allMenuList = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(allMenuJSON.toString()), AllMenuList.class);
                        if (allMenuList != null && allMenuList.getData() != null) {
                            allMenuListDean = allMenuList;
                            // Only the selected terminal's entries are kept here.
                            all_lists.clear();
                            for (int i = 0; i < allMenuList.getData().size(); i++) {
                                if (allMenuList.getData().get(i).getTerminal().equals(showTerminal)) {
                                    all_lists.add(allMenuList.getData().get(i));
                                }
                            }
                            allMenuAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // With the recommend cache shown, fresh recommend data is only saved here and
                    // appears on the next start.
                    if (recommendJSON == null) {
                        //没有缓存数据就加载最新数据
                        initRecommendData();
                    }
                    //存储最新数据到本地
                    editor.putString("recommendJSONString", recommendJSONString);
                    editor.commit();
                    break;
                case 2:
                    // With the description cache shown, fresh description data is only saved here
                    // and appears on the next start.
                    if (descJSON == null) {
                        //没有缓存数据就加载最新数据
                        initDescDate();
                    }
                    //存储最新数据到本地
                    editor.putString("descJSONString", descJSONString);
                    editor.commit();
                    break;
                case -1:
                    //关闭启动提示信息
                    if (HomeFragment.importantNoticePopupWindow != null) {
                        HomeFragment.importantNoticePopupWindow.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Shows descs entry 0 of data group 0, which is what initRecommendList picks for depart item 0
     * on T1 (descTerminal 0, now 0), the screen's starting selection.
     */
    private void initDescDate() {
        try {
            descJSON = new JSONObject(descJSONString);//接收服务器返回的数据
            //描述集合
            descBean = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(descJSON.toString()), DescBean.class);
            // Indexes 0 are read with no size checks. An empty data or descs list throws inside
            // the try, and the list is left without this adapter.
            DescBean.DataBean dataBean = descBean.getData().get(0);
            DescBean.DataBean.DescsBean descsBean = dataBean.getDescs().get(0);
            voListBeans = descsBean.getVoList();
            descAdapter = new DescAdapter(getActivity(), R.layout.srceen_lv_content_item, voListBeans);
            lvContent.setAdapter(descAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows recommend group 0, which initRecommendList also picks for depart item 0 on T1. If the
     * payload has no groups, listBeans keeps its previous list and the grid is built from that.
     */
    private void initRecommendData() {

        try {
            recommendJSON = new JSONObject(recommendJSONString);//接收服务器返回的数据
            //推荐服务数据
            recommendMenuList = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(recommendJSON.toString()), RecommendMenuList.class);
            if (recommendMenuList != null && recommendMenuList.getData() != null) {
                if (recommendMenuList.getData().size() > 0) {
                    recommendMenuBean = recommendMenuList.getData().get(0);
                    listBeans = recommendMenuBean.getMenuList();
                }
            }
            staffAdapter = new GlideViewAdapter(getActivity(), listBeans);
            gvRecommend.setAdapter(staffAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAllData() {
        try {
            // Parsing with org.json first sends invalid text into the catch below before fastjson
            // converts it. Entries are appended without clearing. This runs at most once per view:
            // from the cache, or from the first response when no menu list is shown yet.
            allMenuJSON = new JSONObject(allMenuJSONString);//接收服务器返回的数据
            allMenuListDean = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(allMenuJSON.toString()), AllMenuList.class);
            if (allMenuListDean != null && allMenuListDean.getData() != null) {
                // This filter uses the literal "T1", which is showTerminal's starting value. The
                // drop-down and mHandler's case 0 refilter by showTerminal.
                for (int i = 0; i < allMenuListDean.getData().size(); i++) {
                    if (allMenuListDean.getData().get(i).getTerminal().equals("T1")) {
                        all_lists.add(allMenuListDean.getData().get(i));
                    }
                }
                // Once this adapter exists, mHandler's case 0 no longer calls this method.
                allMenuAdapter = new AllMenuAdapter(getActivity(), R.layout.screen_all_lv_item, all_lists);
                listView.setAdapter(allMenuAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type selects how url is opened. Types 0 and 1 open a web page or the city terminal screen, 2
     * maps an in-app route, and 4 passes two '+'-separated parts to NetUtil.TZXCX. Any other type
     * does nothing.
     */
    public void menuClick(String name, int type, String url) {
        switch (type) {
            case 0:
                // A URL ending in the tip path is rebuilt with the stored login token as a query
                // parameter; with no token saved, the parameter is empty. The city terminal path
                // opens its own screen, and any other URL opens in the screen's web view under the
                // item name.
                if (url.endsWith("pecki_m/tip")) {
                    // sp now points at "user_info", where the token is kept.
                    sp = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    String token = sp.getString("token", "");
                    String url_str = "https://www.airport.example/airport-web/pecki_m/tip?" + "token=" + token;
                    GoActivity.goHomeWebviewActivity(getActivity(), url_str, MenuNameString.CHECKIN);
                } else if (url.endsWith("/cityTerminal")) {
                    GoActivity.goTerminalcActivity(getActivity(), "城市候机楼");
                } else {
                    GoActivity.goScreenWebViewActivity(getActivity(), url, name);
                }
                break;
            case 1:
                // Mode 1 takes the same three branches as mode 0.
                if (url.endsWith("pecki_m/tip")) {
                    sp = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    String token = sp.getString("token", "");
                    String url_str = "https://www.airport.example/airport-web/pecki_m/tip?" + "token=" + token;
                    GoActivity.goHomeWebviewActivity(getActivity(), url_str, MenuNameString.CHECKIN);
                } else if (url.endsWith("/cityTerminal")) {
                    GoActivity.goTerminalcActivity(getActivity(), "城市候机楼");
                } else {
                    GoActivity.goScreenWebViewActivity(getActivity(), url, name);
                }
                break;
            case 2:
                // Routes map to a MainActivity page and sub-index; for example, /T2FlightScreen
                // opens page 1, sub 1; ".../oneid" and /BaggageSystem open their screens. Unknown
                // routes do nothing.
                if (url.equals("/FlightSearch")) {
                    GoActivity.goFlightActivity(getActivity());
                } else if (url.equals("/T1FlightScreen")) {
                    GoActivity.goMainActivity(getActivity(), 1, 0);
                } else if (url.equals("/T2FlightScreen")) {
                    GoActivity.goMainActivity(getActivity(), 1, 1);
                } else if (url.equals("/RestaurantList")) {
                    GoActivity.goMainActivity(getActivity(), 3, 1);
                } else if (url.endsWith("/oneid")) {
                    GoActivity.goOneIDMainActivity(getActivity());
                } else if ("/BaggageSystem".equalsIgnoreCase(url)) {
                    GoActivity.goBagManageActivity(getActivity());
                } else if (url.equals("/LoungeList")) {
                    GoActivity.goMainActivity(getActivity(), 3, 1);
                    // PlayFragment reads playtype from "user_info"; the static sp may point at "userInfo".
                    editor = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                    editor.putInt("playtype", 1);
                    editor.commit();
                }
                break;
            case 4:
                // url must contain at least one '+'. For "a+b+c" only a and b are passed. With no
                // '+', args has one element and args[1] throws ArrayIndexOutOfBoundsException,
                // which nothing here catches.
                String[] args = url.split("\\+");
                NetUtil.TZXCX(getActivity(), args[0], args[1]);
                break;
        }
    }

    /**
     * Follows the same pattern as RQDesc, with what code 0. The three requests run on separate
     * threads in no fixed order, so their messages can reach mHandler in any order. Each case
     * handles only its own payload.
     */
    private void RQAllMenu() {
        new Thread() {
            @Override
            public void run() {
                try {
                    allMenuJSONString = NetUtil.get("https://www.airport.example/jct-api/api/content/all-menu-list");
                    Message msg = Message.obtain();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Posts what code 1. initRecommendList needs both recommendJSON and descJSON, so tab and item
     * taps leave the grid and descriptions alone until both payloads have parsed, from cache or
     * from these responses.
     */
    private void RQRecommend() {
        new Thread() {
            @Override
            public void run() {
                try {
                    recommendJSONString = NetUtil.get("https://www.airport.example/jct-api/api/content/recommend-menu-list");
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 改变按钮的样式
    private void cutBTN(int tag, int formerly, int now) {
        // 先将其他所以tab都影藏
        llTabDepart.setVisibility(View.GONE);
        llTabTransfer.setVisibility(View.GONE);
        llTabArrive.setVisibility(View.GONE);
        if (tag == 0) {
            // 展示出发tab
            llTabDepart.setVisibility(View.VISIBLE);
            // 当前状态设为0
            showTab = 0;
            // 取消上一次选中样式
            switch (formerly) {
                case 0:
                    tvGoto.setBackground(null);
                    ivGoto.setImageDrawable(getResources().getDrawable(R.mipmap.screen_goto2));
                    tvGoto.setTextColor(getResources().getColor(R.color.black));
                    // Logs the text size, and what applyDimension returns when that pixel size is
                    // treated as sp. It changes no state.
                    Log.e("tvGoto", "sp:" + tvGoto.getTextSize() + "+px:" + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tvGoto.getTextSize(), getActivity().getResources().getDisplayMetrics()));
                    break;
                case 1:
                    tvCheck.setBackground(null);
                    ivCheck.setImageDrawable(getResources().getDrawable(R.mipmap.screen_check2));
                    tvCheck.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 2:
                    tvSecurity.setBackground(null);
                    ivSecurity.setImageDrawable(getResources().getDrawable(R.mipmap.screen_security2));
                    tvSecurity.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 3:
                    tvDeparture.setBackground(null);
                    ivDeparture.setImageDrawable(getResources().getDrawable(R.mipmap.screen_departure2));
                    tvDeparture.setTextColor(getResources().getColor(R.color.black));
                    break;
                default:
                    break;
            }
            // 给当前选中内容设置样式
            switch (now) {
                case 0:
                    tvGoto.setBackground(getResources().getDrawable(R.drawable.screen_tab_bar));
                    ivGoto.setImageDrawable(getResources().getDrawable(R.mipmap.screen_goto));
                    tvGoto.setTextColor(getResources().getColor(R.color.screen_tab_checked));
                    departFormerly = 0;
                    break;
                case 1:
                    tvCheck.setBackground(getResources().getDrawable(R.drawable.screen_tab_bar));
                    ivCheck.setImageDrawable(getResources().getDrawable(R.mipmap.screen_check));
                    tvCheck.setTextColor(getResources().getColor(R.color.screen_tab_checked));
                    departFormerly = 1;
                    break;
                case 2:
                    tvSecurity.setBackground(getResources().getDrawable(R.drawable.screen_tab_bar));
                    ivSecurity.setImageDrawable(getResources().getDrawable(R.mipmap.screen_security));
                    tvSecurity.setTextColor(getResources().getColor(R.color.screen_tab_checked));
                    departFormerly = 2;
                    break;
                case 3:
                    tvDeparture.setBackground(getResources().getDrawable(R.drawable.screen_tab_bar));
                    ivDeparture.setImageDrawable(getResources().getDrawable(R.mipmap.screen_departure));
                    tvDeparture.setTextColor(getResources().getColor(R.color.screen_tab_checked));
                    departFormerly = 3;
                    break;
                default:
                    break;
            }
        } else if (tag == 1) {
            // 展示过站tab
            llTabTransfer.setVisibility(View.VISIBLE);
            // Transfer has two items: 0 is the transfer row and 1 the port departure row, which
            // reuses the departure icons.
            showTab = 1;
            switch (formerly) {
                case 0:
                    tvTransfer.setBackground(null);
                    ivTransfer.setImageDrawable(getResources().getDrawable(R.mipmap.screen_transfer2));
                    tvTransfer.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 1:
                    tvPortDeparture.setBackground(null);
                    ivPortDeparture.setImageDrawable(getResources().getDrawable(R.mipmap.screen_departure2));
                    tvPortDeparture.setTextColor(getResources().getColor(R.color.black));
                    break;
                default:
                    break;
            }
            switch (now) {
                case 0:
                    tvTransfer.setBackground(getResources().getDrawable(R.drawable.screen_tab_bar));
                    ivTransfer.setImageDrawable(getResources().getDrawable(R.mipmap.screen_transfer));
                    tvTransfer.setTextColor(getResources().getColor(R.color.screen_tab_checked));
                    transferFormerly = 0;
                    break;
                case 1:
                    tvPortDeparture.setBackground(getResources().getDrawable(R.drawable.screen_tab_bar));
                    ivPortDeparture.setImageDrawable(getResources().getDrawable(R.mipmap.screen_departure));
                    tvPortDeparture.setTextColor(getResources().getColor(R.color.screen_tab_checked));
                    transferFormerly = 1;
                    break;
                default:
                    break;
            }
        } else if (tag == 2) {
            // 展示到站tab
            llTabArrive.setVisibility(View.VISIBLE);
            // Arrive has three items: 0 luggage, 1 play, 2 leave.
            showTab = 2;
            switch (formerly) {
                case 0:
                    tvLuggage.setBackground(null);
                    ivLuggage.setImageDrawable(getResources().getDrawable(R.mipmap.screen_luggage2));
                    tvLuggage.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 1:
                    tvPlay.setBackground(null);
                    ivPlay.setImageDrawable(getResources().getDrawable(R.mipmap.screen_play2));
                    tvPlay.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 2:
                    tvLeave.setBackground(null);
                    ivLeave.setImageDrawable(getResources().getDrawable(R.mipmap.screen_leave2));
                    tvLeave.setTextColor(getResources().getColor(R.color.black));
                    break;
                default:
                    break;
            }
            switch (now) {
                case 0:
                    tvLuggage.setBackground(getResources().getDrawable(R.drawable.screen_tab_bar));
                    ivLuggage.setImageDrawable(getResources().getDrawable(R.mipmap.screen_luggage));
                    tvLuggage.setTextColor(getResources().getColor(R.color.screen_tab_checked));
                    arriveFormerly = 0;
                    break;
                case 1:
                    tvPlay.setBackground(getResources().getDrawable(R.drawable.screen_tab_bar));
                    ivPlay.setImageDrawable(getResources().getDrawable(R.mipmap.screen_play));
                    tvPlay.setTextColor(getResources().getColor(R.color.screen_tab_checked));
                    arriveFormerly = 1;
                    break;
                case 2:
                    tvLeave.setBackground(getResources().getDrawable(R.drawable.screen_tab_bar));
                    ivLeave.setImageDrawable(getResources().getDrawable(R.mipmap.screen_leave));
                    tvLeave.setTextColor(getResources().getColor(R.color.screen_tab_checked));
                    arriveFormerly = 2;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tab tap comes from either the button or its overlay layout. Each case calls lrzz
        // first, swaps the tab strip background, then re-applies the tab's remembered item and
        // reloads its grid and descriptions.
        switch (v.getId()) {
            // tab事件
            // 在出发按钮内点击
            case R.id.screen_tab_depart:
            case R.id.lr_zz_rl_1:
                lrzz.onClick01s();
                llTab.setBackground(getResources().getDrawable(R.mipmap.srceen_tab_depart));
                cutBTN(0, departFormerly, departFormerly);
                initRecommendList(0, departFormerly);
                break;
            // 在过站内点击
            case R.id.screen_tab_transfer:
            case R.id.lr_zz_rl_2:
                lrzz.onClick02s();
                llTab.setBackground(getResources().getDrawable(R.mipmap.srceen_tab_transfer));
                cutBTN(1, transferFormerly, transferFormerly);
                initRecommendList(1, transferFormerly);
                break;
            // 在到站内点击
            case R.id.screen_tab_arrive:
            case R.id.lr_zz_rl_3:
                lrzz.onClick03s();
                llTab.setBackground(getResources().getDrawable(R.mipmap.srceen_tab_arrive));
                cutBTN(2, arriveFormerly, arriveFormerly);
                initRecommendList(2, arriveFormerly);
                break;
            // 出发选择航站楼的点击事件
            case R.id.screen_ll_goto:
                // 传出发tab的上一次状态，表示取消上一次点击效果
                cutBTN(showTab, departFormerly, 0);
                initRecommendList(showTab, 0);
                break;
            // Item rows pass showTab. Only the current tab's rows are visible, because cutBTN
            // hides the others, so showTab names the tab that the row belongs to.
            case R.id.screen_ll_check:
                cutBTN(showTab, departFormerly, 1);
                initRecommendList(showTab, 1);
                break;
            case R.id.screen_ll_security:
                cutBTN(showTab, departFormerly, 2);
                initRecommendList(showTab, 2);
                break;
            case R.id.screen_ll_departure:
                cutBTN(showTab, departFormerly, 3);
                initRecommendList(showTab, 3);
                break;
            // 过站选择航站楼
            case R.id.screen_ll_transfer:
                // Transfer rows unhighlight transferFormerly. For example, tapping port departure
                // after transfer calls cutBTN(1, 0, 1).
                cutBTN(showTab, transferFormerly, 0);
                initRecommendList(showTab, 0);
                break;
            case R.id.screen_ll_port_departure:
                cutBTN(showTab, transferFormerly, 1);
                initRecommendList(showTab, 1);
                break;
            // 到达选择航站楼
            case R.id.screen_ll_luggage:
                // Arrive rows unhighlight arriveFormerly. For example, tapping leave after luggage
                // calls cutBTN(2, 0, 2) and initRecommendList(2, 2).
                cutBTN(showTab, arriveFormerly, 0);
                initRecommendList(showTab, 0);
                break;
            case R.id.screen_ll_play:
                cutBTN(showTab, arriveFormerly, 1);
                initRecommendList(showTab, 1);
                break;
            case R.id.screen_ll_leave:
                cutBTN(showTab, arriveFormerly, 2);
                initRecommendList(showTab, 2);
                break;
            //到搜索页面
            case R.id.fc_search:
            case R.id.screen_ll_search:
                GoActivity.goHomeSearchActivity(getActivity(), this);
                break;
            //收起
            case R.id.screen_fragment_ll_shouqi:
                // Collapsing hides the full list and turns the arrow 180 degrees. Expanding shows
                // the list again, resets the arrow and calls MainActivity.xiachen.
                if (ifAllMune) {
                    listView.setVisibility(View.GONE);
                    ifAllMune = false;
                    ivShouqi.setRotation(180);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    ifAllMune = true;
                    ivShouqi.setRotation(0);
                    MainActivity.xiachen();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the recommend group and the description entry for a tab and its selected item.
     * Recommend groups for one terminal run as depart items 0-3, transfer items 4-5 and arrive
     * items 6-8, so transfer item 1 gives 1 + 4 = 5. Until initRecommendData and initDescDate have
     * parsed recommendJSON and descJSON, the grid and descriptions are left as they are.
     */
    private void initRecommendList(int tab, int now) {
        if (recommendJSON == null || descJSON == null) return;
        //根据选择的tab和标签选择接口数据
        int current;
        switch (tab) {
            case 0:
                current = now;
                break;
            case 1:
                current = now + 4;
                break;
            case 2:
                current = now + 6;
                break;
            default:
                current = 0;
                break;
        }

        listBeans.clear();
        // Both payloads are parsed again on every call, so the clear above empties only the
        // previous group's list, not the one about to be shown.
        Object demo_recommend = JSON.parse(recommendJSON.toString());
        if (demo_recommend != null) {
            recommendMenuList = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) demo_recommend, RecommendMenuList.class);
        }
        //根据T1 T2 选择数据
        int currentTerminal;
        // T2 groups follow all T1 groups, so the offset is half the group count. With 18 groups,
        // T2 arrive item 2 gives 8 + 9 = 17.
        if (showTerminal.equals("T2")) {
            currentTerminal = current + recommendMenuList.getData().size() / 2;
        } else {
            currentTerminal = current;
        }
        recommendMenuBean = recommendMenuList.getData().get(currentTerminal);
        listBeans = recommendMenuBean.getMenuList();
        staffAdapter = new GlideViewAdapter(getActivity(), listBeans);
        staffAdapter.notifyDataSetChanged();
        gvRecommend.setAdapter(null);
        gvRecommend.setAdapter(staffAdapter);

        int descTerminal;
        // Description groups alternate terminals for each tab: T1 at tab * 2, T2 at tab * 2 + 1.
        // The transfer tab on T2 therefore reads group 3.
        if (showTerminal.equals("T1")) {
            descTerminal = tab * 2;
        } else {
            descTerminal = tab * 2 + 1;
        }
        voListBeans.clear();
        //描述集合
        descBean = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(descJSON.toString()), DescBean.class);
        DescBean.DataBean dataBean = descBean.getData().get(descTerminal);
        // now indexes the entry within that group, so the group needs enough descs entries for the
        // tab's items: four for depart, two for transfer, three for arrive.
        DescBean.DataBean.DescsBean descsBean = dataBean.getDescs().get(now);
        voListBeans = descsBean.getVoList();
        descAdapter = new DescAdapter(getActivity(), R.layout.srceen_lv_content_item, voListBeans);
        lvContent.setAdapter(descAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is static, so it is shared by all instances of this fragment; onDetach clears
        // it.
        context = getActivity();
        sp = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        urlStirng = "https://www.airport.example/jct-vue/#/";
    }

    @Override
    public void onDetach() {
        // It is cleared only if it still holds this fragment's activity, so a context set by
        // another instance is left alone.
        if (context == getActivity()) {
            context = null;
        }
        super.onDetach();
    }

    /**
     * GridView的适配器
     *
     */
    final class GlideViewAdapter extends BaseAdapter {

        private Context context;
        private List<RecommendMenuList.DataBean.MenuListBean> listBeans;
        private RecommendMenuList.DataBean.MenuListBean Menulist;

        public GlideViewAdapter(Context context, List<RecommendMenuList.DataBean.MenuListBean> listBeans) {
            this.context = context;
            this.listBeans = listBeans;
        }

        @Override
        public int getCount() {
            return listBeans.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself and getItemId always 0; the grid listener reads
            // the fragment's listBeans instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused. The ViewHolder tag saves the two view
            // lookups each time a row is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.screen_gv_item, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.screen_gv_item_logo);
                holder.nameTV = (TextView) convertView.findViewById(R.id.screen_gv_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Menulist = listBeans.get(position);
            // Each bind starts a new load for the current item, so a reused cell shows the right
            // icon. A failed load shows the default icon.
            Glide.with(context).load(Menulist.getIconUrl()).dontAnimate().error(R.mipmap.icon_img_default).into(holder.iv);
            holder.nameTV.setText(Menulist.getServiceName());
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView nameTV;
        }
    }

    //关闭启动提示信息
    private void closeImportTips() {
        // The 20 messages are posted with delays 500 ms apart, so they are spread over ten
        // seconds after the view is created. Each one dismisses HomeFragment's notice window if
        // it is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop only posts, and each message waits in mHandler's queue. If a post
                // throws, the remaining posts are skipped. Code -1 is handled even after the
                // fragment detaches.
                for (int i = 0; i < 20; i++) {
                    try {
                        mHandler.sendEmptyMessageDelayed(-1, 500L * (i + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }

}
