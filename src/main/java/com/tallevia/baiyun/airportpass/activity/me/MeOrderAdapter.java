/*
 * Feeds a RecyclerView with the user's order list followed by one extra footer row that reports
 * paging progress. getItemCount adds one to the list size and getItemViewType marks the last
 * position as the footer, so onCreateViewHolder and onBindViewHolder branch on that type. Order
 * rows show status, name, amounts and the first image. Each row reveals the points block or the
 * head-count block according to the order type, and opens a detail web page built from the order
 * number and the user's open ID values. The host calls setLoadState to change the footer, which
 * rebinds every row.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.Data;
import com.tallevia.baiyun.airportpass.bean.me.MeOrderBean;
import com.tallevia.baiyun.airportpass.util.CornerImageView;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.MenuNameString;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 我的类别（商城、贵宾、休息室）
 */
public class MeOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = getClass().getSimpleName();

    private Context context;
    private List<MeOrderBean> dataList;
    private final int TYPE_ITEM = 1;    // 普通Item View
    private final int TYPE_FOOTER = 2;  // 底部FootView
    /**
     * Footer state, one of the LOADING_* values below; it starts at LOADING_COMPLETE, so the
     * footer shows nothing until the host changes it.
     */
    private int loadState = 2;// 1.正在加载 2.加载完成 3.加载到底
    public final int LOADING_INIT = 0;
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;
    /**
     * Supplies the openId and openIdEnc values appended to every detail link, so it must be
     * non-null before any order row is bound.
     */
    private Data userinfo;

    /**
     * The list is kept by reference, not copied, so callers that change it must notify the adapter
     * themselves. It must be non-null because getItemCount reads its size.
     */
    public MeOrderAdapter(Context context, List<MeOrderBean> dataList, Data userinfo) {
        this.context = context;
        this.dataList = dataList;
        this.userinfo = userinfo;
    }

    //创建View，被LayoutManager所用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = null;

        // Order rows inflate with the stored context and the footer with the parent's;
        // attachToRoot is false because RecyclerView attaches the view itself.
        if (type == TYPE_ITEM)
            return new GridItemViewHolder(LayoutInflater.from(context).inflate(R.layout.me_order_item, viewGroup, false));
        if (type == TYPE_FOOTER) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_refresh_footer, viewGroup, false);
            return new FootViewHolder(itemView);
        }
        return null;
    }

    /**
     * Holds the three footer parts: an animated GIF spinner, a loading text and an end-of-list
     * layout, which onBindViewHolder toggles from loadState.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {

        GifImageView pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;

        FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = (GifImageView) itemView.findViewById(R.id.pb_loading);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading);
            llEnd = (LinearLayout) itemView.findViewById(R.id.ll_end);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with 3 orders the count is 4 and position 3 is the
        // footer, while an empty list yields a single footer at position 0.
        if ((position + 1) == getItemCount())
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        // The extra one is the footer row.
        return dataList.size() + 1;
    }

    class GridItemViewHolder extends RecyclerView.ViewHolder {

        TextView orderStatusView;//订单状态
        TextView productNameView;//产品名称
        TextView serviceCountLableView;//办证人数标签
        RelativeLayout serviceCountLayoutView;//办证人数布局
        TextView serviceCountView;//办证人数
        TextView integralLableView;//计算积分标签
        RelativeLayout integralLayoutView;//计算积分布局
        TextView integralView;//计算积分
        TextView payLableView;//实付标签
        RelativeLayout payLayoutView;//实付布局
        TextView payView;//实付
        CornerImageView picView;//图片
        LinearLayout itemLayout;//布局
        TextView orderTypeView;//商品类型

        public GridItemViewHolder(View itemView) {
            super(itemView);
            orderStatusView = (TextView) itemView.findViewById(R.id.me_order_item_status);
            productNameView = (TextView) itemView.findViewById(R.id.me_order_item_productName);
            serviceCountLableView = (TextView) itemView.findViewById(R.id.me_order_item_serviceCountLabel);
            serviceCountLayoutView = (RelativeLayout) itemView.findViewById(R.id.me_order_item_serviceCountVlue);
            serviceCountView = (TextView) itemView.findViewById(R.id.me_order_item_serviceCountValue);
            integralLableView = (TextView) itemView.findViewById(R.id.me_order_integral_label);
            integralLayoutView = (RelativeLayout) itemView.findViewById(R.id.me_order_integral_layout);
            integralView = (TextView) itemView.findViewById(R.id.me_order_integral);
            payLableView = (TextView) itemView.findViewById(R.id.me_order_pay_label);
            payLayoutView = (RelativeLayout) itemView.findViewById(R.id.me_order_pay_layout);
            payView = (TextView) itemView.findViewById(R.id.me_order_pay);
            picView = (CornerImageView) itemView.findViewById(R.id.me_order_item_pic);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.me_order_item_layout);
            orderTypeView = (TextView) itemView.findViewById(R.id.me_order_item_source);
        }
    }

    /**
     * Builds a new listener on each bind that captures this row's link, so a recycled row never
     * opens the previous order's page.
     */
    private View.OnClickListener ItemOnClickListener(final String link) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                GoActivity.goMeWebviewActivity(context, link, MenuNameString.ORDER_DETAIL);
            }
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GridItemViewHolder) {
            if (dataList == null || dataList.size() <= 0) return;

            // Because the footer always takes the last position, an item position here is below
            // dataList.size() and indexes the order directly.
            GridItemViewHolder gridItemViewHolder = (GridItemViewHolder) viewHolder;

            // Status "0" reads as awaiting payment and "1" as paid; any other value, null
            // included, falls through to cancelled.
            MeOrderBean orderBean = dataList.get(position);
            // 订单状态
            if ("0".equals(orderBean.getStatus())) {
                gridItemViewHolder.orderStatusView.setText("待支付");
            } else if(("1".equals(orderBean.getStatus()))){
                gridItemViewHolder.orderStatusView.setText("已支付");
            }else{
                gridItemViewHolder.orderStatusView.setText("已取消");
            }
            gridItemViewHolder.productNameView.setText(orderBean.getProName());
            // The count, points and amount texts are set on every row, even where hide and
            // switchView keep their blocks invisible.
            gridItemViewHolder.serviceCountView.setText(orderBean.getPersonNum());
            gridItemViewHolder.integralView.setText(orderBean.getIntegral());
            gridItemViewHolder.payView.setText(orderBean.getActualAmount());
            // 商品类型（来源）
            gridItemViewHolder.orderTypeView.setText(orderBean.getTypeName());
            //商品图片
            if (orderBean.getImg() == null || "".equals(orderBean.getImg())) {
                //没有图片
                Glide.with(context).load(R.mipmap.order_default).into(gridItemViewHolder.picView);
            } else {
                String img = orderBean.getImg();
                // Img may hold several comma-separated URLs and only the first is loaded, so
                // "a.jpg,b.jpg" loads "a.jpg". A value made only of commas splits to an empty
                // array, and the length check then leaves img unchanged.
                String[] picArray = img.split(",");
                if (picArray.length > 0) {
                    img = picArray[0];
                }
                Glide.with(context).load(img).into(gridItemViewHolder.picView);
            }
            // Hides the points and head-count blocks before the order type decides which one to
            // reveal.
            hide(gridItemViewHolder);

            String link = "";
            // Type "9" shows the points block and opens the points-order page, and "4" shows the
            // head-count block and opens the lounge page. Type "1" and every other type show
            // neither block; "1" opens the VIP page and the rest the mall page. Each link ends
            // with the order number plus openId and openIdEnc query parameters.
            if("9".equals(orderBean.getOrderType())){
                switchView(gridItemViewHolder,true,false);
                link = "https://mobile.order-portal.example/#/integralOrder/"+ orderBean.getOrderNo()+"?openId="+userinfo.getOpenId()+"&openIdEnc="+userinfo.getOpenIdEnc();
            }else if("4".equalsIgnoreCase(orderBean.getOrderType())){
                switchView(gridItemViewHolder,false,true);
                link = "https://mobile.order-portal.example/#/loungeOrderDetail/"+orderBean.getOrderNo()+"?openId="+userinfo.getOpenId()+"&openIdEnc="+userinfo.getOpenIdEnc();
            }
            else {
                switchView(gridItemViewHolder,false,false);
                if ("1".equalsIgnoreCase(orderBean.getOrderType())) {
                    //贵宾
                    link = "https://mobile.order-portal.example/#/privateOrderDetail/"+orderBean.getOrderNo()+"?openId="+userinfo.getOpenId()+"&openIdEnc="+userinfo.getOpenIdEnc();
                } else {
                    //商城
                    link = "https://mobile.order-portal.example/#/mallOrderDetail/"+orderBean.getOrderNo()+"?openId="+userinfo.getOpenId()+"&openIdEnc="+userinfo.getOpenIdEnc();
                }
            }

            View.OnClickListener orderListItemListener = ItemOnClickListener(link);
            gridItemViewHolder.itemLayout.setOnClickListener(orderListItemListener);

        } else if (viewHolder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) viewHolder;
            // States outside 0 to 3 match no case and leave the footer views as a recycled holder
            // last set them.
            switch (loadState) {
            case LOADING_INIT://初始加载中
                footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                footViewHolder.tvLoading.setVisibility(View.GONE);
                footViewHolder.llEnd.setVisibility(View.GONE);
                break;
            case LOADING://加载更多中
                footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                footViewHolder.llEnd.setVisibility(View.GONE);
                break;

            case LOADING_COMPLETE://加载更多完成
                // INVISIBLE rather than GONE keeps the footer's space while it shows nothing.
                footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                footViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                footViewHolder.llEnd.setVisibility(View.GONE);
                break;

            case LOADING_END://加载到底
                footViewHolder.pbLoading.setVisibility(View.GONE);
                footViewHolder.tvLoading.setVisibility(View.GONE);
                footViewHolder.llEnd.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * 隐藏积分和办证人数情况
     * @param holder
     */
    private void hide(GridItemViewHolder holder){
        // INVISIBLE keeps these blocks' space in the row layout, unlike GONE.
        holder.integralLayoutView.setVisibility(View.INVISIBLE);
        holder.integralLableView.setVisibility(View.INVISIBLE);
        holder.serviceCountLableView.setVisibility(View.INVISIBLE);
        holder.serviceCountLayoutView.setVisibility(View.INVISIBLE);
    }

    /**
     * 处理积分和办证人数情况
     * @param holder
     * @param showIntegral
     * @param showServiceCount
     */
    private void switchView(GridItemViewHolder holder,boolean showIntegral,boolean showServiceCount){
        // Both branches set all four views because holders are recycled, so a row that showed
        // points loses them when rebound to another type. The head-count views are made visible
        // afterward, so passing true for both shows both blocks.
        if(showIntegral){
            holder.integralLayoutView.setVisibility(View.VISIBLE);
            holder.integralLableView.setVisibility(View.VISIBLE);
            holder.serviceCountLableView.setVisibility(View.INVISIBLE);
            holder.serviceCountLayoutView.setVisibility(View.INVISIBLE);
        }else{
            holder.integralLayoutView.setVisibility(View.INVISIBLE);
            holder.integralLableView.setVisibility(View.INVISIBLE);
            holder.serviceCountLableView.setVisibility(View.INVISIBLE);
            holder.serviceCountLayoutView.setVisibility(View.INVISIBLE);
        }
        if(showServiceCount){
            holder.serviceCountLableView.setVisibility(View.VISIBLE);
            holder.serviceCountLayoutView.setVisibility(View.VISIBLE);
        }
    }

    //刷新加载更多
    public void setLoadState(int loadState) {
        // notifyDataSetChanged rebinds every row, not only the footer, each time the state
        // changes.
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the slot rather than the order and changes
        // whenever rows shift.
        return position;
    }
}
