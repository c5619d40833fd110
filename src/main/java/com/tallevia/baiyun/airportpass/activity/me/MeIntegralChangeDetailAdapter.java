/*
 * BaseAdapter that shows points exchange records in a ListView, one row per
 * MeIntegralChangeDetailBean with name, time and cost. getView reuses rows through a holder stored
 * in the view tag. Each row tap passes that record's order id and open id to the
 * ItemOnclickListener. The list is the activity's own reference, so the activity refills it and
 * calls notifyDataSetChanged.
 */
package com.tallevia.baiyun.airportpass.activity.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.me.MeIntegralChangeDetailBean;

import java.util.List;

public class MeIntegralChangeDetailAdapter extends BaseAdapter {


    private Context mContext;
    private List<MeIntegralChangeDetailBean> mDataList;

    private ItemOnclickListener itemOnclickListener;

    public MeIntegralChangeDetailAdapter(Context context, List<MeIntegralChangeDetailBean> dataList) {
        mContext = context;
        mDataList = dataList;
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
        // The position doubles as the row id, because the records carry no numeric id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHeaderHotHolder viewHeaderHotHolder = null;
        if (convertView == null) {
            // Inflated without a parent, and the holder is stored as the view tag so that a
            // recycled row skips the findViewById calls.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.me_integral_change_detail_item, null);
            viewHeaderHotHolder = new ViewHeaderHotHolder();
            viewHeaderHotHolder.lineView = (LinearLayout) convertView.findViewById(R.id.me_integral_change_detail_line);
            viewHeaderHotHolder.productNameView = (TextView) convertView.findViewById(R.id.me_integral_change_detail_productName);
            viewHeaderHotHolder.chargeTimeView = (TextView) convertView.findViewById(R.id.me_integral_change_detail_chargeTime);
            viewHeaderHotHolder.costView = (TextView) convertView.findViewById(R.id.me_integral_change_detail_cost);
            convertView.setTag(viewHeaderHotHolder);
        } else {
            viewHeaderHotHolder = (ViewHeaderHotHolder) convertView.getTag();
        }

        if (mDataList.get(position) != null && !"".equals(mDataList.get(position))) {
            MeIntegralChangeDetailBean bean = mDataList.get(position);
            viewHeaderHotHolder.productNameView.setText(bean.getProductName());
            viewHeaderHotHolder.chargeTimeView.setText(bean.getChargeTime());
            viewHeaderHotHolder.costView.setText(String.valueOf(bean.getCost()));
            // The record is looked up by position when the tap happens, and the listener is called
            // without a null check, so setItemOnclickListener must run before any row is tapped.
            viewHeaderHotHolder.lineView.setOnClickListener(v -> {
                itemOnclickListener.onClick(mDataList.get(position).getOrderID(), mDataList.get(position).getOpenID());
            });
        }
        return convertView;

    }

    static class ViewHeaderHotHolder {
        LinearLayout lineView;
        TextView productNameView;
        TextView chargeTimeView;
        TextView costView;
    }

    public void setItemOnclickListener(ItemOnclickListener listener) {
        itemOnclickListener = listener;
    }

    /**
     * Receives the tapped record's order id and open id.
     */
    public interface ItemOnclickListener {
        void onClick(String orderId, String openId);
    }
}
