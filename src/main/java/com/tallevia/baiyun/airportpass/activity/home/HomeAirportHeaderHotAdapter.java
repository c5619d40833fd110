/*
 * Backs a grid of airport-name chips built from a list of strings; HomeAirportDomesticAdapter uses
 * it for its hot-cities row. Null or empty strings hide their chip, and every other entry shows as
 * a tappable chip. Under the HISTORY tip type the first chip gets the selected style. A tap passes
 * the chip's string to AirportHeadItemOnclickListener, which must be set before any tap.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;

import java.util.List;

public class HomeAirportHeaderHotAdapter extends BaseAdapter {
    private Context mContext;
    /*
     * 数据列表
     */
    private List<String> mDataList;
    private AirportHeadItemOnclickListener airportHeadItemOnclickListener;
    private HomeAirportTipType airportTipType;

    /**
     * The list reference is stored without copying and must not be null, since getCount calls size
     * on it.
     */
    public HomeAirportHeaderHotAdapter(Context context, List<String> data, HomeAirportTipType type) {
        this.mContext = context;
        this.mDataList = data;
        this.airportTipType = type;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHeaderHotHolder holder = null;
        View view = null;

        if (convertView == null) {
            holder = new ViewHeaderHotHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_home_airport_item_btn, null);

            holder.airporBtn = (TextView) view.findViewById(R.id.ha_item_header_btn);
            view.setTag(holder);
        } else {
            holder = (ViewHeaderHotHolder) convertView.getTag();
            view = convertView;
        }

        // A null or empty entry hides its chip, so ["北京首都", ""] shows one chip.
        if (mDataList.get(position) != null && !"".equals(mDataList.get(position))) {
            holder.airporBtn.setVisibility(View.VISIBLE);
            holder.airporBtn.setText(mDataList.get(position));
            // Both branches set the background and text colour, because a recycled chip may still
            // carry the other style.
            if (position == 0 && airportTipType.equals(HomeAirportTipType.HISTORY)) {
                holder.airporBtn.setBackgroundResource(R.drawable.hot_item_selected_bg);
                holder.airporBtn.setTextColor(Color.parseColor("#00988F"));
            } else {
                holder.airporBtn.setBackgroundResource(R.drawable.hot_item_bg);
                holder.airporBtn.setTextColor(Color.parseColor("#2B3232"));
            }
            // The string is read from mDataList at tap time, using the position captured when the
            // chip was bound.
            holder.airporBtn.setOnClickListener(view1 -> airportHeadItemOnclickListener.onClick(mDataList.get(position)));
        } else {
            holder.airporBtn.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Must be called before a tap, since the chip handler calls the listener directly.
     */
    public void setAirportHeaderItemOnclickListener(AirportHeadItemOnclickListener listener) {
        airportHeadItemOnclickListener = listener;
    }

    /**
     * 机场 历史 热门 item监听
     */
    public interface AirportHeadItemOnclickListener {
        void onClick(String airportName);
    }

    static class ViewHeaderHotHolder {
        TextView airporBtn;
    }
}
