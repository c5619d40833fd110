/*
 * Binds the activity's headline list to item rows plus one trailing footer row that shows a
 * loading, idle or end state. getItemCount reports one more than the list size, and
 * getItemViewType marks the last position as the footer, so positions 0 to size−1 map directly to
 * list indices. The activity owns and changes the list; setLoadState only stores the footer state
 * and redraws. Item rows show the title, date and an optional first image, and a tap opens the
 * item's detail page by id through GoActivity.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.home.HomeTopNewsBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.ScreenUtils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 头条数据源的适配器
 */
public class HomeTopNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 上下文对象
    private Context context;
    // 数据的集合
    private List<HomeTopNewsBean> dataList;
    // 普通内容的标志符
    private final int TYPE_ITEM = 1;
    // 底部loading的标志符
    private final int TYPE_FOOTER = 2;
    // 底部状态的标志符
    private int loadState = 2;

    // 正在加载数据
    public final int LOADING = 1;

    // 已加载完成数据
    public final int LOADING_COMPLETE = 2;

    // 已加载完成所有数据
    public final int LOADING_END = 3;


    public HomeTopNewsAdapter(Context context, List<HomeTopNewsBean> dataList) {
        // 设置内容
        this.context = context;
        // The caller's list object itself is kept, so the activity's additions and clears appear
        // here after a notify.
        this.dataList = dataList;
    }

    /**
     * 重写这个方法，很重要，是加入Footer的关键，我们通过判断item的类型，从而绑定不同的view
     */
    @Override
    public int getItemViewType(int position) {
        // With 10 headlines the count is 11 and position 10 is the footer; with an empty list,
        // position 0 is the footer alone.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 设置返回的布局参数
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the two types returned by getItemViewType are requested here. Item rows inflate
        // from the stored context, and the footer inflates from the parent's context.
        if (viewType == TYPE_ITEM) {
            //创建Item的ViewHolder
            View view = LayoutInflater.from(this.context).inflate(R.layout.home_new_item, parent, false);
            // 返回创建的 ViewHolder
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            //创建FooterView的ViewHolder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_refresh_footer, parent, false);
            // 返回创建的 ViewHolder
            return new FootViewHolder(view);
        }
        return null;
    }

    /**
     * 将数据源绑定View
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 如果是数据对象
        if (holder instanceof ItemViewHolder) {
            // When the list is empty, the only row is the footer, so this guard just skips
            // binding.
            if (this.dataList != null && this.dataList.size() > 0) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                HomeTopNewsBean newsBean = this.dataList.get(position);
                viewHolder.titleView.setText(newsBean.getTitle());
                viewHolder.timeView.setText(newsBean.getNewsTime());
                // Holders are recycled, so both branches set the title margin and the image
                // visibility explicitly; otherwise a reused row would keep the previous item's
                // layout.
                if (newsBean.getImgUrl() == null || "".equals(newsBean.getImgUrl())) {
                    // 没有图片,重新调整标题的margin
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.titleView.getLayoutParams();
                    // Without an image the title reaches further right; 15.5 dp is converted to
                    // pixels for the screen's density.
                    marginLayoutParams.rightMargin = ScreenUtils.dpToPx(context, 15.5f);
                    viewHolder.titleView.setLayoutParams(marginLayoutParams);
                    // 影藏图片
                    viewHolder.imgView.setVisibility(View.GONE);
                }else {
                    // 有图片
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.titleView.getLayoutParams();
                    // Restores the margin captured when the holder was created, undoing any change
                    // made while it showed an image-less item.
                    marginLayoutParams.rightMargin = viewHolder.titleRightMargin;
                    viewHolder.titleView.setLayoutParams(marginLayoutParams);
                    viewHolder.imgView.setVisibility(View.VISIBLE);
                    String imgUrlStr = newsBean.getImgUrl();
                    // imgUrl may hold several comma-separated URLs, and only the first is shown:
                    // "a,b" loads "a". A string made only of commas splits into an empty array and
                    // is loaded unchanged.
                    String[] imgSplitStr =  imgUrlStr.split(",");
                    if(imgSplitStr.length > 0){
                        // 存在多张图片，显示第一张
                        Glide.with(context).load(imgSplitStr[0]).into(viewHolder.imgView);
                    }else{
                        Glide.with(context).load(imgUrlStr).into(viewHolder.imgView);
                    }
                }
                // 绑定行点击事件
                viewHolder.linearLayout.setOnClickListener((View v) -> {
                    // 跳转头条详情界面
                    GoActivity.goHomeWebviewActivity(context, "https://www.airport-portal.example/airport-web/menu/index?urlKey=news&isapp=1&id="+newsBean.getId(), MenuNameString.NEWS_DETAIL);
                });
            }
        } else if (holder instanceof FootViewHolder) {
            // 如果是Loading动画对象
            FootViewHolder viewHolder = (FootViewHolder) holder;
            // LOADING shows the GIF and text; COMPLETE makes them INVISIBLE, so the footer keeps
            // its height but is blank; END removes them and shows the end layout. The initial
            // state is 2 (complete).
            switch (loadState) {
                case LOADING: // 正在加载
                    viewHolder.pbLoading.setVisibility(View.VISIBLE);
                    viewHolder.tvLoading.setVisibility(View.VISIBLE);
                    viewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE: // 加载完成
                    viewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    viewHolder.tvLoading.setVisibility(View.INVISIBLE);
                    viewHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:  // 加载结束
                    viewHolder.pbLoading.setVisibility(View.GONE);
                    viewHolder.tvLoading.setVisibility(View.GONE);
                    viewHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * The extra one is the footer, so the count is never zero, even with no data.
     */
    @Override
    public int getItemCount() {
        // 列表的个数加一页加载
        return dataList.size() + 1;
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Rebinds every row, not only the footer, so each state change redraws the whole list.
        notifyDataSetChanged();
    }

    /**
     * 显示数据的ViewHolder
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        // 显示数据的标题
        TextView titleView;
        // 头条数据的时间
        TextView timeView;
        // 头条的图片
        ImageView imgView;
        // 显示数据的布局信息
        RelativeLayout linearLayout;
        // 标题在布局中原有的右边距
        int titleRightMargin;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // 获取显示数据标题的控件
            titleView = itemView.findViewById(R.id.hni_news_title);
            // Read once, before any binding changes it, so that rows with images can restore the
            // layout's original right margin.
            titleRightMargin = ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).rightMargin;
            // 获取数据的时间显示控件
            timeView = itemView.findViewById(R.id.hni_news_time);
            // 头条显示的图片
            imgView = itemView.findViewById(R.id.hni_news_image);
            // 显示数据的单行布局
            linearLayout = itemView.findViewById(R.id.hni_layout);
        }
    }

    /**
     * 底部loading部分的ViewHolder
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        // loading图标
        GifImageView pbLoading;
        // loading提示文字
        TextView tvLoading;
        //显示到底的布局
        LinearLayout llEnd;

        FootViewHolder(View itemView) {
            super(itemView);
            // 获取显示loading的GIF图标
            pbLoading = itemView.findViewById(R.id.pb_loading);
            // 获取显示提示文字的控件
            tvLoading = itemView.findViewById(R.id.tv_loading);
            // 底部显示的文字部分
            llEnd = itemView.findViewById(R.id.ll_end);
        }
    }
}
