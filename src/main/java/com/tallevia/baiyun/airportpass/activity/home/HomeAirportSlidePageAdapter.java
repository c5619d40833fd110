/*
 * Supplies the two pages of the airport picker: page 0 is the domestic fragment and page 1 is the
 * international fragment, taken from a map the host fills under the keys "domestic" and
 * "internetional". The host records the selected page with setPosition, and freshData sends a
 * search query to that page's freshCityData.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.Map;

/**
 * 城市机场搜索选择page适配器
 */
public class HomeAirportSlidePageAdapter extends FragmentStateAdapter {

    // 页面数量
    private final static int PAGE_COUNT = 2;

    //调试标识
    private String TAG = this.getClass().getSimpleName();
    // 页面Fragment集合
    private Map<String, Fragment> fragmentMap = null;

    // 当前页
    private int position = 0;

    /**
     * The map must hold a HomeAirportSearchDomesticFragment under "domestic" and a
     * HomeAirportSearchIntenetionalFragment under "internetional"; freshData casts to these types.
     */
    public HomeAirportSlidePageAdapter(FragmentActivity fragment, Map<String, Fragment> fragmentMap) {

        super(fragment);
        this.fragmentMap = fragmentMap;

    }

    @Override
    public Fragment createFragment(int index) {

        //当前显示页
        Log.d(TAG, "当前页面:" + index);
        // Returns the instance already in the map, not a new one, so freshData reaches the same
        // fragment that is on screen.
        return index == 0 ? fragmentMap.get("domestic") : fragmentMap.get("internetional");

    }

    @Override
    public long getItemId(int position) {
        // Uses the page index as the item id, so each page keeps its id.
        return position;
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }

    public int getPosition() {
        return position;
    }

    /** The selected tab, which freshData refreshes. */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 重新刷新数据
     */
    public void freshData(String query) {
        // Position 0 refreshes the domestic page; any other value refreshes the international
        // page.
        if (position == 0) {
            HomeAirportSearchDomesticFragment domesticFrag = (HomeAirportSearchDomesticFragment) fragmentMap.get("domestic");
            domesticFrag.freshCityData(query);
        } else {
            HomeAirportSearchIntenetionalFragment intetionalFrag = (HomeAirportSearchIntenetionalFragment) fragmentMap.get("internetional");
            intetionalFrag.freshCityData(query);
        }

    }

}
