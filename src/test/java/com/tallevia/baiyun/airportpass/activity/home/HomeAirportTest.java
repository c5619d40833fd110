/*
 * Drives HomeAirportActivity under Robolectric and checks the result code, result extras and
 * stored airport that each way of choosing gives. The chooser is either opened directly with a
 * "type" extra or reached from MainActivity's airport button. Helpers read its two ViewPager2
 * pages through the fragments tagged f0 and f1 and keep only the type-2 rows of each ListView, so
 * the leading history and hot rows are skipped. Terminal picks click a button in the newest dialog
 * that is still showing. Eight of the nine tests wait until the domestic page lists nine airports,
 * because every page helper assumes the fragment view and adapter exist.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import static com.tallevia.baiyun.airportpass.StandIn.prefs;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.bean.home.HomeAirportBean;
import com.tallevia.baiyun.airportpass.util.CacheUtils;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the airport and terminal: HomeAirportActivity against the stand-in's airports. */
@RunWith(RobolectricTestRunner.class)
public class HomeAirportTest {
    /**
     * A new StandIn for each test; its start() or launch() runs before any chooser is built, as
     * chooser() and the tests show.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * The shared UserInfoUtil that a pick writes to; tests read its airport code and terminal
     * after the chooser finishes to see what was stored.
     */
    private static UserInfoUtil airport() {
        return UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication());
    }

    /** The chooser as FlightActivity (type 1) or the home tab (type 0) opens it, its domestic list loaded. */
    private ActivityController<HomeAirportActivity> chooser(int type) throws Exception {
        // The StandIn is started before setup() so the loads the chooser begins while being
        // created can be answered.
        standIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeAirportActivity.class).putExtra("type", type);
        ActivityController<HomeAirportActivity> controller = Robolectric.buildActivity(HomeAirportActivity.class, intent).setup();
        // The domestic page is ready once it lists nine airport rows; the boolean from waitFor is
        // ignored here, so a timeout surfaces later as a failed assertion or a missing row.
        waitFor(() -> names(controller.get(), 0).size() == 9);
        return controller;
    }

    private static ListView list(HomeAirportActivity chooser, int page) {
        // FragmentStateAdapter tags each page fragment "f" plus its item id; a page never shown
        // has no fragment yet, so the abroad page needs showPage(chooser, 1) before this lookup.
        Fragment fragment = chooser.getSupportFragmentManager().findFragmentByTag("f" + page);
        // The domestic and abroad fragments hold their lists under different ids.
        return fragment.getView().findViewById(page == 0 ? R.id.lvData : R.id.ha_inte_lvData);
    }

    /** Airport rows (after the history and hot rows) as header + name. */
    private static List<String> names(HomeAirportActivity chooser, int page) {
        List<String> names = new ArrayList<>();
        ListView list = list(chooser, page);
        // The adapter is checked on every pass because the list may have none until its data
        // arrives; the method then returns an empty list, which waitFor simply polls again.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            HomeAirportBean bean = (HomeAirportBean) list.getAdapter().getItem(i);
            if (bean.getType() == 2) {
                // Example: header "S" and name "上海虹桥国际机场" give "S上海虹桥国际机场", the form
                // theListIsSortedAndGroupedByLetter compares against.
                names.add(bean.getNameHeader() + bean.getName());
            }
        }
        return names;
    }

    /** Taps the airport row (not the history or hot row) of that name. */
    private static void tapRow(HomeAirportActivity chooser, int page, String name) {
        ListView list = list(chooser, page);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            HomeAirportBean bean = (HomeAirportBean) list.getAdapter().getItem(i);
            if (bean.getType() == 2 && name.equals(bean.getName())) {
                // A fresh row from getView(i, null, list) is enough, because the click listener
                // the adapter puts on the name layout runs without the row being on screen.
                list.getAdapter().getView(i, null, list).findViewById(R.id.hai_airport_name_layout).performClick();
                return;
            }
        }
        // Reached when no airport row has exactly that name, for example one that the current
        // search has filtered out.
        throw new AssertionError("no row " + name);
    }

    /** The "当前/历史" chips: the current airport first, then the page's search history. */
    private static List<TextView> chips(HomeAirportActivity chooser, int page) {
        ListView list = list(chooser, page);
        // Position 0 is the history row, built fresh only to read the chips the adapter put into
        // its header container.
        ViewGroup chips = list.getAdapter().getView(0, null, list).findViewById(
                R.id.ha_item_his_headerContent);
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            out.add((TextView) chips.getChildAt(i));
        }
        return out;
    }

    private static void showPage(HomeAirportActivity chooser, int page) {
        ((ViewPager2) chooser.findViewById(R.id.ha_content_viewPage)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTerminal(int id) {
        // ShadowDialog keeps every dialog shown during the test, closed ones included, so the loop
        // runs newest to oldest and takes the first dialog that is still showing and contains the
        // button.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                shown.get(i).findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no terminal dialog");
    }

    /** The chooser's loads end (their loading dialog closes) before the next test starts. */
    @Test
    public void baiyunAndATerminalFromTheHomeTabShowThatTerminal() throws Exception {
        // The home tab's airport button starts the chooser for a result with type 0; Robolectric
        // does not start it, so the test builds the activity from the recorded intent.
        MainActivity main = standIn.launch();
        main.findViewById(R.id.home_airport).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, asked.intent.getIntExtra("type", -1));
        HomeAirportActivity chooser = Robolectric.buildActivity(HomeAirportActivity.class, asked.intent).setup().get();
        assertTrue(waitFor(() -> names(chooser, 0).size() == 9));
        // Loading the list also fills the cache_airport_text cache.
        assertFalse(CacheUtils.getTextFromCache(chooser, "cache_airport_text").isEmpty());

        // Baiyun opens the terminal dialog instead of returning at once; picking T2 ends the
        // chooser with code 200, T2 under the "teminal" extra and T2 stored in UserInfoUtil.
        tapRow(chooser, 0, "广州白云国际机场");
        pickTerminal(R.id.asd_t2);
        assertEquals(200, shadowOf(chooser).getResultCode());
        assertEquals("T2", shadowOf(chooser).getResultIntent().getStringExtra("teminal"));
        assertEquals("T2", airport().getAirportTerminal());

        // Robolectric does not deliver the chooser's result, so it is handed to MainActivity here;
        // the banner then joins short name and terminal, 广州白云 plus T2.
        shadowOf(main).receiveResult(asked.intent, 200, shadowOf(chooser).getResultIntent());
        assertEquals("广州白云T2", ((TextView) main.findViewById(R.id.home_banner_airport_name)).getText().toString());
    }

    @Test
    public void anotherAirportFromTheHomeTabGivesTheReducedHome() throws Exception {
        MainActivity main = standIn.launch();
        main.findViewById(R.id.home_airport).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        HomeAirportActivity chooser = Robolectric.buildActivity(HomeAirportActivity.class, asked.intent).setup().get();
        assertTrue(waitFor(() -> names(chooser, 0).size() == 9));

        // Any airport but Baiyun returns at once with no terminal dialog: code 201, its code PEK
        // in "airportCode", and PEK stored.
        tapRow(chooser, 0, "北京首都国际机场");
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(201, shadowOf(chooser).getResultCode());
        assertEquals("PEK", result.getStringExtra("airportCode"));
        assertEquals("PEK", airport().getAirportCode());

        // After code 201 the banner shows only the short name and the welfare item is hidden.
        shadowOf(main).receiveResult(asked.intent, 201, result);
        assertEquals("北京首都", ((TextView) main.findViewById(R.id.home_banner_airport_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.home_item_welfare).getVisibility());
    }

    @Test
    public void theListIsSortedAndGroupedByLetter() throws Exception {
        HomeAirportActivity chooser = chooser(0).get();
        // Ordered by header letter, so the three S airports sit together; the abroad page below
        // needs showPage before its fragment exists.
        assertEquals(List.of("B北京首都国际机场", "C成都双流国际机场", "G广州白云国际机场", "H海口美兰国际机场", "S上海虹桥国际机场",
                "S上海浦东国际机场", "S深圳宝安国际机场", "T台北桃园国际机场", "X香港国际机场"), names(chooser, 0));
        showPage(chooser, 1);
        assertTrue(waitFor(() -> names(chooser, 1).size() == 4));
        assertEquals(List.of("D东京成田国际机场", "L伦敦希思罗机场", "M曼谷素万那普机场", "X新加坡樟宜机场"), names(chooser, 1));

        // Only the first row of a letter group shows its letter: 上海虹桥 (6) does, 上海浦东 (7) does not.
        ListView rows = list(chooser, 0);
        // Adapter positions count the history and hot rows first, so 上海虹桥, the fifth airport
        // (index 4 in names), sits at 4 + 2 = 6 and 上海浦东 at 7.
        TextView first = rows.getAdapter().getView(6, null, rows).findViewById(R.id.hai_airport_firstWord);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("S", first.getText().toString());
        assertEquals(View.GONE, rows.getAdapter().getView(7, null, rows).findViewById(R.id.hai_airport_firstWord).getVisibility());
    }

    @Test
    public void theAbroadListsBuiltInRowShowsItsCodeAndCountry() {
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // With null as the second argument and nothing loaded, position 2 of the abroad adapter
        // still yields the Baiyun row: the name followed by "/", and a hint joining code and
        // country.
        View row = new HomeAirportInternetionalAdapter(RuntimeEnvironment.getApplication(), null).getView(2, null, parent);
        assertEquals("广州白云国际机场/", ((TextView) row.findViewById(R.id.hai_airport_name)).getText().toString());
        assertEquals("CAN 中国", ((TextView) row.findViewById(R.id.hai_airport_hint)).getText().toString());
    }

    @Test
    public void searchesFilterTheShownTabAndAreKeptInItsHistory() throws Exception {
        HomeAirportActivity chooser = chooser(0).get();
        SearchView search = chooser.findViewById(R.id.ha_search);
        // Submitting 上海 leaves two domestic rows and saves the query under queryDom in the
        // ha_airport_search_history prefs, each query followed by a comma.
        search.setQuery("上海", true);
        assertTrue(waitFor(() -> names(chooser, 0).size() == 2));
        assertEquals("上海,", prefs("ha_airport_search_history").getString("queryDom", ""));

        showPage(chooser, 1);
        assertTrue(waitFor(() -> names(chooser, 1).size() == 4));
        // On the abroad page the same SearchView filters that page and saves to queryInt, leaving
        // queryDom as it was.
        search.setQuery("东京", true);
        assertTrue(waitFor(() -> names(chooser, 1).size() == 1));
        assertEquals("东京,", prefs("ha_airport_search_history").getString("queryInt", ""));
        assertEquals("上海,", prefs("ha_airport_search_history").getString("queryDom", ""));
        // Chip 0 is the current airport, so the newest saved query is chip 1.
        assertEquals("东京", chips(chooser, 1).get(1).getText().toString());

        // A history chip searches again.
        search.setQuery("", false);
        chips(chooser, 1).get(1).performClick();
        assertEquals("东京", search.getQuery().toString());

        showPage(chooser, 0);
        search.setQuery("深圳", true);
        assertTrue(waitFor(() -> names(chooser, 0).size() == 1));
        // Newer queries go in front: 深圳 before 上海, each ending in a comma.
        assertEquals("深圳,上海,", prefs("ha_airport_search_history").getString("queryDom", ""));

        // A search that finds nothing leaves only the history and hot rows.
        search.setQuery("zzq", true);
        // Two rows, the history and hot rows, remain when no airport matches.
        assertTrue(waitFor(() -> list(chooser, 0).getAdapter().getCount() == 2));
        assertTrue(names(chooser, 0).isEmpty());
    }

    @Test
    public void routeSearchGetsTheCityBack() throws Exception {
        // Type 1 is the route-search caller: a pick returns RESULT_OK with cityName and
        // cityNumber, and the stored airport stays CAN.
        HomeAirportActivity chooser = chooser(1).get();
        tapRow(chooser, 0, "上海浦东国际机场");
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("上海浦东国际机场", shadowOf(chooser).getResultIntent().getStringExtra("cityName"));
        assertEquals("PVG", shadowOf(chooser).getResultIntent().getStringExtra("cityNumber"));
        assertEquals("CAN", airport().getAirportCode());
    }

    @Test
    public void routeSearchGetsBaiyunBackFromTheAbroadTab() throws Exception {
        HomeAirportActivity chooser = chooser(1).get();
        showPage(chooser, 1);
        assertTrue(waitFor(() -> names(chooser, 1).size() == 4));
        // Chip 0, the current airport Baiyun, still asks for a terminal on the abroad page; in
        // route search the result then carries Baiyun's city name and code.
        chips(chooser, 1).get(0).performClick();
        pickTerminal(R.id.asd_t1);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("广州白云国际机场", shadowOf(chooser).getResultIntent().getStringExtra("cityName"));
        assertEquals("CAN", shadowOf(chooser).getResultIntent().getStringExtra("cityNumber"));
    }

    @Test
    public void baiyunFromTheAbroadTabBecomesTheStoredAirport() throws Exception {
        HomeAirportActivity chooser = chooser(0).get();
        showPage(chooser, 1);
        assertTrue(waitFor(() -> names(chooser, 1).size() == 4));
        // With type 0 the same chip-and-terminal path returns code 200 and stores CAN with T2.
        chips(chooser, 1).get(0).performClick();
        pickTerminal(R.id.asd_t2);
        assertEquals(200, shadowOf(chooser).getResultCode());
        assertEquals("T2", shadowOf(chooser).getResultIntent().getStringExtra("teminal"));
        assertEquals("CAN", airport().getAirportCode());
        assertEquals("T2", airport().getAirportTerminal());
    }

    @Test
    public void theChooserStillWorksAfterRotation() throws Exception {
        ActivityController<HomeAirportActivity> controller = chooser(1);
        // recreate() destroys and rebuilds the activity as a configuration change does; the new
        // instance reloads its list and must still answer a route-search pick with RESULT_OK.
        controller.recreate();
        HomeAirportActivity chooser = controller.get();
        assertTrue(waitFor(() -> names(chooser, 0).size() == 9));
        tapRow(chooser, 0, "深圳宝安国际机场");
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("SZX", shadowOf(chooser).getResultIntent().getStringExtra("cityNumber"));
    }
}
