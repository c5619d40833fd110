/*
 * Exercises MainActivity's guide tab: the recommended items, descriptions and menu groups it shows
 * for each terminal and scene, its behaviour when picks race the server replies, the placeholder
 * for another airport, and the city terminal page. The static helpers are shared with the other
 * guide tests. guideTab returns before the replies are handled. loadedGuide waits for all three
 * adapters. pickTerminal works the spinner's popup as a user would. texts inflates each row afresh
 * through its adapter, so it reads what the adapter binds.
 */
package com.tallevia.baiyun.airportpass.activity.screen;

import static com.tallevia.baiyun.airportpass.StandIn.shown;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Main tab 2: the terminal guide at CAN, the placeholder elsewhere and city terminal information. */
@RunWith(RobolectricTestRunner.class)
public class TerminalGuideTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** The fragment main tab 2 shows; its requests are out, their replies not yet handled. */
    static Fragment guideTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_screen);
        main.getSupportFragmentManager().executePendingTransactions();   // without running the main looper
        return shown(main);
    }

    /** The guide once the menu, recommend and description replies are shown. */
    static View loadedGuide(MainActivity main) throws InterruptedException {
        View view = guideTab(main).getView();
        ListView menu = view.findViewById(R.id.screen_lv), descs = view.findViewById(R.id.screen_fragment_lv_content);
        GridView grid = view.findViewById(R.id.screen_fragment_gv_recommend);
        // If the three adapters never all appear, the test fails here instead of reading empty
        // views later.
        assertTrue(waitFor(() -> menu.getAdapter() != null && grid.getAdapter() != null && descs.getAdapter() != null));
        return view;
    }

    static void pickTerminal(View guide, int position) {
        guide.findViewById(R.id.screen_nice_spinner).performClick();
        // The spinner opens its terminal list as a popup window, found through the application's
        // shadow as the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView terminals = popup.getContentView().findViewById(R.id.dropdown_listView);
        // The click goes to the row's container view; position 1 turns out to be T2 in the tests
        // that follow.
        terminals.getAdapter().getView(position, null, terminals).findViewById(R.id.layout_container).performClick();
    }

    /** The text of view textId in each row of the list or grid. */
    static List<String> texts(android.widget.AbsListView list, int textId) {
        List<String> out = new ArrayList<>();
        // Passing null as the convertView makes the adapter inflate and bind a new row for each
        // position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    @Test
    public void theGuideShowsTheChosenTerminalAndScene() throws Exception {
        // Without a pick, the guide shows T1 in its departure scene.
        View view = loadedGuide(standIn.launch());
        GridView grid = view.findViewById(R.id.screen_fragment_gv_recommend);
        ListView descs = view.findViewById(R.id.screen_fragment_lv_content), menu = view.findViewById(R.id.screen_lv);
        assertEquals(asList("在线值机", "航班查询"), texts(grid, R.id.screen_gv_item_name));
        assertEquals(asList("T1前往机场指引", "T1前往机场温馨提示"), texts(descs, R.id.screen_lv_content_tv_title));
        assertEquals(asList("出发服务", "航站楼服务", "交通服务"), texts(menu, R.id.all_item_tab));
        // The cached menu holds the whole reply, including the 国际服务 group that only T2 shows.
        assertTrue(StandIn.prefs("userInfo").getString("allMenuJSONString", "").contains("国际服务"));

        // The transfer tab is chosen, then its port departure scene.
        view.findViewById(R.id.screen_tab_transfer).performClick();
        view.findViewById(R.id.screen_ll_port_departure).performClick();
        assertEquals(asList("贵宾休息室", "餐饮美食"), texts(grid, R.id.screen_gv_item_name));
        assertEquals(asList("T1过站候机指引"), texts(descs, R.id.screen_lv_content_tv_title));

        // T2 brings its own recommendations and descriptions, and a fourth menu group.
        pickTerminal(view, 1);
        view.findViewById(R.id.screen_ll_transfer).performClick();
        assertEquals(asList("航班查询", "T2航班大屏"), texts(grid, R.id.screen_gv_item_name));
        assertEquals(asList("T2中转指引", "T2中转温馨提示"), texts(descs, R.id.screen_lv_content_tv_title));
        assertEquals(asList("出发服务", "航站楼服务", "交通服务", "国际服务"), texts(menu, R.id.all_item_tab));
        view.findViewById(R.id.screen_tab_arrive).performClick();
        view.findViewById(R.id.screen_ll_leave).performClick();
        assertEquals(asList("城市候机楼", "地铁查询"), texts(grid, R.id.screen_gv_item_name));
        assertEquals(asList("T2离开机场指引"), texts(descs, R.id.screen_lv_content_tv_title));

        // The same view folds the menu away and opens it again on the next click.
        view.findViewById(R.id.screen_fragment_ll_shouqi).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        view.findViewById(R.id.screen_fragment_ll_shouqi).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void aTerminalAndSceneChosenBeforeTheRepliesKeepTheirMenu() throws Exception {
        // The view is taken before the replies arrive, so the terminal and tab picks below race
        // them.
        View view = guideTab(standIn.launch()).getView();
        pickTerminal(view, 1);
        view.findViewById(R.id.screen_tab_arrive).performClick();   // no recommend or description list yet
        ListView menu = view.findViewById(R.id.screen_lv);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        // Even though T2 was picked before the menu reply came, the menu shows T2's four groups.
        assertEquals(asList("出发服务", "航站楼服务", "交通服务", "国际服务"), texts(menu, R.id.all_item_tab));
    }

    @Test
    public void aTerminalPickedAfterTheFreshMenuCameShowsTheFreshMenu() throws Exception {
        // The cached menu gives both terminals a single 旧服务 group.
        StandIn.prefs("userInfo").edit().putString("allMenuJSONString", "{\"data\":[{\"terminal\":\"T1\",\"tab\":\"旧服务\","
                + "\"menuList\":[]},{\"terminal\":\"T2\",\"tab\":\"旧服务\",\"menuList\":[]}]}").commit();   // an old cached menu
        View view = loadedGuide(standIn.launch());
        ListView menu = view.findViewById(R.id.screen_lv);
        // This waits until the server's menu has replaced the cached one on screen.
        assertTrue(waitFor(() -> texts(menu, R.id.all_item_tab).contains("出发服务")));
        pickTerminal(view, 1);
        // Picking T2 after the fresh reply must show the fresh T2 groups, not the cached 旧服务.
        assertEquals(asList("出发服务", "航站楼服务", "交通服务", "国际服务"), texts(menu, R.id.all_item_tab));
    }

    @Test
    public void anotherAirportShowsThePlaceholder() throws Exception {
        // An airport other than CAN makes tab 2 show ScreenAirportFragment instead of the guide.
        UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication()).setAirportInfo("深圳宝安国际机场", "SZX", "T3");
        Fragment tab = guideTab(standIn.launch());
        assertTrue(tab instanceof ScreenAirportFragment);
        // The placeholder text is the first child of the fragment's root view.
        assertEquals("敬请期待", ((TextView) ((ViewGroup) tab.getView()).getChildAt(0)).getText().toString());
    }

    @Test
    public void cityTerminalsShowTheServerPageAndBackStepsThroughItsHistory() throws Exception {
        MainActivity main = standIn.launch();
        ListView menu = loadedGuide(main).findViewById(R.id.screen_lv);
        // Group 2 is 交通服务, and its item 0 is 城市候机楼.
        GridView traffic = menu.getAdapter().getView(2, null, menu).findViewById(R.id.all_item_gv);
        traffic.performItemClick(traffic.getAdapter().getView(0, null, traffic), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<CityTerminalActivity> controller = Robolectric.buildActivity(CityTerminalActivity.class, intent).setup();
        CityTerminalActivity page = controller.get();
        assertEquals("城市候机楼", ((TextView) page.findViewById(R.id.tab_name)).getText().toString());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.me_wv));
        assertTrue(waitFor(() -> web.getLastLoadDataWithBaseURL() != null));   // loadData would read the page as URL-encoded
        // The page body comes from the server and is checked by a name it contains.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("天河城市候机楼"));

        // Two history entries are pushed so that the back button can go back once before it closes
        // the page.
        web.pushEntryToHistory("data:text/html,city");
        web.pushEntryToHistory("https://www.airport.example/jct-vue/#/cityTerminal/tianhe");   // a link followed
        page.findViewById(R.id.tab_goback).performClick();
        // With history to step back through, back calls goBack exactly once and the page stays
        // open.
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.tab_goback).performClick();
        // The second back press comes when no earlier entry remains, so the page finishes.
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();   // its web view would outlive the test

        standIn.start().stop();   // no network from here
        controller = Robolectric.buildActivity(CityTerminalActivity.class, intent).setup();
        // With the server stopped, the page must report the failure as this toast.
        assertTrue(waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        // The failed request must not leave StandIn.loading() true.
        assertFalse(StandIn.loading());
        controller.pause().stop().destroy();
    }
}
