/*
 * Feeds a list of stores to an AdapterView such as a grid, one row per StoreInfoBean showing a
 * picture, name, closing time and location. updateData replaces the whole list and asks the view
 * to redraw. getView then reuses recycled rows through a ViewHolder kept in each row's tag and
 * fills them from the list.
 */
package com.tallevia.baiyun.airportpass.activity.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.play.StoreInfoBean;

import java.util.ArrayList;
import java.util.List;

public class PlayFragmentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Adapter-owned list: updateData copies entries into it, so later changes to the caller's list
     * itself do not reach the adapter.
     */
    private List<StoreInfoBean> storeInfoBeanList = new ArrayList<>();

    public PlayFragmentAdapter(Context ctx) {
        context = ctx;
    }

    public int getCount() {
        return storeInfoBeanList.size();
    }

    public Object getItem(int position) {
        return storeInfoBeanList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The list is cleared before adding, so passing the same list twice shows it once and an empty
     * list empties the grid; a null list throws from addAll before any redraw.
     */
    public void updateData(List<StoreInfoBean> ll) {
        storeInfoBeanList.clear();
        storeInfoBeanList.addAll(ll);
        notifyDataSetChanged();
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A new row is inflated and its child views looked up once; a recycled row gets them back
        // from its tag, which skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.home_gv_item, null);
            holder.iv = (ImageView) view.findViewById(R.id.home_gv_item_icon);
            holder.nameTV = (TextView) view.findViewById(R.id.home_gv_item_text);
            holder.timeTV = (TextView) view.findViewById(R.id.home_gv_item_time);
            holder.locationTV = (TextView) view.findViewById(R.id.home_gv_item_location);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        try {
            StoreInfoBean storeInfoBean = (StoreInfoBean) getItem(position);
            String imgUrl = storeInfoBean.getImgUrl();
            String logoUrl = storeInfoBean.getLogoUrl();
            // The logo is only used when there is no image but a logo exists
            if (null != imgUrl && !("").equalsIgnoreCase(imgUrl) || null == logoUrl || ("").equalsIgnoreCase(logoUrl)) {
                // The picture is stretched to fill the view, while the logo below is fitted whole
                // with FIT_CENTER.
                holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(context).load(imgUrl)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(50)))
                        .dontAnimate().error(R.mipmap.icon_img_default).into(holder.iv);
            } else {
                holder.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context).load(logoUrl)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(50)))
                        .dontAnimate().error(R.mipmap.icon_img_default).into(holder.iv);
            }
            holder.nameTV.setText(storeInfoBean.getMerchantName());
            holder.timeTV.setText(storeInfoBean.getClosingTime());
            holder.locationTV.setText(storeInfoBean.getPosition());
            // A recycled row may have been hidden by an earlier failed bind, so it is made visible
            // again on success.
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while filling the row, such as a null bean, hides the row instead of
            // breaking the whole list.
            view.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        ImageView iv;
        TextView nameTV;
        TextView timeTV;
        TextView locationTV;
    }
}
