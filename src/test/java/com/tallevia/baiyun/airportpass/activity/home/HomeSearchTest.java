/*
 * Exercises the app's global search under Robolectric. openSearch reaches the search screen
 * through the home tab's search button and waits for its hot words. search submits a query and
 * waits for the matching rows. labels and tap read and click rows that are built straight from the
 * list adapter. Every test begins with openSearch, which launches the app again, so result lists
 * never carry over between tests. Within serviceRowsOpenByTheirModeType, three queries run on one
 * screen, and search's wait is what keeps each check from reading the previous query's rows.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static com.tallevia.baiyun.airportpass.activity.home.HomeFeedTest.home;
import static com.tallevia.baiyun.airportpass.activity.home.HomeFeedTest.loadedUrl;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightActivity;
import com.tallevia.baiyun.airportpass.activity.me.HintActivity;
import com.tallevia.baiyun.airportpass.util.WrapLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Global search: HomeSearchActivity from the home tab, its result sections from selectService and their taps. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** The search screen as the home tab's search button opens it, with its hot words shown. */
    private HomeSearchActivity openSearch() throws Exception {
        MainActivity main = standIn.launch();
        home(main).getView().findViewById(R.id.home_iv_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, next).setup().get();
        WrapLinearLayout hot = search.findViewById(R.id.ha_search_hotPot);
        // Waits until exactly seven hot-word views exist, so the screen's first load is finished
        // before any test goes on. hotWordStoreOpensTheMerchantPage clicks the word at index 4, so
        // the panel must already be filled.
        waitFor(() -> hot.getAllView().size() == 7);
        return search;
    }

    private static ListView results(HomeSearchActivity search) {
        return search.findViewById(R.id.ha_search_result_list_flt);
    }

    /** Submits the text and waits for its results (the last row names the text). */
    private static void search(HomeSearchActivity search, String text) throws Exception {
        ((SearchView) search.findViewById(R.id.ha_searchView)).setQuery(text, true);
        // The wait is on the last row rather than on any row, so a later search cannot pass on the
        // list of the one before. After searching 地铁 the rows still end in a subway entry, and the
        // wait for 安检 passes only once the last label contains 安检. For 休息室 the last row, 国内头等舱休息室,
        // contains the text, while the 服务 header before it does not.
        waitFor(() -> {
            List<String> labels = labels(search);
            return !labels.isEmpty() && labels.get(labels.size() - 1).contains(text);
        });
    }

    private static View row(HomeSearchActivity search, int position) {
        // Asks the adapter for a new view at that position with no view to reuse, so rows can be
        // read whether or not the ListView has laid them out. Because the view is freshly built, a
        // click on it reaches the app only through listeners the adapter sets while building it.
        ListView list = results(search);
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> labels(HomeSearchActivity search) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < results(search).getAdapter().getCount(); i++) {
            // Section headers and result rows both put their text in hsr_item, so the labels mix
            // them in display order. For CZ this gives the header 今天航班 followed by CZ3101 and
            // CZ3539.
            labels.add(((TextView) row(search, i).findViewById(R.id.hsr_item)).getText().toString());
        }
        return labels;
    }

    private static Intent tap(HomeSearchActivity search, int position) {
        row(search, position).findViewById(R.id.hsr_item_layout).performClick();
        // Gives null when the click started no activity, because Robolectric then has no next
        // intent.
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void flightResultOpensTheFlightScreenWithItsNumber() throws Exception {
        HomeSearchActivity search = openSearch();
        search(search, "CZ");
        assertEquals(Arrays.asList("今天航班", "CZ3101", "CZ3539"), labels(search));
        // Index 0 is the section header, so the first flight sits at position 1 and its number
        // travels as the flightNumber extra.
        Intent flight = tap(search, 1);
        assertEquals(FlightActivity.class.getName(), flight.getComponent().getClassName());
        assertEquals("CZ3101", flight.getStringExtra("flightNumber"));
    }

    @Test
    public void sectionsComeInOrderWithTheirOwnRowsAndHeadersLeadOn() throws Exception {
        HomeSearchActivity search = openSearch();
        search(search, "休息室");   // a merchant and a service, no flight
        assertEquals(Arrays.asList("商家", "国内头等舱休息室", "服务", "国内头等舱休息室"), labels(search));
        // A header row navigates as well. The merchant header at 0 opens the mall page, and the
        // service header at 2 brings up MainActivity with fragmentId 2.
        assertEquals("https://mobile.jetgate.example/#/mallIndex/2", loadedUrl(tap(search, 0)));
        Intent services = tap(search, 2);
        assertEquals(MainActivity.class.getName(), services.getComponent().getClassName());
        assertEquals(2, services.getIntExtra("fragmentId", -1));
    }

    @Test
    public void nothingFoundToastsAndShowsTheHotWordsAgain() throws Exception {
        HomeSearchActivity search = openSearch();
        ((SearchView) search.findViewById(R.id.ha_searchView)).setQuery("火星", true);
        waitFor(() -> "暂无结果".equals(ShadowToast.getTextOfLatestToast()));
        // The result of waitFor is ignored here, so this assertEquals is what fails the test if
        // the toast never appears.
        assertEquals("暂无结果", ShadowToast.getTextOfLatestToast());
        // With nothing found, the hot-word panel is visible again and the result list is empty.
        assertEquals(View.VISIBLE, search.findViewById(R.id.home_search_hot).getVisibility());
        assertEquals(0, results(search).getAdapter().getCount());
    }

    @Test
    public void theSearchTextIsSentWhole() throws Exception {
        HomeSearchActivity search = openSearch();
        ((SearchView) search.findViewById(R.id.ha_searchView)).setQuery("CZ#1", true);   // not cut to "CZ" at the '#'
        waitFor(() -> "暂无结果".equals(ShadowToast.getTextOfLatestToast()));
        // If the text were cut at '#', the query would become CZ and would return the header and
        // the two flights seen in flightResultOpensTheFlightScreenWithItsNumber. An empty list
        // shows the whole string reached the search.
        assertEquals(0, results(search).getAdapter().getCount());
    }

    @Test
    public void hotWordStoreOpensTheMerchantPage() throws Exception {
        HomeSearchActivity search = openSearch();
        ((WrapLinearLayout) search.findViewById(R.id.ha_search_hotPot)).getAllView().get(4).performClick();   // 麦当劳
        // search() submits its own query text, so after a hot-word tap the wait is on the row
        // count instead: one 商家 header plus the single store.
        waitFor(() -> results(search).getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("商家", "麦当劳"), labels(search));
        assertEquals("https://wx.jetgate.example/app/#/merchantDetail/501/M0501", loadedUrl(tap(search, 1)));
    }

    @Test
    public void serviceRowsOpenByTheirModeType() throws Exception {
        HomeSearchActivity search = openSearch();
        search(search, "地铁");   // modeType 1: its page
        // In each of these searches, row 1 is the first service under its section header.
        assertEquals("https://mobile.airport-portal.example/#/traffic/subway", loadedUrl(tap(search, 1)));
        search(search, "安检");   // modeType 4: the mini-program hint
        Intent hint = tap(search, 1);
        assertEquals(HintActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals("YOUR_SECURITY_MINI_PROGRAM_ID", hint.getStringExtra("userName"));
        assertEquals("/pages/queue/index", hint.getStringExtra("path"));
        search(search, "航显");   // modeType 2, /T1FlightScreen: the flight tab at T1
        Intent tab = tap(search, 1);
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(1, tab.getIntExtra("fragmentId", -1));
        // The T1 flight screen maps to terminal index 0 on the flight tab.
        assertEquals(0, tab.getIntExtra("terminal", -1));
    }
}
