/*
 * Shows the signed-in user's orders as a paged list that can be filtered by type and payment
 * status, refreshed by pulling down, and extended by scrolling to the end. Every load goes through
 * loadMoreData, which runs the request on a new thread and reports back to a main-thread handler
 * by message code: 0 to show loading, 1 to replace the list with a first page, 3 to append a page,
 * and 100 when the request ends. Each load takes a new generation number that travels in arg1, and
 * the handler drops data and end messages from older loads. The page number, filters, row list,
 * total and loading flag are shared between the listeners, the worker thread and the handler.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.bean.me.MeOrderBean;
import com.tallevia.baiyun.airportpass.component.DropDownView;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;
import com.tallevia.baiyun.airportpass.util.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeOrderActivity extends AppCompatActivity {
    private String TAG = getClass().getSimpleName();
    /**
     * These are the rows on screen: the list is handed to the adapter in initAdapter, filled by
     * the handler, and emptied in place by resetDataAndView.
     */
    private List<MeOrderBean> dataBeanList = new ArrayList<>();
    private static final int ITEM_SIZE_FOR_PER_PAGE = 8;
    private WrapRecyclerView dataListView;
    private SwipeRefreshLayout pullRefreshView;
    private MeOrderAdapter mAdapter;
    /**
     * Type filter sent as orderType; when empty, no parameter is added, so all types are listed.
     */
    private String orderTyp = "";
    private JSONObject dataJson;
    /**
     * Total taken from the last reply's data.total; the list has more pages while its size is
     * below this.
     */
    private int totalOrders;
    /**
     * Status filter sent as payFlag; when empty, the parameter is left out.
     */
    private String orderStatu = "";
    /**
     * Page the next request asks for, counted from 1. The handler advances it after each parsed
     * page, and the filters and pull-to-refresh set it back to 1.
     */
    private int currentPageNo= 1;
    /**
     * True from the start of a load until the handler takes that load's 100 message.
     */
    private boolean loading;
    /**
     * Bumped by every load. Messages carry the value in arg1, and cases 1, 3 and 100 ignore any
     * message whose value no longer matches.
     */
    private int loadGeneration;
    //订单类型选择器
    private DropDownView orderTypeSpinner;
    //订单状态选择器
    private DropDownView orderStatusSpinner;

    private ImageView backBtn;

    private LoadingDialog loadingDialog;

    private Handler handler;
    private SharedPreferences sp;
    private Data userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.me_order);

        // initHandler has to come before initData, because initData's thread posts to handler. The
        // handler's cases use mAdapter, which initAdapter sets further down. That works because
        // the main-thread handler processes messages only after onCreate returns.
        initUserInfo();
        initView();
        initHandler();
        initData();
        bindListener();
        initAdapter();
    }
    private void initView() {
        backBtn = (ImageView) findViewById(R.id.me_order_backBtn);
        dataListView = (WrapRecyclerView) findViewById(R.id.me_order_listView);
        pullRefreshView = findViewById(R.id.me_order__refreshLayout);
        orderTypeSpinner = findViewById(R.id.me_order_type);
        orderStatusSpinner = findViewById(R.id.me_order_status);
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);


        //返回上一页
        backBtn.setOnClickListener((view)->{
                finish();
        });

        //订单类型相关数据
        String[] orderTypes = getResources().getStringArray(R.array.me_order_types);
        List<String> orderTypeLists = new ArrayList<>();
        for(String str:orderTypes){
            orderTypeLists.add(str);
        }
        // The dropdown shows the array's strings in order; the listener below maps the chosen
        // string, not its position, to a filter value.
        orderTypeSpinner.setItemsData(orderTypeLists);
        //初始化下拉框
        LayoutInflater layoutInflater = orderTypeSpinner.getLayoutInflater();
        View contentView = layoutInflater.inflate(R.layout.order_list_dropdown_popup, null, false);
        ListView contentList = (ListView)contentView.findViewById(R.id.orders_dropdown_listView);
        orderTypeSpinner.setContentView(contentView);
        orderTypeSpinner.setContentListView(contentList);
        //设置监听器，用于选择类型
        orderTypeSpinner.setOnItemClickListener(new DropDownView.OnItemClickListener() {

            // Picking a type resets to page 1, clears the rows as soon as message 99 is handled,
            // and loads the first page in replace mode. The first branch whose word appears in the
            // text wins, and text matching none yields 1; for example, an item containing 商城 sets
            // mall.
            @Override
            public void onClick(int position, String text) {
                //更新订单类型
                if(text.contains("全部")){
                    orderTyp = "";
                }else if(text.contains("商城")){
                    orderTyp = "mall";
                }else if(text.contains("休息")){
                    orderTyp = "4";
                }else if(text.contains("积分")){
                    orderTyp = "9";
                }else {
                    orderTyp = "1";
                }
                //清空当前页码
                currentPageNo=1;
                //通知handler重置数据
                handler.sendEmptyMessage(99);
                //同时加载数据
                loadMoreData(1);
            }
        });
        //填充订单状态相关数据
        String[] orderStatus = getResources().getStringArray(R.array.me_order_status);
        List<String> orderStatusLists = new ArrayList<>();
        for(String str:orderStatus){
            orderStatusLists.add(str);
        }
        orderStatusSpinner.setItemsData(orderStatusLists);
        LayoutInflater layoutInflater1 = orderStatusSpinner.getLayoutInflater();
        View contentView1 = layoutInflater1.inflate(R.layout.order_status_dropdown_popup, null, false);
        ListView contentList1 = (ListView)contentView1.findViewById(R.id.order_status_dropdown_listView);
        orderStatusSpinner.setContentView(contentView1);
        orderStatusSpinner.setContentListView(contentList1);
        //设置监听器，用于选择状态
        orderStatusSpinner.setOnItemClickListener(new DropDownView.OnItemClickListener() {

            // Follows the same scheme as the type filter: 待支付 gives 0, 已支付 gives 1, 已取消 gives -1,
            // 全部 clears the filter, and unmatched text also gives 1. The type filter is kept, so
            // both filters apply to the next request.
            @Override
            public void onClick(int position, String text) {
                if(text.contains("全部")){
                    orderStatu = "";
                }else if(text.contains("待支付")){
                    orderStatu = "0";
                }else if(text.contains("已支付")){
                    orderStatu = "1";
                }else if(text.contains("已取消")){
                    orderStatu = "-1";
                }else{
                    orderStatu = "1";
                }
                //清空当前页码
                currentPageNo=1;
                //通知handler重置数据
                handler.sendEmptyMessage(99);
                //同时加载数据
                loadMoreData(1);
            }
        });

    }

    private void bindListener() {
        dataListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers whether the latest scroll step moved toward the end, because the idle
            // state itself carries no direction.
            private boolean isSlidingUpward = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast holds because initAdapter installs a GridLayoutManager, which extends
                // LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的item position
                    int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    // Only a stop at the very last row after an upward swipe counts; stopping
                    // there after scrolling back down loads nothing. When every order is already
                    // listed, it just shows the end state.
                    int itemCount = manager.getItemCount();
                    // 判断是否滑动到了最后一个item，并且是向上滑动
                    if (lastItemPosition == (itemCount - 1) && isSlidingUpward) {
                        //加载更多
                        if(dataBeanList.size()< totalOrders){
                            // one page at a time: a second scroll end before the reply would fetch the same page again
                            if(!loading) loadMoreData(3);
                        }else {
                            //设置无数据状态
                            mAdapter.setLoadState(3);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when the content moves toward its end, that is, when the finger
                // swipes up.
                super.onScrolled(recyclerView, dx, dy);
                // 大于0表示正在向上滑动，小于等于0表示停止或向下滑动
                isSlidingUpward = dy > 0;
            }
        });
        // Refresh reloads page 1 in replace mode. Unlike the filters, it sends no 99, so the old
        // rows stay until the reply arrives, and the spinner stops on message 100.
        pullRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                //刷新状态归零
                currentPageNo=1;
                loadMoreData(1);
            }
        });
    }

    private void initData() {
        // The first load runs with both filters empty and page 1.
        loadMoreData(1);
    }

    /**
     * 处理加载状态及订单数据解析
     */
    private void initHandler() {
        // new Handler() binds to the looper of the thread that creates it, here the main thread.
        // List and adapter changes therefore happen on that thread, while requests run on worker
        // threads.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    //加载中...
                    case 0:
                        //显示加载视图
                        mAdapter.setLoadState(0);
                        break;
                    //初始化-第一次加载页面状态
                    case 1:
                        // Stale replies are dropped. Example: the first page loads as generation
                        // 4, then the user picks a status, which starts generation 5; the reply
                        // tagged 4 no longer matches, and its rows are never added.
                        if(msg.arg1!=loadGeneration) break;
                        dataJson = (JSONObject) msg.obj;
                        // In replace mode the list is cleared before parsing, so a refresh or
                        // filter change never mixes its rows with earlier pages.
                        resetDataAndView();
                        if(dataJson!=null){
                            try {
                                JSONObject dataInfo = dataJson.getJSONObject("data");
                                // optInt gives 0 when total is absent, and message 100 then treats
                                // the list as complete.
                                totalOrders = dataInfo.optInt("total");
                                // A missing rows array throws JSONException, caught below. In
                                // replace mode the list is then left empty and the page number
                                // unchanged.
                                JSONArray dataLists = dataInfo.getJSONArray("rows");

                                //解析数据返回数组
                                for (int i = 0; i < dataLists.length(); i++) {
                                    JSONObject jsonObject = dataLists.getJSONObject(i);

                                    String orderType = jsonObject.optString("orderType");
                                    String img = jsonObject.optString("img");
                                    String orderNo = jsonObject.optString("orderNo");
                                    String actualAmount = jsonObject.optString("actualAmount");
                                    String typeName = jsonObject.optString("typeName");
                                    int gbStatus = jsonObject.optInt("GBStatus");
                                    String createTime = jsonObject.optString("createTime");
                                    int doFlag = jsonObject.optInt("doFlag");
                                    int useNum = jsonObject.optInt("useNum");
                                    int integral = jsonObject.optInt("integral");
                                    int paymentMethod = jsonObject.optInt("paymentMethod");
                                    String proName = jsonObject.optString("proName");
                                    int status = jsonObject.optInt("status");
                                    String loungeName = jsonObject.optString("loungeName");
                                    int number = jsonObject.optInt("number");

                                    //构建订单对象
                                    MeOrderBean meOrderBean1 = new MeOrderBean();
                                    meOrderBean1.setActualAmount(actualAmount);
                                    meOrderBean1.setCreateTime(createTime);
                                    meOrderBean1.setDoFlag(String.valueOf(doFlag));
                                    meOrderBean1.setImg(img);
                                    meOrderBean1.setIntegral(String.valueOf(integral));
                                    meOrderBean1.setOrderNo(orderNo);
                                    meOrderBean1.setOrderType(orderType);
                                    meOrderBean1.setPaymentMethod(String.valueOf(paymentMethod));
                                    meOrderBean1.setPersonNum(String.valueOf(useNum));
                                    meOrderBean1.setProName(proName);
                                    meOrderBean1.setStatus(String.valueOf(status));
                                    meOrderBean1.setTypeName(typeName);

                                    //如果是休息服务订单，另行处理
                                    if("4".equalsIgnoreCase(orderType)){
                                        meOrderBean1.setProName(loungeName);
                                        meOrderBean1.setPersonNum(String.valueOf(number));
                                    }
                                    dataBeanList.add(meOrderBean1);
                                }
                                // Advanced only when the whole page parsed. After a JSONException,
                                // the rows added before it stay, and the next request asks for the
                                // same page.
                                currentPageNo++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 2:
                        Toast.makeText(MeOrderActivity.this, "暂无结果", Toast.LENGTH_SHORT).show();
                        break;
                    //翻页-追加数据
                    case 3:
                        // Append mode uses the same stale check but no reset. Example with a total
                        // of 20 and 8 rows a page: page 1 gives 8 rows, the scroll loads take it
                        // to 16 and then 20, and after that message 100 sets the end state.
                        if(msg.arg1!=loadGeneration) break;
                        dataJson = (JSONObject) msg.obj;
                        if(dataJson!=null){
                            try {
                                JSONObject dataInfo = dataJson.getJSONObject("data");
                                totalOrders = dataInfo.optInt("total");
                                JSONArray dataLists = dataInfo.getJSONArray("rows");

                                //解析数据返回数组
                                for (int i = 0; i < dataLists.length(); i++) {
                                    JSONObject jsonObject = dataLists.getJSONObject(i);

                                    String orderType = jsonObject.optString("orderType");
                                    String img = jsonObject.optString("img");
                                    String orderNo = jsonObject.optString("orderNo");
                                    String actualAmount = jsonObject.optString("actualAmount");
                                    String typeName = jsonObject.optString("typeName");
                                    int gbStatus = jsonObject.optInt("GBStatus");
                                    String createTime = jsonObject.optString("createTime");
                                    int doFlag = jsonObject.optInt("doFlag");
                                    int useNum = jsonObject.optInt("useNum");
                                    int integral = jsonObject.optInt("integral");
                                    int paymentMethod = jsonObject.optInt("paymentMethod");
                                    String proName = jsonObject.optString("proName");
                                    int status = jsonObject.optInt("status");
                                    String loungeName = jsonObject.optString("loungeName");
                                    int number = jsonObject.optInt("number");

                                    //构建订单对象
                                    MeOrderBean meOrderBean1 = new MeOrderBean();
                                    meOrderBean1.setActualAmount(actualAmount);
                                    meOrderBean1.setCreateTime(createTime);
                                    meOrderBean1.setDoFlag(String.valueOf(doFlag));
                                    meOrderBean1.setImg(img);
                                    meOrderBean1.setIntegral(String.valueOf(integral));
                                    meOrderBean1.setOrderNo(orderNo);
                                    meOrderBean1.setOrderType(orderType);
                                    meOrderBean1.setPaymentMethod(String.valueOf(paymentMethod));
                                    meOrderBean1.setPersonNum(String.valueOf(useNum));
                                    meOrderBean1.setProName(proName);
                                    meOrderBean1.setStatus(String.valueOf(status));
                                    meOrderBean1.setTypeName(typeName);

                                    //如果是休息服务订单，另行处理
                                    if("4".equalsIgnoreCase(orderType)){
                                        meOrderBean1.setProName(loungeName);
                                        meOrderBean1.setPersonNum(String.valueOf(number));
                                    }
                                    dataBeanList.add(meOrderBean1);
                                }
                                currentPageNo++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Not tied to a generation: it clears the list as soon as it is handled, ahead
                    // of the reply to the load started with it.
                    case 99:
                        //重置数据和页面
                        resetDataAndView();
                        break;
                    case 100:
                        // Only the newest load's end clears loading and stops the spinner. If an
                        // older load ending late did so, the scroll listener could start another
                        // fetch while the newest one is still running.
                        if(msg.arg1!=loadGeneration) break;
                        loading = false;
                        pullRefreshView.setRefreshing(false);
                        // Load state 2 means more pages remain and 3 means the end, judged by
                        // comparing the rows held with totalOrders: 16 rows of 20 gives 2, and 20
                        // of 20 gives 3.
                        if (dataBeanList != null && dataBeanList.size() < totalOrders) {
                            //还有更多数据
                            mAdapter.setLoadState(2);
                        } else {
                            //设置无数据状态
                            mAdapter.setLoadState(3);
                        }
                        break;
                }
            }
        };
    }



    private void initAdapter(){
        // There is one span and every position takes it, so the grid lays out as a single vertical
        // column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 1;
                }
                int type = dataListView.getAdapter().getItemViewType(position);
                //每项占控件一个位置
                return 1;
            }
        });
        dataListView.setLayoutManager(layoutManager);

        //写入解析后的普通数据
        mAdapter = new MeOrderAdapter(this,dataBeanList,userInfo);
        dataListView.setAdapter(mAdapter);

        // Starts in the loading state until the first load's 100 message sets it to 2 or 3.
        mAdapter.setLoadState(0);
    }

    /**
     * 重置页面中需要重置视图和数据内容
     */
    private void resetDataAndView() {
        // Clears the list object itself rather than replacing it, so the reference given to the
        // adapter stays the one this class fills.
        dataBeanList.clear();
    }


    /**
     * 初始加载用户信息
     */
    private void initUserInfo() {
        //绑定用户信息
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
        // Without a stored user, onCreate still runs its first load. That load sends only messages
        // 0 and 100, because the worker skips the request when no user is stored.
        if(userInfo==null){
            //未登录时跳转至登录页面
            Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this,LoginActivity.class);
            startActivityForResult(intent,100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the login screen, and result 200 means a user is now stored: the adapter
        // gets the user and the orders load.
        if (requestCode == 100 && resultCode == 200) {
            initUserInfo();
            initAdapter();
            loadMoreData(1);
        }
    }

    /**
     * pageState is the handler case that receives the reply: 1 replaces the list, and 3 appends to
     * it.
     */
    private void loadMoreData(int pageState){
        // loading and the generation are set on the calling thread before the worker starts, so a
        // scroll end right after this call already sees loading as true.
        loading = true;
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Whatever happens in the try, including a network failure or malformed JSON, the
                // finally block sends 100 with this load's generation.
                try {
                    //0:加载中......
                    handler.sendEmptyMessage(0);
                    if(userInfo!=null){
                        String responseStr;
                        // The page number, filters and user are read from the fields as they are
                        // when the worker runs, and each request asks for 8 rows.
                        String orderUrl = "https://api.service.example/order-service/myOrderList?rows=8&page="+currentPageNo+"&openId="+userInfo.getOpenId()+
                                "&openIdEnc="+userInfo.getOpenIdEnc();
                        //订单类型
                        if(!"".equalsIgnoreCase(orderTyp)){
                            orderUrl = orderUrl + "&orderType="+orderTyp;
                        }
                        //订单状态
                        if(!"".equalsIgnoreCase(orderStatu)){
                            orderUrl = orderUrl + "&payFlag="+orderStatu;
                        }
                        responseStr = NetUtil.get(orderUrl);
                        // A null or empty response sends no data message, so only the closing 100
                        // arrives and this load adds no rows.
                        if(responseStr!=null&&!"".equals(responseStr)){
                            //开始解析数据-更新页面内容
                            handler.obtainMessage(pageState, generation, 0, new JSONObject(responseStr)).sendToTarget();
                            Log.d("根据orderUrl获取信息",responseStr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    //100:加载结束
                    handler.obtainMessage(100, generation, 0).sendToTarget();
                }
            }
        }).start();
    }
}
