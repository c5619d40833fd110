/*
 * Adapts a list of change-detail beans to ListView rows, each showing product name, charge time
 * and cost. It keeps the caller's list by reference, so its count and rows follow whatever the
 * caller puts in that list, once the caller notifies it. Row views are reused through a holder
 * kept in the view tag. A tap on a row's line layout calls the listener set with
 * setItemOnclickListener, passing that record's order number and openId.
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

public class MeIntegralChangeSummaryDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<MeIntegralChangeDetailBean> mDataList;
    private ItemOnclickListener itemOnclickListener;

    /**
     * Keeps the caller's list reference and makes no copy; changes to it show after
     * notifyDataSetChanged.
     */
    public MeIntegralChangeSummaryDetailAdapter(Context mContext, List<MeIntegralChangeDetailBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHeaderHotHolder holder;
        // Inflates only when ListView offers no recycled view; the holder goes into the tag so
        // each view runs findViewById just once.
        if (view == null) {
            holder = new ViewHeaderHotHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.me_integral_change_summary_detail_item, null);
            holder.lineView = (LinearLayout) view.findViewById(R.id.me_integral_change_summary_detail_line);
            holder.productNameView = (TextView) view.findViewById(R.id.me_integral_change_summary_detail_productName);
            holder.chargeTimeView = (TextView) view.findViewById(R.id.me_integral_change_summary_detail_chargeTime);
            holder.costView = (TextView) view.findViewById(R.id.me_integral_change_summary_detail_cost);
            view.setTag(holder);
        } else {
            holder = (ViewHeaderHotHolder) view.getTag();
        }
        if (mDataList.get(i) != null && !"".equals(mDataList.get(i))) {
            MeIntegralChangeDetailBean m = mDataList.get(i);
            holder.productNameView.setText(m.getProductName());
            holder.chargeTimeView.setText(m.getChargeTime());
            // The int is turned into a String first. TextView.setText(int) would treat the number
            // as a string resource id.
            holder.costView.setText(String.valueOf(m.getCost()));
            holder.lineView.setOnClickListener(v -> {
                // A listener must be set before any tap, since this calls it directly. The list is
                // read at tap time at the captured position.
                itemOnclickListener.onClick(mDataList.get(i).getOrderID(), mDataList.get(i).getOpenID());
            });
        }
        return view;
    }

    /**
     * Caches the four child views of one row so rebinding a recycled row skips the lookups.
     */
    static class ViewHeaderHotHolder {
        LinearLayout lineView;
        TextView productNameView;
        TextView chargeTimeView;
        TextView costView;
    }

    public void setItemOnclickListener(ItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    public interface ItemOnclickListener {
        void onClick(String orderID, String openID);
    }
}
