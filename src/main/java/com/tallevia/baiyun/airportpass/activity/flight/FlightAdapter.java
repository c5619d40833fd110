/*
 * Binds a list of FlightBean records to list rows. getView inflates the flight_screen_flt_item
 * layout only when no recycled view is offered, caches its six text views in a FltViewHolder kept
 * as the view's tag, then fills them from the bean at that position. The list is held by
 * reference, so count and items follow whatever the caller's list holds.
 */
package com.tallevia.baiyun.airportpass.activity.flight;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.flight.FlightBean;
import com.tallevia.baiyun.airportpass.util.FlightDataSubstring;

import java.util.List;

public class FlightAdapter extends BaseAdapter {
    private Context context;
    private List<FlightBean> dataList = null;
    /**
     * One helper instance is shared by every row to style the status text of rows after the first.
     */
    private FlightDataSubstring dataSubstring = new FlightDataSubstring();

    public FlightAdapter(Context context, List<FlightBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // There is no null check, so the list given to the constructor must not be null.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id does not stay with an item if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FltViewHolder holder;
        // A null convertView means no row can be recycled; otherwise the tag set below holds the
        // cached views and saves repeated findViewById lookups.
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.flight_screen_flt_item, null);
            holder = new FltViewHolder();
            holder.fltView = (TextView) convertView.findViewById(R.id.fs_result_item_flt);
            holder.depTimeView = (TextView) convertView.findViewById(R.id.fs_result_item_depTime);
            holder.stopCityView = (TextView) convertView.findViewById(R.id.fs_result_item_stopCity);
            holder.checkinDeskView = (TextView) convertView.findViewById(R.id.fs_result_item_checkinDesk);
            holder.checkinTimeView = (TextView) convertView.findViewById(R.id.fs_result_item_checkinTime);
            holder.statusView = (TextView) convertView.findViewById(R.id.fs_result_item_status);
            convertView.setTag(holder);
        }else{
            holder = (FltViewHolder) convertView.getTag();
        }
        // Every field is set on each bind because a recycled holder still shows the previous row's
        // text.
        FlightBean flightBean = dataList.get(position);
        holder.fltView.setText(flightBean.getFlt());
        holder.depTimeView.setText(flightBean.getDepTime());
        holder.checkinDeskView.setText(flightBean.getCheckinDesk());
        holder.checkinTimeView.setText(flightBean.getCheckinTime());
        holder.stopCityView.setText(flightBean.getStopCity());
        // Row 0 shows its status text unchanged in #BBBFC7, while each later row passes status,
        // view, context and that same color to FlightDataSubstring.setTextColor.
        if(position == 0){
            holder.statusView.setText(flightBean.getStatus());
            holder.statusView.setTextColor(Color.parseColor("#BBBFC7"));
        }else{
            dataSubstring.setTextColor(flightBean.getStatus(),holder.statusView,context,"#BBBFC7");
        }
        return convertView;
    }

    class FltViewHolder {
        TextView fltView,depTimeView, stopCityView, checkinDeskView, checkinTimeView, statusView;
    }
}
