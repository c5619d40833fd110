/*
 * Renders a list of coupon rows, each showing the coupon name, a minimum-spend label and a
 * start-to-end validity range. setmDataList supplies the rows and triggers a redraw, and getView
 * fills recycled or newly inflated rows through a holder kept in the view's tag. A row's button
 * gets a click handler only while the coupon's end date, as a yyyyMMdd number, is not before
 * today's. That handler sends the voucher number and amount to the callback given to
 * setItemOnclickListener.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.play.ElemeQponBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ElemeProductDiscountAdapter extends BaseAdapter {
    private Context mContext;
    private List<ElemeQponBean> mDataList;
    /**
     * Called by every clickable row, so it must be set before any unexpired coupon row is tapped.
     */
    private ItemOnclickListener itemOnclickListener;

    public ElemeProductDiscountAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<ElemeQponBean> getmDataList() {
        return mDataList;
    }

    /**
     * Stores the given list reference and redraws; a null list makes getCount report 0 rows.
     */
    public void setmDataList(List<ElemeQponBean> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public Object getItem(int position) {
        return mDataList.get(position);
    }

    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow list order.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHeaderHotHolder viewHeaderHotHolder = null;
        if (convertView == null) {
            viewHeaderHotHolder = new ViewHeaderHotHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.eleme_qpon_item, null);
            viewHeaderHotHolder.qponBtn = convertView.findViewById(R.id.eleme_qpon_item_btn);
            viewHeaderHotHolder.qponNameView = convertView.findViewById(R.id.eleme_qpon_item_name);
            viewHeaderHotHolder.qponLimitView = convertView.findViewById(R.id.eleme_qpon_item_limit);
            viewHeaderHotHolder.qponExpireView = convertView.findViewById(R.id.eleme_qpon_item_expire_time);
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHeaderHotHolder);
        } else {
            viewHeaderHotHolder = (ViewHeaderHotHolder) convertView.getTag();
        }
        if (null != mDataList.get(position) && !"".equals(mDataList.get(position))) {
            ElemeQponBean bean = mDataList.get(position);

            viewHeaderHotHolder.qponNameView.setText(bean.getCouponName());

            // A limit of zero or less shows the no-minimum label; a limit of 20 shows the
            // "满20可以使用" form built on the next branch.
            if (bean.getLimitMoney().floatValue() <= 0) {
                viewHeaderHotHolder.qponLimitView.setText("无门槛");
            } else {
                viewHeaderHotHolder.qponLimitView.setText("满" + bean.getLimitMoney() + "可以使用");
            }

            // A recycled row first loses the listener of the row it showed before.
            viewHeaderHotHolder.qponBtn.setOnClickListener(null);
            try {
                // Only the text before the first whitespace is kept, so a "yyyy-MM-dd HH:mm:ss"
                // value yields "yyyy-MM-dd".
                String[] ss = bean.getEndDate().split("\\s");
                String[] ss1 = bean.getStartDate().split(" ");
                viewHeaderHotHolder.qponExpireView.setText(ss1[0].replace("-", "/") + "-" + ss[0].replace("-", "/"));

                // Removing the dashes turns yyyy-MM-dd into a yyyyMMdd number, which orders the
                // same way as getCurrentTime's value, so the coupon stays clickable through its
                // end day inclusive.
                long etime = Long.parseLong(ss[0].replaceAll("-", ""));
                if (getCurrentTime() <= etime) {
                    viewHeaderHotHolder.qponBtn.setOnClickListener(v -> {
                        itemOnclickListener.onClick(bean.getVoucherNo(), bean.getAmount());
                    });
                }
            } catch (Exception e) {
                // A missing or unparsable date lands here, leaving the button with no listener, so
                // the row cannot be selected.
                e.printStackTrace();
            }
        }
        return convertView;
    }

    static class ViewHeaderHotHolder {
        LinearLayout qponBtn;
        TextView qponNameView;
        TextView qponLimitView;
        TextView qponExpireView;
    }

    public interface ItemOnclickListener {
        void onClick(String voucherNo, double amount);
    }

    public void setItemOnclickListener(ItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    /**
     * Formats today in the device's default time zone as yyyyMMdd and parses it to a long for the
     * expiry comparison.
     */
    private long getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return Long.parseLong(formatter.format(new Date()));
    }

}
