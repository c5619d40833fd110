/*
 * Sets up a carousel banner. showBanner installs an image adapter built from the image strings, a
 * circle indicator, an optional "n/total" text counter and a click handler. A click uses its
 * position to index both bannerURL and bannerArray, so those lists and the image list must stay in
 * the same order. Mini-program entries go to NetUtil.TZXCX; all other entries open their URL in a
 * web view.
 */
package com.tallevia.baiyun.airportpass.activity.home.banner;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.home.ImageAdapter;
import com.tallevia.baiyun.airportpass.bean.home.BannerBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBanner {
    private Context context;
    private List<String> list;
    private Fragment fragment;
  private   TextView numIndicator;
    private JSONArray bannerArray;
    private List<String> bannerURL;

    /**
     * The constructor only stores its arguments; all work happens in showBanner.
     */
    public HomeBanner(Context context, List<String> list, Fragment fragment, TextView numIndicator, List<String> bannerURL, JSONArray bannerArray) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
        this.numIndicator = numIndicator;
        this.bannerURL=bannerURL;
        this.bannerArray=bannerArray;



    }


    public void showBanner(Banner banner) {

        // With a null context, nothing is set up on the banner at all.
        if(context==null){
            return;
        }


        // The later setAdapter call replaces this adapter, so the BannerImageAdapter below is the
        // one that binds the pages.
        banner.addBannerLifecycleObserver(fragment)//添加生命周期观察者
                .setAdapter(new ImageAdapter(BannerBean.getTestData3(list)));
        banner.setIndicator(new CircleIndicator(context), false);

        if (numIndicator != null) {
            banner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {


                    // Positions start at 0, so the third page of five shows "3/5".
                    numIndicator.setText((position + 1) + "/" + banner.getRealCount()
                    );
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        banner.setAdapter(new BannerImageAdapter<BannerBean>(BannerBean.getTestData3(list)) {

            @Override
            public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {

                // An image string of "0" shows the bundled banner_demo_1 image instead of loading
                // from a URL.
                if ("0".equals(data.imageUrl)) {

                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(holder.itemView)
                            .load(R.mipmap.banner_demo_1)
                            .into(holder.imageView);

                } else {
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(holder.itemView)
                            .load(data.imageUrl)
                            .into(holder.imageView);


                }
            }
        })
                .addBannerLifecycleObserver(fragment);
               banner.setOnBannerListener(new OnBannerListener() {
                   @Override
                   public void OnBannerClick(Object data, int position) {

                       try {

                                   // An empty URL, or one shorter than 5 characters such as
                                   // "abcd", makes the click do nothing.
                                   if (bannerURL.get(position).equals("")|bannerURL.get(position).length()<5) {


                                   }

                                   else {

                                       // The same position indexes the JSON array; an index
                                       // outside it, or a missing key, throws and is caught below.
                                       JSONObject object2 = bannerArray.getJSONObject(position);
                                       String linkType = object2.getString("linkType");
                                       // For a mini-program entry, "appid" is passed as the
                                       // program name and "link" as the page path to open.
                                       if (linkType.equals("小程序")) {


                                           String appPath = object2.getString("link");
                                           String miniName = object2.getString("appid");
                                           NetUtil.TZXCX(context, miniName, appPath);


                                       } else {




                                           // Every other link type opens the banner URL in a web
                                           // view with an empty title.
                                           GoActivity.goHomeWebviewActivity(context, bannerURL.get(position), "");


                                       }
                                   }

                       }catch (Exception e){
                           // Any failure during the click is only printed, and the click has no
                           // effect.
                           e.printStackTrace();
                       }


                   }
               });










    }

}
