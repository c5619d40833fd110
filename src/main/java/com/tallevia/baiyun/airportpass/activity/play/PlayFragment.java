/*
 * Shows a filterable, paged two-column grid of merchants for the current airport, with an image
 * banner on top. onCreateView reads the airport code and calls init, which wires the views,
 * spinners, adapter and scroll listener, then starts the banner request and the first category
 * request. Background requests report back through mHandler, which rebuilds storeInfoBeanList and
 * pushes it into the adapter on the handler's thread. The filter values sit in static fields plus
 * merchantName and are read by RQCate, loadMoreData and onActivityResult; cateGeneration ties each
 * reply to the request that is current. First pages are cached in LocalCache by airport code and
 * merchant name, and onHiddenChanged restores from that cache when the fragment is shown again.
 */
package com.tallevia.baiyun.airportpass.activity.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.common.request.common.CommonRequestService;
import com.tallevia.baiyun.airportpass.activity.common.request.common.CommonResponse;
import com.tallevia.baiyun.airportpass.activity.common.request.common.RequestMethod;
import com.tallevia.baiyun.airportpass.activity.home.HomeFragment;
import com.tallevia.baiyun.airportpass.activity.home.ImageAdapter;
import com.tallevia.baiyun.airportpass.bean.home.BannerBean;
import com.tallevia.baiyun.airportpass.bean.play.StoreInfoBean;
import com.tallevia.baiyun.airportpass.util.AppExecutor;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.LocalCache;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so a single onClick serves the filter rows, the four category
 * buttons, the clear button and the search button.
 */
public class PlayFragment extends Fragment implements View.OnClickListener {

    /**
     * Category chosen by initBTN: 1 is lounges and 2, 3, 4 are the other buttons. It is static, so
     * every PlayFragment instance shares it. Requests send it as merchantType, except that at CAN
     * a value of 1 is sent as 8.
     */
    public static int playType = 2;
    /**
     * The three filter strings are appended to every category URL as terminal, isBeforeSecurity
     * and depType. onActivityResult and the clear button treat an empty string as no filter when
     * they set the row labels.
     */
    public static String CURRENT_TEMINAL = "";
    public static String AjString = "";
    public static String FcString = "";
    /**
     * Static, so the last fragment to run init sets it for every instance; it is read only for the
     * one-shot "playtype" flag.
     */
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;
    /**
     * Spinners filled and wired in initNiceSpinner; each one starts on its placeholder entry.
     */
    private NiceSpinner NSTerminal, NSDA, NSCheck;
    private TextView tvCate, tvLounge, tvRetail, tvShop, tvClean;
    private TextView tvSearch;
    private TextView noMoreView;
    private EditText etSearch;
    /**
     * The last entry of each list is a placeholder label. LinkedList copies are used so the
     * selection listeners can remove that entry; a plain Arrays.asList list would throw on remove.
     */
    private List<String> TerminalDataCH = new LinkedList<>(Arrays.asList("T1航站楼", "T2航站楼", "航站楼"));
    private List<String> DADataCH = new LinkedList<>(Arrays.asList("国内出发", "国内到达", "国际出发", "国际到达", "出发/到达"));
    private List<String> CheckDataCH = new LinkedList<>(Arrays.asList("安检前", "安检后", "安检前后"));
    /**
     * Index of the placeholder entry in each list (2, 4, 2). The selection listeners read this
     * value to tell that the placeholder has not yet been removed.
     */
    private int terminalType = 2;
    private int DAType = 4;
    private int checkType = 2;
    private Banner banner;
    /**
     * bannerURL and bannerIMG are parallel lists filled from the same records. Index i in each,
     * and in bannerArray1, refers to the same banner.
     */
    private List<String> bannerURL = new ArrayList<>();
    private List<String> bannerIMG = new ArrayList<>();

    private RecyclerView staffGlideView;
    private PlayFragmentNewAdapter playFragmentAdapter;
    /**
     * Written on the network executor thread by RQBanner and read by handler case 1, which runs
     * after the message is posted.
     */
    private JSONObject call_json2;
    private String currentAirportCode;
    /**
     * Kept after parsing so a banner click can look up linkType and appid by position.
     */
    private JSONArray bannerArray1;
    private JSONArray merchantArray;
    /**
     * Search text sent as merchantName. It is also part of the LocalCache keys, so each search
     * term has its own cached list.
     */
    private String merchantName = "";
    /**
     * True means a regular category request: size 10 with merchantType. False makes RQCate send a
     * size-1 probe with no merchantType; case 0 then either shows the empty layout or picks the
     * default category from the first record.
     */
    private boolean ifScreenCS = true;
    private JSONObject merchantJSON;
    /**
     * Backing list for the adapter. Item clicks index into it by adapter position, so its order
     * must match what updateData was last given.
     */
    private List<StoreInfoBean> storeInfoBeanList = new ArrayList<>();
    private CoordinatorLayout contentLayout;
    private LinearLayout llContent;
    private LoadingDialog ld;
    /**
     * Next page number for loadMoreData. RQCate and initBTN reset it to 1, and case 0 and case 11
     * add 1 after each page.
     */
    private int currentPageNo = 1;
    // Raised by each category request; replies tagged with an older value are dropped.
    private int cateGeneration;
    private int height;
    /**
     * Runs the banner and load-more requests. RQCate starts its own Thread instead.
     */
    private Executor networkExecutor;
    /**
     * Server-reported total for the current filters. When the list size reaches it, the adapter
     * footer switches to LOADING_END.
     */
    private int totalOrders;
    private LinearLayout llSpinner1, llSpinner2, llSpinner3;
    private TextView tvSpinner1, tvSpinner2, tvSpinner3;
    /**
     * dropdownLayout is shown only at CAN. toBeContinueLayout replaces the content when a probe at
     * another airport returns no records.
     */
    private LinearLayout dropdownLayout, toBeContinueLayout;
    private AppBarLayout appBarLayout;

