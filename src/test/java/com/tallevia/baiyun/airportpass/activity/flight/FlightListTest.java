/*
 * Robolectric tests that open flightListViewActivity with the same intent extras the search screen
 * sends, wait for its ListView to fill, and then check the rows, day switching, the empty state,
 * follow and unfollow, and the flight-number history. Each test gets a fresh StandIn rule. The
 * list() helper starts it before building the activity. Because loading does not finish inside
 * setup(), every check on loaded content first polls with waitFor. History checks read the
 * bracketed "flightNumberHistory" string in the "userInfo" preferences, which the list rewrites
 * after each search.
 */
package com.tallevia.baiyun.airportpass.activity.flight;

import static com.tallevia.baiyun.airportpass.StandIn.prefs;
import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static com.tallevia.baiyun.airportpass.activity.flight.FlightSearchTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightNewDeatailsActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.flightListViewActivity;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The day's flight list and follow/unfollow from it, plus the flight-number history the list keeps. */
@RunWith(RobolectricTestRunner.class)
public class FlightListTest {
    /**
     * A new StandIn for each test; the history test edits its seed before opening any list, so the
     * added flight is there for the first load.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /** The list as the search opens it for a flight number, day 0 yesterday, 1 today, 2 tomorrow, loaded. */
    private flightListViewActivity list(String number, int dateNumber) throws Exception {
        // Started before the activity is built so the first load runs against it; the network test
        // later calls start().stop() on this same rule after the list has loaded.
        standIn.start();
        // ifgone, the three neighbouring dates and dateNumber match what
        // FlightSearchTest.assertDays expects the search screen to send, so these tests open the
        // list the way a real search does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), flightListViewActivity.class)
                .putExtra("ifgone", true).putExtra("dateNumber", dateNumber).putExtra("flightNumber", number)
                .putExtra("yesterdayDate", day(-1)).putExtra("todayDate", day(0)).putExtra("tomorrowDate", day(1));
        flightListViewActivity list = Robolectric.buildActivity(flightListViewActivity.class, intent).setup().get();
        ListView lv = list.findViewById(R.id.flight_lv_listview);
        // Waits until every adapter item has a child view, so row(i) can use getChildAt(i) as an
        // adapter position; with an empty adapter, 0 == 0 passes as soon as the adapter is set.
        waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == lv.getAdapter().getCount());
        return list;
    }

    /**
     * A child index, which equals the adapter position only because list() waited for all items to
     * be laid out.
     */
    private static View row(flightListViewActivity list, int i) {
        return ((ListView) list.findViewById(R.id.flight_lv_listview)).getChildAt(i);
    }

    @Test
    public void theDaysFlightsShowAndPreviousNextDayLoadTheirs() throws Exception {
        flightListViewActivity list = list("CZ3539", 1);
        View row = row(list, 0);
        assertEquals("CZ3539", text(row, R.id.flight_item_flightNo));
        assertEquals("中国南方航空", text(row, R.id.flight_item_airlineName));
        assertEquals("21:30", text(row, R.id.flight_item_setoffTimePlan));
        assertEquals("23:45", text(row, R.id.flight_item_arriTimePlan));
        assertEquals("广州白云T2", text(row, R.id.flight_item_airportZH1));
        // Share-flight numbers are each followed by a space, including the last one; the followed
        // row in FlightTabTest joins the same numbers with commas instead.
        assertEquals("MU3539 HO1539 ", text(row, R.id.flight_item_stare));
        // The date label is found through the window's decor view; the expected text is the date
        // string followed by NetUtil.getWeek of that same string.
        assertEquals(day(0) + " " + NetUtil.getWeek(day(0)), text(list.getWindow().getDecorView(), R.id.flight_listview_date));
        assertEquals(View.GONE, list.findViewById(R.id.flight_null).getVisibility());

        list.findViewById(R.id.flight_listview_ll_yesterday).performClick();
        waitFor(() -> text(list.getWindow().getDecorView(), R.id.flight_listview_date).startsWith(day(-1)));
        // For yesterday the row's follow button is GONE, so nothing can be followed there.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.flight_item_new_attention).getVisibility());
        // Clicked twice because each click moves one day: from yesterday to today, then to
        // tomorrow, which the waitFor below expects.
        list.findViewById(R.id.flight_listview_ll_tomorrow).performClick();
        list.findViewById(R.id.flight_listview_ll_tomorrow).performClick();
        waitFor(() -> text(list.getWindow().getDecorView(), R.id.flight_listview_date).startsWith(day(1)));
        assertEquals("CZ3539", text(row(list, 0), R.id.flight_item_flightNo));

        ListView lv = list.findViewById(R.id.flight_lv_listview);
        // Position 0 with id 0 opens FlightNewDeatailsActivity; its "json" extra carries the row's
        // flight, checked by fid, and ifVisible is true.
        lv.performItemClick(row(list, 0), 0, 0);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(FlightNewDeatailsActivity.class.getName(), details.getComponent().getClassName());
        JSONObject flight = new JSONObject(details.getStringExtra("json"));
        assertEquals(10149, flight.getInt("fid"));
        assertTrue(details.getBooleanExtra("ifVisible", false));
    }

    @Test
    public void noFlightShowsTheEmptyText() throws Exception {
        flightListViewActivity list = list("XX999", 1);
        // The empty text appears only after the load answers, so the test polls for it rather than
        // asserting straight after list().
        waitFor(() -> list.findViewById(R.id.flight_null).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.flight_null).getVisibility());
        assertEquals(0, ((ListView) list.findViewById(R.id.flight_lv_listview)).getAdapter().getCount());
    }

    @Test
    public void aDayThatCannotLoadShowsItsDateEmptyWithANotice() throws Exception {
        flightListViewActivity list = list("CZ3539", 1);
        standIn.start().stop();   // no network
        list.findViewById(R.id.flight_listview_ll_yesterday).performClick();
        // waitFor reports whether its condition came true, so the day label must switch to
        // yesterday even though that day's load fails.
        assertTrue(waitFor(() -> text(list.getWindow().getDecorView(), R.id.flight_listview_date).startsWith(day(-1))));
        assertFalse(StandIn.loading());
        assertEquals(View.VISIBLE, list.findViewById(R.id.flight_null).getVisibility());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followAndUnfollowFlipTheRowsButton() throws Exception {
        // Logged in as account 0, the button for CZ3101 starts as 关注; each click below flips both
        // the button text and the toast.
        standIn.logIn(0, "standin-token-0001");
        flightListViewActivity list = list("CZ3101", 1);
        waitFor(() -> "关注".equals(text(row(list, 0), R.id.flight_item_new_attention)));

        row(list, 0).findViewById(R.id.flight_item_new_attention).performClick();
        waitFor(() -> "取消关注".equals(text(row(list, 0), R.id.flight_item_new_attention)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消关注", text(row(list, 0), R.id.flight_item_new_attention));

        row(list, 0).findViewById(R.id.flight_item_new_attention).performClick();
        waitFor(() -> "关注".equals(text(row(list, 0), R.id.flight_item_new_attention)));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", text(row(list, 0), R.id.flight_item_new_attention));
    }

    @Test
    public void followingLoggedOutAsksForLogin() throws Exception {
        flightListViewActivity list = list("CZ3101", 1);
        // Without logIn the click only shows the login toast, and no request is awaited.
        row(list, 0).findViewById(R.id.flight_item_new_attention).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSearchedNumberGoesFirstAndTheHistoryKeepsEight() throws Exception {
        // Copies the first seeded flight under a new fid and the number CZ31, which is a prefix of
        // CZ3101; the history must still keep the two as separate entries.
        JsonObject cz31 = standIn.seed.getAsJsonArray("flights").get(0).getAsJsonObject().deepCopy();
        cz31.addProperty("fid", 10999);
        cz31.addProperty("flightNo", "CZ31");
        standIn.seed.getAsJsonArray("flights").add(cz31);
        // The history is stored in List.toString form, with a comma and a space between entries.
        prefs("userInfo").edit().putString("flightNumberHistory", "[CZ3101, MU5302]").commit();
        list("CZ31", 1);
        waitFor(() -> prefs("userInfo").getString("flightNumberHistory", "").startsWith("[CZ31,"));
        // CZ31 is new, so it goes in front and nothing drops out: [CZ3101, MU5302] becomes [CZ31,
        // CZ3101, MU5302].
        assertEquals("[CZ31, CZ3101, MU5302]", prefs("userInfo").getString("flightNumberHistory", ""));

        list("MU5302", 1);
        waitFor(() -> prefs("userInfo").getString("flightNumberHistory", "").startsWith("[MU5302"));
        // Searching a number already in the history moves it to the front without a duplicate.
        assertEquals("[MU5302, CZ31, CZ3101]", prefs("userInfo").getString("flightNumberHistory", ""));

        prefs("userInfo").edit().putString("flightNumberHistory", "[A1, A2, A3, A4, A5, A6, A7, A8]").commit();
        list("CZ3101", 1);
        waitFor(() -> prefs("userInfo").getString("flightNumberHistory", "").startsWith("[CZ3101"));
        // A full history of eight takes CZ3101 in front and drops the last entry, A8, so the
        // length stays at eight.
        assertEquals("[CZ3101, A1, A2, A3, A4, A5, A6, A7]", prefs("userInfo").getString("flightNumberHistory", ""));
    }
}
