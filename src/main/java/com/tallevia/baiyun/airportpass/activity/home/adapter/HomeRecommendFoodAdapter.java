/*
 * Supplies rows of recommended food merchants to an AdapterView, one row per
 * HomeRecommendFoodBean. Each new row gets a ViewHolder stored in its tag, so recycled rows skip
 * the view lookups. The image loads through Glide and falls back to a default icon on error. Any
 * exception thrown while binding hides that row instead of crashing the list.
 */
package com.tallevia.baiyun.airportpass.activity.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.home.HomeRecommendFoodBean;
import com.tallevia.baiyun.airportpass.util.MD5Utils;

import java.util.List;

public class HomeRecommendFoodAdapter extends BaseAdapter {

    private Context context;
    private List<HomeRecommendFoodBean> recommendFoodList;

    /**
     * The list is stored without copying, so later changes to it show up only after the adapter is
     * notified.
     */
    public HomeRecommendFoodAdapter(Context context, List<HomeRecommendFoodBean> recommendFoodList) {
        this.context = context;
        this.recommendFoodList = recommendFoodList;
    }

    @Override
    public int getCount() {
        return recommendFoodList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendFoodList.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        View view ;
        // A recycled convertView is assumed to come from this adapter, so its tag is cast straight
        // to ViewHolder.
        if(convertView == null){
            holder = new ViewHolder();
            // Inflating with a null parent means the layout params declared on the item's root
            // view are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.home_gv_item, null);
            holder.iv = (ImageView)  view.findViewById(R.id.home_gv_item_icon);
            holder.nameTV = view.findViewById(R.id.home_gv_item_text);
            holder.timeTV = view.findViewById(R.id.home_gv_item_time);
            holder.locationTV = view.findViewById(R.id.home_gv_item_location);
            view.setTag(holder); ;
        }else {
            view = convertView ;
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is reset because a recycled row may have been hidden by an earlier failed
        // bind.
        view.setVisibility(View.VISIBLE);
        try {
            // A null bean at this position throws inside the try block, which hides the row.
            HomeRecommendFoodBean recommendFoodBean = (HomeRecommendFoodBean) getItem(position);
            Log.d("图片链接(原始)",recommendFoodBean.getImgUrl());
            Log.d("图片链接",MD5Utils.stringToMD5(recommendFoodBean.getImgUrl()));
            Glide.with(context)
                    .load(recommendFoodBean.getImgUrl())
                    .dontAnimate()
                    .error(R.mipmap.icon_img_default)
                    .into(holder.iv);
            holder.nameTV.setText(recommendFoodBean.getMerchantName());
            holder.timeTV.setText(recommendFoodBean.getClosingTime());
            holder.locationTV.setText(recommendFoodBean.getPosition());

        } catch (Exception e) {
            e.printStackTrace();
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the row's image and three text views, filled once when the row is inflated.
     */
    class ViewHolder {
        ImageView iv ;
        TextView nameTV;
        TextView timeTV;
        TextView locationTV;

    }
}
