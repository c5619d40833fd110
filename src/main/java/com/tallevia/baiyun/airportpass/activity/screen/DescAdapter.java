/*
 * Adapter that lists the VoListBean entries in specs, one row each. Each row's title and content
 * are rendered from HTML markup into styled text by Html.fromHtml.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.screen.DescBean;

import java.util.List;

public class DescAdapter extends ArrayAdapter {
    private final int resourceId;
    private DescBean.DataBean.DescsBean.VoListBean voListBean;
    //数据源
    private List<DescBean.DataBean.DescsBean.VoListBean> specs;
    private Context contexts;

    /**
     * The item list is kept in specs and not passed to super, so ArrayAdapter's own list stays
     * empty and getCount must answer from specs.
     */
    public DescAdapter(@NonNull Context context, int layout, List<DescBean.DataBean.DescsBean.VoListBean> specs) {
        super(context, layout);
        this.resourceId = layout;
        this.contexts = context;
        this.specs = specs;
    }

    /**
     * 数据数量
     *
     * @return
     */
    @Override
    public int getCount() {
        return specs.size();
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        //自动生成item
        View rowView = LayoutInflater.from(getContext()).inflate(resourceId, null);
        // voListBean only holds the item bound last; each call overwrites it.
        voListBean = specs.get(position);
        TextView title = (TextView) rowView.findViewById(R.id.screen_lv_content_tv_title);
        TextView content = (TextView) rowView.findViewById(R.id.screen_lv_content_tv_content);
        title.setText(Html.fromHtml(voListBean.getTitle()));
        content.setText(Html.fromHtml(voListBean.getContent()));
        return rowView;
    }

}
