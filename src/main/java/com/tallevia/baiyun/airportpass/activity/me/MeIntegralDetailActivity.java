/*
 * Shows one points-mall product, identified by the productId intent extra. onCreate binds the
 * views and the back and buy buttons, creates the handler, then calls loadIntegralProData. That
 * method fetches the product on a background thread, stores the JSON in proDescription and sends
 * message 0 to mHandler. On the main thread the handler copies the data fields into an
 * IntegralBean and picks between a points-only price and a points-plus-cash price. It then fills
 * the text views, renders the HTML exchange explanation and loads the first picture.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.IntegralBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.HtmlUtils;
import com.tallevia.baiyun.airportpass.util.LoadingDialog;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MeIntegralDetailActivity extends AppCompatActivity {

    /**
     * Created in initHandler before the fetch starts, because the worker thread posts to it.
     */
    private Handler mHandler;
    private LoadingDialog loadingDialog;
    private String productId;
    private ImageView proPicLayout;
    private TextView proName, proJifen, proMoney, proDescView, proKucun, proBuyBtn, proMoneySub, proJifenSub, tv_fuhao, tv_jiahao,
            tv_fuhao_sub, tv_jiahao_sub;
    private ImageView backBtn;
    /**
     * Set by the worker thread and read by the handler after message 0.
     */
    private JSONObject proDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.me_integral_detail);
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        backBtn = findViewById(R.id.me_im_detail_backBtn);
        backBtn.setOnClickListener(v -> finish());
        // Null if the caller sent no productId extra; the request and the buy button then both use
        // null.
        productId = getIntent().getStringExtra("productId");
        proDescView = findViewById(R.id.me_im_pro_desc);
        proJifen = findViewById(R.id.me_im_integral_pro_jifen);
        proMoney = findViewById(R.id.me_im_integral_pro_money);
        proName = findViewById(R.id.me_im_integral_pro_name);
        proKucun = findViewById(R.id.me_im_integral_pro_kucun);
        proPicLayout = (ImageView) findViewById(R.id.me_im_integral_pro_pic);
        proJifenSub = (TextView) findViewById(R.id.me_im_integral_pro_jifen_sub);
        proMoneySub = (TextView) findViewById(R.id.me_im_integral_pro_money_sub);
        proBuyBtn = findViewById(R.id.me_im_integral_pro_buyBtn);

        tv_jiahao = findViewById(R.id.me_im_integral_pro_jiahao);
        tv_fuhao = findViewById(R.id.me_im_integral_pro_fuhao);
        tv_jiahao_sub = findViewById(R.id.me_im_integral_pro_jiahao_sub);
        tv_fuhao_sub = findViewById(R.id.me_im_integral_pro_fuhao_sub);

        //按钮绑定点击事件
        proBuyBtn.setOnClickListener(v -> {
            // Passes the productId from the intent, not the otherId from the response, so the
            // button works before the data has loaded.
            GoActivity.goIntegralProBuyActivty(MeIntegralDetailActivity.this, productId);
        });
        // Must run before loadIntegralProData, whose thread sends to mHandler.
        initHandler();

        loadIntegralProData();
    }

    /**
     * 加载积分商城的商品详情
     */
    private void loadIntegralProData() {
        loadingDialog.show();
        new Thread(() -> {
            try {
                String subUrl = "?id=" + productId;
                String str = NetUtil.get("https://api.service.example/airport-new-product/proIntegral/weGetById" + subUrl);
                proDescription = new JSONObject(str);
                Message message = Message.obtain();
                message.what = 0;
                mHandler.sendMessage(message);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                loadingDialog.cancel();
            }

        }).start();
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    try {
                        // getJSONObject and getString throw when a key is missing. The catch at
                        // the end then stops the update, leaving any views set so far as they are.
                        JSONObject dataObj = proDescription.getJSONObject("data");
                        String otherId = dataObj.getString("otherId");
                        String name = dataObj.getString("name");
                        String integral = dataObj.getString("integral");
                        String integralStock = dataObj.getString("integralStock");
                        String imgUrl = dataObj.getString("imgUrl");
                        String cashAndIntegral = dataObj.getString("cashAndIntegral");
                        String cashAndIntegralStock = dataObj.getString("cashAndIntegralStock");
                        String exchangeExplain = dataObj.getString("exchangeExplain");
                        final IntegralBean bean = new IntegralBean();
                        bean.setItemType(1);
                        //带+号的需要现金和积分，不带加号的直接使用的积分
                        if ("-1".equals(integral)) {
                            // An integral of -1 marks a combined price, read from cashAndIntegral.
                            // For example 300+20 splits into 300 points and 20 cash, with stock
                            // taken from cashAndIntegralStock. A value without a plus sign has no
                            // index 1, throws here and is caught below.
                            String[] cashAndIntegralStrs = cashAndIntegral.split("\\+");
                            integral = cashAndIntegralStrs[0];
                            bean.setExtraMoney(cashAndIntegralStrs[1]);
                            bean.setIntegral(integral);  //积分
                            bean.setProductSum(cashAndIntegralStock);
                        } else {
                            // The string 0 marks a points-only price, and the display branch below
                            // tests for exactly that value.
                            bean.setExtraMoney("0");
                            bean.setIntegral(integral);  //积分
                            bean.setProductSum(integralStock);  //库存
                        }
                        bean.setProductId(otherId);
                        bean.setProductName(name);
                        String productPicUrl = imgUrl;
                        bean.setProductPicUrl(productPicUrl);  //商品配图的url
                        // Renders the exchange explanation as HTML, with pictures, into the
                        // description view.
                        new HtmlUtils(MeIntegralDetailActivity.this, proDescView).setHtmlWithPic(exchangeExplain);
                        // The branch follows the cash amount, not the price type: a combined price
                        // whose cash part is exactly 0 is shown like a points-only one.
                        if (!bean.getExtraMoney().equals("0")) {
                            proJifen.setText(bean.getIntegral());
                            proMoney.setText(bean.getExtraMoney());
                            proName.setText(bean.getProductName());
                            proKucun.setText(bean.getProductSum());
                            proJifenSub.setText(bean.getIntegral());
                            proMoneySub.setText(bean.getExtraMoney());

                            tv_fuhao.setVisibility(View.VISIBLE);
                            tv_jiahao.setVisibility(View.VISIBLE);
                            proMoney.setVisibility(View.VISIBLE);
                            tv_fuhao_sub.setVisibility(View.VISIBLE);
                            tv_jiahao_sub.setVisibility(View.VISIBLE);
                            proMoneySub.setVisibility(View.VISIBLE);
                        } else {
                            proJifen.setText(bean.getIntegral());
                            proName.setText(bean.getProductName());
                            proKucun.setText(bean.getProductSum());
                            proJifenSub.setText(bean.getIntegral());
                            // Holds 0 but stays hidden, because the matching cash views are set to
                            // GONE just below.
                            proMoneySub.setText(bean.getExtraMoney());

                            tv_fuhao.setVisibility(View.GONE);
                            tv_jiahao.setVisibility(View.GONE);
                            proMoney.setVisibility(View.GONE);

                            tv_fuhao_sub.setVisibility(View.GONE);
                            tv_jiahao_sub.setVisibility(View.GONE);
                            proMoneySub.setVisibility(View.GONE);
                        }
                        String picUrl = bean.getProductPicUrl();
                        // Loads the first of a comma-separated URL list, so a,b loads a. split
                        // drops trailing empty strings, so the array is empty only when the string
                        // holds nothing but commas; the whole string is then passed to Glide.
                        String[] picUrls = picUrl.split(",");
                        if (picUrls.length > 0) {
                            Glide.with(MeIntegralDetailActivity.this).load(picUrls[0]).into(proPicLayout);
                        } else {
                            Glide.with(MeIntegralDetailActivity.this).load(picUrl).into(proPicLayout);
                        }

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
    }
}
