/*
 * Shows a list of airports in three kinds of row. Type 0 is a current-and-history header, type 1
 * is a hot-cities header, and any other type is an airport row grouped by first letter. If the
 * constructor gets no list, getData builds a default list of one history bean, one hot bean and
 * the parsed city beans. getView creates or reuses a holder for each row kind and binds it. The
 * history row is built from SharedPreferences, the hot row holds a nested
 * HomeAirportHeaderHotAdapter, and airport rows show their letter only where a group starts. Both
 * click listeners must be set through their setters before the user taps, because the click
 * handlers call them directly.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.home.HomeAirportBean;
import com.tallevia.baiyun.airportpass.util.WrapLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 国内城市
 */

public class HomeAirportDomesticAdapter extends BaseAdapter {
    private Context mContext;
    // 数据列表
    private List<HomeAirportBean> mDataList;
    private AirportOnclickListener airportOnclickListener;
    private AirportHeadItemOnclickListener airportHeadItemOnclickListener;
    /**
     * Reassigned on every getHistoryData call rather than once at construction.
     */
    private SharedPreferences sp;

    /**
     * A null or empty list falls back to getData. Otherwise the caller's list reference is stored
     * as is, so later changes to that list show up in the rows.
     */
    public HomeAirportDomesticAdapter(Context context, List<HomeAirportBean> dataList) {
        this.mContext = context;
        if (dataList == null || dataList.size() == 0) {
            mDataList = getData();
        } else {
            mDataList = dataList;
        }
    }

