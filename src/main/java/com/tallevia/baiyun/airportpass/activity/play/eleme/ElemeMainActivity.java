/*
 * Runs a store's ordering screen: a category list on the left, the store's products on the right,
 * a store-details tab, a horizontal coupon strip, a spec picker dialog for each product and a
 * popup cart that leads to checkout. onCreate reads the store from the Intent extras, restores
 * this user's cart for the store from the text cache, wires the views and callbacks, then starts
 * three background threads. Each thread stores its raw JSON reply in a field and posts a message
 * code, and mHandler parses the reply on the main thread. Every quantity change updates the
 * product count, specsNumberMap, the category badge and the cart badge, then rebuilds
 * shoppingCarItemList, saves the cart and requests a price whose reply arrives as message 2. The
 * cart maps are the same objects held inside shoppingCartBean, so writing to them and calling
 * saveShoppingCart is how the cart is persisted.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.bean.play.BaseData;
import com.tallevia.baiyun.airportpass.bean.play.ElemeList;
import com.tallevia.baiyun.airportpass.bean.play.NewSpecsBean;
import com.tallevia.baiyun.airportpass.bean.play.QponItemBean;
import com.tallevia.baiyun.airportpass.bean.play.SelectedSpecs;
import com.tallevia.baiyun.airportpass.bean.play.ShoppingCartBean;
import com.tallevia.baiyun.airportpass.bean.play.ShoppingCartItemBean;
import com.tallevia.baiyun.airportpass.bean.play.Specs;
import com.tallevia.baiyun.airportpass.bean.requsetBody.RQProductPrice;
import com.tallevia.baiyun.airportpass.bean.resultBody.RSPrice;
import com.tallevia.baiyun.airportpass.component.HorizontalListView;
import com.tallevia.baiyun.airportpass.util.BadgeView;
import com.tallevia.baiyun.airportpass.util.CacheUtils;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.ListViewUtils;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.ScreenUtils;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;
import com.tallevia.baiyun.airportpass.util.WrapLinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElemeMainActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    /**
     * Every product of every category, flattened in category order by initData. Being static, it
     * outlives this activity and is shared by every instance; the right-hand adapter holds this
     * same list, so changes show once it is notified.
     */
    private static List<Model.SubModel> mSubModelList = new ArrayList<Model.SubModel>();//单品列表
    /**
     * Categories filled by Model.initData from the product reply; the left adapter holds this same
     * list, and each entry carries the badge count for its products.
     */
    private List<Model> mModelList = new ArrayList<>();//分类列表商品
    private ListView mLeftListView;//分类列表
    private ElemeSelectedAdapter elemeSelectedAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ImageView shoppingCarLayoutBtn;
    private LinearLayout buyBtn;
    /**
     * Set while a quantity callback runs, so a call made while another is still running returns
     * -1; the finally blocks reset it whatever happens inside.
     */
    public boolean isActionPlusOrMinus;
    /**
     * Store code from the Intent; it keys this store's entry inside the saved cart and is sent
     * with every request and to checkout.
     */
    private String businessCode;
    private String terminal;
    /**
     * Raw reply of the merchant lookup, written on a background thread and read by handler case 1.
     */
    private String byCodeJson;
    /**
     * Raw reply of the coupon lookup, read by handler case 200.
     */
    private String qponJsonText;
    /**
     * Last price reply; null after a price run with nothing selected. It is passed to checkout as
     * it is, null included.
     */
    private RSPrice rsPrice;
    private int payType;
    private List<BaseData> huoyingList = new ArrayList<>();
    private NestedScrollView storeScrollView;
    private WebView wvDetailsContent;
    private LinearLayout productListLayout;
    private LinearLayout buyAreaLayout;
    private PopupWindow popupWindow;
    private TextView tv_introduce;
    private String merchantName;
    private String positionString, storePhone;
    private int merchantId;
    private LinearLayout lvDetails;
    private  LinearLayout llMap;
    private LinearLayout llPhone;
    private BadgeView badgeView1;
    private BadgeView badgeView2;
    /**
     * Parsed product reply, kept so that showAddDialog can find the tapped product's specs and
     * their configuration.
     */
    private static ElemeList elemeList;
    private ElemeAddListAapter elemeAddListAapter;
    private static Specs specs;
    private static List<Specs> specsList;
    private ListView lv;

    private Data userInfo = null;
    private SelectedSpecs selectedSpecs;
    private ListView lvSelected;
    /**
     * 选中的商品的规格列表
     */
    private List<SelectedSpecs> shoppingCarItemList = new ArrayList<SelectedSpecs>();
    private TextView tvTotal;
    /**
     * Total shown inside the cart popup; it stays null until the popup is first built, hence the
     * null checks wherever it is set.
     */
    private TextView tvTotal2;
    /**
     * Count of all items in the cart, shown on both cart badges. It is static, so initView zeroes
     * it and sums it again from productNumberMap on each start.
     */
    private static int badgeSize1 = 0;
    private TextView rightTitleView;
    /**
     * Left row index last colored red by updateLeftListview, turned back to black on the next
     * change.
     */
    private int lastPosition;
    private int currentLeftPosition;
    /**
     * Start positions of each category run in mSubModelList, stored as strings; built by
     * initShowTimeData and read by the scroll listener.
     */
    List<String> showTitle;
    /**
     * Whether the cart popup is open; showShoppingCart flips it so the cart icon both opens and
     * closes the popup.
     */
    private boolean isShoppingCarShow;
    private PopupWindow phonePopupWindow;
    private int popupWidth;
    private View popupcontentView;
    private LinearLayout buyBtn1;
    private LinearLayout mLists;
    private LinearLayout llAdd;
    private TextView tvPname;
    private String specsId;
    private TextView tvRemark;
    private String specsName;
    private List<QponItemBean> qponItemBeanList = new ArrayList<>();

    private ImageView guigeCloseBtn;
    private LoadingDialog loadingDialog;
    private ImageView ivPicture;

    /**
     * Working copy of specsNumberMap while the spec dialog is open; its counts reach the cart only
     * when the dialog's add-to-cart button is pressed, so closing the dialog drops them.
     */
    private Map<String, Integer> specsNumberTempMap = new HashMap<>();

    private TextView productTab;
    private TextView storeTab;
    private TextView tvSite;
    /**
     * These maps are the same objects held by shoppingCartItemBean, so writes here end up in the
     * saved cart JSON. specsNumberMap maps spec id to count and productSpectNumberMap maps product
     * id to the ids of its chosen specs.
     */
    private Map<String, SelectedSpecs> specsMap;
    private Map<String, SelectedSpecs> specsNameMap;
    private Map<String, Integer> specsNumberMap;
    private Map<String, List<String>> productSpectNumberMap;
    private TextView tvTitle;
    private String coverImg;
    private ImageView mBg;

    private ImageView ivGoback;
    private RecyclerAdapter rightRecyclerAdapter;
    private RecyclerView rightRecyclerView;
    private RightAdapterCallback mCallback;
    private LeftAdapter mLeftAdapter;

    /**
     * 购物车数据的BEAN
     */
    private ShoppingCartItemBean shoppingCartItemBean;
    /**
     * 购物车BEAN
     */
    private ShoppingCartBean shoppingCartBean;
    /**
     * open ID
     */
    private String openId;
    /**
     * Delivery fee read from the merchant reply and passed to checkout; it is 0 until that reply
     * is handled.
     */
    private double freight;
    /**
     * 规格的现存数量
     */
    private int kucunNum = 0;
    /**
     * Product id to count, restored from the cache; initView sums it for the badge and initData
     * restores each product's count from it.
     */
    private Map<String, Integer> productNumberMap;
    private HorizontalListView qponScrollView;
    private QponViewAdapter qponViewAdapter;
    private LinearLayout qponLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eleme_main_new);

        // Shown until the product list reply is handled, whose handler case cancels it in a
        // finally block, or closed at once when offline.
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        this.businessCode = getIntent().getStringExtra("businessCode");
        // Missing merchantId and payType extras default to 0.
        this.merchantId = getIntent().getIntExtra("merchantId", 0);
        this.terminal = getIntent().getStringExtra("terminal");
        this.merchantName = getIntent().getStringExtra("merchantName");
        this.coverImg = getIntent().getStringExtra("coverImg");
        this.payType = getIntent().getIntExtra("payType", 0);

        activity = this;
        // userInfo is read once here and stays null when no user is stored; rqGetPrice then sends
        // no level name.
        initUserInfo();
        ToastUtils.init(getApplication());
        // Order matters: initShoppingCart fills the cart maps that initView sums for the badge,
        // initCallBack creates mCallback before initView hands it to the right adapter, initView
        // finds the views that initWebView and initAdapter use, and initHandler must exist before
        // any request thread posts to it.
        initShoppingCart();
        initCallBack();
        initView();
        initWebView();
        initHandler();
        initAdapter();
        // The three requests run on their own threads and may finish in any order; each reply is
        // handled under its own message code.
        if (NetUtil.isNetworkAvailable(this)) {
            rqAttention();
            rqGetByCode();
            rqQpon();
        } else {
            // Offline, nothing is requested, so the lists stay empty and only the loading dialog
            // is closed.
            loadingDialog.cancel();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        qponLayout = (LinearLayout) findViewById(R.id.eleme_qpon_layout);
        // Hidden until handler case 200 finds at least one coupon.
        qponLayout.setVisibility(View.GONE);
        qponScrollView = (HorizontalListView) findViewById(R.id.eleme_qpon_list);
        qponViewAdapter = new QponViewAdapter(ElemeMainActivity.this, qponItemBeanList);
        qponViewAdapter.setMarkClickListener(new QponViewAdapter.MarkClickListener() {
            @Override
            public void clickMark(int position) {
                getQpon(position);
            }
        });
        qponScrollView.setAdapter(qponViewAdapter);

        rightRecyclerView = (RecyclerView) findViewById(R.id.eleme_right_list);
        linearLayoutManager = new LinearLayoutManager(this);
        rightRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the shared product list and the quantity callbacks; mCallback is
        // already set here because initCallBack runs first in onCreate.
        rightRecyclerAdapter = new RecyclerAdapter(this, mSubModelList, mCallback);
        rightRecyclerView.setAdapter(rightRecyclerAdapter);
        mLeftListView = findViewById(R.id.lv_left);
        wvDetailsContent = findViewById(R.id.eleme_wv_details_content);
        ivGoback = findViewById(R.id.eleme_iv_goback);
        tvTitle = findViewById(R.id.eleme_tv_title);
        mBg = findViewById(R.id.eleme_iv_banner);
        productListLayout = findViewById(R.id.product_list_layout);
        buyAreaLayout = findViewById(R.id.eleme_ll_selected_show);
        shoppingCarLayoutBtn = findViewById(R.id.eleme_iv_selected_show);
        storeScrollView = findViewById(R.id.eleme_main_store_layout);
        productTab = findViewById(R.id.eleme_tv_commodity);
        storeTab = findViewById(R.id.eleme_tv_details);
        tvTotal = findViewById(R.id.eleme_tv_total);
        rightTitleView = findViewById(R.id.tv_title);
        tv_introduce = findViewById(R.id.eleme_tv_introduce);
        tvTitle.setText(merchantName);
        tvSite = findViewById(R.id.eleme_tv_site);
        buyBtn = findViewById(R.id.eleme_ll_account);
        buyBtn.setOnClickListener(this);
        ivGoback.setOnClickListener(this);
        shoppingCarLayoutBtn.setOnClickListener(this);
        badgeView1 = new BadgeView(this);
        badgeView1.setTextSize(9.0f);
        badgeView1.setBadgeMargin(5, 0, 0, 10);
        badgeView1.setBackground(9, Color.rgb(231, 92, 72));
        badgeView1.setTargetView(shoppingCarLayoutBtn);
        // badgeSize1 is static, so it is zeroed before summing the restored counts; for example
        // {p1: 2, p2: 1} gives a badge of 3.
        badgeSize1 = 0;

        for (String key : productNumberMap.keySet()) {
            Integer value = productNumberMap.get(key);
            badgeSize1 += value;
        }
        badgeView1.setBadgeCount(badgeSize1);
        productTab.setOnClickListener(this);
        storeTab.setOnClickListener(this);
        llMap = findViewById(R.id.eleme_ll_map);
        llMap.setOnClickListener(this);

        llPhone = findViewById(R.id.eleme_ll_phone);
        // Hidden until handler case 1 reads a usable phone number.
        llPhone.setVisibility(View.GONE);
        llPhone.setOnClickListener(this);
    }

    /**
     * Binds the spec panel's header views from this activity's layout and routes the close and
     * phone taps to onClick.
     */
    private void initAdd() {
        guigeCloseBtn = findViewById(R.id.eleme_add_iv_gone);
        ivPicture = findViewById(R.id.eleme_add_iv_pictures);
        tvPname = findViewById(R.id.eleme_add_tv_pname);
        tvRemark = findViewById(R.id.eleme_add_tv_remark);
        llPhone = findViewById(R.id.eleme_ll_phone);

        guigeCloseBtn.setOnClickListener(this);
        llPhone.setOnClickListener(this);
    }

    private void initAdapter() {
        // The left adapter shares mModelList, which stays empty until the product reply is parsed.
        mLeftAdapter = new LeftAdapter(this, mModelList);
        mLeftListView.setAdapter(mLeftAdapter);
    }

    private void initWebView() {
        // Returning true swallows link taps inside the store description, so the view never
        // navigates away from it.
        wvDetailsContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                // 不处理页面内的链接跳转
                return true;
            }
        });

        NetUtil.initWebViewSetting(wvDetailsContent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("====>====", resultCode + "");
        // From request 1, result 1 closes this screen and empties the cart; finish only schedules
        // the close, so cleanAllData still runs and posts its refresh message.
        if (requestCode == 1) {
            if (resultCode == 1) {
                finish();
                cleanAllData();
            }
        }
        // Result 500 from the same request only empties the cart and keeps the screen open.
        if (requestCode == 1) {
            if (resultCode == 500) {
                try {
                    cleanAllData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Offline, every tap handled here is ignored, the back arrow included.
        if (!NetUtil.isNetworkAvailable(ElemeMainActivity.this)) {
            return;
        }
        switch (v.getId()) {
            case R.id.eleme_iv_goback:
                this.finish();
                break;
            case R.id.eleme_tv_commodity:
                // Products tab: shows the product list, buy area and cart icon, hides the store
                // details and underlines this tab.
                storeScrollView.setVisibility(View.GONE);
                shoppingCarLayoutBtn.setVisibility(View.VISIBLE);
                productListLayout.setVisibility(View.VISIBLE);
                buyAreaLayout.setVisibility(View.VISIBLE);

                productTab.setBackground(getDrawable(R.drawable.bar_bottom_green));
                productTab.setTextColor(getColor(R.color.black));
                storeTab.setTextColor(getColor(R.color.text_light_grey));
                storeTab.setBackground(null);
                badgeView1.setVisibility(View.VISIBLE);

                break;
            // Store tab: the reverse of the products tab, with the cart badge hidden as well.
            case R.id.eleme_tv_details:
                storeScrollView.setVisibility(View.VISIBLE);
                productListLayout.setVisibility(View.GONE);
                buyAreaLayout.setVisibility(View.GONE);
                shoppingCarLayoutBtn.setVisibility(View.GONE);

                storeTab.setBackground(getDrawable(R.drawable.bar_bottom_green));
                storeTab.setTextColor(getColor(R.color.black));
                productTab.setTextColor(getColor(R.color.text_light_grey));
                productTab.setBackground(null);

                badgeView1.setVisibility(View.GONE);

                break;
            case R.id.eleme_iv_selected_show:
                // The selection is rebuilt first so that the popup lists the current counts.
                updateSpecsList();
                showShoppingCart(buyAreaLayout);
                break;
            case R.id.eleme_ll_account:
                // Checkout needs at least one spec with a count above 0; the current price reply
                // goes along with it even when null.
                updateSpecsList();
                if (shoppingCarItemList.size() > 0) {
                    GoActivity.goElemeDetailActivty(ElemeMainActivity.this, shoppingCarItemList,
                            rsPrice, merchantId, merchantName, businessCode, positionString, freight, payType);
                } else {
                    ToastUtils.show("您还没挑选商品");
                }
                break;
            case R.id.eleme_ll_clean:
                // Only zeroes the in-memory counts; it neither clears the saved cart nor notifies
                // any adapter.
                for (int i = 0; i < mSubModelList.size(); i++) {
                    if (mSubModelList.get(i).getNum() > 0) {
                        mSubModelList.get(i).setNum(0);
                    }
                }
                break;
            case R.id.eleme_ll_map:
                // Navigation opens only for airport code CAN; terminal T1, in any letter case,
                // gets the first page and every other value, null included, gets the second.
                if ("CAN".equals(UserInfoUtil.getmInstance(this).getAirportCode())) {
                    if ("T1".equalsIgnoreCase(this.terminal)) {
                        GoActivity.goMeWebviewWithNavActivity(this, "https://maps.rtmap.com/guangzhouwebmap/index.html?key=YOUR_RTMAP_KEY&labelstyle=circle-point&openid=&zoom=18&tipsflag=true&buildid=863200010050100001", "T1室内导航");
                    } else {
                        GoActivity.goMeWebviewWithNavActivity(this, "http://inside-gps.adatafun.com/web/airport-scene-sinosbritish/release/index.html#/mainscene?positionId=0", "T2室内导航");
                    }
                }
                break;
            case R.id.eleme_ll_phone:
                ElemeMainActivity.this.showStorePhone(llPhone);
                break;
            default:
                break;
        }
    }


    private void initHandler() {
        // A Handler made without a Looper binds to the thread that creates it, the main thread
        // here, so request threads hand their replies over by message and all view work runs in
        // handleMessage. Codes: 0 products, 1 merchant, 2 price, 100 cart cleared, 200 coupon
        // list, 300 coupon claim.
        this.mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                switch (what) {
                    case 0:
                        try {
                            Log.e("attentionJson", attentionJson);
                            // elemeList is kept because showAddDialog reads the tapped item's
                            // product (found by its product id) from it.
                            elemeList = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(attentionJson), ElemeList.class);
                            // initData fills the lists and restores the cached counts before the
                            // views and adapters below are refreshed.
                            initData(attentionJson);
                            initViews();

                            // A store without products opens on the details tab and hides the
                            // products tab altogether.
                            if (elemeList.getData().getProducts() == null) {
                                storeScrollView.setVisibility(View.VISIBLE);
                                productListLayout.setVisibility(View.GONE);
                                buyAreaLayout.setVisibility(View.GONE);
                                shoppingCarLayoutBtn.setVisibility(View.GONE);

                                storeTab.setBackground(getDrawable(R.drawable.bar_bottom_green));
                                storeTab.setTextColor(getColor(R.color.black));
                                productTab.setTextColor(getColor(R.color.text_light_grey));
                                productTab.setBackground(null);

                                productTab.setVisibility(View.GONE);
                            } else {
                                productListLayout.setVisibility(View.VISIBLE);
                                buyAreaLayout.setVisibility(View.VISIBLE);
                                shoppingCarLayoutBtn.setVisibility(View.VISIBLE);

                                storeScrollView.setVisibility(View.GONE);
                                productTab.setBackground(getDrawable(R.drawable.bar_bottom_green));
                                productTab.setTextColor(getColor(R.color.black));
                                storeTab.setTextColor(getColor(R.color.text_light_grey));
                                storeTab.setBackground(null);
                                // The right header starts with the first product's category name.
                                rightTitleView.setText(mSubModelList.get(0).getcName());
                                mLeftAdapter.notifyDataSetChanged();
                                // showTitle must exist before the right list refreshes, because
                                // its scroll listener reads it.
                                initShowTimeData();
                                rightRecyclerAdapter.notifyDataSetChanged();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Whatever happened above, the loading dialog closes here.
                            loadingDialog.cancel();
                        }

                        break;
                    case 1:
                        try {
                            // The reply nests the merchant under data.merchant; each get throws
                            // when a key is missing, which skips everything after it, the
                            // description included.
                            JSONObject jsonObject = new JSONObject(byCodeJson);
                            JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                            JSONObject jsonObjectMerchant = new JSONObject(jsonObjectData.getString("merchant"));
                            positionString = jsonObjectMerchant.getString("position");
                            storePhone = jsonObjectMerchant.getString("phone");
                            // org.json's getString returns the text null for a JSON null, so that
                            // text also counts as no phone.
                            if (storePhone != null && !"".equals(storePhone) && !"null".equals(storePhone)) {
                                llPhone.setVisibility(View.VISIBLE);
                            }
                            freight = jsonObjectMerchant.getDouble("freight");
                            // The address shown comes from the Intent extra position, while the
                            // reply's position field is kept for checkout.
                            tvSite.setText(getIntent().getStringExtra("position"));

                            String introduce = jsonObjectMerchant.getString("introduce");

                            // A description shorter than 15 characters counts as none; for example
                            // 10 characters shows the placeholder text. Otherwise it is rendered
                            // as HTML at 250% text zoom.
                            if (!TextUtils.isEmpty(introduce) && introduce.length() >= 15) {
                                tv_introduce.setText("商家详情:");
                                wvDetailsContent.getSettings().setTextZoom(250);
                                wvDetailsContent.loadDataWithBaseURL(null, jsonObjectMerchant.getString("introduce"), "text/html", "UTF-8", null);
                            } else {
                                tv_introduce.setText("该商家很懒，没有留下任何信息");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        // A null rsPrice means the last price run had no selection; a reply without
                        // data shows 0.0 too.
                        if (rsPrice != null && rsPrice.getData() != null) {
                            tvTotal.setText(String.valueOf(rsPrice.getData().getTotalAmount()));
                            if (tvTotal2 != null) {
                                tvTotal2.setText(String.valueOf(rsPrice.getData().getTotalAmount()));
                            }
                        } else {
                            tvTotal.setText("0.0");
                            if (tvTotal2 != null) {
                                tvTotal2.setText("0.0");
                            }
                        }

                        // An empty cart overrides any price: a reply that lands after the count
                        // dropped to 0 still leaves 0.0 on screen.
                        if (badgeSize1 == 0) {
                            tvTotal.setText("0.0");
                            if (tvTotal2 != null) {
                                tvTotal2.setText("0.0");
                            }
                        }
                        break;
                    // Sent by cleanAllData after the counts are zeroed: refreshes both lists and
                    // the popup list, zeroes totals and badges and closes the cart popup.
                    case 100:
                        rightRecyclerAdapter.notifyDataSetChanged();
                        mLeftAdapter.notifyDataSetChanged();
                        if (elemeSelectedAdapter != null) {
                            elemeSelectedAdapter.notifyDataSetChanged();
                        }
                        tvTotal.setText("0.0");
                        if (tvTotal2 != null) {
                            tvTotal2.setText("0.0");
                        }
                        badgeView1.setBadgeCount(0);
                        if (badgeView2 != null) {
                            badgeView2.setBadgeCount(0);
                        }
                        badgeSize1 = 0;
                        // 关闭购物车
                        isShoppingCarShow = false;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        // 刷新已选商品列表
                        if (lvSelected != null) {
                            lvSelected.invalidate();
                        }
                        break;
                    case 200:
                        // Cleared first so a repeated reply does not add the coupons twice; if
                        // data or its array is missing, the parse throws and the strip stays
                        // hidden with an empty list.
                        qponItemBeanList.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(qponJsonText);
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            JSONArray qponJsonArray = dataJson.getJSONArray("couponActivityListZero");

                            if (qponJsonArray != null && qponJsonArray.length() > 0) {
                                qponLayout.setVisibility(View.VISIBLE);
                                for (int i = 0; i < qponJsonArray.length(); i++) {
                                    JSONObject jb = qponJsonArray.getJSONObject(i);
                                    int id = jb.optInt("id");
                                    String couponName = jb.optString("couponName");
                                    String imgUrl = jb.optString("imgUrl");
                                    double price = jb.optDouble("price");
                                    int useWay = jb.optInt("useWay");
                                    int amount = jb.optInt("amount");

                                    // The bean is added before it is filled; the list holds the
                                    // same object, so the order makes no difference. Each coupon
                                    // gets its id, price and amount, the store code and fixed
                                    // action and type labels.
                                    QponItemBean qponItemBean = new QponItemBean();
                                    qponItemBeanList.add(qponItemBean);
                                    qponItemBean.setPrice(price);
                                    qponItemBean.setAction("领");
                                    qponItemBean.setBusinessCode(businessCode);
                                    qponItemBean.setQponId(id);
                                    qponItemBean.setType("代金券");
                                    qponItemBean.setAmount(amount);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        qponViewAdapter.notifyDataSetChanged();
                        break;
                    case 300:
                        try {
                            // Shows the server's msg text; optString gives an empty string when it
                            // is absent.
                            JSONObject jsonObject = new JSONObject(qponInfoText);
                            String msgText = jsonObject.optString("msg");
                            ToastUtils.show(msgText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }

        };
    }

    /**
     * mHandler is created in initHandler; the two strings are raw replies written by request
     * threads and read by cases 0 and 300.
     */
    private Handler mHandler;
    private String attentionJson;
    private String qponInfoText;


    private void initData(String json) {
        // Model.initData fills mModelList from the reply; mSubModelList is then rebuilt from
        // scratch, so a second reply does not duplicate products.
        Model.initData(mModelList, json);
        mSubModelList.clear();
        boolean hasSelected = false;
        for (Model model : mModelList) {
            List<Model.SubModel> subList = model.getSubModelList();
            for (Model.SubModel subModel : subList) {
                // A product with a cached count gets it back and adds it to its category badge;
                // for example a cached 2 for a product in the third category raises that badge by
                // 2.
                if (productNumberMap != null && productNumberMap.containsKey(subModel.getProductId())) {
                    int num = productNumberMap.get(subModel.getProductId());
                    subModel.setNum(num);

                    int index = getLeftPosition(model.getcId());
                    model.setBadge(model.getBadge() + num);
                    mLeftAdapter.update(index, model);
                    hasSelected = true;
                }

                // Each product carries its category id and name, which the scroll listener,
                // getRightPosition and initShowTimeData rely on.
                subModel.setcId(model.getcId());
                subModel.setcName(model.getcName());
                mSubModelList.add(subModel);
            }
        }

        // Rebuilding the selection also saves the cart; a price is requested only when some cached
        // count was restored.
        updateSpecsList();

        //选购的规格数量变更,动态请求价格
        if (hasSelected) {
            rqGetPrice();
        }
    }


    /**
     * 初始化购物车数据
     */
    private void initShoppingCart() {
        // The cart for all stores is one JSON text cached under shoppingCart_ plus the user's
        // openId; without a user, openId stays null and saves go to the key shoppingCart_null.
        Data user = UserInfoUtil.getmInstance(this).getUserInfo();
        if (user != null) {
            try {
                this.openId = user.getOpenId();
                String shoppingCartJson = CacheUtils.getTextFromCache(this, "shoppingCart_" + openId);

                if (shoppingCartJson == null || "".equals(shoppingCartJson)) {
                    shoppingCartBean = new ShoppingCartBean();
                } else {
                    shoppingCartBean = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(shoppingCartJson), ShoppingCartBean.class);
                }
            } catch (Exception e) {
                // An unreadable cache gives an empty cart rather than failing the screen.
                shoppingCartBean = new ShoppingCartBean();
                e.printStackTrace();
            }
        } else {
            shoppingCartBean = new ShoppingCartBean();
        }

        List<ShoppingCartItemBean> shoppingCartItemBeans = shoppingCartBean.getShoppingCartItemBeanList();

        if (shoppingCartItemBeans != null) {
            // The total is recounted from this store's product counts only.
            shoppingCartBean.setTotal(0);

            // The first entry whose store equals businessCode is this store's cart.
            for (ShoppingCartItemBean itemBean : shoppingCartItemBeans) {
                String itemStore = itemBean.getStore();
                if (businessCode.equals(itemStore)) {
                    this.shoppingCartItemBean = itemBean;
                    break;
                }
            }

            // No entry for this store yet: a new one with empty maps is appended, so the next save
            // writes it along with other stores' entries.
            if (this.shoppingCartItemBean == null) {
                this.shoppingCartItemBean = new ShoppingCartItemBean();
                this.productNumberMap = new HashMap<String, Integer>();
                this.productSpectNumberMap = new HashMap<String, List<String>>();
                this.specsNumberMap = new HashMap<String, Integer>();
                this.specsMap = new HashMap<String, SelectedSpecs>();
                this.specsNameMap = new HashMap<String, SelectedSpecs>();

                this.shoppingCartItemBean.setStore(this.businessCode);
                this.shoppingCartItemBean.setProductNumberMap(productNumberMap);
                this.shoppingCartItemBean.setProductSpectNumberMap(productSpectNumberMap);
                this.shoppingCartItemBean.setSpecsNumberMap(specsNumberMap);
                this.shoppingCartItemBean.setSpecsMap(specsMap);
                this.shoppingCartItemBean.setSpecsNameMap(specsNameMap);

                shoppingCartItemBeans.add(this.shoppingCartItemBean);
            } else {
                // The fields alias the entry's maps, so later writes change the entry itself; each
                // map that comes back null is replaced with an empty one and set back on the
                // entry.
                this.productNumberMap = shoppingCartItemBean.getProductNumberMap();
                this.productSpectNumberMap = shoppingCartItemBean.getProductSpectNumberMap();
                this.specsNumberMap = shoppingCartItemBean.getSpecsNumberMap();
                this.specsMap = shoppingCartItemBean.getSpecsMap();
                this.specsNameMap = shoppingCartItemBean.getSpecsNameMap();

                if (productNumberMap != null) {
                    Set<String> set = productNumberMap.keySet();
                    for (String key : set) {
                        int num = productNumberMap.get(key);
                        shoppingCartBean.setTotal(shoppingCartBean.getTotal() + num);
                    }
                } else {
                    this.productNumberMap = new HashMap<String, Integer>();
                    this.shoppingCartItemBean.setProductNumberMap(this.productNumberMap);
                    shoppingCartBean.setTotal(0);
                }

                if (this.productSpectNumberMap == null) {
                    this.productSpectNumberMap = new HashMap<String, List<String>>();
                    this.shoppingCartItemBean.setProductSpectNumberMap(this.productSpectNumberMap);
                }

                if (this.specsNumberMap == null) {
                    this.specsNumberMap = new HashMap<String, Integer>();
                    this.shoppingCartItemBean.setSpecsNumberMap(this.specsNumberMap);
                }

                if (this.specsMap == null) {
                    this.specsMap = new HashMap<String, SelectedSpecs>();
                    this.shoppingCartItemBean.setSpecsMap(this.specsMap);
                }

                if (this.specsNameMap == null) {
                    this.specsNameMap = new HashMap<String, SelectedSpecs>();
                    this.shoppingCartItemBean.setSpecsNameMap(this.specsNameMap);
                }
            }
        } else {
            // A fresh cart has no entry list; it gets one holding this store's new entry.
            shoppingCartItemBeans = new ArrayList<ShoppingCartItemBean>();
            shoppingCartBean.setShoppingCartItemBeanList(shoppingCartItemBeans);
            this.shoppingCartItemBean = new ShoppingCartItemBean();
            this.productNumberMap = new HashMap<String, Integer>();
            this.productSpectNumberMap = new HashMap<String, List<String>>();
            this.specsNumberMap = new HashMap<String, Integer>();
            this.specsMap = new HashMap<String, SelectedSpecs>();
            this.specsNameMap = new HashMap<String, SelectedSpecs>();

            this.shoppingCartItemBean.setStore(this.businessCode);
            this.shoppingCartItemBean.setProductNumberMap(productNumberMap);
            this.shoppingCartItemBean.setProductSpectNumberMap(productSpectNumberMap);
            this.shoppingCartItemBean.setSpecsNumberMap(specsNumberMap);
            this.shoppingCartItemBean.setSpecsMap(specsMap);
            this.shoppingCartItemBean.setSpecsNameMap(specsNameMap);

            shoppingCartItemBeans.add(this.shoppingCartItemBean);
            shoppingCartBean.setTotal(0);
        }
    }

    /**
     * 重置购物车内容
     */
    private void resetShoppingCart() {
        // The maps are emptied in place, so the entry and the field references stay shared; the
        // emptied cart is then saved.
        this.productNumberMap.clear();
        this.productSpectNumberMap.clear();
        this.specsNumberMap.clear();
        this.specsMap.clear();
        this.specsNameMap.clear();

        this.saveShoppingCart();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        RequestOptions options = new RequestOptions();
        // Cover image with 30 px rounded corners, falling back to the default image on error.
        options = RequestOptions.bitmapTransform(new RoundedCorners(30));

        Glide.with(this)
                .load(coverImg)
                .apply(options)
                .error(R.mipmap.icon_img_default)
                .into(mBg);

        // Tapping a category scrolls the right list to its first product and colors the row; the
        // selection is applied again after 200 ms, so it replaces the one the scroll listener sets
        // while the list moves.
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NetUtil.isNetworkAvailable(ElemeMainActivity.this)) {
                        return;
                }
                rightRecyclerView.scrollToPosition(getRightPosition(position));
                currentLeftPosition = position;
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                updateLeftListview(firstVisibleItemPosition, position);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLeftAdapter.updateSelected(position);
                    }
                }, 200);

            }
        });

        rightRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // position is the index of the first visible product within showTitle, or -1 when
                // that product does not start a category; for example with showTitle [0, 2, 4] and
                // first visible 2, position is 1.
                int position = showTitle.indexOf("" + firstVisibleItemPosition);
                // The left selection follows the category of the first visible product.
                long cId = mSubModelList.get(firstVisibleItemPosition).getcId();

                updateLeftListview(firstVisibleItemPosition, position);
                int index = getLeftPosition(cId);
                mLeftAdapter.updateSelected(index);
            }


        });
    }

    /**
     * 单品数量加减、规格弹窗回调
     */
    private void initCallBack() {
        // showAdd opens the spec dialog and always returns 0; both onClickNumButton variants
        // return the new count or -1 while another change is running, and the first also returns
        // -2 when offline.
        mCallback = new RightAdapterCallback() {
            @Override
            int showAdd(int position) {
                showAddDialog(position);
                return 0;
            }

            // Changes one product by one step from its row's plus or minus button.
            @Override
            int onClickNumButton(int position, boolean add) {
                if (!NetUtil.isNetworkAvailable(ElemeMainActivity.this)) {
                        return -2;
                }
                int num = 0;
                Model.SubModel subModel = null;
                try {
                    // 上一次操作未处理完时返回 -1
                    if (isActionPlusOrMinus) {
                        return -1;
                    }
                    isActionPlusOrMinus = true;

                    subModel = mSubModelList.get(position);

                    // The cart badge and the count under the product's current spec id move by
                    // one; a minus on an id not yet counted records 0.
                    if(add){
                        badgeSize1 ++;
                        if (specsNumberMap.containsKey(subModel.getId())) {
                            specsNumberMap.put(subModel.getId(), specsNumberMap.get(subModel.getId()) + 1);
                        } else {
                            specsNumberMap.put(subModel.getId(), 1);
                        }
                    } else {
                        badgeSize1--;
                        if (specsNumberMap.containsKey(subModel.getId())) {
                            specsNumberMap.put(subModel.getId(), specsNumberMap.get(subModel.getId()) - 1);
                        } else {
                            specsNumberMap.put(subModel.getId(), 0);
                        }
                    }

                    num = subModel.getNum();
                    // The product count moves by one, for example 2 becomes 3 on plus or 1 on
                    // minus; no lower bound is checked here.
                    num = add ? ++num : --num;
                    subModel.setNum(num);
                    rightRecyclerAdapter.update(position, subModel);

                    // 更新左边条目
                    int leftIndex = getLeftPosition(subModel.getcId());
                    // The category badge follows the same step.
                    Model modeli = mModelList.get(leftIndex);
                    modeli.setBadge(modeli.getBadge() + (add ? 1 : -1));
                    mLeftAdapter.update(leftIndex, modeli);


                    if (badgeSize1 > 0) {
                        badgeView1.setBadgeMargin(5, 0, 0, 10);
                        badgeView1.setBadgeCount(badgeSize1);
                    } else {
                        badgeView1.setBadgeMargin(5, 0, 0, 10);
                        badgeView1.setBadgeCount(0);
                    }

                    if (badgeView2 != null) {
                        badgeView2.setBadgeMargin(5, 0, 0, 10);
                        badgeView2.setBadgeCount(badgeSize1);
                    }

                    // An empty cart shows 0.0 at once instead of waiting for the price reply.
                    if (badgeSize1 == 0) {
                        tvTotal.setText("0.0");
                        if (tvTotal2 != null) {
                            tvTotal2.setText("0.0");
                        }
                    }

                    // updateSpecsList must run before rqGetPrice, whose thread builds the request
                    // from shoppingCarItemList.
                    updateSpecsList();
                    shoppingCartBean.setTotal(badgeSize1);
                    rqGetPrice();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isActionPlusOrMinus = false;
                }
                return subModel != null ? subModel.getNum() : num;
            }

            // This variant takes the spec id directly and only changes a count already in
            // specsNumberMap; an unknown id leaves the map as it is while the product count and
            // badges still move. It has no offline check.
            @Override
            int onClickNumButton(int position, String specsId, boolean add) {
                int num = 0;
                Model.SubModel subModel = null;
                try {
                    // 上一次操作未处理完时返回 -1
                    if (isActionPlusOrMinus) {
                        return -1;
                    }
                    isActionPlusOrMinus = true;

                    if(add){
                        badgeSize1 ++;
                        if (specsNumberMap.containsKey(specsId)) {
                            specsNumberMap.put(specsId, specsNumberMap.get(specsId) + 1);
                        }
                    } else {
                        badgeSize1--;
                        if (specsNumberMap.containsKey(specsId)) {
                            specsNumberMap.put(specsId, specsNumberMap.get(specsId) - 1);
                        }
                    }

                    subModel = mSubModelList.get(position);
                    num = subModel.getNum();
                    num = add ? ++num : --num;
                    subModel.setNum(num);
                    rightRecyclerAdapter.update(position, subModel);

                    // 更新左边条目
                    int leftIndex = getLeftPosition(subModel.getcId());
                    Model modeli = mModelList.get(leftIndex);
                    modeli.setBadge(modeli.getBadge() + (add ? 1 : -1));
                    mLeftAdapter.update(leftIndex, modeli);


                    if (badgeSize1 > 0) {
                        badgeView1.setBadgeMargin(5, 0, 0, 10);
                        badgeView1.setBadgeCount(badgeSize1);
                    } else {
                        badgeView1.setBadgeMargin(5, 0, 0, 10);
                        badgeView1.setBadgeCount(0);
                    }

                    if (badgeView2 != null) {
                        badgeView2.setBadgeMargin(5, 0, 0, 10);
                        badgeView2.setBadgeCount(badgeSize1);
                    }

                    updateSpecsList();
                    shoppingCartBean.setTotal(badgeSize1);
                    rqGetPrice();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isActionPlusOrMinus = false;
                }

                // The whole right list is refreshed, not only the changed row.
                rightRecyclerAdapter.notifyDataSetChanged();
                return subModel != null ? subModel.getNum() : num;
            }
        };
    }

    /**
     * 根据 cId 获取左边列表 position
     */
    private int getLeftPosition(long cId) {
        // Linear search; an unknown category id gives 0, the first row.
        int index = 0;
        for (int i = 0; i < mModelList.size(); i++) {
            if (mModelList.get(i).getcId() == cId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 根据 左边列表父分类 获取 单品分类 position
     */
    private int getRightPosition(int index) {
        // Finds the first product whose category name matches the row's; no match gives 0.
        String cName = mModelList.get(index).getcName();
        int position = 0;
        for (int i = 0; i < mSubModelList.size(); i++) {
            if (mSubModelList.get(i).getcName().equals(cName)) {
                position = i;
                break;
            }
        }
        return position;
    }


    private void rqAttention() {
        // Posts the store code, keeps the raw reply in attentionJson and sends message 0; on a
        // network error the loading dialog is closed and a toast shown here, since message 0 would
        // otherwise be what closes it.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String url = "https://api.mall-service.example/pig-mall/mallproduct/merchantProductList";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("businessCode", businessCode);
                    attentionJson = NetUtil.post(url, jsonObject.toString());
                    Message msg = Message.obtain();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    loadingDialog.cancel();
                    ToastUtils.show("网络异常，请稍后重试");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * 根据数量回调获取订单计算后的价格
     */
    private void rqGetPrice() {
        // The dialog is shown on the calling thread and closed in the request thread's finally
        // block.
        loadingDialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    RQProductPrice requestParams = new RQProductPrice();
                    requestParams.businessCode = businessCode;
                    if (userInfo != null) {
                        requestParams.levelName = userInfo.getLevelName();
                    }
                    boolean isSelected = false;
                    // One request entry per selected spec with its id, count and product id; for
                    // example 2 of spec s1 and 1 of spec s2 give two entries.
                    for (SelectedSpecs selectedSpecs : shoppingCarItemList) {
                        RQProductPrice.Spec spec = new RQProductPrice.Spec();
                        spec.id = selectedSpecs.getId();
                        spec.num = selectedSpecs.getNum();
                        spec.productId = selectedSpecs.getProductId();
                        requestParams.specs.add(spec);
                        isSelected = true;
                    }

                    // 有选中数据时进行计算
                    if (isSelected) {
                        String url = "https://api.mall-service.example/pig-mall/mallproduct/getProductPrice";
                        String priceJson = NetUtil.postJson(url, requestParams.toString());
                        Log.d("计算价格", priceJson);

                        Gson gson = new Gson();
                        rsPrice = gson.fromJson(priceJson, RSPrice.class);
                    } else {
                        // With nothing selected, no request is made and message 2 then shows 0.0.
                        rsPrice = null;
                    }

                    // Message 2 is sent in both cases so the totals always update.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingDialog.cancel();
                }
            }
        };
        thread.start();
    }

    private void rqGetByCode() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Looks the merchant up by store code; the reply goes to byCodeJson and
                    // message 1. Errors are only logged, so the details tab keeps its defaults.
                    String url = "https://api.mall-service.example/pig-mall/merchant/getByCode?code=" + businessCode;
                    byCodeJson = NetUtil.get(url);
                    Log.e("byCodeJson", byCodeJson);

                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    private void rqQpon() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Fetches the merchant by id for its coupon list; the reply goes to
                    // qponJsonText and message 200.
                    String url = "https://api.mall-service.example/pig-mall/merchant/getById?id=" + merchantId;
                    qponJsonText = NetUtil.get(url);
                    Log.e("QPONLIST", qponJsonText);

                    Message msg = Message.obtain();
                    msg.what = 200;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    private void getQpon(final int qponID) {
        loadingDialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Claims a coupon for the current user: member id, name and phone come from
                    // userInfo, couponActivityId from the argument, with blank remark and content.
                    // Case 300 shows the reply's message.
                    JSONObject jb = new JSONObject();
                    jb.put("memberId", userInfo.getWxClientId());
                    jb.put("businessCode", businessCode);
                    jb.put("couponActivityId", qponID);
                    jb.put("userName", userInfo.getClientName());
                    jb.put("mobile", userInfo.getClientPhone());
                    jb.put("remark", "");
                    jb.put("couponActivityContent", "");

                    Log.d("领取QPON参数", jb.toString());

                    String url = "https://api.mall-service.example/pig-mall/couponorder/receiveCoupon";
                    qponInfoText = NetUtil.post(url, jb.toString());
                    Log.e("Qpon", qponInfoText);

                    Message msg = Message.obtain();
                    msg.what = 300;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dialog closes whether or not the claim worked.
                    loadingDialog.cancel();
                }
            }
        };
        thread.start();
    }

    /**
     * 更新左边列表选中位置
     *
     * @param firstPosition 右边列表 第一个可见条目的位置
     * @param position      点击的左边列表位置
     */
    private void updateLeftListview(int firstPosition, int position) {
        // Acts only when the first visible product starts a category; the previous left row turns
        // black and the given one red, both found by a tag equal to their row index.
        if (showTitle.contains("" + firstPosition)) {
            rightTitleView.setText(mSubModelList.get(firstPosition).getcName());
            TextView textViewlast = (TextView) mLeftListView.findViewWithTag(lastPosition);
            if (textViewlast != null) {
                textViewlast.setTextColor(Color.BLACK);
            }
            TextView textView = (TextView) mLeftListView.findViewWithTag(position);
            if (textView != null) {
                textView.setTextColor(Color.RED);
            }
            lastPosition = position;
        }
    }

    /*
     * 容错处理去除重复数据，现在显示右侧标题处于哪一个位置
     */
    private void initShowTimeData() {
        // These are the start indices, as strings, of runs of equal cName in mSubModelList. Index 0
        // is always included. For example, names [A, A, B, B, C] give ["0", "2", "4"].
        showTitle = new ArrayList<>();
        for (int i = 0; i < mSubModelList.size(); i++) {
            if (i == 0) {
                showTitle.add("" + i);
            } else if (!TextUtils.equals(mSubModelList.get(i).getcName(), mSubModelList.get(i - 1).getcName())) {
                showTitle.add("" + i);
            }
        }
    }

    /**
     * 展开/收起购物车
     */
    private void showShoppingCart(View view) {
        int[] location = new int[2];
        // The popup and its listeners are built on the first call only and reused afterwards.
        if (popupWindow == null) {
            //设置PopupWindow的View
            popupcontentView = LayoutInflater.from(this).inflate(R.layout.shopping_car_dialog, null);
            popupWindow = new PopupWindow(popupcontentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable with a background, so it takes key and touch input while shown.
            popupWindow.setFocusable(true);
            //设置PopupWindow弹出窗体的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);

            View vDimiss = popupcontentView.findViewById(R.id.v_dimiss);
            lvSelected = popupcontentView.findViewById(R.id.eleme_lv_selected);
            ImageView shopping_cart = popupcontentView.findViewById(R.id.eleme_iv_selected_show);
            tvTotal2 = popupcontentView.findViewById(R.id.eleme_tv_total);
            buyBtn1 = popupcontentView.findViewById(R.id.eleme_popw_ll_account);
            LinearLayout llClean = popupcontentView.findViewById(R.id.eleme_ll_clean);

            vDimiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the mask area closes the popup and marks it closed.
                    isShoppingCarShow = false;
                    popupWindow.dismiss();
                }
            });

            popupWidth = popupWindow.getWidth();
            view.getLocationInWindow(location);

            // The popup list shows shoppingCarItemList itself and sends its plus and minus taps
            // through mCallback.
            elemeSelectedAdapter = new ElemeSelectedAdapter(this, R.layout.eleme_selected_item, shoppingCarItemList, mCallback);
            lvSelected.setAdapter(elemeSelectedAdapter);

            // A second badge on the popup's cart icon, kept equal to badgeSize1.
            badgeView2 = new BadgeView(this);
            badgeView2.setTextSize(9.0f);
            badgeView2.setBadgeMargin(5, 0, 0, 10);
            badgeView2.setBackground(9, Color.rgb(231, 92, 72));
            badgeView2.setTargetView(shopping_cart);
            badgeView2.setBadgeCount(badgeSize1);

            shopping_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtil.isNetworkAvailable(ElemeMainActivity.this)) {
                        return;
                    }

                    // The popup's own cart icon closes it after rebuilding the selection.
                    isShoppingCarShow = false;
                    updateSpecsList();
                    popupWindow.dismiss();
                }
            });

            buyBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtil.isNetworkAvailable(ElemeMainActivity.this)) {
                        return;
                    }

                    updateSpecsList();
                    // Same checkout rule as the main buy button: at least one selected spec is
                    // needed.
                    if (shoppingCarItemList.size() > 0) {
                        GoActivity.goElemeDetailActivty(ElemeMainActivity.this, shoppingCarItemList, rsPrice,
                                merchantId, merchantName, businessCode, positionString, freight, payType);
                    } else {
                        ToastUtils.show("您还没挑选商品");
                    }
                }
            });
            llClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtil.isNetworkAvailable(ElemeMainActivity.this)) {
                        return;
                    }

                    // Clears the saved cart, every count and every badge; the view refresh comes
                    // through message 100.
                    cleanAllData();
                }
            });
        }

        // A call while the popup is open closes it, so the cart icon toggles it.
        if (isShoppingCarShow) {
            isShoppingCarShow = false;
            updateSpecsList();
            popupWindow.dismiss();
        } else {
            // Totals and badge are set before showing: the last price when items are in the cart,
            // otherwise 0.0.
            if (badgeSize1 > 0) {
                if (rsPrice != null && rsPrice.getData() != null) {
                    tvTotal2.setText(String.valueOf(rsPrice.getData().getTotalAmount()));
                } else {
                    tvTotal2.setText("0.0");
                }
                badgeView2.setBadgeMargin(5, 0, 0, 10);
                badgeView2.setBadgeCount(badgeSize1);
            } else {
                tvTotal2.setText("0.0");
                badgeView2.setBadgeMargin(5, 0, 0, 10);
                badgeView2.setBadgeCount(0);
            }
            // 延时刷新已选列表
            if (elemeSelectedAdapter != null) {
                // The list is refreshed and resized through ListViewUtils 500 ms later, after the
                // popup is on screen.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lvSelected.invalidate();
                        elemeSelectedAdapter.notifyDataSetChanged();
                        ListViewUtils.setListViewHeightBasedOnChildren(lvSelected, 8);
                    }
                }, 500);
            }


            isShoppingCarShow = true;
            // Shown against the bottom of the window; the y offset is the anchor's window y less
            // 50 dp.
            popupWindow.showAtLocation(view, Gravity.BOTTOM, location[0] + (ScreenUtils.dpToPx(this, popupWidth) - view.getWidth()) / 2, location[1] - ScreenUtils.dpToPx(this, 50));
        }
    }


    /**
     * 清除所有数据 + 清购物车缓存
     */
    private void cleanAllData() {
        //清空购物车数据
        clearShoppingCart();
        // Counts and category badges are zeroed in memory after the saved cart is cleared; the
        // views are left to message 100, so this also works while the screen is closing.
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
        // Emptying the list keeps the same instance the popup adapter holds.
        shoppingCarItemList.clear();
        mHandler.sendEmptyMessage(100);
    }

    /**
     * 遍历所有选购的商品，规格组成规格列表
     */

    private void updateSpecsList() {
        // The selection is rebuilt from scratch from every product with a count above 0, parsing
        // the spec list each product carries as JSON text.
        shoppingCarItemList.clear();

        for (int i = 0; i < mSubModelList.size(); i++) {
            if (mSubModelList.get(i).getNum() > 0) {
                Log.e("getNum", "i=" + i + "num=" + mSubModelList.get(i).getSpecs());
                List<SelectedSpecs> selectedSpecsList = com.alibaba.fastjson.JSONObject.parseArray(mSubModelList.get(i).getSpecs(), SelectedSpecs.class);

                if (selectedSpecsList != null) {

                    //单品只有一个规格
                    if (selectedSpecsList.size() == 1) {
                        selectedSpecs = selectedSpecsList.get(0);
                        selectedSpecs.setNum(mSubModelList.get(i).getNum());
                        selectedSpecs.setListI(i);
                        selectedSpecs.setTakeType(mSubModelList.get(i).getTakeType());
                        shoppingCarItemList.add(selectedSpecs);


                        int num = selectedSpecs.getNum();

                        String pId = selectedSpecs.getProductId();
                        // The product count and its spec id are recorded; the id list never holds
                        // the same id twice.
                        productNumberMap.put(pId, num);

                        if (productSpectNumberMap.containsKey(pId)) {
                            List<String> sIds = productSpectNumberMap.get(pId);
                            if (!sIds.contains(selectedSpecs.getId())) {
                                sIds.add(selectedSpecs.getId());
                            }
                        } else {
                            List<String> sIds = new ArrayList<String>();
                            sIds.add(selectedSpecs.getId());
                            productSpectNumberMap.put(pId, sIds);
                        }

                    } else {
                        //单品下多规格
                        Map<String, Integer> pNumMap = new HashMap<String, Integer>();

                        // With several specs, only those whose count in specsNumberMap is above 0
                        // are added, and the product count is their sum; for example spec A at 2
                        // and spec B at 1 give the product 3.
                        for (SelectedSpecs sSpecs : selectedSpecsList) {
                            String sId = sSpecs.getId();
                            //只加入已选数量大于 0 的规格
                            if (specsNumberMap.containsKey(sId) && specsNumberMap.get(sId) > 0) {
                                sSpecs.setNum(specsNumberMap.get(sId));
                                sSpecs.setListI(i);
                                sSpecs.setSelected(true);
                                sSpecs.setTakeType(mSubModelList.get(i).getTakeType());
                                shoppingCarItemList.add(sSpecs);

                                int num = sSpecs.getNum();
                                String pId = sSpecs.getProductId();

                                if (pNumMap.containsKey(pId)) {
                                    pNumMap.put(pId, pNumMap.get(pId) + num);
                                } else {
                                    pNumMap.put(pId, num);
                                }

                                if (productSpectNumberMap.containsKey(pId)) {
                                    List<String> sIds = productSpectNumberMap.get(pId);
                                    if (!sIds.contains(sSpecs.getId())) {
                                        sIds.add(sSpecs.getId());
                                    }
                                } else {
                                    List<String> sIds = new ArrayList<String>();
                                    sIds.add(sSpecs.getId());
                                    productSpectNumberMap.put(pId, sIds);
                                }
                            }
                        }

                        // The summed counts replace the product entries.
                        Set<String> keySet = pNumMap.keySet();
                        for (String key : keySet) {
                            productNumberMap.put(key, pNumMap.get(key));
                        }
                    }
                }
            } else {
                //处理数量为0可能存在规格 选择遗留问题
                List<SelectedSpecs> selectedSpecsList = com.alibaba.fastjson.JSONObject.parseArray(mSubModelList.get(i).getSpecs(), SelectedSpecs.class);

                // A product at 0 is dropped from both product maps; its spec counts in
                // specsNumberMap stay.
                if (selectedSpecsList != null) {

                    for (SelectedSpecs selectedSpecs : selectedSpecsList) {

                        String pId = selectedSpecs.getProductId();
                        if (productNumberMap.containsKey(pId)) {
                            productNumberMap.remove(pId);
                        }
                        if (productSpectNumberMap.containsKey(pId)) {
                            productSpectNumberMap.remove(pId);
                        }
                    }
                }
            }
        }
        // Every rebuild is saved to the cache.
        saveShoppingCart();
    }

    /**
     * 保存购物车数据
     */
    private void saveShoppingCart() {
        // The whole cart, with every store's entry, is written back, so other stores' carts
        // survive.
        CacheUtils.saveTextCache(this, "shoppingCart_" + this.openId, JSON.toJSONString(shoppingCartBean));
    }

    /**
     * 清空购物车
     */
    private void clearShoppingCart() {
        if (shoppingCartBean != null) {
            // resetShoppingCart empties this store's maps and saves; the cart is then written
            // again.
            this.resetShoppingCart();
            CacheUtils.saveTextCache(this, "shoppingCart_" + this.openId, JSON.toJSONString(shoppingCartBean));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open cart popup and then always leaves the screen; other keys return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null && isShoppingCarShow) {
                isShoppingCarShow = false;
                popupWindow.dismiss();
            }
            finish();
            return true;
        }
        return false;
    }

    /**
     * 显示单品规格添加对话框
     */
    public void showAddDialog(int position) {
        try {
            // oldTotalNum is the sum of all spec counts before the dialog opens; on confirm, the
            // new sum minus this is the number of items added.
            int oldTotalNum = 0;
            Set<String> keySet1 = specsNumberMap.keySet();
            for (String key : keySet1) {
                int value = specsNumberMap.get(key);
                oldTotalNum += value;
            }
            // A new dialog and view are made on each tap.
            Dialog dialog = new Dialog(activity, R.style.TransparentDialog);

            View view = LayoutInflater.from(activity).inflate(R.layout.eleme_main_add, null, false);

            LinearLayout skuLayout = view.findViewById(R.id.eleme_add_lv_item);
            Button minus = view.findViewById(R.id.eleme_minus);
            Button plus = view.findViewById(R.id.eleme_plus);
            TextView etNum = view.findViewById(R.id.eleme_num);
            TextView kuCun = view.findViewById(R.id.eleme_add_kucun);
            TextView tvPrice = view.findViewById(R.id.eleme_add_price);
            TextView tvprice = view.findViewById(R.id.eleme_add_fix_price);
            // The list price is struck through.
            tvprice.getPaint().setFlags(tvprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            TextView shopping_cart = view.findViewById(R.id.eleme_add_shopping_cart);


            // These fields are rebound to the dialog's own views.
            guigeCloseBtn = view.findViewById(R.id.eleme_add_iv_gone);
            ivPicture = view.findViewById(R.id.eleme_add_iv_pictures);
            tvPname = view.findViewById(R.id.eleme_add_tv_pname);
            tvRemark = view.findViewById(R.id.eleme_add_tv_remark);

            guigeCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Model.SubModel subModel = mSubModelList.get(position);


            Glide.with(activity).load(subModel.getImgUrls()).into(ivPicture);
            tvPname.setText(subModel.getName());
            tvRemark.setText(subModel.getRemark());

            specsList = new ArrayList<>();

            ElemeList.DataBean.ProductsBean products = null;
            // The product is found by the product id of its first spec; the loop has no break, so
            // the last match wins. If none matches, products stays null, the next line throws and
            // the outer catch leaves the dialog unshown.
            for (ElemeList.DataBean.ProductsBean productsBean : elemeList.getData().getProducts()) {
                if (subModel.getProductId().equals(productsBean.getSpecs().get(0).getProductId())) {
                    products = productsBean;
                }
            }
            List<ElemeList.DataBean.ProductsBean.SpecsBean> specsBeanList = products.getSpecs();

            // newSpecsBeanMap finds a spec by its joined attribute values, newSpecsBeanMap1 by its
            // id.
            Map<String, NewSpecsBean> newSpecsBeanMap = new HashMap<>();
            Map<String, NewSpecsBean> newSpecsBeanMap1 = new HashMap<>();
            List<NewSpecsBean> newSpecsBeanList = new ArrayList<>();
            // specsConfig lists the product's attributes, each with a name and its values, in
            // display order.
            specs = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(products.getSpecsConfig()), Specs.class);
            List<Specs.DataBean> dataBeans = specs.getData();

            for (ElemeList.DataBean.ProductsBean.SpecsBean specsBean1 : specsBeanList) {
                NewSpecsBean newSpecsBean = new NewSpecsBean();
                newSpecsBeanList.add(newSpecsBean);

                newSpecsBean.setFixPrice(specsBean1.getFixPrice());
                newSpecsBean.setId(specsBean1.getId());
                newSpecsBean.setImgUrl(specsBean1.getImgUrl());
                newSpecsBean.setInventory(specsBean1.getInventory());
                newSpecsBean.setPrice(specsBean1.getPrice());
                newSpecsBean.setProductId(specsBean1.getProductId());
                newSpecsBean.setProductName(specsBean1.getProductName());

                // productSpecs is a JSON object from attribute name to this spec's value.
                Map<String, Object> productSpecsMap = com.alibaba.fastjson.JSONObject.toJavaObject((JSON) JSON.parse(specsBean1.getProductSpecs()), Map.class);
                newSpecsBean.setProductSpecs(productSpecsMap);
                newSpecsBean.setSorder(specsBean1.getSorder());

                // 以各规格类型的值（按 specsConfig 的顺序）组成查找的键
                List<String> specsValues = new ArrayList<>();
                for (Specs.DataBean dataBean : dataBeans) {
                    specsValues.add(String.valueOf(productSpecsMap.get(dataBean.getName())));
                }
                // For example attributes [Size, Temp] and a spec {Temp: Hot, Size: Large} give the
                // key Large/Hot; a missing attribute becomes the text null.
                String specsValue = TextUtils.join("/", specsValues);

                newSpecsBeanMap.put(specsValue, newSpecsBean);
                newSpecsBeanMap1.put(newSpecsBean.getId(), newSpecsBean);
            }

            final int oldTotal = oldTotalNum;
            // The first value of each attribute picks the spec shown first. This matches the
            // first chips, which are highlighted below.
            final List<String> chosenValues = new ArrayList<>();
            for (Specs.DataBean dataBean : dataBeans) {
                chosenValues.add(dataBean.getValue().get(0));
            }
            // The first spec shown is the one matching each attribute's first value; without such
            // a spec the lookup is null, the next line throws and the dialog is not shown.
            NewSpecsBean newSpecsBean = newSpecsBeanMap.get(TextUtils.join("/", chosenValues));
            kucunNum = newSpecsBean.getInventory();
            specsId = newSpecsBean.getId();

            // A spec with a stored count shows it; otherwise a 0 is stored for it and the field is
            // left blank.
            if (specsNumberMap != null && specsNumberMap.containsKey(specsId)) {
                int count = specsNumberMap.get(specsId);
                etNum.setText(String.valueOf(count));
            } else {
                specsNumberMap.put(specsId, 0);
                etNum.setText("");
            }

            // An out-of-stock spec shows 无库存 and hides plus; the block below then hides the other
            // buttons too.
            if (kucunNum <= 0) {
                etNum.setText("无库存");
                plus.setVisibility(View.INVISIBLE);
            }
            kuCun.setText("剩余库存数 " + kucunNum);

            tvPrice.setText(String.valueOf(newSpecsBean.getPrice()));
            tvprice.setText(String.valueOf(newSpecsBean.getFixPrice()));


            if (kucunNum <= 0) {
                etNum.setVisibility(View.INVISIBLE);
                minus.setVisibility(View.GONE);
                plus.setVisibility(View.GONE);

                if (specsNumberMap.get(specsId) > 0) {
                    minus.setVisibility(View.GONE);
                }
            } else {
                etNum.setVisibility(View.VISIBLE);
                // Minus shows only for a count above 0; plus is green while the count is below
                // stock, for example 3 of 5, and gray at 5 of 5.
                if (specsNumberMap.get(specsId) > 0) {
                    minus.setVisibility(View.VISIBLE);
                } else {
                    minus.setVisibility(View.GONE);
                }
                if (kucunNum > specsNumberMap.get(specsId)) {
                    plus.setBackgroundResource(R.drawable.bg_radius_green_1);
                } else {
                    plus.setBackgroundResource(R.drawable.bg_radius4_gray);
                }
            }

            // All counts are copied, so the dialog edits the copy.
            specsNumberTempMap.clear();
            Set<String> setId = specsNumberMap.keySet();
            for (String ids : setId) {
                specsNumberTempMap.put(ids, specsNumberMap.get(ids));
            }


            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetUtil.isNetworkAvailable(ElemeMainActivity.this)) {
                        return;
                    }
                    // At or above stock, plus turns gray and does nothing; otherwise the count
                    // rises by one and plus turns gray when it reaches stock. For example with
                    // stock 3, taps go 1, 2, 3 and a fourth is ignored.
                    if (specsNumberTempMap.containsKey(specsId) && specsNumberTempMap.get(specsId) >= kucunNum) {
                        plus.setBackgroundResource(R.drawable.bg_radius4_gray);
                        return;
                    } else {
                        minus.setVisibility(View.VISIBLE);
                    }
                    if (specsNumberTempMap.containsKey(specsId)) {
                        specsNumberTempMap.put(specsId, specsNumberTempMap.get(specsId) + 1);
                    } else {
                        specsNumberTempMap.put(specsId, 1);
                    }
                    if (specsNumberTempMap.get(specsId) >= kucunNum) {
                        plus.setBackgroundResource(R.drawable.bg_radius4_gray);
                    }

                    etNum.setText(String.valueOf(specsNumberTempMap.get(specsId)));

                }
            });
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetUtil.isNetworkAvailable(ElemeMainActivity.this)) {
                        return;
                    }
                    // Minus turns plus green and lowers the count; it hides itself at 0, which
                    // keeps the button from taking the count below 0.
                    plus.setBackgroundResource(R.drawable.bg_radius_green_1);
                    if (specsNumberTempMap.containsKey(specsId)) {
                        specsNumberTempMap.put(specsId, specsNumberTempMap.get(specsId) - 1);
                    } else {
                        specsNumberTempMap.put(specsId, 0);
                    }

                    if (kucunNum > specsNumberTempMap.get(specsId)) {
                        plus.setVisibility(View.VISIBLE);
                    }
                    if (specsNumberTempMap.get(specsId) <= 0) {
                        minus.setVisibility(View.GONE);
                    }
                    etNum.setText(String.valueOf(specsNumberTempMap.get(specsId)));


                }
            });

            // One row of chips per attribute; the first chip of each row is highlighted, matching
            // chosenValues.
            for (Specs.DataBean dataBean : dataBeans) {
                View view1 = LayoutInflater.from(activity).inflate(R.layout.eleme_main_add_sku, null);
                skuLayout.addView(view1);
                //规格类型
                TextView title = view1.findViewById(R.id.sku_title);
                //规格
                WrapLinearLayout text = view1.findViewById(R.id.sku_text);

                title.setText(dataBean.getName());

                text.setData(dataBean.getValue(), activity, 13, 10, 7, 10, 7, 10, 10, 14, 10);
                List<View> views = text.getAllView();

                if (views.size() > 0) {
                    for (int i = 0; i < views.size(); i++) {
                        View view2 = views.get(i);
                        ((android.widget.TextView) view2).setTextSize(13);
                        if (0 == i) {
                            view2.setBackgroundResource(R.drawable.bg_btn_radius4_green);
                            android.widget.TextView textView = (android.widget.TextView) view2;
                            textView.setTextColor(Color.parseColor("#FFFFFF"));

                        } else {
                            view2.setBackgroundResource(R.drawable.bg_btn_radius4_darkgray);
                            android.widget.TextView textView = (android.widget.TextView) view2;
                            textView.setTextColor(Color.parseColor("#777777"));
                        }
                    }
                }
                //切换规格
                text.setMarkClickListener(new WrapLinearLayout.MarkClickListener() {
                    // Tapping a chip highlights only it in this row, puts its text into this
                    // attribute's slot of chosenValues and looks up the spec for the new
                    // combination.
                    @Override
                    public void clickMark(int index) {
                        if (!NetUtil.isNetworkAvailable(ElemeMainActivity.this)) {
                                return;
                        }

                        List<View> allViews = text.getAllView();
                        if (allViews.size() > 0) {
                            for (int i = 0; i < allViews.size(); i++) {
                                View view2 = allViews.get(i);
                                ((android.widget.TextView) view2).setTextSize(13);
                                view2.setBackgroundResource(R.drawable.bg_btn_radius4_darkgray);
                                android.widget.TextView textView = (android.widget.TextView) view2;
                                textView.setTextColor(Color.parseColor("#777777"));
                            }
                        }
                        View view2 = allViews.get(index);
                        view2.setBackgroundResource(R.drawable.bg_btn_radius4_green);
                        android.widget.TextView textView = (android.widget.TextView) view2;
                        textView.setTextColor(Color.parseColor("#FFFFFF"));
                        String textId = (String) ((android.widget.TextView) view2).getText();

                        chosenValues.set(dataBeans.indexOf(dataBean), textId);
                        NewSpecsBean newSpecsBean1 = newSpecsBeanMap.get(TextUtils.join("/", chosenValues));
                        // A combination that no spec has shows 无库存 and hides the buttons; specsId
                        // and kucunNum keep the previous spec's values.
                        if (newSpecsBean1 == null) {
                            etNum.setText("无库存");
                            minus.setVisibility(View.GONE);
                            plus.setVisibility(View.GONE);
                            return;
                        }

                        kucunNum = newSpecsBean1.getInventory();
                        specsId = newSpecsBean1.getId();
                        kuCun.setText("剩余库存数 " + newSpecsBean1.getInventory());
                        tvPrice.setText(String.valueOf(newSpecsBean1.getPrice()));
                        tvprice.setText(String.valueOf(newSpecsBean1.getFixPrice()));

                        // A spec seen for the first time starts at 0 in the working copy.
                        if (!specsNumberTempMap.containsKey(specsId)) {
                            specsNumberTempMap.put(specsId, 0);
                        }
                        etNum.setText(String.valueOf(specsNumberTempMap.get(specsId)));


                        // Out of stock hides both buttons; otherwise minus shows for a count above
                        // 0 and plus turns gray once the count reaches stock.
                        if (kucunNum <= 0) {

                            etNum.setText("无库存");
                            minus.setVisibility(View.GONE);
                            plus.setVisibility(View.GONE);

                        } else {
                            etNum.setVisibility(View.VISIBLE);
                            if (specsNumberTempMap.containsKey(specsId) && (specsNumberTempMap.get(specsId)) > 0) {
                                minus.setVisibility(View.VISIBLE);
                                if (kucunNum <= (specsNumberTempMap.get(specsId))) {
                                    plus.setBackgroundResource(R.drawable.bg_radius4_gray);
                                } else {
                                    plus.setBackgroundResource(R.drawable.bg_radius_green_1);
                                }
                            } else {
                                etNum.setText("");
                                minus.setVisibility(View.GONE);
                                plus.setVisibility(View.VISIBLE);
                                plus.setBackgroundResource(R.drawable.bg_radius_green_1);
                            }

                        }
                    }
                });
            }

            // Add to cart copies every working count into specsNumberMap, including other specs of
            // this product changed in this dialog, then passes on the difference from oldTotal.
            // For example an old total of 3, with one spec raised from 2 to 4 and another from 0
            // to 1, gives 6 - 3 = 3 added.
            shopping_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtil.isNetworkAvailable(ElemeMainActivity.this)) {
                        return;
                    }

                    //增加到购物车
                    Set<String> keyset1 = specsNumberTempMap.keySet();
                    for (String key : keyset1) {
                        int value = specsNumberTempMap.get(key);
                        specsNumberMap.put(key, value);
                    }
                    specsNumberTempMap.clear();
                    int totalNum = 0;
                    Set<String> keySet = specsNumberMap.keySet();
                    for (String key : keySet) {
                        int value = specsNumberMap.get(key);
                        totalNum += value;
                    }
                    add2ShoppingCart(position, newSpecsBeanMap1, totalNum - oldTotal);
                    dialog.dismiss();
                }
            });

            // The title bar must be removed before setContentView, since window features cannot be
            // requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 加入购物车，刷新adapter
     */
    private void add2ShoppingCart(int position, Map<String, NewSpecsBean> map, int addNum) {
        // addNum may be negative when counts were lowered in the dialog; the badge and counts take
        // it as it is.
        badgeSize1 = badgeSize1 + addNum;

        Model.SubModel subModel = mSubModelList.get(position);
        // The product remembers the last spec chosen, so later plain plus and minus taps on its
        // row count against that spec.
        subModel.setId(specsId);
        int num = subModel.getNum();
        // For example a product at 2 with 3 added becomes 5, and its category badge rises by 3
        // too.
        num = num + addNum;

        subModel.setNum(num);

        rightRecyclerAdapter.update(position, subModel);

        // 更新左边条目
        int leftIndex = getLeftPosition(subModel.getcId());
        Model modeli = mModelList.get(leftIndex);
        modeli.setBadge(modeli.getBadge() + addNum);
        mLeftAdapter.update(leftIndex, modeli);

        if (badgeSize1 > 0) {
            badgeView1.setBadgeMargin(5, 0, 0, 10);
            badgeView1.setBadgeCount(badgeSize1);
        } else {
            badgeView1.setBadgeMargin(5, 0, 0, 10);
            badgeView1.setBadgeCount(0);
        }

        if (badgeView2 != null) {
            badgeView2.setBadgeMargin(5, 0, 0, 10);
            badgeView2.setBadgeCount(badgeSize1);
        }

        // The dialog's own rebuild runs before the total and the price request, which reads the
        // rebuilt list.
        updateSpecsListFromDialog(specsId);
        shoppingCartBean.setTotal(badgeSize1);
        rqGetPrice();
    }

    /**
     * 遍历所有选购的商品，规格组成规格列表
     */
    private void updateSpecsListFromDialog(String selectedSpecsId) {

        // Rebuilds the selection like updateSpecsList, except that every product, single-spec ones
        // included, takes its spec counts from specsNumberMap, takeType is not copied and products
        // at 0 are not removed from the maps.
        shoppingCarItemList.clear();
        for (int i = 0; i < mSubModelList.size(); i++) {
            if (mSubModelList.get(i).getNum() > 0) {
                Log.e("getNum", "i=" + i + "num=" + mSubModelList.get(i).getSpecs());
                List<SelectedSpecs> selectedSpecsList = com.alibaba.fastjson.JSONObject.parseArray(mSubModelList.get(i).getSpecs(), SelectedSpecs.class);

                if (selectedSpecsList != null) {

                    Map<String, Integer> pNumMap = new HashMap<String, Integer>();

                    for (SelectedSpecs sSpecs : selectedSpecsList) {
                        String sId = sSpecs.getId();
                        //只加入已选数量大于 0 的规格
                        if (specsNumberMap.containsKey(sId) && specsNumberMap.get(sId) > 0) {
                            sSpecs.setNum(specsNumberMap.get(sId));
                            sSpecs.setListI(i);
                            sSpecs.setSelected(true);

                            shoppingCarItemList.add(sSpecs);

                            int num = sSpecs.getNum();
                            String pId = sSpecs.getProductId();

                            if (pNumMap.containsKey(pId)) {
                                pNumMap.put(pId, pNumMap.get(pId) + num);
                            } else {
                                pNumMap.put(pId, num);
                            }

                            // This per-spec count is replaced by the product's sum further down.
                            productNumberMap.put(pId, num);

                            if (productSpectNumberMap.containsKey(pId)) {
                                List<String> sIds = productSpectNumberMap.get(pId);
                                if (!sIds.contains(sSpecs.getId())) {
                                    sIds.add(sSpecs.getId());
                                }
                            } else {
                                List<String> sIds = new ArrayList<String>();
                                sIds.add(sSpecs.getId());
                                productSpectNumberMap.put(pId, sIds);
                            }
                        }
                    }

                    Set<String> keySet = pNumMap.keySet();
                    for (String key : keySet) {
                        productNumberMap.put(key, pNumMap.get(key));
                    }

                }
            }

        }
        // The rebuilt cart is saved, as in updateSpecsList.
        saveShoppingCart();
    }

    private void showStorePhone(View view) {
        Log.e("tel:", storePhone);
        int[] location = new int[2];
        // Built once; the number text and the dial target use storePhone as it is at that time.
        if (phonePopupWindow == null) {
            //设置PopupWindow的View
            View phoneView = LayoutInflater.from(this).inflate(R.layout.phone_dialog, null);
            phonePopupWindow = new PopupWindow(phoneView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            phonePopupWindow.setFocusable(true);
            //设置PopupWindow弹出窗体的背景
            phonePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            phonePopupWindow.setOutsideTouchable(false);
            phonePopupWindow.setTouchable(true);

            View vDimiss = phoneView.findViewById(R.id.phone_mask1);
            View vDimiss2 = phoneView.findViewById(R.id.phone_mask2);
            TextView phoneTextView = phoneView.findViewById(R.id.phone_text_view);
            TextView cancelTextView = phoneView.findViewById(R.id.phone_cancel_view);

            vDimiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phonePopupWindow.dismiss();
                }
            });

            vDimiss2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phonePopupWindow.dismiss();
                }
            });
            phoneTextView.setText("呼叫 " + storePhone);
            phoneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + storePhone));
                    //调用系统的拨号界面
                    startActivity(intent);
                    phonePopupWindow.dismiss();
                }
            });

            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phonePopupWindow.dismiss();
                }
            });

            popupWidth = phonePopupWindow.getWidth();
            view.getLocationInWindow(location);

        }
        phonePopupWindow.showAtLocation(view, Gravity.BOTTOM, location[0] + (ScreenUtils.dpToPx(this, popupWidth) - view.getWidth()) / 2, location[1] - ScreenUtils.dpToPx(this, 50));
    }

    private void initUserInfo() {
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
    }

    private String getPrice(String priStr) {
        // Drops a trailing .0 or .00 from a price text: 12.0 and 12.00 both give 12 and 12.50
        // stays as it is. replace removes every occurrence, not only the ending, and null passes
        // through unchanged.
        if (priStr != null) {
            if (priStr.endsWith(".0")) {
                priStr = priStr.replace(".0", "");
            } else {
                if (priStr.endsWith(".00")) {
                    priStr = priStr.replace(".00", "");
                }
            }
        }
        return priStr;
    }


}
