/*
 * RecyclerView adapter for the points-market grid. It reads a flat list in which beans with item
 * type 0 are category headers and every other bean is a product card. getItemViewType maps the
 * item type to an ITEM_TYPE ordinal, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder using the same item-type test, so these three methods must
 * agree. Product cards show points, an optional cash part, the first image, stock and a button
 * whose action depends on canbuy. The list is the caller's own reference, so the caller changes it
 * and then calls notifyDataSetChanged.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.IntegralBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;

import java.util.List;

public class MeIntegralAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Not copied; this is the activity's list, which is rebuilt in place there.
     */
    private List<IntegralBean> beanList;

    public MeIntegralAdpter(Context context, List<IntegralBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    private GridLayoutManager gridLayoutManager;

    public MeIntegralAdpter(Context context, List<IntegralBean> beanList, GridLayoutManager gridLayoutManager) {
        this.context = context;
        this.beanList = beanList;
        this.gridLayoutManager = gridLayoutManager;
    }

    /**
     * The ordinals (TITLE 0, DATA 1) are the view-type integers; MeIntegralActivity's span lookup
     * compares against TITLE.ordinal(), so reordering the constants changes both places.
     */
    public enum ITEM_TYPE {
        TITLE,
        DATA
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type other than TITLE gets the product layout.
        if (viewType == ITEM_TYPE.TITLE.ordinal()) {
            return new GridItemTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.me_integral_product_title, parent, false));
        } else {
            return new GridItemViewHolder(LayoutInflater.from(context).inflate(R.layout.me_integral_product_data, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        IntegralBean integralBean = beanList.get(position);
        // Item type 0 maps to TITLE, and any other value, including 1, maps to DATA.
        if (integralBean.getItemType() == 0) {
            return ITEM_TYPE.TITLE.ordinal();
        }
        return ITEM_TYPE.DATA.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (beanList != null && beanList.size() > 0) {
            IntegralBean integralBean = beanList.get(position);
            if (integralBean.getItemType() == 0) {
                // The cast holds because a bean with item type 0 always gets TITLE from
                // getItemViewType and so a title holder.
                GridItemTitleViewHolder gridHolder = (GridItemTitleViewHolder) holder;
                gridHolder.productTitle.setText(integralBean.getProductName());
            } else {
                GridItemViewHolder gridHolder = (GridItemViewHolder) holder;
                //是否显示额外金额,
                if(!integralBean.getExtraMoney().equals("0")){
                    gridHolder.fuhao.setVisibility(View.VISIBLE);
                    gridHolder.jiahao.setVisibility(View.VISIBLE);
                    gridHolder.extraMoney.setVisibility(View.VISIBLE);
                    gridHolder.extraMoney.setText(integralBean.getExtraMoney());
                }else{
                    gridHolder.fuhao.setVisibility(View.GONE);
                    gridHolder.jiahao.setVisibility(View.GONE);
                    gridHolder.extraMoney.setVisibility(View.GONE);
                }
                gridHolder.integral.setText(integralBean.getIntegral());
                if (integralBean.getProductPicUrl() != null && !"".equals(integralBean.getProductPicUrl())) {
                    String picUrl = integralBean.getProductPicUrl();
                    // The image field may hold several comma-separated URLs, and only the first is
                    // loaded: "a.jpg,b.jpg" loads "a.jpg".
                    String[] split = picUrl.split(",");
                    if (split.length > 0 ) {
                        Glide.with(context).load(split[0]).into(gridHolder.productPic);
                    } else {
                        Glide.with(context).load(picUrl).into(gridHolder.productPic);
                    }
                } else {
                    // Clears any pending load and the old picture so that a recycled card does not
                    // show another product's image.
                    Glide.with(context).clear(gridHolder.productPic);
                    gridHolder.productPic.setImageDrawable(null);
                }
                // An exchangeable product gets a picture that opens details with canBuy true and a
                // button that opens the buy screen. Otherwise the picture and the greyed button
                // both open details with canBuy false.
                if (integralBean.getCanbuy() == 1) {
                    //商品详情
                    View.OnClickListener productDetailOnClickListener = getDetailOnClickListener(integralBean.getProductId(), true);
                    gridHolder.productPic.setOnClickListener(productDetailOnClickListener);

                    //立即购买
                    View.OnClickListener buyDetailOnClickListener = buyDetailOnClickListener(integralBean.getProductId());
                    gridHolder.buyBtn.setOnClickListener(buyDetailOnClickListener);
                    gridHolder.buyBtn.setBackgroundResource(R.mipmap.flight_btn_inquire);
                    gridHolder.buyBtn.setTextColor(Color.WHITE);
                    gridHolder.buyBtn.setText("立即兑换");
                } else {
                    //商品详情
                    View.OnClickListener productDetailOnClickListener = getDetailOnClickListener(integralBean.getProductId(), false);
                    gridHolder.productPic.setOnClickListener(productDetailOnClickListener);
                    gridHolder.buyBtn.setOnClickListener(productDetailOnClickListener);
                    gridHolder.buyBtn.setBackgroundResource(R.drawable.bg_btn_radius4_darkgray);
                    gridHolder.buyBtn.setTextColor(Color.GRAY);
                    gridHolder.buyBtn.setText("不可兑换");
                }
                gridHolder.productName.setText(integralBean.getProductName());
                // The stock is shown as received, as a string.
                gridHolder.productSum.setText(integralBean.getProductSum());
            }
        }
    }

    /**
     * Each bind builds new listeners that capture this row's product id, replacing the ones left
     * on a recycled holder.
     */
    private View.OnClickListener getDetailOnClickListener(String productId, boolean canBuy) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoActivity.goIntegralProDetailActivty(context, productId, canBuy);
            }
        };
    }

    private View.OnClickListener buyDetailOnClickListener(String productId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoActivity.goIntegralProBuyActivty(context, productId);
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts headers and products together, since both are entries in the same list.
        return beanList.size();
    }

    class GridItemTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView productTitle;

        public GridItemTitleViewHolder(View view) {
            super(view);
            productTitle = (TextView) view.findViewById(R.id.me_integral_pro_title);
        }
    }

    class GridItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView productPic;
        private TextView productName;
        private TextView integral;
        private TextView fuhao;
        private TextView jiahao;

        private TextView extraMoney;
        private TextView productSum;
        private TextView buyBtn;

        public GridItemViewHolder(View view) {
            super(view);
            productPic = (ImageView) view.findViewById(R.id.me_integral_pro_pic);
            productName = (TextView) view.findViewById(R.id.me_integral_pro_name);
            integral = (TextView) view.findViewById(R.id.me_integral_value);
            jiahao = (TextView) view.findViewById(R.id.me_integral_jiahao);
            fuhao = (TextView) view.findViewById(R.id.me_integral_fuhao);
            extraMoney = (TextView) view.findViewById(R.id.me_integral_extra_money);
            productSum = (TextView) view.findViewById(R.id.me_integral_pro_sum);
            buyBtn = (TextView) view.findViewById(R.id.me_integral_pro_buyBtn);
        }
    }
}