    /**
     * Returns the same list the adapter renders, so positions reported by AirportOnclickListener
     * index into it.
     */
    List<HomeAirportBean> getDataList() {
        return mDataList;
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
    public int getItemViewType(int position) {
        // Any type other than 0 or 1 is folded into 2. For example, a bean with type 5 is drawn as
        // an airport row, which keeps the result inside getViewTypeCount's three.
        int type = mDataList.get(position).getType();
        return (type == 0 || type == 1) ? type : 2;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns 0, 1 or 2, so the count is fixed at three.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Exactly one of the three holders below ends up non-null, and the binding steps after the
        // if/else choose their work by which one it is.
        final int type = getItemViewType(position);

        ViewLetterHolder holder1 = null;
        ViewHeaderHisHolder holder2 = null;
        ViewHeaderHotHolder holder3 = null;
        View view = null;
        final HomeAirportBean currentData = mDataList.get(position);
        if (convertView == null) {
            if (type == 0) {
                holder2 = new ViewHeaderHisHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.activity_home_airport_item_btn_header_history,
                        null);

                holder2.headerView = (TextView) view.findViewById(R.id.ha_item_his_header);
                holder2.wrapLinearLayout = (WrapLinearLayout) view.findViewById(R.id.ha_item_his_headerContent);
                // Header titles are set only when the row is inflated, because a reused view of
                // the same type already carries them.
                holder2.headerView.setText("当前/历史");
                view.setTag(holder2);
            } else if (type == 1) {
                holder3 = new ViewHeaderHotHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.activity_home_airport_item_btn_header_hot, null);

                holder3.headerView = (TextView) view.findViewById(R.id.ha_item_header_hot);
                holder3.btnView = (GridView) view.findViewById(R.id.ha_item_header_list_hot);
                holder3.headerView.setText("热门城市");
                view.setTag(holder3);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.activity_home_airport_item, null);

                holder1 = new ViewLetterHolder();
                holder1.tvLetter = (TextView) view.findViewById(R.id.hai_airport_firstWord);
                holder1.airportName = (TextView) view.findViewById(R.id.hai_airport_name);
                holder1.airportHint = (TextView) view.findViewById(R.id.hai_airport_hint);
                holder1.itemLayout = (LinearLayout) view.findViewById(R.id.hai_airport_name_layout);
                view.setTag(holder1);

                // For the default data this gives the name "广州白云国际机场/" and the hint "CAN 中国".
                holder1.tvLetter.setText(currentData.getNameHeader());
                holder1.airportName.setText(currentData.getName() + "/");
                holder1.airportHint.setText(currentData.getAirportCode() + " " + currentData.getCountry());

                // The letter shows only where the header differs from the previous row's. With the
                // default list, the first airport sits at position 2 and its predecessor is the
                // hot bean with header "热门", so its "G" is shown. A following "G" row would hide
                // its letter.
                if (position == 0) {
                    holder1.tvLetter.setVisibility(View.VISIBLE);
                } else {
                    //一般情况下position-1可看成单个分组中的前一个，主要用来与当前item对比
                    //判断新的分组与前一个分组是否相等，相等则隐藏首字母，否则显示
                    String lastCatalog = mDataList.get(position).getNameHeader();
                    if (lastCatalog.equals(mDataList.get(position - 1).getNameHeader())) {
                        holder1.tvLetter.setVisibility(View.GONE);
                    } else {
                        holder1.tvLetter.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Header rows reuse their holder unchanged here; their content is rebuilt in the
            // sections below.
            if (type == 0) {
                holder2 = (ViewHeaderHisHolder) convertView.getTag();
                view = convertView;
            } else if (type == 1) {
                holder3 = (ViewHeaderHotHolder) convertView.getTag();
                view = convertView;
            } else {
                holder1 = (ViewLetterHolder) convertView.getTag();
                view = convertView;
                // Airport rows rebind all text and the letter visibility, because a recycled view
                // may still show another airport.
                holder1.tvLetter.setText(currentData.getNameHeader());
                holder1.airportName.setText(currentData.getName() + "/");
                holder1.airportHint.setText(currentData.getAirportCode() + " " + currentData.getCountry());

                if (position == 0) {
                    holder1.tvLetter.setVisibility(View.VISIBLE);
                } else {
                    //一般情况下position-1可看成单个分组中的前一个，主要用来与当前item对比
                    //判断新的分组与前一个分组是否相等，相等则隐藏首字母，否则显示
                    String lastCatalog = mDataList.get(position).getNameHeader();
                    if (lastCatalog.equals(mDataList.get(position - 1).getNameHeader())) {
                        holder1.tvLetter.setVisibility(View.GONE);
                    } else {
                        holder1.tvLetter.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The history chips are cleared before setData so that rebinding a reused row does not
        // stack chips from earlier binds.
        if (holder2 != null) {
            final List<String> hisList = getHistoryData();
            holder2.wrapLinearLayout.deleteAllView();
            holder2.wrapLinearLayout.setData(hisList, mContext, 14, 10, 5, 10, 5, 10, 10, 10, 10);

            // The first chip is the current airport, since getHistoryData always puts it first. It
            // gets the selected style and all other chips get the default style.
            List<View> views = holder2.wrapLinearLayout.getAllView();
            if (views.size() > 0) {
                for (int i = 0; i < views.size(); i++) {
                    View item = views.get(i);
                    if (i == 0) {
                        if (item instanceof TextView) {
                            item.setBackgroundResource(R.drawable.hot_item_selected_bg);
                            ((TextView) item).setTextColor(Color.parseColor("#00988F"));
                        }
                    } else {
                        item.setBackgroundResource(R.drawable.hot_item_bg);
                        if (item instanceof TextView) {
                            ((TextView) item).setTextColor(Color.parseColor("#2B3232"));
                        }
                    }
                }
            }

            // itemMark is used as an index into hisList, so it relies on the chips being in the
            // same order as the list passed to setData.
            holder2.wrapLinearLayout.setMarkClickListener(new WrapLinearLayout.MarkClickListener() {
                @Override
                public void clickMark(int itemMark) {
                    airportHeadItemOnclickListener.onClick(hisList.get(itemMark));
                }
            });
        }

        if (holder3 != null) {
            // A new nested adapter is built on every bind from the fixed hot list. With HOT_CITY
            // as the tip type, no chip gets the selected style, because the nested adapter
            // highlights only under HISTORY.
            final HomeAirportHeaderHotAdapter hotAdapter =
                    new HomeAirportHeaderHotAdapter(mContext, getHotCityData(), HomeAirportTipType.HOT_CITY);
            holder3.btnView.setAdapter(hotAdapter);
            hotAdapter.setAirportHeaderItemOnclickListener(str -> airportHeadItemOnclickListener.onClick(str));
        }

        if (holder1 != null) {
            // The listener receives the position in the full list, header rows included.
            holder1.itemLayout.setOnClickListener(v -> airportOnclickListener.onClick(position));
        }

        return view;
    }

    /**
     * Builds the default list in the order history bean, hot bean, then city beans.
     */
    private ArrayList<HomeAirportBean> getData() {
        String[] intCityData = {"G广州白云国际机场/CAN 中国"};

        ArrayList<HomeAirportBean> intCityList = new ArrayList<HomeAirportBean>();

        for (int i = 0; i < intCityData.length; i++) {
            String source = intCityData[i];

            // 首字母在前，其余为名称
            String charAtFirst = source.substring(0, 1);
            // Each source string starts with its one-letter group header. For example,
            // "G广州白云国际机场/CAN 中国" gives header "G", name "广州白云国际机场", code "CAN" and country "中国".
            // An empty source string would throw at the substring above.
            int slash = source.indexOf("/");
            // The space is searched from the slash onward, so a space inside the name part is not
            // taken as the code separator.
            int space = source.indexOf(" ", slash);
            String airportName = source.substring(1, slash);

            //国内机场
            HomeAirportBean bean = new HomeAirportBean();
            bean.setName(airportName);
            bean.setAirportCode(source.substring(slash + 1, space));
            bean.setCountry(source.substring(space + 1));
            bean.setNameHeader(charAtFirst);
            bean.setCode("CITY");
            // Type 2 makes getItemViewType render this bean as an airport row.
            bean.setType(2);

            intCityList.add(bean);
        }

        // Only the city beans are sorted, by header string. The two header beans are added ahead
        // of them afterwards, so they always stay at positions 0 and 1.
        Collections.sort(intCityList, new Comparator<HomeAirportBean>() {
            public int compare(HomeAirportBean o1, HomeAirportBean o2) {
                return o1.getNameHeader().compareTo(o2.getNameHeader());
            }
        });

        ArrayList<HomeAirportBean> dataList = new ArrayList<HomeAirportBean>();
        // The names on these two beans are not shown. Their rows are drawn from getHistoryData and
        // getHotCityData instead.
        HomeAirportBean his = new HomeAirportBean();
        his.setType(0);
        his.setCode("HIS");
        his.setName("广州白云国际机场");
        his.setNameHeader("历史");
        dataList.add(his);

        HomeAirportBean hot = new HomeAirportBean();
        hot.setType(1);
        hot.setCode("HOT");
        hot.setName("北京首都");
        hot.setNameHeader("热门");
        dataList.add(hot);

        dataList.addAll(intCityList);
        return dataList;
    }

    /**
     * Returns a new fixed list of six names on every call.
     */
    private List<String> getHotCityData() {
        List<String> stringList = new ArrayList<>();
        stringList.add("北京首都");
        stringList.add("上海浦东");
        stringList.add("深圳机场");
        stringList.add("上海虹桥");
        stringList.add("北京大兴");
        stringList.add("成都机场");
        return stringList;
    }

    private List<String> getHistoryData() {
        // Mode 0 is Context.MODE_PRIVATE.
        sp = mContext.getSharedPreferences("ha_airport_search_history", 0);
        // History is stored as one comma-separated string, and it defaults to empty when nothing
        // has been saved yet.
        String queryDom = sp.getString("queryDom", "");

        SharedPreferences appSp = mContext.getSharedPreferences("userInfo", 0);
        // Falls back to Guangzhou Baiyun when no current airport has been stored.
        String currentAirportName = appSp.getString("currentAirportName", "广州白云国际机场");
        appSp.getString("currentAirportTerminal", "T1");

        // Splitting "" gives [""], which is skipped below, so with no history the list holds only
        // the current airport. For example, "北京首都,广州白云国际机场,,上海浦东" with the default current airport
        // gives [广州白云国际机场, 北京首都, 上海浦东]. Repeats of other names are kept.
        String[] hisData = queryDom.split(",");
        List<String> stringList = new ArrayList<>();
        stringList.add(currentAirportName);
        for (String str : hisData) {
            // An entry equal to the current airport is dropped, since it is already first.
            if (str.equals(currentAirportName)) {
                // 当前机场已在首位，跳过
            } else if ("".equals(str)) {
                // 跳过空记录
            } else {
                stringList.add(str);
            }
        }
        return stringList;
    }

    public void setAirportOnclickListener(AirportOnclickListener listener) {
        airportOnclickListener = listener;
    }

    /**
     * 机场item监听
     */
    public interface AirportOnclickListener {
        /**
         * Position in the adapter's full list, counting the two header rows.
         */
        void onClick(int position);
    }

    public void setAirportHeaderItemOnclickListener(AirportHeadItemOnclickListener listener) {
        airportHeadItemOnclickListener = listener;
    }

    /**
     * 机场 历史 热门 item监听
     */
    public interface AirportHeadItemOnclickListener {
        /**
         * Receives the chip text from either the history row or the hot row.
         */
        void onClick(String airportName);
    }

    static class ViewHeaderHotHolder {
        TextView headerView;
        GridView btnView;
    }

    static class ViewHeaderHisHolder {
        TextView headerView;
        WrapLinearLayout wrapLinearLayout;
    }

    /**
     * Holder for airport rows; itemLayout is the tap target for AirportOnclickListener.
     */
    static class ViewLetterHolder {
        // 首字母
        TextView tvLetter;
        TextView airportName;
        TextView airportHint;
        LinearLayout itemLayout;
    }
}
