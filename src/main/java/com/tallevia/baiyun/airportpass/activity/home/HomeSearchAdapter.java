/*
 * Turns the flat bean list built by HomeSearchActivity into rows of one shared layout. Each bean
 * is drawn either as a section header or as a flight, service or store entry, with a click action
 * that opens the matching screen. The list is the activity's own instance, so the activity edits
 * it and then calls notifyDataSetChanged. Flight and store listeners capture their values when the
 * row is bound, while the service listener looks its bean up by position when clicked.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.home.HomeSearchResultBean;
import com.tallevia.baiyun.airportpass.bean.home.HomeSearchResultFltBean;
import com.tallevia.baiyun.airportpass.bean.home.HomeSearchResultServiceBean;
import com.tallevia.baiyun.airportpass.bean.home.HomeSearchResultStoreBean;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.KeywordTextView;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.util.List;

/**
 * Row kind comes from HomeSearchResultBean.getType(): 0 is a flight, 1 a service, and any other
 * value a store.
 */
public class HomeSearchAdapter extends BaseAdapter {

    private String TAG = getClass().getSimpleName();

    private Context context;

    /**
     * The activity's list object itself, kept by reference.
     */
    private List<HomeSearchResultBean> dataList;


    public HomeSearchAdapter(Context context, List<HomeSearchResultBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the activity rebuilds the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, position + "");
        FltViewHolder holder = null;
        // A layout is inflated only when there is no recycled row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_home_search_result_item, null);
            holder = new FltViewHolder();
            holder.itemView = convertView.findViewById(R.id.hsr_item);
            holder.itemDetailView = convertView.findViewById(R.id.hsr_item_detail);
            holder.itemLayout = convertView.findViewById(R.id.hsr_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (FltViewHolder) convertView.getTag();
        }

        HomeSearchResultBean item = (HomeSearchResultBean) getItem(position);
        int type = item.getType();
        boolean isTitle = item.isTitle();
        String keyword = item.getKeyword();

