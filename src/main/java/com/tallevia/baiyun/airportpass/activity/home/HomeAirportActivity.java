/*
 * Hosts an airport search over two tabs, domestic and overseas, each a fragment in a ViewPager2
 * linked to a TabLayout. onCreate reads the type extra and builds the loading dialog, then runs
 * initView, initData and bindOnListener in that order. The fragments take the dialog and the
 * search box in their constructors, and the listeners need the adapter and the close button. A
 * submitted query is trimmed, saved to the current tab's history in SharedPreferences and passed
 * to adapter.freshData. The tab-selected listener keeps the adapter's position current so that
 * each query lands in the right history.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机场搜索控制器
 */
public class HomeAirportActivity extends AppCompatActivity {

    private String                             TAG             = getClass().getSimpleName();
    /**
     * Tab titles, indexed by pager position: 0 is domestic with Hong Kong, Macau and Taiwan, and 1
     * is overseas.
     */
    private static final String          tabArr[]        = {"境内·港澳台", "境外"};//选项卡内容
    public static final String          AIPORT_SUPPORT  = "珠海机场,惠州机场,梅州机场,梅县机场,揭阳潮汕机场,湛江机场";//支持值机机场列表
    private ViewPager2                         viewPager;                                          //辅助内容控件
    private TabLayout                          tabLayout;                                          //选项卡
    private TabLayoutMediator                  mediator;                                           //选项卡联动
    private HomeAirportSlidePageAdapter        adapter;                                            //viewPager适配器
    private Map<String, Fragment>              fragmentMap;                                        //fragment的集合
    private LoadingDialog                      loadingDialog;                                      //加载进度条
    private SearchView                         searchBtn;                                          //查询输入框按钮
    private TextView                           cancelBtn;                                          //查询返回按钮
    private ImageView                          closeBtn;                                           //查询关闭按钮
    private SharedPreferences                  sp;                                                 //查询历史记录存储
    private SharedPreferences.Editor           editor;                                             //查询历史记录提交编辑器
    /**
     * Read from the "type" extra, 0 when absent, and passed unchanged to both fragments.
     */
    private int                                type;                                               //功能区分字段

    /**
     * 页面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_airport);

        Intent intent = this.getIntent();
        type = intent.getIntExtra("type",0);

        // Built before initData because both fragments receive this dialog in their constructors.
        loadingDialog = new LoadingDialog(HomeAirportActivity.this, R.style.LoadingProgressDialog);// 获取Dialog
        loadingDialog.setCanceledOnTouchOutside(false);//加载进度条无法取消进度条

        initView();    //控件初始化
        initData();   //数据加载
        bindOnListener();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.ha_content_tab);
        viewPager = (ViewPager2) findViewById(R.id.ha_content_viewPage);
        searchBtn = (SearchView) findViewById(R.id.ha_search);//具有过滤功能的文本输入框
        cancelBtn = (TextView) findViewById(R.id.ha_search_cancel);
        searchBtn.setSubmitButtonEnabled(true);//显示提交按钮
        // The close button and the text field are the SearchView's inner views, found by their
        // framework resource names; they exist only once setContentView has inflated the layout.
        closeBtn = (ImageView) findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null));//清除按钮
        TextView textView = (TextView) findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));//搜索输入框
        textView.setTextAppearance(R.style.textSize13);//字体大小设置
        textView.setHintTextColor(Color.parseColor("#A9A9A9"));//提示文字颜色设置
    }

    /**
     * 数据加载
     */
    private void initData() {
        fragmentMap = new HashMap<>();
        // Both pages are created up front and keyed by name, and the adapter is given the whole
        // map.
        fragmentMap.put("domestic", new HomeAirportSearchDomesticFragment(loadingDialog, searchBtn, type));
        fragmentMap.put("internetional", new HomeAirportSearchIntenetionalFragment(loadingDialog, searchBtn, type));
        // After re-creation the pager shows the restored pages, so searches go to those.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            // Any restored fragment that is not the domestic type is filed under "internetional",
            // so each key holds the instance the pager will actually display.
            fragmentMap.put(page instanceof HomeAirportSearchDomesticFragment ? "domestic" : "internetional", page);
        }
        adapter = new HomeAirportSlidePageAdapter(this, fragmentMap);
        // Must come before mediator.attach below, which builds its tabs from the adapter's pages.
        viewPager.setAdapter(adapter);

