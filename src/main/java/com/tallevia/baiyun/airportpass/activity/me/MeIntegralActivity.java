/*
 * Shows the signed-in user's points balance and a two-column grid of point-exchange products
 * grouped by category, with buttons that lead to the points task page and the two exchange-record
 * screens. onCreate reads the user first so the balance can be shown, then wires the views and the
 * adapter over the shared integralBeanList. It creates mhandler before loadIntegralData starts the
 * worker thread, because that thread posts to it. The worker stores the parsed response in
 * integralJson, and handler message 0 turns it into header and product rows before refreshing the
 * adapter once.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.bean.me.IntegralBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeIntegralActivity extends AppCompatActivity {

    private ImageView backBtn;
    private TextView jifenView;
    private RecyclerView integralView;
    /**
     * The same list object is handed to MeIntegralAdpter, which keeps the reference, so clearing
     * and adding here changes what the grid shows after notifyDataSetChanged.
     */
    private List<IntegralBean> integralBeanList;
    private MeIntegralAdpter integralMarketAdpter;


    /**
     * Written on the worker thread and read only in handler case 0, which is sent after this
     * assignment.
     */
    private JSONObject integralJson;

    //积分任务
    private LinearLayout integralTaskBtn;

    //积分明细
    private LinearLayout integralChargeDetailBtn;
    //积分汇总明细
    private LinearLayout integralChargeSummaryDetailBtn;

    private LinearLayout integralIntegralRuleBtn;


    /**
     * Must be assigned before loadIntegralData runs, since the worker thread calls sendMessage on
     * it.
     */
    private Handler mhandler;
    private SharedPreferences sp;
    private Data userInfo;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_integral);
        // Shown while products load and cancelled in the worker's finally block; touches outside
        // it do not dismiss it.
        loadingDialog = new LoadingDialog(MeIntegralActivity.this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        // initUserInfo must run before init, because init reads userInfo to fill the balance text.
        initUserInfo();
        init();
        initHandler();
        loadIntegralData();
    }

    private void init() {


        backBtn = (ImageView) findViewById(R.id.me_im_backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeIntegralActivity.this.finish();
            }
        });

        jifenView = (TextView) findViewById(R.id.me_im_jifen);
        // When no user is logged in, the balance text keeps its layout default.
        if (userInfo != null) {
            jifenView.setText(String.valueOf(userInfo.getBonus()));
        }

        integralView = (RecyclerView) findViewById(R.id.me_integral_product_list);
        // Two spans per row, so a span size of 2 gives a full-width row and 1 gives a half-width
        // cell.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        //这个很重要，主要是对于用了GridLayoutManager，跨区域及一些Item样式的实现
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Header rows take the full width and products take half, so [header A, p1, p2, p3,
            // header B, p4] lays out as A / p1 p2 / p3 / B / p4; p3 sits alone because header B
            // needs both spans.
            @Override
            public int getSpanSize(int position) {
                //position : 数据的下标
                if (position == 0) {
                    return 2;
                } else {
                    // Reads the adapter set further down; lookups only happen during layout, after
                    // setAdapter has run.
                    int itemViewType = integralView.getAdapter().getItemViewType(position);
                    if (itemViewType == MeIntegralAdpter.ITEM_TYPE.TITLE.ordinal()) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            }
        });
        integralView.setLayoutManager(layoutManager);

        integralBeanList = new ArrayList<>();
        integralMarketAdpter = new MeIntegralAdpter(this, integralBeanList, layoutManager);
        integralView.setAdapter(integralMarketAdpter);

        //积分任务按钮
        integralTaskBtn = findViewById(R.id.me_integral_task);
        integralTaskBtn.setOnClickListener(v -> NetUtil.TZXCX(MeIntegralActivity.this, "YOUR_MINI_PROGRAM_ID", "pages/integralTask/index.html"));
        //      积分明细
        integralChargeDetailBtn = findViewById(R.id.me_integral_charge_detail_btn);
        integralChargeSummaryDetailBtn = findViewById(R.id.me_integral_charge_summary_detail_btn);
        integralChargeDetailBtn.setOnClickListener(v -> {
            GoActivity.goMeIntegralChangeDetailActivity(MeIntegralActivity.this);
        });
        integralChargeSummaryDetailBtn.setOnClickListener(v -> {
            GoActivity.goMeIntegralChangeSummaryDetailActivity(MeIntegralActivity.this);
        });
        integralIntegralRuleBtn = findViewById(R.id.me_im_jifen_rule_btn);
    }

    /**
     * Fetches up to 100 products with status 0 or 2 on a worker thread, and parsing happens in
     * mhandler. On a load failure the error is printed, the list stays empty and a message asks
     * the user to try again.
     */
    private void loadIntegralData() {
        loadingDialog.show();
        new Thread(()->{
            try {

                // Asks for page 1 with 100 rows and the status filter "0,2"; nothing here requests
                // later pages.
                String getCardListUrl = String.format("%s%s","https://api.app-backend.example/airport-new-product/proIntegral/weGetList","?page=1&rows=100&status=0,2");
                String result = NetUtil.get(getCardListUrl);
                // A body that is not a JSON object throws here and lands in the general catch,
                // which sends message 1.
                integralJson = new JSONObject(result);

                Message msg = Message.obtain();
                msg.what = 0;
                mhandler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
                // Message 1 only shows the retry toast; the grid keeps whatever rows it already
                // held.
                mhandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                mhandler.sendEmptyMessage(1);
            }finally {
                // Runs on both success and failure, so the dialog closes either way.
                loadingDialog.cancel();
            }
        }).start();
    }

    private void initHandler() {
        mhandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            // Clearing first keeps a repeated load from adding the categories a
                            // second time.
                            integralBeanList.clear();
                            // Expects "data" to be an array of categories, each with "className"
                            // and "rows"; a missing key throws, is caught below, and skips the
                            // adapter refresh.
                            JSONArray list = integralJson.getJSONArray("data");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject listIndex = list.getJSONObject(i);
                                String className = listIndex.getString("className");

                                // Item type 0 marks a header, and its product name field carries
                                // the category name shown by the adapter.
                                IntegralBean titleBean = new IntegralBean();
                                titleBean.setItemType(0);
                                titleBean.setProductName(className);
                                //按类别划分
                                integralBeanList.add(titleBean);
                                // Records whether the category produced any product, so that an
                                // empty category's header can be dropped after the loop.
                                boolean hasRow = false;
                                JSONArray rows = listIndex.getJSONArray("rows");
                                for (int j = 0; j < rows.length(); j++) {
                                    JSONObject row = rows.getJSONObject(j);

                                    String productId = row.getString("otherId");
                                    String productName = row.getString("name");
                                    String integral = row.getString("integral");
                                    String integralStock = row.getString("integralStock");
                                    String productPicUrl = row.getString("imgUrl");
                                    String cash_integral = row.getString("cashAndIntegral");
                                    String cash_integralStock = row.getString("cashAndIntegralStock");

                                    IntegralBean singleBean = new IntegralBean();
                                    singleBean.setItemType(1);
                                    // An integral of "-1" selects the points-plus-cash fields:
                                    // "500+9.9" splits on "+" into integral "500" and extra money
                                    // "9.9", with stock taken from cashAndIntegralStock. A value
                                    // without "+" throws on split[1] and ends the parse in the
                                    // catch.
                                    if("-1".equals(integral)){
                                        String[] split = cash_integral.split("\\+");
                                        String intg = split[0];
                                        String exrMoney = split[1];
                                        singleBean.setExtraMoney(exrMoney);
                                        singleBean.setIntegral(intg);
                                        singleBean.setProductSum(cash_integralStock);
                                    }else{
                                        // The adapter hides the cash part when extra money is
                                        // exactly "0".
                                        singleBean.setExtraMoney("0");
                                        singleBean.setIntegral(integral);
                                        singleBean.setProductSum(integralStock);
                                    }
                                    singleBean.setProductId(productId);
                                    singleBean.setProductName(productName);
                                    singleBean.setProductPicUrl(productPicUrl);
                                    // Only a stock string equal to "0" marks the product as not
                                    // exchangeable; "0" gives 0 and "12" gives 1.
                                    singleBean.setCanbuy("0".equals(singleBean.getProductSum()) ? 0 : 1);
                                    integralBeanList.add(singleBean);
                                    hasRow = true;
                                }
                                if(!hasRow){
                                    // Removes the header added above so that no category title
                                    // appears with nothing under it.
                                    integralBeanList.remove(titleBean);
                                }
                            }

                            integralMarketAdpter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        Toast.makeText(MeIntegralActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }


    //获取用户信息集对象
    private void initUserInfo() {
        // With no stored user, a toast is shown and LoginActivity is started with request code
        // 100, but onCreate goes on and still loads the products.
        userInfo = UserInfoUtil.getmInstance(this).getUserInfo();
        if (userInfo == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(MeIntegralActivity.this, LoginActivity.class);
            startActivityForResult(intent, 100);
        }
    }


}
