/*
 * List adapter that shows coupon items (amount, action, type) in qpon_item rows and reports a tap
 * on a row by coupon id through MarkClickListener. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.play.QponItemBean;

import java.util.List;

public class QponViewAdapter extends BaseAdapter {
    private final Context context;

    /**
     * Receives the coupon id of the tapped row.
     */
    public interface MarkClickListener {
        void clickMark(int qid);
    }

    /**
     * Held by reference, not copied; getCount and getItem read it on every call.
     */
    private List<QponItemBean> qponItemBeanList;

    public QponViewAdapter(Context context, List<QponItemBean> qponItemBeans) {
        this.context = context;
        qponItemBeanList = qponItemBeans;
    }

    @Override
    public int getCount() {
        return qponItemBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return qponItemBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position, not the coupon.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and gets its holder as tag; a recycled row reuses the holder,
        // skipping the view lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.qpon_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        final QponItemBean qponItemBean = (QponItemBean) getItem(position);
        holder.priceView.setText(String.valueOf(qponItemBean.getAmount()));
        holder.actionView.setText(String.valueOf(qponItemBean.getAction()));
        holder.typeView.setText(String.valueOf(qponItemBean.getType()));
        // A new listener is set on every bind, so a recycled row reports the coupon it shows now.
        // setMarkClickListener must be called before any tap, since the handler calls the listener
        // directly.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markClickListener.clickMark(qponItemBean.getQponId());
            }
        });

        return convertView;

    }

    private MarkClickListener markClickListener;

    public void setMarkClickListener(MarkClickListener markClickListener) {
        this.markClickListener = markClickListener;
    }

    /**
     * Caches the four views of a row so findViewById runs once per inflated row.
     */
    static class ViewHolder{
        TextView priceView;
        TextView typeView;
        TextView actionView;
        LinearLayout layout;

        ViewHolder(View view){
            priceView= (TextView) view.findViewById(R.id.qpon_item_price);
            typeView= (TextView) view.findViewById(R.id.qpon_item_type);
            actionView= (TextView) view.findViewById(R.id.qpon_item_action);
            layout= (LinearLayout) view.findViewById(R.id.qpon_item_layout);
        }
    }
}
