/*
 * Abstract adapter base giving subclasses two view types, item and footer, plus a load-more state
 * that the footer holder's progress bar, text and end layout display.
 */
package com.tallevia.baiyun.airportpass.activity.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevia.baiyun.airportpass.R;

/**
 * @Description: 带加载更多底部视图的 RecyclerView 适配器基类
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //item类型
    protected final int TYPE_ITEM=1;
    protected final int TYPE_FOOTER=2;
    //上拉加载更多
    protected int loadState=2;
    /**
     * loadState holds one of these three values; its initial 2 equals LOADING_COMPLETE.
     */
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;

    public void  setLoadState(int loadState) {
        this.loadState = loadState;
        // Rebinds every row so the footer redraws for the new state.
        notifyDataSetChanged();
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pbLoading;
        public TextView tvLoading;
        public LinearLayout llEnd;

        FootViewHolder(View view) {
            super(view);
            pbLoading =  view.findViewById(R.id.pb_loading);
            tvLoading = view.findViewById(R.id.tv_loading);
            llEnd = view.findViewById(R.id.ll_end);
        }
    }
}
