/*
 * Shows one merchant's shop screen, with three parts: a category list on the left linked to a
 * product list with sticky headers on the right, a cart panel that can be folded away, and a
 * details tab that renders the merchant's HTML introduction in a WebView. onCreate binds the add
 * and cart views, then starts a background POST for the product list. The worker threads hand
 * their raw JSON over through string fields and a main-thread Handler. Message 0 parses the
 * products, builds the two linked lists and starts the merchant-detail GET, and message 1 fills
 * the details tab. Several views and lists are static so that the static ShowAdd can reach them,
 * and it works only after both onCreate and message 0 have run.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.play.ElemeList;
import com.tallevia.baiyun.airportpass.bean.play.SelectedSpecs;
import com.tallevia.baiyun.airportpass.bean.play.Specs;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Static fields point at the most recently created instance's views and data, so ShowAdd reads
 * whatever the last onCreate and message 0 stored.
 */
public class ElemeMain extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llSelectedShow, llClean, llMap, llPhone, followMeLayout, lvDetails;
    private static LinearLayout llAdd;
    private static ListView lvAdd;
    private RelativeLayout rlSelected;
    private RelativeLayout.LayoutParams mListsParams;
    private StickyListHeadersListView mRightListView;
    private ImageView ivSelectedShow, ivGoback;
    private static ImageView ivPicture, ivGone;
    private ImageView mBg;
    private static TextView tvPname, tvRemark;
    private TextView tv_introduce, tvTitle, tvCommodity, tvDetails, tvSite;
    private WebView wvDetailsContent;
    private TextView tvTotal, tvAccount;
    /**
     * Running sum of item prices, moved up or down by one unit price on each count change in
     * mCallback.
     */
    private double total = 0;
    private ListView lvSelected, mLeftListView;
    private static Activity activity;
    private static ElemeList elemeList;
    /**
     * True while the cart panel is visible; while it is, every count change rebuilds the cart list
     * straight away.
     */
    private boolean ifSelectedShow = false;
    private LinearLayout mLists;
    private static LoadingDialog ld;
    /**
     * attentionJson and byCodeJson are written on worker threads and read in mHandler; sendMessage
     * is the only handoff between the two.
     */
    private String attentionJson, businessCode, byCodeJson, notifyPhone, positionString, merchantName, coverImg, terminal;
    /**
     * Flat list of every product across all categories, in category order; its index is the right
     * list's position and the index that adapter callbacks pass back.
     */
    private static List<Model.SubModel> mSubModelList;
    private static List<Specs> specsList;
    private List<Model> mModelList;
    private List<SelectedSpecs> selectedSpecsList;
    private static ElemeAddListAapter elemeAddListAapter;
    private ElemeSelectedAdapter elemeSelectedAdapter;
    private LeftAdapter mLeftAdapter;   //左侧适配
    private RightAdapter mRightAdapter; //右侧适配
    private static Specs specs;
    /**
     * i indexes mSubModelList. Needs initAdd (for the static views) and message 0 (for
     * mSubModelList and elemeList) to have run, or it throws a NullPointerException. Each call
     * replaces specsList and its adapter with a fresh single-entry list.
     */
    public static void ShowAdd(int i) {
        ld.show();
        llAdd.setVisibility(View.VISIBLE);
        Glide.with(activity).load(mSubModelList.get(i).getImgUrls()).into(ivPicture);
        tvPname.setText(mSubModelList.get(i).getName());
        tvRemark.setText(mSubModelList.get(i).getRemark());
        Log.e("specsListid", mSubModelList.get(i).getId());
        specsList = new ArrayList<>();

        specs = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(elemeList.getData().getProducts().get(0).getSpecsConfig()), Specs.class);
        specsList.add(specs);

        elemeAddListAapter = new ElemeAddListAapter(activity, R.layout.eleme_add_lv_item, specsList);
        lvAdd.setAdapter(elemeAddListAapter);
        ld.cancel();
    }

    /**
     * ListParentOnTouchListener calls this with the drag direction and distance oriY in pixels. It
     * moves the whole list container by changing its topMargin between toolbar_height (highest)
     * and top_margin (lowest), and turns child scrolling off while the container moves.
     */
    TouchDelegate mDelegate= new TouchDelegate() {
        @Override
        void onTouchDone(View view, TouchOrientation touchOrientation, float oriY) {
            if (touchOrientation == TouchOrientation.DOWN_2_UP) {
                //当topMargin在maxTopMargin和minTopMargin之间时进行移动top
                int tempT = Tools.px2dip(ElemeMain.this, mListsParams.topMargin);
                int tempMax = Tools.px2dip(ElemeMain.this, getResources().getDimension(R.dimen.toolbar_height));
                float maxTopMargin = getResources().getDimension(R.dimen.toolbar_height);
                float minTopMargin = getResources().getDimension(R.dimen.top_margin);
                if (tempT > tempMax) {
                    ListParentOnTouchListener.SCROLL_ENABLE = false;
                    float py = mListsParams.topMargin;
                    py -= oriY;           //小于0则向上移动
                    if (py < maxTopMargin) py = maxTopMargin;
                    mListsParams.setMargins(mListsParams.leftMargin, (int) py, mListsParams.rightMargin, mListsParams.bottomMargin);
                    mLists.setLayoutParams(mListsParams);
                } else {
                    ListParentOnTouchListener.SCROLL_ENABLE = true;   //进行子控件滚动
                }
            } else if (touchOrientation == TouchOrientation.UP_2_DOWN) {
                // The container moves down only while its rounded dp margin differs from
                // top_margin. Once they are equal, the drag goes to the child lists, and py is
                // clamped so the margin never passes top_margin.
                int temp = Tools.px2dip(ElemeMain.this, mListsParams.topMargin);
                int tempMargin = Tools.px2dip(ElemeMain.this, getResources().getDimension(R.dimen.top_margin));
                float minTopMargin = getResources().getDimension(R.dimen.top_margin);
                if (temp == tempMargin) {
                    ListParentOnTouchListener.SCROLL_ENABLE = true;
                } else {
                    ListParentOnTouchListener.SCROLL_ENABLE = false;
                    float py = mListsParams.topMargin;
                    py += oriY;           //大于0则向下移动
                    if (py > minTopMargin) py = minTopMargin;
                    mListsParams.setMargins(mListsParams.leftMargin, (int) py, mListsParams.rightMargin, mListsParams.bottomMargin);
                    mLists.setLayoutParams(mListsParams);
                }
            }
        }
    };


     @Override
     protected void onCreate(Bundle savedInstanceState) {
          // ToastUtils must be initialised before the worker threads call ToastUtils.show.
          // activity and the add views must be set before ShowAdd can run, and initSelected
          // creates selectedSpecsList and tv_introduce, which later steps use.
          super.onCreate(savedInstanceState);
          setContentView(R.layout.eleme_main);
          ToastUtils.init(getApplication());
          // The dialog stays up until the merchant-detail response is handled in case 1 of
          // mHandler, or a request fails on the network.
          ld = new LoadingDialog(this, R.style.LoadingProgressDialog);
          ld.setCanceledOnTouchOutside(false);
          ld.show();
          activity = this;
          // businessCode is the key for both network requests; terminal only chooses which indoor
          // map the map button opens.
          businessCode = getIntent().getStringExtra("businessCode");
          terminal = getIntent().getStringExtra("terminal");

          initAdd();
          initSelected();
          RQAttention();


     }

    /**
     * Binds the cart panel. Three views toggle it and the account button rebuilds its contents.
     */
    private void initSelected() {
         llSelectedShow = findViewById(R.id.eleme_ll_selected_show);
         ivSelectedShow = findViewById(R.id.eleme_iv_selected_show);
         rlSelected = findViewById(R.id.eleme_rl_selected);
         lvSelected = findViewById(R.id.eleme_lv_selected);
         llClean = findViewById(R.id.eleme_ll_clean);

         tvTotal = findViewById(R.id.eleme_tv_total);
         tvAccount = findViewById(R.id.eleme_tv_account);
         tv_introduce = findViewById(R.id.eleme_tv_introduce);

         llSelectedShow.setOnClickListener(this);
         ivSelectedShow.setOnClickListener(this);
         rlSelected.setOnClickListener(this);
         llClean.setOnClickListener(this);
         tvAccount.setOnClickListener(this);

         selectedSpecsList = new ArrayList<>();
    }
    /**
     * Binds the add-item panel that ShowAdd fills, plus the phone and map buttons of the contact
     * bar.
     */
    private void initAdd() {
        ivGone = findViewById(R.id.eleme_add_iv_gone);
        llAdd = findViewById(R.id.eleme_lv_add);
        lvAdd = findViewById(R.id.eleme_add_lv);
        ivPicture = findViewById(R.id.eleme_add_iv_pictures);
        tvPname = findViewById(R.id.eleme_add_tv_pname);
        tvRemark = findViewById(R.id.eleme_add_tv_remark);
        llPhone = findViewById(R.id.eleme_ll_phone);
        llMap = findViewById(R.id.eleme_ll_map);

        llMap.setOnClickListener(this);
        ivGone.setOnClickListener(this);
        llPhone.setOnClickListener(this);
    }

    /**
     * Model.initData turns the JSON into categories, and their items are copied into one list in
     * category order. Example: categories A (2 items) and B (1 item) give [A1, A2, B1] at
     * positions 0 to 2, each carrying its category's id and name for the left/right lookups.
     */
    private void initData(String attentionJson) {
        mModelList = Model.initData(attentionJson);
        mSubModelList = new ArrayList<>();
        for (Model bean : mModelList) {
            for (Model.SubModel beanSub : bean.getSubModelList()) {
                //方便后续联动使用
                beanSub.setcId(bean.getcId());
                beanSub.setcName(bean.getcName());
                mSubModelList.add(beanSub);
            }
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the screen closed is dropped: Glide refuses a destroyed
            // activity.
            if (isDestroyed()) return;
            switch (msg.what) {
                case 0:
                    Log.e("attentionJson", attentionJson);

                    // The same JSON is parsed twice: into elemeList for ShowAdd and into Model
                    // objects by initData. initViews must come after initData because its adapters
                    // take mModelList and mSubModelList.
                    elemeList = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(attentionJson), ElemeList.class);
                    initData(attentionJson);
                    initViews();
                    // Both branches leave the details tab showing with the commodity tab hidden,
                    // whether or not the product list is null.
                    if (elemeList.getData().getProducts() == null) {
                        mLists.setVisibility(View.GONE);
                        lvDetails.setVisibility(View.VISIBLE);
                        tvDetails.setBackground(getDrawable(R.drawable.bar_bottom_green));
                        tvDetails.setTextColor(getColor(R.color.black));
                        tvCommodity.setTextColor(getColor(R.color.text_light_grey));
                        tvCommodity.setBackground(null);
                        tvCommodity.setVisibility(View.GONE);
                    }else {
                        mLists.setVisibility(View.GONE);
                        lvDetails.setVisibility(View.VISIBLE);
                        tvDetails.setBackground(getDrawable(R.drawable.bar_bottom_green));
                        tvDetails.setTextColor(getColor(R.color.black));
                        tvCommodity.setTextColor(getColor(R.color.text_light_grey));
                        tvCommodity.setBackground(null);
                        tvCommodity.setVisibility(View.GONE);
                    }

                    // Chained here rather than in onCreate, so message 1 runs only after initViews
                    // has bound tvSite and wvDetailsContent.
                    RQGetByCode();  //请求商家详情信息
                    break;

                case 1:
                    // The dialog is closed before parsing, so a malformed reply still dismisses
                    // it.
                    ld.cancel();
                    try {
                        JSONObject byCodeJsonObject = new JSONObject(byCodeJson);
                        // data and merchant are nested objects, read as strings and parsed again.
                        // A missing key makes getString throw; the catch then leaves the remaining
                        // fields unset. For example, notifyPhone stays null, and the phone button
                        // shows its no-contact toast.
                        JSONObject dataJson = new JSONObject(byCodeJsonObject.getString("data"));
                        JSONObject merchantJson = new JSONObject(dataJson.getString("merchant"));
                        positionString = merchantJson.getString("position");
                        notifyPhone = merchantJson.getString("notifyPhone");
                        // The site text comes from the "position" intent extra, not from
                        // positionString parsed above.
                        tvSite.setText(getIntent().getStringExtra("position"));
                        String introduce = merchantJson.getString("introduce");
                        // The introduction is rendered as HTML at 250% text zoom only when it has
                        // at least 15 characters. A 10-character or empty text shows the
                        // placeholder line instead.
                        if (!TextUtils.isEmpty(introduce) && introduce.length() >= 15){
                            tv_introduce.setText("商家详情:");
                            wvDetailsContent.getSettings().setTextZoom(250);
                            wvDetailsContent.loadDataWithBaseURL(null, merchantJson.getString("introduce"), "text/html", "UTF-8", null);
                        }else {
                            tv_introduce.setText("该商家很懒，没有留下任何信息");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void RQAttention() {
        // Posts {"businessCode": code} off the main thread. On IOException no message is sent, so
        // the dialog is cancelled, a retry toast is shown and the lists are never built.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject mallproduct = new JSONObject();
                    mallproduct.put("businessCode", businessCode);
                    attentionJson = NetUtil.post("https://api.terminal-mall.example/pig-mall/mallproduct/merchantProductList", mallproduct.toString());
                    Message msg = Message.obtain();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    ld.cancel();
                    ToastUtils.show("网络异常，请稍后重试");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void RQGetByCode() {
        // GETs the merchant record with businessCode as the code query parameter and hands the
        // reply to mHandler as message 1.
        new Thread() {
            @Override
            public void run() {
                try {
                    byCodeJson = NetUtil.get("https://api.terminal-mall.example/pig-mall/merchant/getByCode?code=" + businessCode);
                    Log.e("byCodeJson", byCodeJson);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    ld.cancel();
                    ToastUtils.show("网络异常，请稍后重试");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Title and banner come from the merchantName and coverImg intent extras. The banner is drawn
     * with 30px rounded corners and falls back to the default icon if loading fails.
     */
    private void initViews() {
        ivGoback = findViewById(R.id.eleme_iv_goback);
        ivGoback.setOnClickListener(this);
        tvTitle = findViewById(R.id.eleme_tv_title);
        merchantName = getIntent().getStringExtra("merchantName");
        tvTitle.setText(merchantName);
        mBg = findViewById(R.id.eleme_iv_banner);
        coverImg = getIntent().getStringExtra("coverImg");

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(30));
        Glide.with(this).load(coverImg).apply(options).error(R.mipmap.icon_img_default).into(mBg);

        tvCommodity = findViewById(R.id.eleme_tv_commodity);
        tvDetails = findViewById(R.id.eleme_tv_details);
        lvDetails = findViewById(R.id.eleme_lv_details);
        wvDetailsContent = findViewById(R.id.eleme_wv_details_content);
        tvSite = findViewById(R.id.eleme_tv_site);
        tvCommodity.setOnClickListener(this);
        tvDetails.setOnClickListener(this);
        initWebView(wvDetailsContent);
        NetUtil.initWebViewSetting(wvDetailsContent);

        mLists = findViewById(R.id.eleme_lists);
        // The live params object is kept, so mDelegate's setMargins changes it and setLayoutParams
        // reapplies it.
        mListsParams = (RelativeLayout.LayoutParams) mLists.getLayoutParams();
        mLeftListView = findViewById(R.id.eleme_left_list);
        mLeftAdapter = new LeftAdapter(this, mModelList);
        mLeftListView.setAdapter(mLeftAdapter);
        mRightListView = findViewById(R.id.eleme_right_list);
        mRightAdapter = new RightAdapter(this, mSubModelList, mCallback);
        mRightListView.setAdapter(mRightAdapter);
        // Both lists share mDelegate, so a drag on either one first moves the container before the
        // list itself scrolls.
        mLeftListView.setOnTouchListener(new ListParentOnTouchListener(mDelegate));
        mRightListView.setOnTouchListener(new ListParentOnTouchListener(mDelegate));
        //左侧listView的item添加点击监听
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped category and jumps the right list to that category's first
                // item.
                mLeftAdapter.updateSelected(position);
                mRightListView.setSelection(getRightPosition(position));
            }
        });

        mRightListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    //根据右侧首个可见项同步左侧选中
                    long headerId = mRightAdapter.getHeaderId(firstVisibleItem);
                    mLeftAdapter.updateSelected(getLeftPosition(headerId));
                } catch (Exception e) {
                }
            }
        });

    }

    //初始化WebView
    private void initWebView(WebView mWebView) {
        // Returning true keeps link taps inside the detail HTML from navigating the WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

        });
    }
    //点击左侧对应的右侧显示位置
    private int getRightPosition(int position) {
        // Finds the first item whose category name matches, or 0 if none. Example: with [A1, A2,
        // B1], tapping B (left position 1) returns 2. Matching is by name, so two categories with
        // the same name both resolve to the first.
        String cName = mModelList.get(position).getcName();
        int rightPosition = 0;
        for (int i = 0; i < mSubModelList.size(); i++) {
            if (mSubModelList.get(i).getcName().equals(cName)) {
                rightPosition = i;
                break;
            }
        }
        return rightPosition;
    }

    /**
     * Finds the first category whose id equals headerId, or 0 if none.
     */
    private int getLeftPosition(long headerId) {
        int leftPosition = 0;
        for (int i = 0; i < mModelList.size(); i++) {
            if (mModelList.get(i).getcId() == headerId) {
                leftPosition = i;
                break;
            }
        }
        return leftPosition;
    }
    //刷新总价显示
    private void CalculatePrice() {
        for (int i = 0; i < mSubModelList.size(); i++) {
            int num = mSubModelList.get(i).getNum();

        }
        tvTotal.setText(0.0f + "");
    }
    RightAdapterCallback mCallback = new RightAdapterCallback() {
        @Override
        int onClickNumButton(int i, String specs, boolean isAdd) {
            return 0;
        }
        @Override
        int onClickNumButton(int position, boolean isAdd) {
            // position indexes mSubModelList. Each call moves the item's count, its category's
            // left badge and total by exactly one unit. Example: an item priced 12.5 added twice
            // gives total 25 and badge 2; removing it once gives 12.5 and badge 1.
            mSubModelList.get(position).setNum(mSubModelList.get(position).getNum() + (isAdd ? 1 : -1));
            mRightAdapter.update(position, mSubModelList.get(position));
            if (isAdd) {
                total = total + mSubModelList.get(position).getPrice();
            } else {
                total = total - mSubModelList.get(position).getPrice();
            }
            Log.e("position", position + ":" + total);

            //listView左侧的数字
            int psotion = getLeftPosition(mSubModelList.get(position).getcId());
            mModelList.get(psotion).setBadge(mModelList.get(psotion).getBadge() + (isAdd ? 1 : -1));
            mLeftAdapter.update(psotion, mModelList.get(psotion));

            // While the cart is hidden it is not rebuilt here; opening it calls updateSpecsList.
            if (ifSelectedShow) {
                updateSpecsList();
            }
            CalculatePrice();

            return 0;
        }

        @Override
        int showAdd(int position) {
            return 0;
        }
    };
    private SelectedSpecs selectedSpecs;
    //刷新已选商品列表
    private void updateSpecsList() {
        selectedSpecsList.clear();
        for (int i = 0; i < mSubModelList.size(); i++) {
            if (mSubModelList.get(i).getNum() > 0) {
                Log.e("getNum", "i="+i+"num=" + mSubModelList.get(i).getSpecs());
                String oriSpecsJson = mSubModelList.get(i).getSpecs();
                String newSpecsJson = oriSpecsJson.substring(1, oriSpecsJson.length() - 1);
                selectedSpecs = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(newSpecsJson), SelectedSpecs.class);
                selectedSpecs.setNum(mSubModelList.get(i).getNum());
                selectedSpecs.setListI(i);
                selectedSpecsList.add(selectedSpecs);
            }
        }
        elemeSelectedAdapter = new ElemeSelectedAdapter(this, R.layout.eleme_selected_item, selectedSpecsList, mCallback);
        lvSelected.setAdapter(elemeSelectedAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These three views share one toggle. Opening the cart rebuilds its list first.
            case R.id.eleme_ll_selected_show:
            case R.id.eleme_iv_selected_show:
            case R.id.eleme_rl_selected:
                if (ifSelectedShow) {
                    rlSelected.setVisibility(View.GONE);
                    ifSelectedShow = false;
                } else {
                    rlSelected.setVisibility(View.VISIBLE);
                    ifSelectedShow = true;
                    updateSpecsList();
                }
                break;
            case R.id.eleme_iv_goback:
                finish();
                break;
            case R.id.eleme_ll_clean:

                // Clears every item count and category badge and empties the cart, then refreshes
                // all three adapters.
                for (int i = 0; i < mSubModelList.size(); i++) {
                    if (mSubModelList.get(i).getNum() > 0) {
                        mSubModelList.get(i).setNum(0);
                    }
                }
                for (int i = 0; i < mModelList.size(); i++) {
                    if (mModelList.get(i).getBadge() > 0) {
                        mModelList.get(i).setBadge(0);
                    }
                }
                selectedSpecsList.clear();
                mRightAdapter.notifyDataSetChanged();
                mLeftAdapter.notifyDataSetChanged();
                elemeSelectedAdapter.notifyDataSetChanged();
                CalculatePrice();
                break;
            case R.id.eleme_add_iv_gone:
                llAdd.setVisibility(View.GONE);
                break;
            // These two cases switch tabs: the chosen tab gets the green underline and black text,
            // and the other is greyed and loses its background.
            case R.id.eleme_tv_commodity:
                mLists.setVisibility(View.VISIBLE);
                lvDetails.setVisibility(View.GONE);
                tvCommodity.setBackground(getDrawable(R.drawable.bar_bottom_green));
                tvCommodity.setTextColor(getColor(R.color.black));
                tvDetails.setTextColor(getColor(R.color.text_light_grey));
                tvDetails.setBackground(null);
                break;
            case R.id.eleme_tv_details:
                mLists.setVisibility(View.GONE);
                lvDetails.setVisibility(View.VISIBLE);
                tvDetails.setBackground(getDrawable(R.drawable.bar_bottom_green));
                tvDetails.setTextColor(getColor(R.color.black));
                tvCommodity.setTextColor(getColor(R.color.text_light_grey));
                tvCommodity.setBackground(null);
                break;
            case R.id.eleme_ll_map:
                // Only a terminal equal to "T1", ignoring case, opens the first indoor map. Any
                // other value, null included, opens the second.
                if ("T1".equalsIgnoreCase(terminal))
                    GoActivity.goMeWebviewWithNavActivity(this,"https://maps.rtmap.com/guangzhouwebmap/index.html?key=YOUR_RTMAP_KEY&labelstyle=circle-point&openid=&zoom=18&tipsflag=true&buildid=863200010050100001","T1室内导航");
                else
                    GoActivity.goMeWebviewWithNavActivity(this,"http://inside-gps.adatafun.com/web/airport-scene-sinosbritish/release/index.html#/mainscene?positionId=0","T2室内导航");
                break;
            case R.id.eleme_tv_account:
                // Rebuilds the cart list from the current counts without changing whether the
                // panel is shown.
                updateSpecsList();
                break;
            case R.id.eleme_ll_phone:
                Log.e("tel:", "" + notifyPhone);
                // ACTION_DIAL only opens the dialer with the number filled in. A null or empty
                // notifyPhone shows a toast instead.
                if (TextUtils.isEmpty(notifyPhone)){
                    Toast.makeText(this,"该商家没有留下联系方式",Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + notifyPhone));
                    startActivity(intentPhone);
                }
                break;
            default:
                break;
        }
    }
}
