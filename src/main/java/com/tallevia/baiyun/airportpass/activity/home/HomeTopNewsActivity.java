/*
 * Shows a paged list of news headlines in a RecyclerView, filled from a JSON web endpoint or from
 * a cached copy of the first page. onCreate wires the views, adapter and listeners, builds the
 * Handler, and then starts the first load. Worker threads pass results to the main-thread Handler
 * by message code: 1 is the first load and reads the shared dataJson field, 2 appends the next
 * page, and 3 replaces the list after pull-to-refresh. dataList is the same list object the
 * adapter displays, so changes are followed by notifyDataSetChanged or setLoadState.
 * currentPageNum holds the next page to request, and totalNews, taken from each response's
 * "total", decides when scrolling stops fetching.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.home.HomeTopNewsBean;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.LocalCache;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 头条列表页
 */
public class HomeTopNewsActivity extends AppCompatActivity {
    private String TAG = this.getClass().getSimpleName();
    // 顶部导航的返回按钮
    private ImageView backBtn;
    // 顶部导航的标题
    private TextView topTitleView;
    // 数据列表控件
    private RecyclerView dataListView;
    // 数据源的适配器
    private HomeTopNewsAdapter homeTopNewsAdapter;
    // 数据的集合列表
    private List<HomeTopNewsBean> dataList = new ArrayList<>();
    // 下拉刷新控件
    private SwipeRefreshLayout pullRefreshView;
    // 线程消息说处理者
    private Handler mHandler;
    // 加载请求的结果数据
    private JSONObject dataJson;
    // 记录首次加载头条数据的时长
    private long start;
    // 加载进度弹窗
    private LoadingDialog loadingDialog;
    // 头条列表的总数量
    private int totalNews;
    // 请求加载头条列表的当前请求页数
    private int currentPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any setup so that message 1 can log the milliseconds from activity creation
        // to the first displayed data.
        start = System.currentTimeMillis();
        setContentView(R.layout.home_news);
        // initView must run first, because initViewData, initAdapter and bindListener all use the
        // views it looks up.
        initView();
        initViewData();
        initAdapter();
        bindListener();
        // mHandler must exist before initTopNewsData, whose cache path sends message 1 straight
        // away; that message is handled only after onCreate returns.
        initHandler();
        // 初始化 ToastUtils
        ToastUtils.init(getApplication());
        // 加载头条数据
        initTopNewsData();
    }

    /**
     * 加载头条列表数据
     */
    private void initTopNewsData() {
        try {
            // A cache hit is read synchronously on the main thread, and no network request is made
            // for page 1.
            Object topNews = LocalCache.get("local_topNews");
            if (topNews != null) {
                // 有缓存读取缓存获取显示信息
                String jsonStr = (String) topNews;
                // An empty cached string sends no message and starts no request, so the list stays
                // empty until a pull-to-refresh.
                if (jsonStr != null && !"".equals(jsonStr)) {
                    // 转化为json数据
                    dataJson = new JSONObject(jsonStr);
                    // 通知Handler处理数据
                    mHandler.sendEmptyMessage(1);
                    // The cached response counts as page 1, so the first scroll-to-bottom requests
                    // page 2.
                    currentPageNum++;
                    Log.d("根据缓存获取头条列表", jsonStr);
                }
            } else {
                // 无缓存数据，直接从服务器获取数据
                loadData("CAN", "1", "10");
            }
        } catch (Exception e) {
            // A failed cast or JSON parse of the cached value is handled like a cache miss and
            // falls back to the network request.
            e.printStackTrace();
            // 无缓存数据，直接从服务器获取数据
            loadData("CAN", "1", "10");
        }
    }

    /**
     * 初始化View组件
     */
    private void initView() {
        // loadData shows this dialog before starting its worker, and the worker cancels it in
        // finally; outside touches cannot dismiss it meanwhile.
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        this.backBtn = this.findViewById(R.id.common_top_nav_back_btn);
        this.topTitleView = this.findViewById(R.id.common_top_nav_title);
        this.dataListView = this.findViewById(R.id.home_new_listView);
        this.pullRefreshView = this.findViewById(R.id.home_news_refreshLayout);
    }

    /**
     * 初始化View的数据或者状态
     */
    private void initViewData() {
        // 初始化顶部导航的标题
        this.topTitleView.setText("白云头条");
    }

    /**
     * 绑定View的事件
     */
    private void bindListener() {
        // 顶部导航返回按钮绑定事件
        this.backBtn.setOnClickListener((View v) -> {
            this.finish();
        });
        // 绑定下拉刷新事件
        pullRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always requests page 1 with message code 3, which clears the list and
                // resets currentPageNum to 2.
                loadMoreData("CAN", "1", "10", 3);
            }
        });

        this.dataListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 判断列表是否向上滑动的标志符
            private boolean isSlidingUpward = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager recyclerViewLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The bottom check runs only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = recyclerViewLayoutManager.findLastCompletelyVisibleItemPosition();
                    // The count includes the footer row, so the last index is the footer: with 10
                    // headlines the count is 11 and the condition needs position 10 fully visible,
                    // plus an upward slide as the last movement.
                    int totalItemCount = recyclerViewLayoutManager.getItemCount();

                    // 判断是否滚动列表最底部
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingUpward) {
                        // 加载更多
                        homeTopNewsAdapter.setLoadState(homeTopNewsAdapter.LOADING);
                        // 加载头条数据
                        if (dataList.size() < totalNews) {
                            // For example, with totalNews 25, 20 rows loaded and currentPageNum 3,
                            // this requests page 3 of size 10; message 2 then sets the footer back
                            // to complete.
                            loadMoreData("CAN", currentPageNum + "", "10", 2);
                        } else{
                            // 全部加载完毕
                            homeTopNewsAdapter.setLoadState(homeTopNewsAdapter.LOADING_END);
                        }
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the last onScrolled call before the list settles matters; dy > 0 means the
                // content moved toward its end.
                isSlidingUpward = dy > 0;
            }
        });
    }

    private void initHandler() {
        // A Handler built without a Looper binds to the calling thread's looper. onCreate runs on
        // the main thread, so handleMessage may touch views. Case 1 reads the shared dataJson
        // field as it stands when the message is handled; cases 2 and 3 read msg.obj.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        Log.d("加载时长", System.currentTimeMillis() - start + "");
                        // 首次获取数据消息
                        try {
                            // getJSONObject and getJSONArray throw when "data" or "list" is
                            // missing, and the catch only logs. optInt gives 0 when "total" is
                            // absent, which makes later bottom scrolls show the end state.
                            JSONObject resultData = dataJson.getJSONObject("data");
                            // 设置当前总数据量
                            totalNews = resultData.optInt("total");
                            // 解析数据中的 list
                            JSONArray actListObj = resultData.getJSONArray("list");
                            if (actListObj != null) {
                                // 有数据进行添加
                                int dataSize = actListObj.length();
                                if (dataSize > 0) {
                                    for (int i = 0; i < dataSize; i++) {
                                        // 获取单个头条新闻数据
                                        JSONObject actObj = actListObj.getJSONObject(i);
                                        if (actObj != null) {
                                            // 暂存参数
                                            HomeTopNewsBean betCacheBean = parseJson(actObj);
                                            // 添加到当前的头条列表中
                                            dataList.add(betCacheBean);
                                        }
                                    }
                                    // 通知刷新数据
                                    homeTopNewsAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 2: {
                        // 滚动到底部加载更多消息
                        try {
                            // msg.obj is the JSONObject built by loadMoreData. There is no
                            // notifyDataSetChanged here because setLoadState below triggers it.
                            JSONObject resultData = ((JSONObject) msg.obj).getJSONObject("data");
                            // 设置当前总数据量
                            totalNews = resultData.optInt("total");
                            // 解析数据中的 list
                            JSONArray actListObj = resultData.getJSONArray("list");
                            if (actListObj != null) {
                                // 有数据进行添加
                                int dataSize = actListObj.length();
                                if (dataSize > 0) {
                                    for (int i = 0; i < dataSize; i++) {
                                        // 获取单个头条新闻数据
                                        JSONObject actObj = actListObj.getJSONObject(i);
                                        if (actObj != null) {
                                            // 暂存参数
                                            HomeTopNewsBean betCacheBean = parseJson(actObj);
                                            // 添加到当前的头条列表中
                                            dataList.add(betCacheBean);
                                        }
                                    }
                                }
                            }
                            // 更多数据加载完成
                            homeTopNewsAdapter.setLoadState(homeTopNewsAdapter.LOADING_COMPLETE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If parsing stops partway, rows added before the failure stay in the
                            // list, and the footer still leaves the loading state.
                            homeTopNewsAdapter.setLoadState(homeTopNewsAdapter.LOADING_COMPLETE);
                        }
                    }
                    break;
                    case 3: {
                        // 下拉更新消息处理
                        try {
                            // The list is cleared before parsing so that the refreshed first page
                            // replaces every row instead of being appended.
                            dataList.clear();
                            JSONObject resultData = ((JSONObject) msg.obj).getJSONObject("data");
                            // 设置当前总数据量
                            totalNews = resultData.optInt("total");
                            // 解析数据中的 list
                            JSONArray actListObj = resultData.getJSONArray("list");
                            if (actListObj != null) {
                                // 有数据进行添加
                                int dataSize = actListObj.length();
                                if (dataSize > 0) {
                                    for (int i = 0; i < dataSize; i++) {
                                        // 获取单个头条新闻数据
                                        JSONObject actObj = actListObj.getJSONObject(i);
                                        if (actObj != null) {
                                            // 暂存参数
                                            HomeTopNewsBean betCacheBean = parseJson(actObj);
                                            // 添加到当前的头条列表中
                                            dataList.add(betCacheBean);
                                        }
                                    }
                                    // 通知刷新数据
                                    homeTopNewsAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when parsing fails, so the RecyclerView always sees the
                            // cleared list rather than rows whose data is gone.
                            homeTopNewsAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
            }
        };
    }

    /**
     * 解析json数据
     *
     * @param actObj json数据
     */
    private HomeTopNewsBean parseJson(JSONObject actObj) {
        HomeTopNewsBean betCacheBean = new HomeTopNewsBean();
        // 解析其中的数据
        int id = actObj.optInt("id");
        // optString returns an empty string for absent keys, so a missing createTime reaches the
        // substring calls below as "".
        String title = actObj.optString("title");
        String createTime = actObj.optString("createTime");
        String imgUrl = actObj.optString("imgUrl");
        betCacheBean.setId(id);
        betCacheBean.setImgUrl(imgUrl);
        // createTime must begin with a yyyy-MM-dd prefix: characters 0–3 are the year, 5–6 the
        // month and 8–9 the day. A string shorter than 10 characters throws
        // StringIndexOutOfBoundsException, which ends the handler's loop for the rest of that
        // page.
        String year = createTime.substring(0, 4);
        String month = createTime.substring(5, 7);
        String day = createTime.substring(8, 10);
        // Only the last two year digits are kept, so the output has the form yy/MM/dd.
        betCacheBean.setNewsTime(year.substring(2, 4) + "/" + month + "/" + day);
        betCacheBean.setTitle(title);
        return betCacheBean;
    }

    /**
     * 初始化数据源适配器
     */
    private void initAdapter() {
        // 获取默认的线性布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 设置默认的线性布局
        this.dataListView.setLayoutManager(linearLayoutManager);
        // 创建数据源的适配器
        this.homeTopNewsAdapter = new HomeTopNewsAdapter(this, dataList);
        // 设置数据源适配器
        this.dataListView.setAdapter(this.homeTopNewsAdapter);
    }

    /**
     * 请求数据方法
     */
    private void loadData(String areaCode, String page, String pageNumber) {
        // Shown on the calling main thread before the worker starts; only the worker's finally
        // block closes it.
        loadingDialog.show();
        new Thread(() -> {
            try {
                String connUrl = "https://www.airport-portal.example/jct-api/api/content/news?airport=" + areaCode + "&pageNo=" + page + "&pageSize=" + pageNumber;
                String result = NetUtil.get(connUrl);
                // A null or empty response sends no message and leaves currentPageNum unchanged,
                // but the dialog still closes.
                if (result != null && !"".equals(result)) {
                    // 转化为json数据
                    LocalCache.put("local_topNews", result);
                    // dataJson is assigned before the message is sent, because message 1 reads
                    // this field rather than msg.obj.
                    dataJson = new JSONObject(result);
                    // 通知Handler处理数据
                    mHandler.sendEmptyMessage(1);
                    currentPageNum++;
                    Log.d("根据newUrl获取信息", result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("获取头条信息失败，请下拉刷新重试");
            } finally {
                // 关闭加载进度条
                loadingDialog.cancel();
            }
        }).start();
    }

    /**
     * 加载更多数据方法
     */
    private void loadMoreData(String areaCode, String page, String pageNumber, int type) {
        // No loading dialog is shown here; progress appears in the footer or the refresh spinner.
        // type chooses between handler case 2 (append) and case 3 (replace).
        new Thread(() -> {
            try {
                String connUrl = "https://www.airport-portal.example/jct-api/api/content/news?airport=" + areaCode + "&pageNo=" + page + "&pageSize=" + pageNumber;
                String result = NetUtil.get(connUrl);
                if (result != null && !"".equals(result)) {
                    // 转化为json数据
                    JSONObject json = new JSONObject(result);
                    // Also keeps the shared field current, although cases 2 and 3 read the JSON
                    // from msg.obj.
                    dataJson = json;
                    // 通知Handler处理数据
                    mHandler.obtainMessage(type, json).sendToTarget();
                    // 下拉刷新重新加载了第一页，下一页从第二页开始
                    if (type == 3) {
                        currentPageNum = 2;
                    } else {
                        // Incremented on the worker thread right after sending, so the next bottom
                        // scroll requests the following page.
                        currentPageNum++;
                    }
                    Log.d("根据newUrl获取更多信息", result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("获取头条信息失败，请下拉刷新重试");
            } finally {
                // Runs on every outcome so the pull-to-refresh spinner always stops; the view is
                // touched on the UI thread.
                runOnUiThread(() -> pullRefreshView.setRefreshing(false));
            }
        }).start();
    }

}
