/*
 * Shows a list of stores in a RecyclerView, followed by one extra footer row that reports paging
 * progress. getItemCount adds one slot to the store count, and getItemViewType makes the last slot
 * the footer. onCreateViewHolder and onBindViewHolder then build and fill either a store row or
 * the footer according to that type. updateData replaces the stores and setLoadState changes the
 * footer's look, both by redrawing every row. A tap on a store row is passed, as the row's
 * position, to the listener set through setItemClickListener.
 */
package com.tallevia.baiyun.airportpass.activity.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.play.StoreInfoBean;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class PlayFragmentNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns only these two, and onCreateViewHolder builds its
     * holder from them.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    private Context context;
    private List<StoreInfoBean> storeInfoBeanList = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public PlayFragmentNewAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new GridItemViewHolder(LayoutInflater.from(context).inflate(R.layout.market_item, parent, false));
        }

        else if (viewType == TYPE_FOOTER) {
            // Inflated against the parent without attaching, so the parent's layout params apply
            // but the RecyclerView adds the view itself.
            final View footView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.common_refresh_footer, parent, false);
            FootViewHolder v = new FootViewHolder(footView);
            return v;
        }
        // Not reached for this adapter's own types, since getItemViewType yields only TYPE_ITEM or
        // TYPE_FOOTER.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; e.g. with three stores the count is 4, positions
        // 0 to 2 are stores and position 3 is the footer, while with no stores the only row is the
        // footer.
        if ((position + 1) == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer slot, so the count is never zero.
        return storeInfoBeanList.size() + 1;
    }

    public void updateData(List<StoreInfoBean> ll) {
        storeInfoBeanList.clear();
        storeInfoBeanList.addAll(ll);
        notifyDataSetChanged();
    }

    /**
     * Expects LOADING, LOADING_COMPLETE or LOADING_END; any other value leaves the footer's views
     * as last set, since the switch in onBindViewHolder has no default.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof GridItemViewHolder) {

            try {
                GridItemViewHolder viewHolder = (GridItemViewHolder) holder;
                // Store positions equal list indexes, because the footer comes after all of them.
                StoreInfoBean storeInfoBean = storeInfoBeanList.get(position);
                String imgUrl = storeInfoBean.getImgUrl();
                String logoUrl = storeInfoBean.getLogoUrl();
                // The logo is only used when there is no image but a logo exists
                if (null != imgUrl && !("").equalsIgnoreCase(imgUrl) || null == logoUrl || ("").equalsIgnoreCase(logoUrl)) {
                    viewHolder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(context).load(imgUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(50))).dontAnimate().error(R.mipmap.icon_img_default).into(viewHolder.iv);
                } else {
                    viewHolder.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(context).load(logoUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(50))).dontAnimate().error(R.mipmap.icon_img_default).into(viewHolder.iv);
                }
                viewHolder.nameTV.setText(storeInfoBean.getMerchantName());
                viewHolder.timeTV.setText(storeInfoBean.getClosingTime());
                viewHolder.locationTV.setText(storeInfoBean.getPosition());

                // The listener is set again on every bind and captures the position bound now;
                // updateData redraws all rows, so a rebind refreshes the captured position.
                viewHolder.viewLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder viewHolder = (FootViewHolder) holder;
            // LOADING shows the animation and text, LOADING_COMPLETE hides them but keeps their
            // space with INVISIBLE, and LOADING_END removes them and shows the end layout instead.
            switch (loadState) {
            case LOADING:
                viewHolder.pbLoading.setVisibility(View.VISIBLE);
                viewHolder.tvLoading.setVisibility(View.VISIBLE);
                viewHolder.llEnd.setVisibility(View.GONE);
                break;

            case LOADING_COMPLETE:
                viewHolder.pbLoading.setVisibility(View.INVISIBLE);
                viewHolder.tvLoading.setVisibility(View.INVISIBLE);
                viewHolder.llEnd.setVisibility(View.GONE);
                break;

            case LOADING_END:
                viewHolder.pbLoading.setVisibility(View.GONE);
                viewHolder.tvLoading.setVisibility(View.GONE);
                viewHolder.llEnd.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class GridItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout viewLayout;
        ImageView iv;
        TextView nameTV;
        TextView timeTV;
        TextView locationTV;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            viewLayout = (LinearLayout) itemView.findViewById(R.id.LinearLayout1);
            iv = (ImageView) itemView.findViewById(R.id.home_gv_item_icon);
            nameTV = (TextView) itemView.findViewById(R.id.home_gv_item_text);
            timeTV = (TextView) itemView.findViewById(R.id.home_gv_item_time);
            locationTV = (TextView) itemView.findViewById(R.id.home_gv_item_location);
        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        GifImageView pbLoading;
        TextView tvLoading;
        LinearLayout llEnd;

        FootViewHolder(View view) {
            super(view);
            pbLoading = (GifImageView) view.findViewById(R.id.pb_loading);
            tvLoading = (TextView) view.findViewById(R.id.tv_loading);
            llEnd = (LinearLayout) view.findViewById(R.id.ll_end);
        }
    }

    /**
     * Starts at 2, which is LOADING_COMPLETE, so the footer stays blank until setLoadState is
     * called.
     */
    private int loadState = 2;
    /**
     * Instance constants that callers pass to setLoadState and that the footer switch in
     * onBindViewHolder matches.
     */
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;

    /**
     * Receives the adapter position of a tapped store row, which is also its index in the list
     * last passed to updateData.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    /**
     * Passing null turns click reporting off, since onClick checks the listener for null.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


}
