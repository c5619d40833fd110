/*
 * Builds one list row per push message: each getView call inflates a fresh row, writes the message
 * title, and sets a category label and icon chosen by the show code fixed in the constructor, so
 * every row in one adapter carries the same label and icon.
 */
package com.tallevia.baiyun.airportpass.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.Message.QueryPushMessageBean;

import java.util.List;

public class MessageJJListAdapter extends ArrayAdapter {

    private TextView tvTab;

    private TextView tvMessage;

    private TextView tvTitlem;

    private ImageView ivLogo;

    private final int resourceId;

    private Context contexts;

    private List<QueryPushMessageBean.DataBean.ListBean> specs;

    private QueryPushMessageBean.DataBean.ListBean selectedSpecs;

    private int show;

    /**
     * The list is held in specs rather than given to the superclass, so getCount and getView read
     * it directly; specs must be non-null, since getCount calls size on it.
     */
    public MessageJJListAdapter(Context context, int textViewResourceId, List<QueryPushMessageBean.DataBean.ListBean> _specs,int show) {
        super(context, textViewResourceId);
        resourceId = textViewResourceId;
        this.contexts=context;
        this.specs = _specs;
        this.show=show;
    }

    @Override
    public int getCount() {
        return specs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so each call inflates a new row; the view fields above are
        // overwritten on every call and only point at the last row bound.
        View itemView = LayoutInflater.from(getContext()).inflate(resourceId, null);

        selectedSpecs = specs.get(position);
        tvTab = itemView.findViewById(R.id.message_list_tv_tab);

        tvTitlem = itemView.findViewById(R.id.message_list_tv_title);
        ivLogo = itemView.findViewById(R.id.message_list_iv_icon);

        tvTitlem.setText(selectedSpecs.getTitle());
        switch (show) {
            //航班通知
            case 2:
                tvTab.setText("航班通知");
                Glide.with(contexts).load(R.mipmap.icon_message_2).into(ivLogo);

                break;
             //积分通知
            case 3:
                tvTab.setText("积分通知");
                Glide.with(contexts).load(R.mipmap.icon_message_3).into(ivLogo);
                break;
               //订单通知
            case 4:
                tvTab.setText("订单通知");
                Glide.with(contexts).load(R.mipmap.icon_message_4).into(ivLogo);
                break;
            // Any show value other than 2, 3 or 4 leaves the label and icon as the layout defines
            // them.
            default:
                break;
        }
        return itemView;
    }

}