        // Rows are recycled across types, so every branch sets both texts, both colors, the
        // background and the click listener, overwriting what the row last showed.
        switch (type) {
            case 0:
                if (isTitle) {
                    holder.itemView.setText("今天航班");
                    holder.itemView.setTextColor(context.getResources().getColor(R.color.white, null));
                    holder.itemDetailView.setText("更多行程>");
                    holder.itemDetailView.setTextColor(context.getResources().getColor(R.color.white, null));
                    holder.itemLayout.setBackgroundResource(R.drawable.home_search_result_title);
                    holder.itemLayout.setOnClickListener((view)->{
                        // The flight header opens the flight screen without a flight number,
                        // unlike a flight row.
                        GoActivity.goFlightActivity(context);
                    });
                } else {
                    HomeSearchResultFltBean fltBean = item.getFltBean();
                    // The listener captures this row's flight number when the row is bound.
                    View.OnClickListener listener = createFltOnClickListener(fltBean.getFlt());
                    holder.itemLayout.setOnClickListener(listener);
                    holder.itemView.setText(fltBean.getFlt());
                    holder.itemView.setKeywordText(keyword);
                    holder.itemView.setTextColor(context.getResources().getColor(R.color.black, null));
                    holder.itemDetailView.setText(">");
                    holder.itemDetailView.setTextColor(context.getResources().getColor(R.color.black, null));
                    holder.itemLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }

                break;
            case 1:
                if (isTitle) {
                    holder.itemView.setText("服务");
                    holder.itemView.setTextColor(context.getResources().getColor(R.color.white, null));
                    holder.itemDetailView.setText("更多服务>");
                    holder.itemDetailView.setTextColor(context.getResources().getColor(R.color.white, null));
                    holder.itemLayout.setBackgroundResource(R.drawable.home_search_result_title);
                    holder.itemLayout.setOnClickListener((view)->{
                        // Casts context to HomeSearchActivity, so this adapter must be built with
                        // that activity as its context.
                        GoActivity.goMainActivity((HomeSearchActivity)context , 2, 0);
                    });
                } else {
                    // Unlike the other rows, this listener stores only the position and reads the
                    // bean when clicked.
                    View.OnClickListener listener = createServiceOnClickListener(position);
                    holder.itemLayout.setOnClickListener(listener);
                    holder.itemView.setText(item.getServiceBean().getServiceName());
                    holder.itemView.setKeywordText(keyword);
                    holder.itemView.setTextColor(context.getResources().getColor(R.color.black, null));
                    holder.itemDetailView.setText(">");
                    holder.itemDetailView.setTextColor(context.getResources().getColor(R.color.black, null));
                    holder.itemLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));

                }

                break;
            // Any type other than 0 or 1 is drawn as a store row.
            default:
                if (isTitle) {
                    holder.itemView.setText("商家");
                    holder.itemView.setTextColor(context.getResources().getColor(R.color.white, null));
                    holder.itemDetailView.setText("更多商家>");
                    holder.itemDetailView.setTextColor(context.getResources().getColor(R.color.white, null));
                    holder.itemLayout.setBackgroundResource(R.drawable.home_search_result_title);
                    holder.itemLayout.setOnClickListener((view)->{
                        GoActivity.goHomeWebviewActivity(context , "https://mobile.jetgate.example/#/mallIndex/2" , MenuNameString.MORE_STORE);
                    });
                } else {
                    HomeSearchResultStoreBean storeBean = item.getStoreBean();
                    // Builds the merchant path from mid and code. Example: mid "12" and code "A3"
                    // give "/12/A3", which is appended to the merchantDetail URL.
                    View.OnClickListener listener = createStoreOnClickListener("/"+storeBean.getMid()+"/"+storeBean.getCode(), MenuNameString.STORE_DETAIL);
                    holder.itemLayout.setOnClickListener(listener);
                    holder.itemView.setText(storeBean.getName());
                    holder.itemView.setKeywordText(keyword);
                    holder.itemView.setTextColor(context.getResources().getColor(R.color.black, null));
                    holder.itemDetailView.setText(">");
                    holder.itemDetailView.setTextColor(context.getResources().getColor(R.color.black, null));
                    holder.itemLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                break;
        }
        return convertView;
    }

    private View.OnClickListener createFltOnClickListener(String flt) {
        View.OnClickListener listener = (view) -> {
            //航班号
            GoActivity.goFlightActivity(context, flt);
        };
        return listener;
    }


    private View.OnClickListener createStoreOnClickListener(String path , String menuName) {
        View.OnClickListener listener = (view) -> {
            //商家id
            GoActivity.goMeWebviewWithNavActivity(context , "https://wx.jetgate.example/app/#/merchantDetail" + path , menuName);
        };
        return listener;
    }

    public View.OnClickListener createServiceOnClickListener(int position) {
        View.OnClickListener listener = (view) -> {
            // Reads the bean at click time. If the list was rebuilt after binding, this position
            // now refers to whatever bean sits there.
            HomeSearchResultBean item = (HomeSearchResultBean) getItem(position);
            HomeSearchResultServiceBean serviceBean = item.getServiceBean();
            int type = item.getType();

            String type1 =  serviceBean.getModeType();
            String url = serviceBean.getServiceMode();
            Log.d(TAG,"搜索服务:modeType:"+ type1 + ", serviceMode:" + url);
            // modeType "1" treats serviceMode as a web URL, and the item type picks the page
            // title. Since getView attaches this listener only to type 1 rows, those clicks take
            // the SERVICE_DETAIL branch.
            if ("1".equals(type1)) {
                if (type == 0) {
                    GoActivity.goHomeWebviewActivity(context, url,  "航班");
                }else if (1 == type) {
                    GoActivity.goHomeWebviewActivity(context, url, MenuNameString.SERVICE_DETAIL);
                }else{
                    GoActivity.goHomeWebviewActivity(context, url,  MenuNameString.STORE_DETAIL);

                }
            }else if ("2".equals(type1)) {
                // modeType "2" treats serviceMode as an in-app route name; a name not matched
                // below does nothing.
                if ("/FlightSearch".equals(url)) {
                    GoActivity.goFlightActivity(context);
                }else if ("/T1FlightScreen".equals(url)) {
                    // The T1 and T2 routes differ only in the second index passed to
                    // goMainActivity, 0 or 1.
                    GoActivity.goMainActivity((HomeSearchActivity)context , 1, 0);
                }else if ("/T2FlightScreen".equals(url)) {
                    GoActivity.goMainActivity((HomeSearchActivity)context , 1, 1);
                }

            }else if ("4".equals(type1)) {
                // modeType "4" expects serviceMode as flight number and date joined by '+'.
                // Example: "AB12+X" splits into "AB12" and "X". Without a '+', reading index 1
                // throws ArrayIndexOutOfBoundsException. Any other modeType value does nothing on
                // click.
                String fltNo = url.split("\\+")[0];
                String fltDate = url.split("\\+")[1];
                NetUtil.TZXCX(context, fltNo, fltDate);
            }
        };
        return listener;
    }

    /**
     * Caches the three child views of an inflated row, so findViewById runs once per row instead
     * of on every bind.
     */
    class FltViewHolder {
        KeywordTextView itemView;
        TextView itemDetailView;
        LinearLayout itemLayout;
    }


}
