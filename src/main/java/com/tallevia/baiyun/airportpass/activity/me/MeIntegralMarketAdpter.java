/*
 * Binds IntegralBean products to grid cells of a RecyclerView. Each cell shows picture, name,
 * points, cash, stock and an exchange button. For each product, onBindViewHolder uses getCanbuy()
 * to decide whether the button opens the purchase screen, or opens the detail screen with canBuy
 * false. The picture opens the detail screen in both cases, with the same flag. The list is kept
 * by reference, so callers change it and then notify the adapter.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.IntegralBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;

import java.util.List;

public class MeIntegralMarketAdpter extends RecyclerView.Adapter<MeIntegralMarketAdpter.GridItemViewHolder> {

    private Context context;
    private List<IntegralBean> beanList;
    private GridLayoutManager gridLayoutManager;

    public MeIntegralMarketAdpter(Context context, List<IntegralBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    public MeIntegralMarketAdpter(Context context, List<IntegralBean> beanList, GridLayoutManager gridLayoutManager) {
        this.context = context;
        this.beanList = beanList;
        this.gridLayoutManager = gridLayoutManager;
    }

    @Override
    public GridItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Inflates against the parent so the cell gets the RecyclerView's layout params, while
        // passing false leaves attaching to the RecyclerView.
        viewHolder = new GridItemViewHolder(LayoutInflater.from(context).inflate(R.layout.me_points_item, parent, false));
        return (GridItemViewHolder) viewHolder;
    }

    @Override
    public void onBindViewHolder(GridItemViewHolder holder, final int position) {
        // Skips binding when the list is null or empty.
        if (beanList == null || beanList.size() <= 0) {
            return;
        }
        IntegralBean bean = beanList.get(position);
        holder.extraMoney.setText(bean.getExtraMoney());
        holder.integral.setText(bean.getIntegral());
        // The picture is loaded only when a URL is present. Otherwise the view is cleared so a
        // recycled holder does not keep the image of the product it showed before.
        if (bean.getProductPicUrl() != null && !"".equals(bean.getProductPicUrl())) {
            String picUrl = bean.getProductPicUrl();
            // Only the first of the comma-separated picture URLs is loaded.
            String[] picUrls = picUrl.split(",");
            if (picUrls.length > 0) {
                Glide.with(context).load(picUrls[0]).into(holder.productPic);
            } else {
                Glide.with(context).load(picUrl).into(holder.productPic);
            }
        } else {
            Glide.with(context).clear(holder.productPic);
        }
        // Only the value 1 counts as exchangeable; any other value gets the disabled look.
        if (bean.getCanbuy() == 1) {
            // Listeners, background, colour and label are set in both branches, so a recycled
            // holder never keeps the last product's click target or button state.
            holder.productPic.setOnClickListener(getDetailOnClickListener(bean.getProductId(), true));
            holder.buyBtn.setOnClickListener(buyDetailOnClickListener(bean.getProductId()));
            holder.buyBtn.setBackgroundResource(R.mipmap.flight_btn_inquire);
            holder.buyBtn.setTextColor(Color.WHITE);
            holder.buyBtn.setText("立即兑换");
        } else {
            holder.productPic.setOnClickListener(getDetailOnClickListener(bean.getProductId(), false));
            holder.buyBtn.setOnClickListener(getDetailOnClickListener(bean.getProductId(), false));

            holder.buyBtn.setBackgroundResource(R.drawable.bg_btn_radius4_darkgray);
            holder.buyBtn.setTextColor(Color.GRAY);
            holder.buyBtn.setText("不可兑换");
        }
        holder.productName.setText(bean.getProductName());
        holder.productSum.setText(bean.getProductSum());


    }

    /**
     * Each listener captures its own product id, so a cell's click target matches the product it
     * was last bound to.
     */
    private View.OnClickListener getDetailOnClickListener(String proId, boolean canBuy) {
        return v -> {
            GoActivity.goIntegralProDetailActivty(context, proId, canBuy);
        };
    }

    private View.OnClickListener buyDetailOnClickListener(String proId) {
        return v -> {
            GoActivity.goIntegralProBuyActivty(context, proId);
        };
    }

    @Override
    public int getItemCount() {
        // Counts directly from beanList, so this constructor argument must not be null.
        return beanList.size();
    }

    /**
     * Caches the six child views of a grid cell; it is an inner class, so each instance keeps a
     * reference to the adapter.
     */
    class GridItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView productPic;// 产品图片
        private TextView productName;// 产品名称
        private TextView integral;// 积分
        private TextView extraMoney; //需付现金
        private TextView productSum;// 产品数量
        private TextView buyBtn;// 兑换按钮
        public GridItemViewHolder(View itemView) {
            super(itemView);
            productPic = (ImageView)itemView.findViewById(R.id.me_product_pic);
            productName = (TextView)itemView.findViewById(R.id.me_product_name);
            integral = (TextView)itemView.findViewById(R.id.me_integral_value);
            extraMoney = (TextView)itemView.findViewById(R.id.me_integral_extra_money);
            productSum = (TextView)itemView.findViewById(R.id.me_product_sum);
            buyBtn = (TextView)itemView.findViewById(R.id.me_product_buyBtn);
        }
    }

    /**
     * Multiplies dp by the screen density and rounds half up. For example, 10 dp at density 2.75
     * gives 27.5, plus 0.5 is 28.0, which casts to 28.
     */
    public int dpToPx(Context context, float dp) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        //四舍五入
        return (int) (px + 0.5f);
    }
}
