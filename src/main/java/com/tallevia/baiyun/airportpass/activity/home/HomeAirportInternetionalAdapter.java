/*
 * Drives a list of airports with three row kinds: a history header (type 0), a hot-city header
 * (type 1) and airport rows for any other type, grouped by first letter. A null or empty list
 * passed in is replaced by built-in rows. getView inflates or reuses a row for its type, with a
 * holder kept as the view's tag, then binds it. History chips come from SharedPreferences, hot
 * cities from a fixed list, and airport rows show their letter only where a group starts. Clicks
 * go to two listeners that the caller sets through the setters.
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

public class HomeAirportInternetionalAdapter extends BaseAdapter {
    /**
     * Holder for an airport row, stored as the row view's tag so a reused view needs no new
     * findViewById lookups.
     */
    static class ViewLetterHolder{
        TextView tvLetter;
        TextView airportData;
        TextView airportHint;
        LinearLayout itemLayout;
    }

    /**
     * Holder for the history header row; the wrap layout's chips are cleared and rebuilt on every
     * bind.
     */
    static class ViewHeaderHisHolder{
        TextView headerView;
        WrapLinearLayout wrapLinearLayout;
    }

    /**
     * Holder for the hot-city header row; its grid gets a new adapter on every bind.
     */
    static class ViewHeaderHotHolder{
        TextView headerView;
        GridView btnView;
    }

    private Context mContext;
    /**
     * Airport rows must keep rows with equal nameHeader next to each other, because getView hides
     * the letter only when it matches the row just before.
     */
    private List<HomeAirportBean> mDataList;
    private HomeAirportDomesticAdapter.AirportHeadItemOnclickListener airportHeadItemOnclickListener;
    private AirportOnclickListener airportOnclickListener;
    /**
     * Reassigned on each getHistoryData call.
     */
    private SharedPreferences sp;

    public HomeAirportInternetionalAdapter(Context mContext, List<HomeAirportBean> dataList) {
        this.mContext = mContext;
        // With the fallback the list always holds the two header rows plus at least one airport
        // row.
        if( dataList == null || dataList.size() == 0){
            this.mDataList = this.getData();
        }else{
            this.mDataList = dataList;
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so callers can resolve a clicked position
     * against it.
     */
    public List<HomeAirportBean> getDataList(){
        return this.mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids change whenever rows are inserted or removed.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        int type = mDataList.get(position).getType();
        // Types 0 and 1 map to the two header layouts; any other value, e.g. 2 or 7, falls to the
        // airport row type 2.
        return (type == 0 || type == 1) ? type : 2;
    }

    /**
     * ListView needs every value from getItemViewType to be at least zero and below this count.
     * getItemViewType returns 0, 1 or 2, so the count is fixed at three.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View contentView;
        // ListView hands back only a convertView made for the same type, so the tag casts in the
        // reuse branch match the holder created here.
        int viewType = this.getItemViewType(position);
        ViewLetterHolder itemLetterHolder = null;
        ViewHeaderHotHolder itemHeaderHotHolder = null;
        ViewHeaderHisHolder itemHeaderHisHolder = null;
        HomeAirportBean rowData;

        if(null == convertView){
            switch (viewType){
                case 0:
                    itemHeaderHisHolder = new ViewHeaderHisHolder();
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_home_airport_item_btn_header_history,null);
                    itemHeaderHisHolder.headerView = contentView.findViewById(R.id.ha_item_his_header);
                    itemHeaderHisHolder.wrapLinearLayout = contentView.findViewById(R.id.ha_item_his_headerContent);
                    // Header titles are set only when the view is created; reused header views
                    // keep them.
                    itemHeaderHisHolder.headerView.setText("当前/历史");
                    contentView.setTag(itemHeaderHisHolder);
                    break;
                case 1:
                    itemHeaderHotHolder = new ViewHeaderHotHolder();
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_home_airport_item_btn_header_hot,null);
                    itemHeaderHotHolder.headerView = contentView.findViewById(R.id.ha_item_header_hot);
                    itemHeaderHotHolder.btnView = contentView.findViewById(R.id.ha_item_header_list_hot);
                    itemHeaderHotHolder.headerView.setText("热门城市");
                    contentView.setTag(itemHeaderHotHolder);
                    break;
                default:
                    itemLetterHolder = new ViewLetterHolder();
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_home_airport_item, null);
                    itemLetterHolder.tvLetter = contentView.findViewById(R.id.hai_airport_firstWord);
                    itemLetterHolder.airportData = contentView.findViewById(R.id.hai_airport_name);
                    itemLetterHolder.airportHint = contentView.findViewById(R.id.hai_airport_hint);
                    itemLetterHolder.itemLayout = contentView.findViewById(R.id.hai_airport_name_layout);
                    contentView.setTag(itemLetterHolder);

                    //按首字母分组显示
                    rowData = mDataList.get(position);

                    itemLetterHolder.tvLetter.setText(rowData.getNameHeader());
                    itemLetterHolder.airportData.setText(rowData.getName() + "/");
                    itemLetterHolder.airportHint.setText(rowData.getAirportCode()+" "+rowData.getCountry());

                    // With the default data the first airport row sits at position 2 and is
                    // compared with the hot header's "热门", so it always shows its letter; for
                    // headers G, G, H the letters show, hide, show.
                    if(position == 0){
                        itemLetterHolder.tvLetter.setVisibility(View.VISIBLE);
                    }else{
                        if(mDataList.get(position).getNameHeader().equals(
                                mDataList.get(position - 1).getNameHeader())) {
                            itemLetterHolder.tvLetter.setVisibility(View.GONE);
                        }else{
                            itemLetterHolder.tvLetter.setVisibility(View.VISIBLE);
                        }
                    }
            }
        }else{
            // Only airport rows are rebound inside this switch; header rows are rebound by the
            // blocks below.
            contentView = convertView;
            switch (viewType){
                case 0:
                    itemHeaderHisHolder = (ViewHeaderHisHolder) contentView.getTag();
                    break;
                case 1:
                    itemHeaderHotHolder = (ViewHeaderHotHolder) contentView.getTag();
                    break;
                default:
                    itemLetterHolder = (ViewLetterHolder)contentView.getTag();

                    //按首字母分组显示
                    rowData = mDataList.get(position);

                    itemLetterHolder.tvLetter.setText(rowData.getNameHeader());
                    itemLetterHolder.airportData.setText(rowData.getName() + "/");
                    itemLetterHolder.airportHint.setText(rowData.getAirportCode()+" "+rowData.getCountry());

                    if(position == 0){
                        itemLetterHolder.tvLetter.setVisibility(View.VISIBLE);
                    }else{
                        if(mDataList.get(position).getNameHeader().equals(
                                mDataList.get(position - 1).getNameHeader())) {
                            itemLetterHolder.tvLetter.setVisibility(View.GONE);
                        }else{
                            itemLetterHolder.tvLetter.setVisibility(View.VISIBLE);
                        }
                    }
            }
        }

        // Exactly one holder is non-null, matching the row type, so only one of these three blocks
        // runs per call.
        if(itemHeaderHisHolder != null){
            // History is read fresh from preferences on each bind, so new entries appear once the
            // row is redrawn.
            final List<String> list = getHistoryData();
            // Clearing first keeps chips from piling up when a recycled header view is bound
            // again.
            itemHeaderHisHolder.wrapLinearLayout.deleteAllView();
            itemHeaderHisHolder.wrapLinearLayout.setData(list,mContext,14,10,5,10,5,10,10,10,10);
            List<View> allViewList = itemHeaderHisHolder.wrapLinearLayout.getAllView();
            View markTextView;
            // Chip 0 is the current airport from getHistoryData and gets the selected style; the
            // rest get the normal style.
            if(allViewList.size() > 0){
                for(int i = 0 ; i < allViewList.size(); i++){
                    markTextView = allViewList.get(i);
                    if(i == 0){
                        if(markTextView instanceof TextView){
                            markTextView.setBackgroundResource(R.drawable.hot_item_selected_bg);
                            ((TextView) markTextView).setTextColor(Color.parseColor("#00988F"));
                        }

                    }else{
                        markTextView.setBackgroundResource(R.drawable.hot_item_bg);
                        if(markTextView instanceof TextView) {
                            ((TextView) markTextView).setTextColor(Color.parseColor("#2B3232"));
                        }
                    }

                }
            }
            // The listener captures this bind's list, so a chip index maps to the name shown on
            // that chip.
            itemHeaderHisHolder.wrapLinearLayout.setMarkClickListener(new WrapLinearLayout.MarkClickListener() {
                @Override
                public void clickMark(int position) {
                    // The header listener is called without a null check, so
                    // setAirportHeaderItemOnclickListener must run before the user can tap a chip.
                    airportHeadItemOnclickListener.onClick(list.get(position));
                }
            });
        }

        if(itemHeaderHotHolder != null){
            // A new adapter is built from the fixed hot list on every bind of this row.
            HomeAirportHeaderHotAdapter adapter = new HomeAirportHeaderHotAdapter(mContext,this.getHotCityData(),HomeAirportTipType.HOT_CITY);
            itemHeaderHotHolder.btnView.setAdapter(adapter);
            // Hot-city taps go to the same listener as history chips, passing the city name.
            adapter.setAirportHeaderItemOnclickListener(s -> airportHeadItemOnclickListener.onClick(s));
        }

        if(itemLetterHolder != null){
            // Passes the row position; the caller resolves it via getItem or getDataList, and must
            // have set the listener first.
            itemLetterHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    airportOnclickListener.onClick(position);
                }
            });
        }
        return contentView;
    }

    /**
     * Builds the default rows: the history header, the hot header, then the parsed airport rows
     * sorted by letter.
     */
    private ArrayList<HomeAirportBean> getData(){
        String[] domesticCities= {"G广州白云国际机场/CAN 中国"};


        ArrayList<HomeAirportBean> cityListData = new ArrayList<HomeAirportBean>();
        for (int i=0; i<domesticCities.length; i++){
            String city = domesticCities[i];
            // The first character is the group letter, then the name, the code after "/" and the
            // country after the space, e.g. "G", "广州白云国际机场", "CAN" and "中国".
            String header = city.substring(0,1);
            String cityName = city.substring(1, city.indexOf("/"));
            HomeAirportBean homeAirportBean = new HomeAirportBean();
            homeAirportBean.setName(cityName);
            homeAirportBean.setAirportCode(city.substring(city.indexOf("/") + 1, city.indexOf(" ")));
            homeAirportBean.setCountry(city.substring(city.indexOf(" ") + 1));
            homeAirportBean.setNameHeader(header);
            homeAirportBean.setCode("CITY");
            homeAirportBean.setType(2);
            cityListData.add(homeAirportBean);
        }
        // Sorting by the letter alone keeps equal letters adjacent, which the letter hiding in
        // getView needs; Collections.sort is stable, so airports with the same letter keep their
        // input order.
        Collections.sort(cityListData, new Comparator<HomeAirportBean>() {
            public int compare(HomeAirportBean obj1, HomeAirportBean obj2) {
                return obj1.getNameHeader().compareTo(obj2.getNameHeader());
            }
        });

        ArrayList<HomeAirportBean> returnList = new ArrayList<HomeAirportBean>();
        // getView does not read the name fields of header rows; only their type decides how they
        // are shown.
        HomeAirportBean historyData = new HomeAirportBean();
        historyData.setType(0);
        historyData.setCode("HIS");
        historyData.setName("香港");
        historyData.setNameHeader("历史");
        returnList.add(historyData);

        HomeAirportBean hotData = new HomeAirportBean();
        hotData.setType(1);
        hotData.setCode("HOT");
        hotData.setName("新加坡樟宜");
        hotData.setNameHeader("热门");
        returnList.add(hotData);
        returnList.addAll(cityListData);
        return returnList;
    }

    /**
     * Returns a new fixed list of six names on each call.
     */
    private List<String> getHotCityData(){
        List<String> lists = new ArrayList<>();
        lists.add("新加坡樟宜");
        lists.add("首尔仁川");
        lists.add("法兰克福");
        lists.add("墨尔本");
        lists.add("东京羽田");
        lists.add("法国戴高乐");
        return lists;
    }

    /**
     * Returns the current airport first, then the stored history entries in stored order, skipping
     * any equal to the current airport and any empty ones. Example: stored "香港,,广州白云国际机场"
     * with the current airport 广州白云国际机场 gives [current airport, "香港"].
     */
    private List<String> getHistoryData(){
                sp = mContext.getSharedPreferences("ha_airport_search_history", Context.MODE_PRIVATE);
        // History is one comma-separated string; when it is missing, "" splits to [""], which the
        // empty check below drops.
        String string = sp.getString("queryInt", "");
        SharedPreferences spUser = mContext.getSharedPreferences("userInfo",  Context.MODE_PRIVATE);
        // These defaults apply when no user info has been saved.
        String currentAirp = spUser.getString("currentAirportName","广州白云国际机场");
        String currentTerm = spUser.getString("currentAirportTerminal","T1");
        String[] hisArray = string.split(",");
        List<String> result = new ArrayList<>();
        result.add(currentAirp);
        for(String temp : hisArray){
            // Skipping the current airport keeps it only at index 0; other repeated names in the
            // stored history are kept as they are.
            if(temp.equals(currentAirp)){
                //不加入
            }else{
                //防止出现""的情形
                if("".equals(temp)){
                }else{
                    result.add(temp);
                }
            }
        }
        return result;
    }

    public interface AirportHeadItemOnclickListener{
        public void onClick(String name);
    }

    /**
     * Receives the adapter position of the tapped airport row.
     */
    public interface AirportOnclickListener{
        public void onClick(int position);
    }

    public AirportOnclickListener getAirportOnclickListener() {
        return airportOnclickListener;
    }

    public void setAirportOnclickListener(AirportOnclickListener airportOnclickListener) {
        this.airportOnclickListener = airportOnclickListener;
    }


    /**
     * Takes the listener type declared in HomeAirportDomesticAdapter; it receives both history
     * chip names and hot-city names.
     */
    public void setAirportHeaderItemOnclickListener(HomeAirportDomesticAdapter.AirportHeadItemOnclickListener airportHeadItemOnclickListener) {
        this.airportHeadItemOnclickListener = airportHeadItemOnclickListener;
    }
}