    /**
     * Created with the fragment, so the handler is bound to the looper of the thread that builds
     * the fragment. Background requests post here. Message codes: 0 is the first page in
     * msg.obj, 1 is banner data from call_json2, 10 restores a cached list, 11 appends the page
     * in msg.obj, 200 clears the list, 500 clears the list and marks the end, and -1 dismisses
     * HomeFragment's notice popup. 0, 11 and 500 carry the category request's generation in arg1.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Resets the bottom label on every message; case 0 may replace it below.
            noMoreView.setText("没有更多了");
            switch (msg.what) {
                case 0:
                    // A first-page reply from a request that has since been superseded is dropped
                    // without touching the list.
                    if (msg.arg1 != cateGeneration) break;
                    merchantJSON = (JSONObject) msg.obj;
                    try {
                        merchantArray = new JSONArray(merchantJSON.getString("records"));
                        totalOrders = merchantJSON.getInt("total");
                        // A probe reply at a non-CAN airport. With no records, the content is
                        // swapped for the to-be-continued layout and the method returns before the
                        // default-category step.
                        if (!ifScreenCS && !"CAN".equals(currentAirportCode)) {
                            if (merchantArray.length() == 0) {
                                contentLayout.setVisibility(View.GONE);
                                toBeContinueLayout.setVisibility(View.VISIBLE);
                                return;
                            }else {
                                contentLayout.setVisibility(View.VISIBLE);
                                toBeContinueLayout.setVisibility(View.GONE);
                            }
                        }
                        // The label reflects only this page: an empty records array shows the
                        // no-shops text.
                        if (merchantArray.length() == 0) {
                            noMoreView.setText("没有商铺信息");
                        }else {
                            noMoreView.setText("没有更多了");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        noMoreView.setText("没有商铺信息");
                    }

                    // A regular reply replaces the list with this first page.
                    if (ifScreenCS) {
                        try {
                            if (!"CAN".equalsIgnoreCase(currentAirportCode)) {
                                dropdownLayout.setVisibility(View.GONE);
                            }
                            // Cleared first so page 1 replaces the old contents instead of being
                            // appended to them.
                            storeInfoBeanList.clear();
                            StoreInfoBean storeInfoBean;
                            for (int i = 0; i < merchantArray.length(); i++) {
                                JSONObject merchant_temp = merchantArray.getJSONObject(i);
                                String coverImg = merchant_temp.optString("coverImg");
                                storeInfoBean = new StoreInfoBean();
                                String closingTime = merchant_temp.optString("closingTime");
                                String logoUrl = merchant_temp.optString("logoImg");
                                String merchantName = merchant_temp.optString("merchantName");
                                String position = merchant_temp.optString("position");
                                int idT =  merchant_temp.optInt("id");
                                String ter = merchant_temp.optString("terminal");
                                String mn = merchant_temp.optString("merchantNumber");
                                storeInfoBean.setId(idT);
                                storeInfoBean.setClosingTime(closingTime);
                                storeInfoBean.setImgUrl(coverImg);
                                storeInfoBean.setMerchantName(merchantName);
                                storeInfoBean.setPosition(position);
                                storeInfoBean.setLogoUrl(logoUrl);
                                storeInfoBean.setTerminal(ter);
                                storeInfoBean.setMerchantNumber(mn);
                                storeInfoBeanList.add(storeInfoBean);
                            }
                            //网络请求之后将请求页次+1
                            currentPageNo += 1;
                            // 每次网络请求结束更新缓存
                            List<StoreInfoBean> cateDatas = new ArrayList<>();
                            // cateDatas is a separate ArrayList, so the case 11 appends to
                            // storeInfoBeanList do not change the list handed to the cache. For
                            // airport code X and an empty merchantName, the keys are "X_cate_" and
                            // "X_cate_total_".
                            cateDatas.addAll(storeInfoBeanList);
                            LocalCache.put(currentAirportCode + "_cate_" + merchantName, cateDatas);
                            LocalCache.put(currentAirportCode + "_cate_total_" + merchantName, totalOrders);

                            //配置适配器
                            playFragmentAdapter.updateData(storeInfoBeanList);
                            // 设置当前加载状态
                            // 如果加载到总数量则不需要再进行加载
                            if (storeInfoBeanList.size() >= totalOrders) {
                                // Example: 10 records with a total of 10 gives LOADING_END; 10
                                // records with a total of 25 gives LOADING_COMPLETE, and scrolling
                                // can then fetch page 2.
                                playFragmentAdapter.setLoadState(playFragmentAdapter.LOADING_END);
                            } else {
                                playFragmentAdapter.setLoadState(playFragmentAdapter.LOADING_COMPLETE);
                            }
                            try {
                                // Wrapped separately so a failed scroll does not skip the dialog
                                // cancel below.
                                staffGlideView.scrollToPosition(1);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cancelled here as well as in RQCate's finally block; the reply can be
                        // processed after the worker thread has already cancelled.
                        ld.cancel();
                    } else {
                        // 第一次加载自动进入默认分类
                        try {
                            // Set before RQCate so that the next reply is handled as a regular
                            // category page and not as another probe.
                            ifScreenCS = true;
                            // The first record's merchantType chooses the category button. If the
                            // array is empty, getJSONObject(0) throws and the catch falls back to
                            // category 2 with an empty list.
                            JSONObject merchant_temp = merchantArray.getJSONObject(0);
                            int merchantType = merchant_temp.getInt("merchantType");
                            // CAN lounges are type 8, shown (and tapped) as category 1.
                            initBTN(merchantType == 8 ? 1 : merchantType);
                            // Starts a new request under a new generation, which now carries the
                            // chosen merchantType and size 10.
                            RQCate();
                        } catch (Exception e) {
                            // Reached on an empty or malformed probe reply. Category 2 is
                            // highlighted, but no new request is sent.
                            initBTN(2);
                            storeInfoBeanList.clear();
                            playFragmentAdapter.updateData(storeInfoBeanList);
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    try {
                        // Reads call_json2, which RQBanner set before posting this message.
                        bannerArray1 = new JSONArray(call_json2.getString("records"));
                        // No records hides the banner; the previous bannerIMG and bannerURL
                        // entries are then left as they were.
                        if (bannerArray1.length() != 0) {
                            bannerIMG.clear();
                            bannerURL.clear();
                            for (int i = 0; i < bannerArray1.length(); i++) {
                                JSONObject banner_temp = bannerArray1.getJSONObject(i);
                                // getString throws when a record lacks imgUrl or link. The catch
                                // then skips useBanner and the visibility change for this reply.
                                bannerIMG.add(banner_temp.getString("imgUrl"));
                                bannerURL.add(banner_temp.getString("link"));
                            }
                            useBanner(bannerIMG);
                            banner.setVisibility(View.VISIBLE);
                        } else {
                            banner.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10: //更改分类
                    // The playType saved by the last category request, used to highlight the same
                    // button after a restore.
                    Object obj = LocalCache.get(currentAirportCode + "_cate_playType");
                    try {
                        if (obj != null) {
                            initBTN((int) obj);
                        } else {
                            initBTN(2);
                        }
                        // The cache holds the pages shown so far; paging goes on after them.
                        currentPageNo = storeInfoBeanList.size() / 10 + 1;
                        // storeInfoBeanList was already refilled from the cache by onHiddenChanged
                        // before this message was posted.
                        playFragmentAdapter.updateData(storeInfoBeanList);
                        if (storeInfoBeanList.size() >= totalOrders) {
                            playFragmentAdapter.setLoadState(playFragmentAdapter.LOADING_END);
                        }else {
                            playFragmentAdapter.setLoadState(playFragmentAdapter.LOADING_COMPLETE);
                        }
                        try {
                            staffGlideView.scrollToPosition(1);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 11: //添加更多
                    // A page from an earlier category or filter is ignored once a newer RQCate has
                    // raised cateGeneration.
                    if (msg.arg1 != cateGeneration) break;
                    try {
                        //更新数据
                        JSONObject records = (JSONObject) msg.obj;
                        // This local merchantArray shadows the field, so the field still holds the
                        // first page's records.
                        JSONArray merchantArray = new JSONArray(records.getString("records"));
                        // The total is refreshed from each page, so the end check in the scroll
                        // listener uses the newest value.
                        totalOrders = records.getInt("total");
                        for (int i = 0; i < merchantArray.length(); i++) {
                            JSONObject merchant_temp = merchantArray.getJSONObject(i);
                            String coverImg1 = merchant_temp.optString("coverImg");
                            StoreInfoBean storeInfoBean = new StoreInfoBean();
                            String closingTime = merchant_temp.optString("closingTime");
                            String logoUrl = merchant_temp.optString("logoImg");
                            String merchantName = merchant_temp.optString("merchantName");
                            String position = merchant_temp.optString("position");
                            int idT =  merchant_temp.optInt("id");
                            String ter = merchant_temp.optString("terminal");
                            String mn = merchant_temp.optString("merchantNumber");
                            storeInfoBean.setId(idT);
                            storeInfoBean.setClosingTime(closingTime);
                            storeInfoBean.setImgUrl(coverImg1);
                            storeInfoBean.setMerchantName(merchantName);
                            storeInfoBean.setPosition(position);
                            storeInfoBean.setLogoUrl(logoUrl);
                            storeInfoBean.setTerminal(ter);
                            storeInfoBean.setMerchantNumber(mn);
                            storeInfoBeanList.add(storeInfoBean);
                        }
                        playFragmentAdapter.updateData(storeInfoBeanList);
                        // Set to COMPLETE even when this page reaches the total; the scroll
                        // listener switches to LOADING_END on the next scroll to the bottom, when
                        // size >= totalOrders.
                        playFragmentAdapter.setLoadState(playFragmentAdapter.LOADING_COMPLETE);
                        //网络请求之后将请求页次+1
                        currentPageNo += 1;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 200: //等待更多
                    try {
                        // Clears the grid while a new category loads, so cards from the old
                        // category are not shown during the wait. It takes no generation and is
                        // never dropped.
                        storeInfoBeanList.clear();
                        playFragmentAdapter.updateData(storeInfoBeanList);
                        playFragmentAdapter.setLoadState(playFragmentAdapter.LOADING_COMPLETE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 500: //清空列表
                    // Posted by RQCate on failure. The generation check keeps a failed old request
                    // from clearing a newer list.
                    if (msg.arg1 != cateGeneration) break;
                    try {
                        storeInfoBeanList.clear();
                        playFragmentAdapter.updateData(storeInfoBeanList);
                        playFragmentAdapter.setLoadState(playFragmentAdapter.LOADING_END);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    // The popup is a static field of HomeFragment; this fragment only dismisses it
                    // when it is set.
                    if (HomeFragment.importantNoticePopupWindow != null) {
                        HomeFragment.importantNoticePopupWindow.dismiss();
                    }
                    break;
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_play, container, false);

        // Read before init, because init starts requests whose URLs contain this code.
        currentAirportCode = UserInfoUtil.getmInstance(getActivity()).getAirportCode();
        networkExecutor = AppExecutor.getInstance().getNetworkExecutor();

        init(v);
        // Starts the timed popup dismissals together with the view.
        closeImportTips();

        return v;

    }

    /**
     * Binds the views, builds the grid and its adapter, wires the listeners and spinners, then
     * starts the banner request and the first category request. The "playtype" preference decides
     * whether that request starts on lounges.
     */
    private void init(View v) {

        appBarLayout = v.findViewById(R.id.fp_appBarLayout);
        contentLayout = v.findViewById(R.id.play_layout_content);
        toBeContinueLayout = v.findViewById(R.id.layout_tobeContinue);
        dropdownLayout = v.findViewById(R.id.fp_layout_dropdown);

        // One dialog is shared by every RQCate call.
        ld = new LoadingDialog(getActivity(), R.style.LoadingProgressDialog);
        llContent = v.findViewById(R.id.play_ll_content);

        //设置高度
        WindowManager wm = getActivity().getWindowManager();
        // getHeight returns pixels, so the minimum height is the screen height less 150 pixels.
        height = wm.getDefaultDisplay().getHeight();
        llContent.setMinimumHeight(height - 150);

        NSTerminal = v.findViewById(R.id.play_spinner_terminal);
        NSDA = v.findViewById(R.id.play_spinner_da);
        NSCheck = v.findViewById(R.id.play_spinner_check);
        banner = v.findViewById(R.id.play_banner);
        tvCate = v.findViewById(R.id.play_tv_cate);
        tvLounge = v.findViewById(R.id.play_tv_lounge);
        tvRetail = v.findViewById(R.id.play_tv_retail);
        tvShop = v.findViewById(R.id.play_tv_shop);
        tvClean = v.findViewById(R.id.play_tv_clean);
        tvSearch = v.findViewById(R.id.play_tv_search);
        etSearch = v.findViewById(R.id.play_et_search);
        noMoreView = v.findViewById(R.id.fp_bottom_text);

        llSpinner1 = v.findViewById(R.id.play_ll_spinner_1);
        llSpinner2 = v.findViewById(R.id.play_ll_spinner_2);
        llSpinner3 = v.findViewById(R.id.play_ll_spinner_3);
        tvSpinner1 = v.findViewById(R.id.play_tv_spinner_1);
        tvSpinner2 = v.findViewById(R.id.play_tv_spinner_2);
        tvSpinner3 = v.findViewById(R.id.play_tv_spinner_3);

        // All three filter rows open the same filter screen through onClick.
        llSpinner1.setOnClickListener(this);
        llSpinner2.setOnClickListener(this);
        llSpinner3.setOnClickListener(this);

        // 加入显示内容的位置
        staffGlideView = v.findViewById(R.id.play_gv);
        // Two columns; the span lookup below decides which items take both.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items with view type 2 take both columns; every other item takes one.
                RecyclerView.Adapter adapter = staffGlideView.getAdapter();
                int spanSize = 1;
                // 类型为2的条目占满整行
                if (adapter.getItemViewType(position) == 2) {
                    spanSize = 2;
                }
                return spanSize;
            }
        });
        staffGlideView.setLayoutManager(layoutManager);
        // 初始化适配器
        if (playFragmentAdapter == null) {
            playFragmentAdapter = new PlayFragmentNewAdapter(getActivity());
            playFragmentAdapter.setItemClickListener(new PlayFragmentNewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        // The position is looked up in storeInfoBeanList, the same list passed to
                        // updateData.
                        StoreInfoBean templeBean = storeInfoBeanList.get(position);
                            int id = templeBean.getId();
                            String terminal = templeBean.getTerminal();
                            String merchantNumber = templeBean.getMerchantNumber();
                            String merchantName = templeBean.getMerchantName();
                            String imgUrl = templeBean.getImgUrl();
                            String position1 = templeBean.getPosition();
                            // Lounges (playType 1) open a screen that also receives the closing
                            // time; other categories pass a fixed flag of 1.
                            if (playType == 1) {
                                String closingTime = templeBean.getClosingTime();
                                GoActivity.goElemeMainRelaxRoom(getActivity(), id,merchantNumber,merchantName,imgUrl,position1,closingTime,terminal);
                            }else {
                                GoActivity.goElemeMain(getActivity(), id,merchantNumber,merchantName,imgUrl,position1,terminal,1);
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //解决嵌套滑动冲突问题
        RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, MotionEvent e) {
                // On a move, the parent is asked not to intercept, so the grid scrolls rather than
                // its parent. Returning false lets the grid still handle the gesture itself.
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, MotionEvent e) {
            }
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        };

        staffGlideView.addOnItemTouchListener(onItemTouchListener);
        staffGlideView.setAdapter(playFragmentAdapter);
        // The scroll listener added here drives load-more.
        bindListener();

        tvCate.setOnClickListener(this);
        tvLounge.setOnClickListener(this);
        tvRetail.setOnClickListener(this);
        tvShop.setOnClickListener(this);
        tvClean.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        initNiceSpinner();
        // Runs on the network executor, independently of the category request.
        RQBanner();
        sp = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // A one-shot flag: 1 opens the lounge category, and it is written back to 0 below, so it
        // affects only this init.
        int playtype = sp.getInt("playtype", 0);
        if (playtype == 1) {
            initBTN(1);
            // CAN shows the dropdown filters. Other airports hide them and set ifScreenCS false,
            // so the following RQCate sends the size-1 probe.
            if ("CAN".equals(currentAirportCode)) {
                dropdownLayout.setVisibility(View.VISIBLE);
                toBeContinueLayout.setVisibility(View.GONE);
            }else {
                dropdownLayout.setVisibility(View.GONE);
                ifScreenCS = false;
            }
            RQCate();
            editor = sp.edit();
            editor.putInt("playtype", 0);
            // commit writes synchronously, so the reset is stored before init returns.
            editor.commit();
        } else {
            if ("CAN".equals(currentAirportCode)) {
                dropdownLayout.setVisibility(View.VISIBLE);
                toBeContinueLayout.setVisibility(View.GONE);
            }else {
                dropdownLayout.setVisibility(View.GONE);
                ifScreenCS = false;
            }
            // Without the flag, the category stays at playType, which is static and starts at 2.
            RQCate();
        }

    }

    /**
     * Sets gray placeholder text and data lists, then selection listeners that store the filter
     * value, trigger RQCate and drop the placeholder on the first real selection.
     */
    private void initNiceSpinner() {
        NSTerminal.setTextColor(getResources().getColor(android.R.color.darker_gray));
        NSDA.setTextColor(getResources().getColor(android.R.color.darker_gray));
        NSCheck.setTextColor(getResources().getColor(android.R.color.darker_gray));

        NSTerminal.setTextSize(10);
        NSDA.setTextSize(10);
        NSCheck.setTextSize(10);

        NSTerminal.attachDataSource(TerminalDataCH);
        NSDA.attachDataSource(DADataCH);
        NSCheck.attachDataSource(CheckDataCH);

        // Starts each spinner on its placeholder entry (2, 4, 2).
        NSTerminal.setSelectedIndex(terminalType);
        NSDA.setSelectedIndex(DAType);
        NSCheck.setSelectedIndex(checkType);

        NSTerminal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NSTerminal.setTextColor(getResources().getColor(android.R.color.black));
                // Position 0 or 1 sets "T1" or "T2"; any other position leaves CURRENT_TEMINAL as
                // it was.
                if (position == 0) {
                    CURRENT_TEMINAL = "T1";
                } else if (position == 1) {
                    CURRENT_TEMINAL = "T2";
                }
                // The request is sent before the placeholder is removed; the removal does not
                // change the value just set.
                RQCate();
                // Only the first real selection removes the placeholder and changes terminalType;
                // after that, terminalType is 0 or 1 and this block is skipped.
                if (terminalType == 2) {
                    TerminalDataCH.remove(terminalType);
                    terminalType = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        NSDA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NSDA.setTextColor(getResources().getColor(android.R.color.black));
                // The placeholder at index 4 is removed on the first selection. FcString is read
                // after the removal, so position 1 yields the second of the four remaining labels.
                if (DAType == 4) {
                    DADataCH.remove(DAType);
                }
                DAType = position;
                FcString = DADataCH.get(position);
                RQCate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        NSCheck.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NSCheck.setTextColor(getResources().getColor(android.R.color.black));
                // Same pattern as the departure spinner: the placeholder at index 2 is removed
                // once, and AjString takes the label at the chosen position.
                if (checkType == 2) {
                    CheckDataCH.remove(checkType);
                }
                checkType = position;
                AjString = CheckDataCH.get(position);
                RQCate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the loading dialog, raises cateGeneration and fetches page 1 on a new thread. It posts
     * message 0 with the data object on success, or 500 on any failure, both tagged with the
     * generation.
     */
    private void RQCate() {
        ld.show();
        // Captured before the thread starts, so the reply carries the generation of this call even
        // if another call raises it meanwhile.
        final int generation = ++cateGeneration;
        new Thread() {
            public void run() {
                try {
                    // Reset on the worker thread; the handler's case 0 then adds 1 when the page
                    // arrives.
                    currentPageNo = 1;
                    String URL_CATE;
                    if (ifScreenCS) {//默认URL
                        // At CAN, lounges are requested as merchantType 8; at other airports the
                        // line below replaces this URL and sends playType unchanged.
                        URL_CATE = "https://api.service-host.example/pig-mall/merchant/page?airportCode=" + currentAirportCode + "&state=1&current=1&size=10&merchantType=" + (playType == 1 ? 8 : playType);

                        if (!"CAN".equals(currentAirportCode)) {
                            URL_CATE = "https://api.service-host.example/pig-mall/merchant/page?airportCode=" + currentAirportCode + "&state=1&current=1&size=10&merchantType=" + playType;
                        }
                    } else {
                        // Probe URL: size 1 and no merchantType. Case 0 uses the first record's
                        // type to pick the category.
                        URL_CATE = "https://api.service-host.example/pig-mall/merchant/page?airportCode=" + currentAirportCode + "&state=1&current=1&size=1";
                    }

                    // Saved so that case 10 can highlight the same category after a restore.
                    LocalCache.put(currentAirportCode + "_cate_playType", playType);


                    // Filters are appended in a fixed order: terminal, depType, isBeforeSecurity,
                    // merchantName. Only merchantName is URI-encoded.
                    if (CURRENT_TEMINAL != null | !CURRENT_TEMINAL.equals("")) {
                        URL_CATE = URL_CATE + "&terminal=" + CURRENT_TEMINAL;
                    }
                    if (FcString != null | !FcString.equals("")) {
                        URL_CATE = URL_CATE + "&depType=" + FcString;
                    }
                    if (AjString != null | !AjString.equals("")) {
                        URL_CATE = URL_CATE + "&isBeforeSecurity=" + AjString;
                    }
                    if (merchantName != null | !merchantName.equals("")) {
                        URL_CATE = URL_CATE + "&merchantName=" + Uri.encode(merchantName);
                    }
                    // A blocking network call, allowed here because it runs on this worker thread
                    // rather than the main thread.
                    String call_json1 = NetUtil.get(URL_CATE, 20, 20);
                    Log.e("posts", URL_CATE);
                    JSONObject call_json = new JSONObject(call_json1);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = generation;
                    // The reply's data string is parsed into the object from which case 0 reads
                    // records and total.
                    msg.obj = new JSONObject(call_json.getString("data"));
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network or JSON errors both end here. Message 500 clears the list, but only
                    // if this generation is still current.
                    mHandler.obtainMessage(500, generation, 0).sendToTarget();
                } finally {
                    // Runs on the worker thread whether the request succeeded or failed.
                    ld.cancel();
                }

            }
        }.start();
    }

    /**
     * Fetches banner records for the current airport on the network executor. On HTTP 200 it
     * stores the data object in call_json2 and posts message 1; other codes or parse errors post
     * nothing, and the banner stays as it was.
     */
    private void RQBanner() {
        String bannerURL = "https://api.service-host.example/pig-content/airportarticle/banner/page?airportCode=" + currentAirportCode + "&typeId=7ed3676d22e24150b2e41e1a93bd21d7";
        // A GET with an empty body; all parameters are in the URL.
        final CommonRequestService mPresenter = new CommonRequestService(bannerURL, "", RequestMethod.GET);
        mPresenter.setFinishListener(new CommonRequestService.FinishListener() {
            @Override
            public void onFinish(CommonResponse result) {
                int code = result.getCode();
                if (HttpURLConnection.HTTP_OK == code) {
                    try {
                        String call_json1 = result.getResponse();
                        JSONObject call_json = new JSONObject(call_json1);
                        call_json2 = new JSONObject(call_json.getString("data"));
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        networkExecutor.execute(mPresenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 201 is handled. The filter values returned in the extras become the
        // new filters, the labels are refreshed and page 1 is reloaded.
        if (requestCode == 201) {
            // With no data, the previous filter values are kept, but the labels are still
            // refreshed and RQCate still runs.
            if (data != null) {
                CURRENT_TEMINAL = data.getStringExtra("TerminalString");
                AjString = data.getStringExtra("AjString");
                FcString = data.getStringExtra("FcString");
                merchantName = data.getStringExtra("etString");
            }
            // An empty value shows the row's placeholder in gray; any other value is shown in
            // black.
            if (CURRENT_TEMINAL.equals("")) {
                tvSpinner1.setText("航站楼");
                tvSpinner1.setTextColor(getResources().getColor(R.color.paly_gray));
            } else {
                tvSpinner1.setText(CURRENT_TEMINAL);
                tvSpinner1.setTextColor(getResources().getColor(R.color.black));
            }
            if (FcString.equals("")) {
                tvSpinner2.setText("出发/到达");
                tvSpinner2.setTextColor(getResources().getColor(R.color.paly_gray));
            } else {
                tvSpinner2.setText(FcString);
                tvSpinner2.setTextColor(getResources().getColor(R.color.black));
            }
            if (AjString.equals("")) {
                tvSpinner3.setText("安检前后");
                tvSpinner3.setTextColor(getResources().getColor(R.color.paly_gray));
            } else {
                tvSpinner3.setText(AjString);
                tvSpinner3.setTextColor(getResources().getColor(R.color.black));
            }
            // A merchant name equal to this fixed keyword selects category 1 (lounges) and is
            // cleared, so it is not sent as merchantName.
            if (merchantName.equals("贵宾")) {
                initBTN(1);
                merchantName = "";
            }
            RQCate();
        }
    }

    /**
     * 切换头部广告栏
     */
    public void useBanner(List bannerList) {
        //轮播图
        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(new ImageAdapter(BannerBean.getTestData3(bannerList)))
                .setIndicator(new CircleIndicator(getActivity()));

        // This setAdapter replaces the ImageAdapter set just above. Each image is loaded with
        // Glide and stretched with FIT_XY to fill the banner.
        banner.setAdapter(new BannerImageAdapter<BannerBean>(BannerBean.getTestData3(bannerList)) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
                //图片加载自己实现
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Glide is bound to the item view, so the load follows that view's lifecycle.
                Glide.with(holder.itemView)
                        .load(data.imageUrl)
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(PlayFragment.this).setIndicator(new CircleIndicator(getActivity()));

        //点击动作
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The position indexes bannerURL and bannerArray1 alike, since both are filled
                // from the same records in case 1.
                String tempURL = bannerURL.get(position);
                // Links that are empty or shorter than 5 characters do nothing; "abc", for
                // example, is ignored.
                if (!(tempURL.equals("") | bannerURL.get(position).length() < 5)) {
                    try {
                        JSONObject banner_temp = bannerArray1.getJSONObject(position);
                        String itype = banner_temp.getString("linkType");
                        // A linkType equal to this fixed label passes appid and link to
                        // NetUtil.TZXCX. Any other type opens the link through
                        // goHomeWebviewActivity.
                        if (itype.equals("小程序")) {
                            String lurl = banner_temp.getString("link");
                            String appid = banner_temp.getString("appid");
                            NetUtil.TZXCX(getActivity(), appid, lurl);
                        } else {
                            GoActivity.goHomeWebviewActivity(getActivity(), bannerURL.get(position), "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All three rows open the filter screen with the current values, and its result
            // returns through onActivityResult.
            case R.id.play_ll_spinner_1:
            case R.id.play_ll_spinner_2:
            case R.id.play_ll_spinner_3:
                //利用startActivityForResult 跳转页面，并获取数据
                GoActivity.goPlayTypeActivity(getActivity(), this, CURRENT_TEMINAL, AjString, FcString, merchantName);
                break;
            case R.id.play_tv_cate:
                // Message 200 is queued before the new request, so the grid clears first. initBTN
                // sets playType before RQCate's thread reads it.
                mHandler.sendEmptyMessage(200);
                initBTN(2);
                RQCate();
                break; //美食正餐
            case R.id.play_tv_lounge:
                mHandler.sendEmptyMessage(200);
                initBTN(1);
                RQCate();
                break; //贵宾休息室
            case R.id.play_tv_retail:
                mHandler.sendEmptyMessage(200);
                initBTN(3);
                RQCate();
                break; //零售
            case R.id.play_tv_shop:
                mHandler.sendEmptyMessage(200);
                initBTN(4);
                RQCate();
                break; //商店
            case R.id.play_tv_clean:
                //初始化按钮
                initBTN(2);
                // Clears every filter and its label and returns to category 2. ifScreenCS is left
                // as it is, so the request that follows may be a regular request or a probe.
                CURRENT_TEMINAL = "";
                AjString = "";
                FcString = "";
                merchantName = "";
                etSearch.setText(merchantName);
                tvSpinner1.setText("航站楼");
                tvSpinner1.setTextColor(getResources().getColor(R.color.paly_gray));
                tvSpinner2.setText("出发/到达");
                tvSpinner2.setTextColor(getResources().getColor(R.color.paly_gray));
                tvSpinner3.setText("安检前后");
                tvSpinner3.setTextColor(getResources().getColor(R.color.paly_gray));
                RQCate();
                break;//清空
            case R.id.play_tv_search:
                // A blank search makes a regular request. A non-blank one sets ifScreenCS false,
                // so RQCate sends a size-1 probe with the name; case 0 then picks the category of
                // the first match and runs RQCate again with that name.
                merchantName = etSearch.getText().toString();
                if (merchantName== null || "".equals(merchantName.trim()))  {
                    ifScreenCS = true;
                } else {
                    ifScreenCS = false;
                }
                RQCate();
                break; //查询
            default:
                break;
        }
    }

    /**
     * Resets the page, grays all four buttons, highlights the one for type and stores type in
     * playType. A value outside 1 to 4 leaves every button gray but is still stored.
     */
    private void initBTN(int type) {
        currentPageNo = 1;
        tvLounge.setBackground(getResources().getDrawable(R.drawable.btn_gray_radius));
        tvLounge.setTextColor(getResources().getColor(R.color.flight_black));
        tvCate.setBackground(getResources().getDrawable(R.drawable.btn_gray_radius));
        tvCate.setTextColor(getResources().getColor(R.color.flight_black));
        tvRetail.setBackground(getResources().getDrawable(R.drawable.btn_gray_radius));
        tvRetail.setTextColor(getResources().getColor(R.color.flight_black));
        tvShop.setBackground(getResources().getDrawable(R.drawable.btn_gray_radius));
        tvShop.setTextColor(getResources().getColor(R.color.flight_black));
        switch (type) {
            case 1:
                tvLounge.setBackground(getResources().getDrawable(R.drawable.btn_bg_jb_green_left));
                tvLounge.setTextColor(getResources().getColor(R.color.white));
                break; //贵宾休息室
            case 2:
                tvCate.setBackground(getResources().getDrawable(R.drawable.btn_bg_jb_green_left));
                tvCate.setTextColor(getResources().getColor(R.color.white));
                break; //餐饮
            case 3:
                tvRetail.setBackground(getResources().getDrawable(R.drawable.btn_bg_jb_green_left));
                tvRetail.setTextColor(getResources().getColor(R.color.white));
                break; //零售
            case 4:
                tvShop.setBackground(getResources().getDrawable(R.drawable.btn_bg_jb_green_left));
                tvShop.setTextColor(getResources().getColor(R.color.white));
                break; //商店
        }
        playType = type;
    }

    /**
     * 关闭重要通知弹窗
     */
    private void closeImportTips() {
        // The loop posts 20 delayed -1 messages and then the thread ends; the waiting happens in
        // the handler's queue, not on this thread.
        Thread popUp = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    try {
                        // The 20 messages are posted with delays 500 ms apart, so they are spread
                        // over ten seconds. Each one dismisses the home notice popup if it is
                        // still set.
                        mHandler.sendEmptyMessageDelayed(-1, 500L * (i + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure to post stops the loop, leaving the later dismissals
                        // unscheduled.
                        break;
                    }
                }
            }
        });
        popUp.start();
    }

    /**
     * On show, rereads the airport code and reloads the banner. The cached list for the airport
     * and search name is restored through message 10 if present; otherwise a fresh request is
     * made. Hiding does nothing beyond the log and the super call.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d("可以见到我了play", "真的吗:" + hidden);
        if (!hidden) {
            // Reread because the airport can change while the fragment is hidden, which changes
            // both the cache keys and the request URLs.
            currentAirportCode = UserInfoUtil.getmInstance(getActivity()).getAirportCode();

            // The cache keys match those written in case 0, so a different search name reads a
            // different entry.
            List<StoreInfoBean> cateObj = (List<StoreInfoBean>) LocalCache.get(currentAirportCode + "_cate_" + merchantName);
            Integer totalObj = (Integer) LocalCache.get(currentAirportCode + "_cate_total_" +  merchantName);

            RQBanner();
            if ("CAN".equals(currentAirportCode)) {
                contentLayout.setVisibility(View.VISIBLE);
                dropdownLayout.setVisibility(View.VISIBLE);
                toBeContinueLayout.setVisibility(View.GONE);
                // At CAN, the choice between a regular request and a probe follows whether a
                // search name is set.
                if (merchantName== null || "".equals(merchantName.trim())) {
                    ifScreenCS = true;
                } else {
                    ifScreenCS = false;
                }
                if (cateObj != null) {
                    storeInfoBeanList.clear();
                    storeInfoBeanList.addAll(cateObj);
                    // The total is written beside the list in case 0 and is needed for the
                    // end-of-list check in case 10.
                    totalOrders = totalObj;
                    mHandler.sendEmptyMessage(10);
                } else {
                    RQCate();
                }
            } else {
                dropdownLayout.setVisibility(View.GONE);
                if (cateObj != null) {
                    //将原先的缓存读取
                    contentLayout.setVisibility(View.VISIBLE);
                    dropdownLayout.setVisibility(View.GONE);
                    storeInfoBeanList.clear();
                    storeInfoBeanList.addAll(cateObj);
                    totalOrders = totalObj;
                    mHandler.sendEmptyMessage(10);
                } else {
                    // No cached list at another airport sends the probe, which can show the
                    // to-be-continued layout.
                    ifScreenCS = false;
                    RQCate();
                }
            }
        }

        // Called after the reload logic, so the work above runs before the base class handles the
        // change.
        super.onHiddenChanged(hidden);
    }

    private void bindListener() {
        staffGlideView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean isSlidingUpward = false; // 是否向上滑动，默认为false
            @Override
            // 增加状态改变监听器
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // GridLayoutManager extends LinearLayoutManager, so the cast holds. A page is
                // fetched only when scrolling stops with the last item fully visible after a
                // downward scroll; if the list has already reached totalOrders, the footer is set
                // to LOADING_END instead.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //对应方向滑动到底部的时才需要请求后台
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1 && isSlidingUpward) {
                    // 只有上拉才进行加载
                    // 提示网络现在是一个加载状态
                    playFragmentAdapter.setLoadState(playFragmentAdapter.LOADING);
                    // 判断当前查询数量和数据库中的查询数量关系
                    if (storeInfoBeanList.size() < totalOrders) {
                        //进行加载
                        loadMoreData(11);
                    } else {
                        //设置加载状态
                        playFragmentAdapter.setLoadState(playFragmentAdapter.LOADING_END);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means the content moved toward the end of the list. The last value
                // decides whether stopping at the bottom loads more.
                super.onScrolled(recyclerView, dx, dy);
                /**
                 * 通过监听dy的值，来判断滑动的方向，dy>0,是向上滑动
                 */
                isSlidingUpward = dy > 0;
            }
        });
    }

    /**
     * 上拉加载
     */
    private void loadMoreData(int msgIndicator) {
        // 获取数据，更新
        final int generation = cateGeneration;
        // Reads cateGeneration without raising it, so a later RQCate makes this page stale and
        // case 11 drops it. After page 1, currentPageNo is 2, so current=2&size=10 asks for
        // records 11 to 20.
        String URL_CATE;
        // CAN lounges map to merchantType 8, the same as in RQCate; the line below uses playType
        // unchanged elsewhere.
        URL_CATE = "https://api.service-host.example/pig-mall/merchant/page?airportCode=" + currentAirportCode + "&state=1&current=" + currentPageNo +"&size=10&merchantType=" +(playType == 1 ? 8 : playType);
        if (!"CAN".equals(currentAirportCode)) {
            URL_CATE = "https://api.service-host.example/pig-mall/merchant/page?airportCode=" + currentAirportCode + "&state=1&current="+ currentPageNo +"&size=10&merchantType=" + playType;
        }
        // Saved again so that case 10 restores the category of the last request.
        LocalCache.put(currentAirportCode + "_cate_playType",playType);
        // The filters are appended in the same order as in RQCate, so page N uses the same query
        // as page 1.
        if (!CURRENT_TEMINAL.equals("") | CURRENT_TEMINAL != null) {
            URL_CATE = URL_CATE + "&terminal=" + CURRENT_TEMINAL;
        }
        if (!FcString.equals("") | FcString != null) {
            URL_CATE = URL_CATE + "&depType=" + FcString;
        }
        if (!AjString.equals("") | AjString != null) {
            URL_CATE = URL_CATE + "&isBeforeSecurity=" + AjString;
        }
        if (!merchantName.equals("") | merchantName != null) {
            URL_CATE = URL_CATE + "&merchantName=" + Uri.encode(merchantName);
        }

        // Runs on the network executor. Only HTTP 200 replies post a message, using what =
        // msgIndicator and arg1 = the captured generation.
        final CommonRequestService mPresenter = new CommonRequestService(URL_CATE, "", RequestMethod.GET);
        mPresenter.setFinishListener(new CommonRequestService.FinishListener() {
            @Override
            public void onFinish(CommonResponse result) {
                int code = result.getCode();//获取返回码
                if (HttpURLConnection.HTTP_OK == code) { //请求成功
                    try {
                        String call_json1 = result.getResponse();
                        JSONObject call_json = new JSONObject(call_json1);
                        JSONObject records = new JSONObject(call_json.getString("data"));
                        Message msg = Message.obtain();
                        // bindListener passes 11, the handler code that appends this page to the
                        // list.
                        msg.what = msgIndicator;
                        msg.arg1 = generation;
                        msg.obj = records;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        networkExecutor.execute(mPresenter);
    }

}
