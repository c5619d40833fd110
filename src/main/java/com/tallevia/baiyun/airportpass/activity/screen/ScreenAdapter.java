/*
 * Lists tab names with single selection: the tab at currentPosition gets a transparent background
 * and every other tab gets gray #A9A9A9. Each bound ViewHolder is remembered in holderList. A
 * click repaints those holders directly instead of asking the list to rebind.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.screen.ScreenTabBean;

import java.util.ArrayList;
import java.util.List;

public class ScreenAdapter extends BaseAdapter {
    private String TAG = this.getClass().getSimpleName();
    private Context context;
    private List<ScreenTabBean> dataList;
    /**
     * Index of the selected tab. It starts at 0 and changes only when a tab is clicked.
     */
    private int currentPosition;
    /**
     * Gets one entry per getView call, recycled holders included. The same holder can therefore
     * appear several times, and the click loop recolors it each time.
     */
    private List<ViewHolder> holderList = new ArrayList<>();

    public ScreenAdapter(Context context, List<ScreenTabBean> data) {
        this.context = context;
        this.dataList = data;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_screen_tab_item, null);
            holder.itemLinearLayout = convertView.findViewById(R.id.fct_item);
            holder.tabNameView = convertView.findViewById(R.id.fc_tab_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is stored on the holder because a recycled row changes position; the click
        // listener reads it at click time.
        holder.position = position;
        ScreenTabBean bean = dataList.get(position);
        holder.tabNameView.setText(bean.getTabName());
        final ViewHolder viewHolder = holder;
        /* 单个item点击事件*/
        holder.itemLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the tab that is already selected does nothing. Example with three tabs
                // and tab 0 selected: clicking tab 1 sets currentPosition to 1, grays every
                // remembered holder whose position is not 1, then clears tab 1's background.
                if (currentPosition != viewHolder.position) {
                    currentPosition = viewHolder.position;
                    for (ViewHolder holder1 : holderList) {
                        if (holder1.position != viewHolder.position) {
                            holder1.itemLinearLayout.setBackgroundColor(Color.parseColor("#A9A9A9"));
                        }
                    }
                    // Alpha 0 makes the color fully transparent, so its green channel has no
                    // visible effect.
                    viewHolder.itemLinearLayout.setBackgroundColor(Color.argb(0, 0, 255, 0));
                }
            }
        });
        holderList.add(holder);
        // The selected row is transparent and every other row is gray.
        if (position == currentPosition) {
            holder.itemLinearLayout.setBackgroundColor(Color.argb(0, 0, 255, 0));
        } else {
            holder.itemLinearLayout.setBackgroundColor(Color.parseColor("#A9A9A9"));
        }
        return convertView;
    }

    static class ViewHolder {
        public LinearLayout itemLinearLayout;
        public TextView tabNameView;
        public int position;
    }
}