        /**
         * 选项卡特别处理
         */
        final View domesticView = LayoutInflater.from(this).inflate(R.layout.activity_home_airport_tab, tabLayout,false);
        final View internetionalView = LayoutInflater.from(this).inflate(R.layout.activity_home_airport_tab, tabLayout,false);
        mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int postion) {
                Log.d(TAG, "postion is :" + postion);
                // Sets the starting style: page 0 is bold, while page 1 is plain with a fully
                // transparent indicator. After that, the tab-selected listener restyles both.
                if (postion == 0) {
                    tab.setCustomView(domesticView);
                    TextView textView = (TextView) domesticView.findViewById(R.id.ha_content_tab_item);
                    textView.setText(tabArr[postion]);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    tab.setCustomView(internetionalView);
                    TextView textView = (TextView) internetionalView.findViewById(R.id.ha_content_tab_item);
                    textView.setText(tabArr[postion]);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    View view = internetionalView.findViewById(R.id.ha_content_tab_indicator);
                    view.setBackgroundColor(Color.argb(0, 0, 255, 0));
                }

            }
        });
        // attach creates one tab per adapter page and calls onConfigureTab for each.
        mediator.attach();
    }

    /**
     * 回调绑定
     */
    private void bindOnListener() {
        /**
         * 焦点事件处理
         */
        searchBtn.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "获得光标:" + hasFocus);
            }
        });

        /**
         * 查询事件处理
         */
        searchBtn.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(TAG, "查询参数:" + query);//机场信息
                if(query != null){
                    query = query.trim();//首尾去空格
                }
                // The adapter's position is the tab last reported by onTabSelected: 0 means
                // domestic, and any other value means overseas.
                int pos = HomeAirportActivity.this.adapter.getPosition();//fragment的位置
                HomeAirportActivity.this.storeQueryHistory(query,pos);//本地查询列表数据存储
                HomeAirportActivity.this.adapter.freshData(query);//执行adapter的刷新数据
                HomeAirportActivity.this.searchBtn.clearFocus();//主动关闭输入框
                // Returning false lets the SearchView also run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; the list refreshes only on submit or on the close
                // button.
                return false;
            }
        });
        /**
         * 叉处理事件
         */
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false clears the text without submitting it, so onQueryTextSubmit does
                // not run and no empty entry reaches the history; freshData(null) then resets the
                // list.
                HomeAirportActivity.this.searchBtn.setQuery("", false);//清空原来的输入框
                HomeAirportActivity.this.adapter.freshData(null);//执行adapter的刷新数据
                HomeAirportActivity.this.searchBtn.clearFocus();//主动关闭输入框
            }
        });
        /**
         * 取消事件页面切换
         */
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the screen; a query already submitted stays in the history.
                HomeAirportActivity.this.finish();
            }
        });
        /**
         * 选项卡特别处理
         */
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = (TextView) view.findViewById(R.id.ha_content_tab_item);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                View viewTab = view.findViewById(R.id.ha_content_tab_indicator);
                // The selected tab's indicator becomes opaque (alpha 255) to match its bold title,
                // and onTabUnselected below reverses both.
                viewTab.setBackgroundColor(Color.argb(255, 247, 175, 38));
                // Recorded so the next submit stores its query under this tab's history key.
                adapter.setPosition(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = (TextView) view.findViewById(R.id.ha_content_tab_item);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                View viewTab = view.findViewById(R.id.ha_content_tab_indicator);
                viewTab.setBackgroundColor(Color.argb(0, 0, 255, 0));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 查询参数的存储
     *
     * @param query 查询内容
     * @param pos   选项卡位置，0为境内
     */
    private void storeQueryHistory(String query, int pos) {
        //读取原来的历史记录
        sp = getSharedPreferences("ha_airport_search_history",MODE_PRIVATE);//存入手机内部储存
        // The new query always comes first, followed by older entries that differ from it. With
        // stored "a,b,c,d,e," and query "c", split drops the trailing empty piece, the list
        // becomes c,a,b,d,e and "c,a,b,d,e," is written back. With query "f" the list f,a,b,c,d,e
        // is cut to five, dropping e.
        List<String> sList = new ArrayList<>();
        sList.add(query);
        if(pos == 0){ //境内
            String historyKey = sp.getString("queryDom", "");//key，默认值
            // An empty or blank stored value means there is no earlier history, so only the new
            // query is kept.
            if (historyKey != null && !"".equals(historyKey.trim())) {
                //去掉与本次查询重复的记录
                String[] historyKeyArr = historyKey.split(",");
                for (String temp : historyKeyArr) {
                    // Duplicates are matched by exact, case-sensitive equality with the trimmed
                    // query.
                    if (!query.equals(temp)) sList.add(temp);
                }
            }
            // subList returns a view of the first five entries, which is only read below.
            if (sList.size() > 5) sList = sList.subList(0, 5);//最多保留5条
            // Every entry, including the last, is followed by a comma, and the split above
            // tolerates that trailing comma.
            StringBuffer buffer = new StringBuffer();//更新SharedPreferences的数据
            for (String s : sList) {
                buffer.append(s + ",");
            }
            editor = sp.edit();//编辑器对数据进行编辑
            editor.putString("queryDom", buffer.toString());
            // commit writes to storage synchronously before returning.
            editor.commit();//提交修改
        }else{ //境外
            // The overseas branch repeats the domestic steps under the key "queryInt" instead of
            // "queryDom", so the two tabs keep separate five-entry histories.
            String historyKey = sp.getString("queryInt", "");//key，默认值
            if (historyKey != null && !"".equals(historyKey.trim())) {
                //去掉与本次查询重复的记录
                String[] historyKeyArr = historyKey.split(",");
                for (String temp : historyKeyArr) {
                    if (!query.equals(temp)) sList.add(temp);
                }
            }
            if (sList.size() > 5) sList = sList.subList(0, 5);//最多保留5条
            StringBuffer buffer = new StringBuffer();//更新SharedPreferences的数据
            for (String s : sList) {
                buffer.append(s + ",");
            }
            editor = sp.edit();//编辑器对数据进行编辑
            editor.putString("queryInt", buffer.toString());
            editor.commit();//提交修改
        }
    }

}
