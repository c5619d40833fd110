/*
 * Shows one row per menu group, each with the group's tab text and a grid of its entries backed by
 * a GlideViewAdapter. A tap on a grid cell is traced back to its menu entry. menuClick then turns
 * that entry's modeType and serviceMode into a screen launch through GoActivity, a stored
 * preference, or a call to NetUtil. The groups live in allMenuLists, and the row count comes from
 * that list rather than from the ArrayAdapter's own storage.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.bean.screen.AllMenuList;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.MyGridView;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class AllMenuAdapter extends ArrayAdapter {

    private final int resourceId;
    /**
     * Used to launch screens from menuClick; the modeType 2 branches that call goMainActivity cast
     * it to Activity, so those entries need the adapter to be built with an Activity.
     */
    private Context contexts;
    private List<AllMenuList.DataBean> allMenuLists;
    /**
     * Reassigned to the current group's entries in getView and again during each click scan, so it
     * holds only the last group read.
     */
    private List<AllMenuList.DataBean.MenuListBean> listBeans = new ArrayList<>();
    private AllMenuList.DataBean.MenuListBean menuListBean;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;


    public AllMenuAdapter(Context context, int textViewResourceId, List<AllMenuList.DataBean> object) {
        // No item list is handed to the superclass, which is why getCount reads allMenuLists
        // directly.
        super(context, textViewResourceId);
        resourceId = textViewResourceId;
        this.contexts = context;
        this.allMenuLists = object;
    }

    @Override
    public int getCount() {
        return allMenuLists.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each row gets its own holder, grid and grid
        // adapter.
        View tempView = LayoutInflater.from(getContext()).inflate(resourceId, null);

        final AllMenuList.DataBean allMenuList = allMenuLists.get(position);
        ViewHolder2 holder = new ViewHolder2();
        holder.tvTab = (TextView) tempView.findViewById(R.id.all_item_tab);
        holder.gridView = (MyGridView) tempView.findViewById(R.id.all_item_gv);
        listBeans = allMenuList.getMenuList();
        GlideViewAdapter glideViewAdapter = new GlideViewAdapter(contexts, listBeans);
        holder.gridView.setAdapter(glideViewAdapter);

        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // The clicked entry is matched by its group and its position within that group,
                // so menuClick runs only for the entry that was tapped.
                TextView tvname = view.findViewById(R.id.screen_gv_item_name);
                String menuName = tvname.getText().toString();
                // The service name check is a second guard: if the tapped cell's text differs from
                // the entry found at that group and position, nothing runs.
                for (int i = 0; i < allMenuLists.size(); i++) {
                    AllMenuList.DataBean mainBean = allMenuLists.get(i);

                    listBeans = mainBean.getMenuList();
                    for (int j = 0; j < listBeans.size(); j++) {
                        AllMenuList.DataBean.MenuListBean bean = listBeans.get(j);
                        if (mainBean == allMenuList && j == position1 && bean.getServiceName().equals(menuName)) {
                            menuClick(bean.getServiceName(), bean.getModeType(), bean.getServiceMode());
                        }
                    }
                }

            }
        });


        holder.tvTab.setText(allMenuList.getTab());

        return tempView;
    }


    /**
     * Picks an action first by modeType and then by serviceMode; any modeType other than 0, 1, 2
     * or 4, or a serviceMode that matches no branch, does nothing.
     */
    public void menuClick(String serviceName, int modeType, String serviceMode) {
        switch (modeType) {
            case 0:
            case 1:
                // A suffix match, so any prefix before this path takes the branch; the token
                // stored under user_info is appended to a fixed address, and is empty when none is
                // stored.
                if (serviceMode.endsWith("pecki_m/tip")) {
                    sp = contexts.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    String token = sp.getString("token", "");
                    String url = "https://www.portal.example/byairport-web/pecki_m/tip?token=" + token;
                    GoActivity.goHomeWebviewActivity(contexts, url, MenuNameString.CHECKIN);
                } else if (serviceMode.endsWith("/cityTerminal")) {
                    GoActivity.goTerminalcActivity(contexts, "城市候机楼");
                } else {
                    // Any other path is opened as the page address itself, with serviceName as the
                    // title.
                    GoActivity.goScreenWebViewActivity(contexts, serviceMode, serviceName);
                }
                break;
            case 2:
                // These are exact, case-sensitive matches, except /oneid, which is a suffix test,
                // and /BaggageSystem, which ignores case.
                if (serviceMode.equals("/FlightSearch")) {
                    GoActivity.goFlightActivity(contexts);
                } else if (serviceMode.equals("/T1FlightScreen")) {
                    GoActivity.goMainActivity((Activity) contexts, 1, 0);
                } else if (serviceMode.equals("/T2FlightScreen")) {
                    GoActivity.goMainActivity((Activity) contexts, 1, 1);
                } else if (serviceMode.equals("/RestaurantList")) {
                    GoActivity.goMainActivity((Activity) contexts, 3, 1);
                } else if (serviceMode.endsWith("/oneid")) {
                    GoActivity.goOneIDMainActivity(getContext());
                } else if (serviceMode.equals("/LoungeList")) {
                    // Opens the same screen and tab values as /RestaurantList, then stores
                    // playtype 1; sp may already be loaded by an earlier check-in tap, otherwise
                    // it is loaded here.
                    GoActivity.goMainActivity((Activity) contexts, 3, 1);
                    if (sp == null) {
                        sp = contexts.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    }
                    editor = sp.edit();
                    editor.putInt("playtype", 1);
                    // commit writes synchronously, so the value is stored before menuClick
                    // returns.
                    editor.commit();

                } else if ("/BaggageSystem".equalsIgnoreCase(serviceMode)) {
                    GoActivity.goBagManageActivity(contexts);
                }
                break;
            case 4:
                // serviceMode holds two values joined by '+'
                String[] splitMenu = serviceMode.split("\\+");
                NetUtil.TZXCX(contexts, splitMenu[0], splitMenu[1]);
                break;
        }
    }


    public class ViewHolder2 {
        public TextView tvTab;
        public MyGridView gridView;
    }
}
