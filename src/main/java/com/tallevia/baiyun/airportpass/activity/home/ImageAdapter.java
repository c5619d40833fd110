/*
 * Feeds a list of banner beans to the banner widget's image pages. The constructor hands the list
 * to the library adapter, and each bind loads the bean's imageUrl into that page's image view.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.bean.home.BannerBean;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner adapter that shows each bean's imageUrl with Glide, stretched to fill the page.
 */
public class ImageAdapter extends BannerImageAdapter<BannerBean> {

    public ImageAdapter(List<BannerBean> datas) {
        super(datas);
    }

    @Override
    public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Glide is started from the item view, so the load follows the lifecycle of the screen
        // that holds the banner.
        Glide.with(holder.itemView)
                .load(data.imageUrl)
                .into(holder.imageView);
    }
}
