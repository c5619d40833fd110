/*
 * Adapter that shows each string of an array as one text cell, inflated from flight_gv_item.
 */
package com.tallevia.baiyun.airportpass.activity.flightSchedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;

class BaseInfoAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mData;

    public BaseInfoAdapter(Context mContext, String[] mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // The count is the array length, so a null array throws here.
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the string, so callers needing the text must read the
        // array they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.flight_gv_item,parent,false);
        TextView textView_gv = (TextView) view.findViewById(R.id.flight_gv_item_tv);
        textView_gv.setText(mData[position]);
        return view;
    }

}
