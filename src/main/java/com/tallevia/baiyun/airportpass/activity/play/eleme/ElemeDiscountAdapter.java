/*
 * A ListView adapter that draws ElemeDiscountBean coupons as eleme_qpon_item rows and reuses
 * recycled rows through a holder kept in the view tag. The discountEnable flag is fixed at
 * construction and styles every row as usable or greyed out. Each row shows the coupon name, a
 * no-threshold label when ifLimit is "0", and the validity range. A row gets a click callback only
 * while today's yyyyMMdd number is not after its end date. setItemOnclickListener must be called
 * before a live row is tapped.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.play.ElemeDiscountBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ElemeDiscountAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the list reference passed to the constructor, so it must not be null; getCount calls
     * size() on it.
     */
    private List<ElemeDiscountBean> mDataList;
    private ItemOnclickListener itemOnclickListener;
    private boolean discountEnable;

    public ElemeDiscountAdapter(Context mContext, List<ElemeDiscountBean> mDataList, boolean discountEnable) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.discountEnable = discountEnable;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View frameView;
        ViewHeaderHotHolder holder;
        if (convertView == null) {
            // 为View指定布局
            holder = new ViewHeaderHotHolder();
            frameView = LayoutInflater.from(mContext).inflate(R.layout.eleme_qpon_item, null);

            // 为组件赋值
            holder.qponBtn = frameView.findViewById(R.id.eleme_qpon_item_btn);
            holder.qponNameView = frameView.findViewById(R.id.eleme_qpon_item_name);
            holder.qponLimitView = frameView.findViewById(R.id.eleme_qpon_item_limit);
            holder.qponExpireView = frameView.findViewById(R.id.eleme_qpon_item_expire_time);
            holder.qpon_left = frameView.findViewById(R.id.eleme_qpon_item_left);
            holder.btn_lable = frameView.findViewById(R.id.eleme_qpon_item_btn_label);
            holder.qponExpireViewlable = frameView.findViewById(R.id.eleme_qpon_item_expire_time_lable);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            frameView.setTag(holder);
        } else {
            frameView = convertView;
            holder = (ViewHeaderHotHolder) frameView.getTag();
        }

        // A null entry skips all binding and returns the row as it is.
        if (mDataList.get(position) != null && !"".equals(mDataList.get(position))) {
            final ElemeDiscountBean qponBean = (ElemeDiscountBean) mDataList.get(position);
            // Both branches set every styled view on each bind, so a recycled row never keeps the
            // state of its previous coupon.
            if (discountEnable) {
                holder.qponBtn.setEnabled(true);
                holder.qpon_left.setEnabled(true);
                holder.btn_lable.setText("立即使用");
                holder.qponNameView.setTextColor(ContextCompat.getColor(mContext, R.color.blackLight));
                holder.qponExpireView.setTextColor(ContextCompat.getColor(mContext, R.color.flight_black));
                holder.qponExpireViewlable.setTextColor(ContextCompat.getColor(mContext, R.color.flight_black));
            } else {
                holder.qponBtn.setEnabled(false);
                holder.qpon_left.setEnabled(false);
                holder.btn_lable.setText("不可用");
                holder.qponNameView.setTextColor(ContextCompat.getColor(mContext, R.color.darkgray));
                holder.qponExpireView.setTextColor(ContextCompat.getColor(mContext, R.color.darkgray));
                holder.qponExpireViewlable.setTextColor(ContextCompat.getColor(mContext, R.color.darkgray));
            }
            holder.qponNameView.setText(qponBean.getCouponName());
            if("0".equals(qponBean.getIfLimit())){
                holder.qponLimitView.setText("无门槛");
            } else {
                // Cleared explicitly so a recycled row does not keep the no-threshold label from
                // another coupon.
                holder.qponLimitView.setText("");
            }
            String expireDate = qponBean.getValidEnd();
            holder.qponExpireView.setText(qponBean.getValidStart() + "-" + expireDate);
            // An end date in yyyy/MM/dd form becomes an eight-digit yyyyMMdd number that compares
            // numerically with getCurrentTime; any other non-digit character makes parseLong throw
            // out of getView.
            expireDate = expireDate.replaceAll("/", "");
            long timeQPon = Long.parseLong(expireDate);
            long timeNow = getCurrentTime();
            // The comparison is inclusive, so a coupon is still clickable on its last valid day.
            if (timeNow <= timeQPon) {
                // Tapping passes the voucher number and amount to the registered listener, which
                // must be set or the tap throws a NullPointerException.
                holder.qponBtn.setOnClickListener(v -> itemOnclickListener.onClick(qponBean.getVoucherNo(), qponBean.getAmount()));
            } else {
                // Removes any listener left on a recycled row by an earlier, still-valid coupon.
                holder.qponBtn.setOnClickListener(null);
            }
        }
        return frameView;
    }

    static class ViewHeaderHotHolder {
        TextView btn_lable;
        LinearLayout qponBtn;
        TextView qponNameView;
        TextView qponLimitView;
        TextView qponExpireView;
        TextView qponExpireViewlable;
        LinearLayout qpon_left;
    }

    public void setItemOnclickListener(ElemeDiscountAdapter.ItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    public interface ItemOnclickListener {
        void onClick(String qponNum, double amount);
    }

    private long getCurrentTime() {
        // Formats today's date in the default time zone as yyyyMMdd, so the parsed long has eight
        // digits in the same order as the end date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String str = sdf.format(new Date());
        return Long.parseLong(str);
    }
}
