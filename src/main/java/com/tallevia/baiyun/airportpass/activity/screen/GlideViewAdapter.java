/*
 * Binds menu entries to grid cells. Each cell shows the entry's icon, loaded by Glide, and its
 * service name. The cell's inner layout is hidden for the entry whose name equals "行李异常申报". Cells
 * are recycled through ViewHolder objects stored as view tags.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.screen.AllMenuList;

import java.util.List;

final class GlideViewAdapter extends BaseAdapter {
    private Context context;
    private List<AllMenuList.DataBean.MenuListBean> listBeans;
    private AllMenuList.DataBean.MenuListBean Menulist;

    public GlideViewAdapter(Context mContext, List<AllMenuList.DataBean.MenuListBean> listbeans) {
        super();
        this.context = mContext;
        this.listBeans = listbeans;


    }

    @Override
    public int getCount() {
        return listBeans.size();
    }

    /**
     * Returns the position itself rather than the menu entry, and getItemId gives 0 for every row.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.screen_gv_item, null);
            holder.iv = (ImageView) contentView.findViewById(R.id.screen_gv_item_logo);
            holder.nameTV = (TextView) contentView.findViewById(R.id.screen_gv_item_name);
            holder.ll = (LinearLayout) contentView.findViewById(R.id.screen_gv_ll);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        Menulist = listBeans.get(position);
        // Glide shows the default mipmap icon when the load fails. Loading into a recycled
        // ImageView replaces the request an earlier entry started on it.
        Glide.with(context).load(Menulist.getIconUrl())
                .dontAnimate()
                .error(R.mipmap.icon_img_default)
                .into(holder.iv);
        holder.nameTV.setText(Menulist.getServiceName());
        // getServiceName must not be null here, as equals is called on it.
        if (Menulist.getServiceName().equals("行李异常申报")) {
            holder.ll.setVisibility(View.GONE);
        } else {
            // Visibility is set both ways because a recycled cell hidden for the special entry
            // would otherwise stay hidden for the next entry.
            holder.ll.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    class ViewHolder {
        ImageView iv;
        TextView nameTV;
        LinearLayout ll;
    }
}
