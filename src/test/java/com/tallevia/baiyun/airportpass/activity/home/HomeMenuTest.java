/*
 * Exercises the home tab of a MainActivity launched through the StandIn rule by tapping its
 * buttons and checking what each tap starts. assertOpens handles web-backed buttons: it checks the
 * started intent, then builds the web container from that same intent to see which URL it loads
 * and which title it shows. Native buttons are checked by target class and "path" extra, and
 * terminal pages by storing terminal T2 before launch. The service tabs are checked by tapping
 * through a table and asserting which single panel is visible. Every test calls launch first,
 * because tap and shownPanel read main and root.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import static com.tallevia.baiyun.airportpass.StandIn.fragment;
import static com.tallevia.baiyun.airportpass.util.MenuNameString.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightActivity;
import com.tallevia.baiyun.airportpass.activity.me.HintActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeWebViewActivity;
import com.tallevia.baiyun.airportpass.activity.park.BookParkActivity;
import com.tallevia.baiyun.airportpass.activity.park.GpsSimpleActivity;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home menu, the service tabs, and the pages they open in the web container:
 * MainActivity's home tab against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    /**
     * Each test gets its own rule instance; logIn is called on it before launch, so the home
     * screen is built with that member already present.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Set by launch; tap reads the started intents from this activity's shadow.
     */
    private MainActivity main;
    /**
     * The HomeFragment's view; every lookup below goes through it, so a test that skips launch
     * fails with a NullPointerException on the first find.
     */
    private View root;

    /**
     * Must run before tap, assertOpens or shownPanel, and after any logIn or setAirportInfo call
     * the test needs the home tab to see.
     */
    private void launch() throws Exception {
        main = standIn.launch();
        // Read after launch returns, so getView gives the fragment's inflated view rather than
        // null.
        root = fragment(main, HomeFragment.class).getView();
    }

    /** Taps the button, turning the menu pager to the page that holds it. */
    private Intent tap(int id) {
        // A button on a page the pager has not attached cannot be found from root, so the loop
        // turns pages 0, 1 and 2 until the id resolves.
        ViewPager pager = root.findViewById(R.id.home_viewPager);
        // Buttons outside the pager, such as the service-tab items, resolve at once, so the loop
        // never moves the pager for them; later taps also restart from page 0, wherever an earlier
        // tap left the pager.
        for (int page = 0; root.findViewById(id) == null && page < 3; page++) {
            pager.setCurrentItem(page);
            // Running the main looper lets the page change lay out and attach its views before the
            // next findViewById.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the id still does not resolve after three pages, findViewById returns null and this
        // click throws, failing the test on that button.
        root.findViewById(id).performClick();
        // Pops the oldest intent the activity started, so each tap consumes its own intent; it is
        // null if the tap started nothing, and callers then fail when they dereference it.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Resource entry names make assertion messages readable; 0 maps to "none" because shownPanel
     * returns 0 when no panel is visible, and 0 is not a resource id.
     */
    private static String name(int id) {
        return id == 0 ? "none" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }

    /** Each row {button id, part of the URL, title}: the button's page, then the page as its container loads it. */
    private void assertOpens(Object[][] rows) {
        // Rows run in order on the same activity and pager; a failure stops at the first bad row,
        // with the button's entry name as the message.
        for (Object[] row : rows) {
            String button = name((int) row[0]);
            Intent intent = tap((int) row[0]);
            assertEquals(button, MeWebViewActivity.class.getName(), intent.getComponent().getClassName());
            String url = intent.getStringExtra("url");
            // Only a substring is required, so a row can pin a path, query or fragment piece while
            // the host and prefix vary; for the check-in rows that piece includes the logged-in
            // token.
            assertTrue(button + " " + url, url.contains((String) row[1]));
            // setup takes the container through create, start and resume with the tapped intent,
            // so it loads exactly what the home tab passed.
            MeWebViewActivity page = Robolectric.buildActivity(MeWebViewActivity.class, intent).setup().get();
            // Exact match against the intent's url extra: the container must load the URL
            // unchanged, without rewriting or appending to it.
            assertEquals(button, url, shadowOf((WebView) page.findViewById(R.id.me_wv)).getLastLoadedUrl());
            // The expected title is compared through Object.equals, so the name constants must be
            // Strings equal to the tab's text.
            assertEquals(button, row[2], ((TextView) page.findViewById(R.id.tab_name)).getText().toString());
        }
    }

    @Test
    public void serviceButtonsOpenTheirPageWithTheUrlTheCodeBuilds() throws Exception {
        // Logged in before launch, so URLs that carry a member token, such as the check-in page,
        // include this one.
        standIn.logIn(0, "standin-token-0001");
        launch();
        // Within each group the four /app/?type= rows differ only in the type number, 1 to 4 in
        // the same order everywhere, so a swapped listener shows up as a wrong number.
        assertOpens(new Object[][]{
                // Home menu: top menu and the three pager pages
                {R.id.home_iv_banner, "https://shenbao.travel-maker.example/", SHENBAO},
                {R.id.home_menu_15, "/jct-vue/#/luggage/search", LUGGAGE_SEARCH},
                {R.id.home_menu_2, "/wechat/pages/flight/flight_index.html", AIR_TICKET},
                {R.id.home_menu_3, "/byairport-web/pecki_m/tip?token=standin-token-0001", CHECKIN},
                {R.id.home_menu_4, "#/serviceDetail1/12/undefined/%E6%97%85%E5%AE%A2%E9%A1%BB%E7%9F%A5", PASSENGERS_NOTICE},
                {R.id.home_menu_5, "/lostFound/web/index.html#/publicity?isapp=1", LOST},
                {R.id.home_menu_8, "/jct-vue/#/luggage/search", LUGGAGE_SEARCH},
                {R.id.home_menu_9, "#/privateButler", PRIVATEBULER},
                {R.id.home_menu_11, "https://m.ehanglian.com/CAN/Index.shtml", INSURE},
                {R.id.home_menu_12, "/wechat/hotel/index.html", HOTEL},
                {R.id.home_menu_13, "https://maps.rtmap.com/guangzhouwebmap/index.html", NAVIGATION_T1},
                {R.id.home_menu_special_service, "#/specialPassenger", SPECIAL_SERVICE},
                {R.id.home_iv_kefu, "https://kf.airport-portal.example:8228/FS_WEB_IM214/index_websocket.html", KEFU},
                // Service tab 出发
                {R.id.flight_service_dep_before_checkin, "/byairport-web/pecki_m/tip?token=standin-token-0001", CHECKIN},
                {R.id.flight_service_dep_before_onlineService, "https://kf.skyhub.example:8228/FS_WEB_IM214/index_websocket.html", KEFU},
                {R.id.flight_service_dep_before_insur, "https://m.ehanglian.com/CAN/Index.shtml", INSURE},
                {R.id.flight_service_dep_before_hotelBooking, "/wechat/hotel/index.html", HOTEL},
                {R.id.flight_service_dep_procedures_tempValid, "#/temporaryFlight", TEMP_FLT_ORDER},
                {R.id.flight_service_dep_procedures_bagge, "/160/undefined/T1%E8%A1%8C%E6%9D%8E%E6%89%93%E5%8C%85", BAGGE_T1},
                {R.id.flight_service_dep_procedures_airlineInfo, "urlKey=airlines&terminal=T1&isapp=1", AIRLINE_INFO},
                {R.id.flight_service_dep_procedures_passengerNote, "#/serviceDetail1/12/", PASSENGERS_NOTICE},
                {R.id.flight_service_dep_procedures_guard, "http://maps.rtmap.com/guangzhouwebmap/index.html", NAVIGATION_T1},
                {R.id.home_item_dep_security_charge, "http://air.gdfanghui.com/", CHARGE},
                {R.id.home_item_dep_security_bagge, "/jct-vue/#/luggage/search", LUGGAGE_SEARCH},
                {R.id.home_item_dep_security_hotTel, "#/serviceHotline?terminal=T1", HOT_TEL_T1},
                {R.id.home_item_dep_fun_vipRelax, "/app/?type=1", VIP_RELAX_ROOM},
                {R.id.home_item_dep_fun_food, "/app/?type=2", FOOD},
                {R.id.home_item_dep_fun_store, "/app/?type=3", STORE},
                {R.id.home_item_dep_fun_freeTax, "/app/?type=4", FREE_TAX},
                // Service tab 中转
                {R.id.home_item_transfer_transfer_passenger_note, "#/serviceDetail1/12/", PASSENGERS_NOTICE},
                {R.id.home_item_transfer_transfer_bagge, "/jct-vue/#/luggage/search", LUGGAGE_SEARCH},
                {R.id.home_item_transfer_transfer_ems, "#/expressService?terminal=T1", EMS},
                {R.id.home_item_transfer_waiting_vipRelax, "/app/?type=1", VIP_RELAX_ROOM},
                {R.id.home_item_transfer_waiting_food, "/app/?type=2", FOOD},
                {R.id.home_item_transfer_waiting_store, "/app/?type=3", STORE},
                {R.id.home_item_transfer_waiting_freeTax, "/app/?type=4", FREE_TAX},
                // Service tab 到达
                {R.id.home_item_des_bagge_baggeSearch, "/jct-vue/#/luggage/search", LUGGAGE_SEARCH},
                {R.id.home_item_des_bagge_baggeException, "/jct-vue/#/luggage/error", "行李异常申报"},
                {R.id.home_item_des_bagge_lostSearch, "/lostFound/web/index.html#/publicity?isapp=1", LOST},
                {R.id.home_item_des_bagge_advice, "/byairport-web/page/guide?urlKey=feedback", ADVICE_URL},
                {R.id.home_item_des_fun_vipRelax, "/app/?type=1", VIP_RELAX_ROOM},
                {R.id.home_item_des_fun_food, "/app/?type=2", FOOD},
                {R.id.home_item_des_fun_store, "/app/?type=3", STORE},
                {R.id.home_item_des_fun_freeTax, "/app/?type=4", FREE_TAX},
                {R.id.home_item_des_leave_busCity, "&default=2", BUS_CITY},
                {R.id.home_item_des_leave_busPer, "&default=1&wxref=", BUS_PER},
                {R.id.home_item_des_leave_subway, "#/underground", SUBWAY},
                {R.id.home_item_des_leave_taxi, "#/taxi", TAXI},
        });
    }

    @Test
    public void nativeButtonsOpenTheirScreens() throws Exception {
        launch();
        // A null third column means the intent must carry no path extra, since getStringExtra
        // returns null when the extra is absent.
        Object[][] rows = {
                {R.id.home_menu_1, FlightActivity.class, null},
                {R.id.home_menu_6, OneIdMainActivity.class, null},
                {R.id.home_menu_7, HintActivity.class, "/pages/echeck/echeckOne"},
                {R.id.home_menu_express, HintActivity.class, "/pages/index/index"},
                {R.id.home_menu_transfer, HintActivity.class, "/packages/transit/home/index"},
                {R.id.home_menu_10, GpsSimpleActivity.class, null},
                {R.id.home_menu_book_park, BookParkActivity.class, null},
                {R.id.flight_service_dep_before_fltSearch, FlightActivity.class, null},
                {R.id.flight_service_dep_before_scurity, HintActivity.class, "/pages/echeck/echeckOne"},
                {R.id.flight_service_dep_procedures_oneid, OneIdMainActivity.class, null},
                {R.id.home_item_dep_security_fltSearch, FlightActivity.class, null},
                {R.id.home_item_transfer_transfer_fltSearch, FlightActivity.class, null},
                {R.id.home_item_des_leave_part, GpsSimpleActivity.class, null},
        };
        for (Object[] row : rows) {
            Intent intent = tap((int) row[0]);
            // The target class is compared by name because the intent only holds the component's
            // class name.
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            assertEquals(row[2], intent.getStringExtra("path"));
        }
        // Tapped after the loop because it finishes main, the activity the other taps run on; it
        // reopens MainActivity on fragmentId 2.
        Intent guide = tap(R.id.home_menu_14);
        assertEquals(MainActivity.class.getName(), guide.getComponent().getClassName());
        // Default 0, so an intent without the extra fails instead of passing by chance.
        assertEquals(2, guide.getIntExtra("fragmentId", 0));
        assertTrue(main.isFinishing());
    }

    @Test
    public void checkInCarriesNoMemberTokenWhenLoggedOut() throws Exception {
        launch();
        // The top-menu check-in button and the service-tab one must build the URL the same way
        // when nobody is logged in: the token parameter is still present but carries no member
        // token.
        for (int button : new int[]{R.id.home_menu_3, R.id.flight_service_dep_before_checkin}) {
            String url = tap(button).getStringExtra("url");
            assertTrue(url, url.contains("/byairport-web/pecki_m/tip?token="));
            assertFalse(url, url.contains("standin-token"));
        }
    }

    @Test
    public void terminalPagesFollowTheStoredTerminal() throws Exception {
        // Stored before launch so the home tab reads terminal T2 as it builds its labels and URLs.
        UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication()).setAirportInfo("广州白云国际机场", "CAN", "T2");
        launch();
        // The indoor-navigation label is built from the stored terminal, so it changes along with
        // the URLs below.
        assertEquals("T2室内导航", ((TextView) root.findViewById(R.id.home_menu_tv_indoor)).getText().toString());
        assertOpens(new Object[][]{
                {R.id.home_menu_13, "http://inside-gps.adatafun.com/web/airport-scene-sinosbritish/release/index.html#/mainscene?positionId=0", NAVIGATION_T2},
                {R.id.flight_service_dep_procedures_guard, "http://inside-gps.adatafun.com/", NAVIGATION_T2},
                {R.id.flight_service_dep_procedures_bagge, "/91/undefined/T2%E8%A1%8C%E6%9D%8E%E6%89%93%E5%8C%85", BAGGE_T2},
                {R.id.flight_service_dep_procedures_airlineInfo, "urlKey=airlines&terminal=T2&isapp=1", AIRLINE_INFO},
                {R.id.home_item_dep_security_hotTel, "#/serviceHotline?terminal=T2", HOT_TEL_T2},
                {R.id.home_item_transfer_transfer_ems, "#/expressService?terminal=T2", EMS},
        });
    }

    /**
     * Returns the id of the one visible panel among the nine, or 0 when none is visible; a second
     * visible panel fails the assertion because shown is already non-zero.
     */
    private int shownPanel() {
        int shown = 0;
        for (int panel : new int[]{R.id.home_item_dep_depBeforeTab, R.id.home_item_dep_procedures, R.id.home_item_dep_security,
                R.id.home_item_dep_fun, R.id.home_item_transfer_transfer, R.id.home_item_transfer_waiting,
                R.id.home_item_des_bagge, R.id.home_item_des_fun, R.id.home_item_des_leave}) {
            if (root.findViewById(panel).getVisibility() == View.VISIBLE) {
                assertEquals("one panel at a time", 0, shown);
                shown = panel;
            }
        }
        return shown;
    }

    @Test
    public void serviceTabsSwitchThePanels() throws Exception {
        launch();
        // A fresh launch shows the departure group's first panel.
        assertEquals(name(R.id.home_item_dep_depBeforeTab), name(shownPanel()));
        int[][] steps = {   // {tap, panel shown, sub-tab strip shown}
                {R.id.home_service_ll_check, R.id.home_item_dep_procedures, R.id.home_service_tab_ll_depart},
                {R.id.home_service_ll_security, R.id.home_item_dep_security, R.id.home_service_tab_ll_depart},
                {R.id.home_service_ll_departure, R.id.home_item_dep_fun, R.id.home_service_tab_ll_depart},
                {R.id.home_service_tab_transfer, R.id.home_item_transfer_transfer, R.id.home_service_tab_ll_transfer},
                {R.id.home_service_ll_port_departure, R.id.home_item_transfer_waiting, R.id.home_service_tab_ll_transfer},
                {R.id.lr_zz_rl_3, R.id.home_item_des_bagge, R.id.home_service_tab_ll_arrive},
                {R.id.home_service_ll_play, R.id.home_item_des_fun, R.id.home_service_tab_ll_arrive},
                {R.id.home_service_ll_leave, R.id.home_item_des_leave, R.id.home_service_tab_ll_arrive},
                {R.id.home_service_ll_luggage, R.id.home_item_des_bagge, R.id.home_service_tab_ll_arrive},
                // back to a group: its last sub-tab comes back
                {R.id.lr_zz_rl_1, R.id.home_item_dep_fun, R.id.home_service_tab_ll_depart},
                {R.id.home_service_tab_transfer, R.id.home_item_transfer_waiting, R.id.home_service_tab_ll_transfer},
                {R.id.home_service_tab_depart, R.id.home_item_dep_fun, R.id.home_service_tab_ll_depart},
                {R.id.home_service_ll_goto, R.id.home_item_dep_depBeforeTab, R.id.home_service_tab_ll_depart},
        };
        // Panel names rather than raw ids are compared, so a failure prints the expected panel and
        // the one that showed; the strip check asserts only that the expected strip is VISIBLE,
        // not that the others are hidden.
        for (int[] step : steps) {
            root.findViewById(step[0]).performClick();
            assertEquals(name(step[0]), name(step[1]), name(shownPanel()));
            assertEquals(View.VISIBLE, root.findViewById(step[2]).getVisibility());
        }
        // This tap is left out of the table and is checked only through the indicator lines and
        // the departure strip going GONE, not through a panel.
        root.findViewById(R.id.lr_zz_rl_2).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.lr_zz_line_2).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.lr_zz_line_1).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.home_service_tab_ll_depart).getVisibility());
    }
}
