/*
 * Robolectric tests of the flight search form, both as FlightActivity and as FlightAiportFragment,
 * the flight tab shown when another airport is set. Each search is checked through the intent it
 * starts, because the intent carries the flight number or the route codes, dateNumber and the
 * three neighbouring dates. rows() then builds the list from that intent to see what it loads. The
 * day(), pick() and assertDays() helpers share one clock; FlightListTest reuses day(). History
 * chips come from the "userInfo" preferences written before the form is built.
 */
package com.tallevia.baiyun.airportpass.activity.flight;

import static com.tallevia.baiyun.airportpass.StandIn.prefs;
import static com.tallevia.baiyun.airportpass.StandIn.tab;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.flightListViewActivity;
import com.tallevia.baiyun.airportpass.activity.home.HomeAirportActivity;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search by number, by route, history chips: FlightActivity and, at another airport, tab 1's FlightAiportFragment. */
@RunWith(RobolectricTestRunner.class)
public class FlightSearchTest {
    /**
     * A fresh StandIn for each test; route and list loads need it started.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /** yyyy-MM-dd of today plus the given days. */
    static String day(int plus) {
        // Calendar.add rolls over month and year, so on the first of a month day(-1) gives the
        // last day of the month before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The list the search opens, its rows' flight numbers once loaded. */
    static String rows(Intent list) throws InterruptedException {
        // Builds a separate list activity from the captured intent, leaving the search activity as
        // it was.
        ListView lv = Robolectric.buildActivity(flightListViewActivity.class, list).setup().get().findViewById(R.id.flight_lv_listview);
        waitFor(() -> lv.getAdapter() != null);
        StringBuilder out = new StringBuilder();
        // getView(i, null, lv) inflates every item fresh rather than reading laid-out children, so
        // all items count even off screen; a null adapter ends the loop and gives an empty string.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            out.append(' ').append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.flight_item_flightNo)).getText());
        }
        return out.toString().trim();
    }

    private static void pick(int plusDays) {
        // Takes the most recent dialog, so the caller must have just opened the date picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        // Calls the date-set listener directly with Calendar's zero-based month, the same form
        // DatePickerDialog passes.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The -1 default makes a missing dateNumber fail instead of matching a real value.
     */
    private static void assertDays(Intent list, int dateNumber, String yesterday, String today, String tomorrow) {
        assertEquals(dateNumber, list.getIntExtra("dateNumber", -1));
        assertEquals(yesterday, list.getStringExtra("yesterdayDate"));
        assertEquals(today, list.getStringExtra("todayDate"));
        assertEquals(tomorrow, list.getStringExtra("tomorrowDate"));
    }

    @Test
    public void numberSearchFromTheTopBarListsThatFlight() throws Exception {
        MainActivity main = standIn.launch();
        // The second top-bar menu item starts FlightActivity; the test builds the form from that
        // captured intent.
        main.findViewById(R.id.main_menu_2).performClick();
        FlightActivity search = Robolectric.buildActivity(FlightActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.information_btn_search).performClick();
        // Searching with an empty number field only toasts and starts nothing.
        assertEquals("未输入航班号", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.flight_et)).setText("cz3101");
        search.findViewById(R.id.information_btn_search).performClick();
        Intent list = shadowOf(search).getNextStartedActivity();
        // Lower-case input is upper-cased before it is sent.
        assertEquals("CZ3101", list.getStringExtra("flightNumber"));
        // With no day chosen the search is for today: dateNumber 1 between the real yesterday and
        // tomorrow.
        assertDays(list, 1, day(-1), day(0), day(1));
        assertEquals("CZ3101", rows(list));
    }

    @Test
    public void dayTabsAndThePickerChooseTheListsDay() throws Exception {
        FlightActivity search = Robolectric.buildActivity(FlightActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.flight_et)).setText("CZ3101");
        View go = search.findViewById(R.id.information_btn_search);
        TextView label = search.findViewById(R.id.flight_tv_day);

        search.findViewById(R.id.information_ll_tomorrow).performClick();
        go.performClick();
        // The tomorrow tab changes only dateNumber, to 2; the three dates stay the real neighbours
        // of today.
        assertDays(shadowOf(search).getNextStartedActivity(), 2, day(-1), day(0), day(1));

        search.findViewById(R.id.flight_tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        long now = System.currentTimeMillis(), year = 365L * 24 * 3600_000;
        // The picker allows one year either side of now. The check allows a minute of slack
        // because the dialog read the clock at a different moment.
        assertTrue(Math.abs(picker.getDatePicker().getMaxDate() - (now + year)) < 60_000);
        assertTrue(Math.abs(picker.getDatePicker().getMinDate() - (now - year)) < 60_000);
        pick(-1);
        // Picking yesterday sets the 昨天 label and dateNumber 0, with the same three dates.
        assertEquals("昨天", label.getText().toString());
        go.performClick();
        assertDays(shadowOf(search).getNextStartedActivity(), 0, day(-1), day(0), day(1));

        // a day outside the tabs is the list's day, between its own neighbours
        search.findViewById(R.id.flight_tv_date).performClick();
        pick(5);
        assertEquals("", label.getText().toString());
        go.performClick();
        // Five days ahead: the label is empty, dateNumber is 1, and the dates become day(4),
        // day(5), day(6).
        assertDays(shadowOf(search).getNextStartedActivity(), 1, day(4), day(5), day(6));

        // the tabs are the real days again
        search.findViewById(R.id.information_ll_today).performClick();
        Calendar today = Calendar.getInstance();
        // The today tab writes the date as year年month月day日, with a one-based month and no zero
        // padding.
        assertEquals("今天 " + today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DATE) + "日",
                label.getText() + " " + ((TextView) search.findViewById(R.id.flight_tv_date)).getText());
        go.performClick();
        assertDays(shadowOf(search).getNextStartedActivity(), 1, day(-1), day(0), day(1));
    }

    @Test
    public void routeSearchTakesThePickedAirportAndTheSwap() throws Exception {
        standIn.start();
        FlightActivity search = Robolectric.buildActivity(FlightActivity.class).setup().get();
        // information_btn_updown switches the form to route search; searching with no arrival
        // airport only toasts.
        search.findViewById(R.id.information_btn_updown).performClick();
        search.findViewById(R.id.information_btn_search).performClick();
        assertEquals("未输入机场", ShadowToast.getTextOfLatestToast());

        search.findViewById(R.id.flight_tv_arrive).performClick();
        // The arrival picker is HomeAirportActivity with type 1; its answer comes back through
        // receiveResult as a cityName and a cityNumber.
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(HomeAirportActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1, asked.intent.getIntExtra("type", -1));
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("cityName", "北京首都国际机场").putExtra("cityNumber", "PEK"));
        assertEquals("北京首都国际机场", ((TextView) search.findViewById(R.id.flight_tv_arrive)).getText().toString());

        search.findViewById(R.id.information_btn_search).performClick();
        Intent list = shadowOf(search).getNextStartedActivity();
        // The departure was never picked, so it defaults to CAN.
        assertEquals("CAN", list.getStringExtra("DepartNumber"));
        assertEquals("PEK", list.getStringExtra("ArriveNumber"));
        assertEquals("HU7805 CZ3101 CA1352", rows(list));

        // The exchange button swaps the names shown and also the codes sent, as the next search
        // checks.
        search.findViewById(R.id.flight_iv_exchange).performClick();
        assertEquals("北京首都国际机场", ((TextView) search.findViewById(R.id.flight_tv_depart)).getText().toString());
        assertEquals("广州白云国际机场", ((TextView) search.findViewById(R.id.flight_tv_arrive)).getText().toString());
        search.findViewById(R.id.information_btn_search).performClick();
        list = shadowOf(search).getNextStartedActivity();
        assertEquals("PEK", list.getStringExtra("DepartNumber"));
        assertEquals("CAN", list.getStringExtra("ArriveNumber"));
    }

    @Test
    public void historyChipsSearchAgainAndClear() throws Exception {
        // Route history keeps names in flightHistory and codes in flightTLD at matching positions,
        // so entry 1 is 上海-广州 with SHA-CAN.
        prefs("userInfo").edit().putString("flightNumberHistory", "[CZ3101, MU5302]")
                .putString("flightHistory", "广州-北京,上海-广州").putString("flightTLD", "CAN-PEK,SHA-CAN").commit();
        FlightActivity search = Robolectric.buildActivity(FlightActivity.class).setup().get();
        ViewGroup numbers = search.findViewById(R.id.fi_flt_his);
        ViewGroup routes = search.findViewById(R.id.fi_od_his);
        // Chips appear in the stored order, so child 1 is the second entry.
        assertEquals("MU5302", ((TextView) numbers.getChildAt(1)).getText().toString());
        assertEquals("上海-广州", ((TextView) routes.getChildAt(1)).getText().toString());

        numbers.getChildAt(1).performClick();
        assertEquals("MU5302", shadowOf(search).getNextStartedActivity().getStringExtra("flightNumber"));
        // A route chip sends the codes from flightTLD and the names split from flightHistory.
        routes.getChildAt(1).performClick();
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals("SHA", list.getStringExtra("DepartNumber"));
        assertEquals("CAN", list.getStringExtra("ArriveNumber"));
        assertEquals("上海", list.getStringExtra("DepartName"));
        assertEquals("广州", list.getStringExtra("ArriveName"));

        // flight_clean clears only the history the form is showing: the numbers first, then the
        // routes after switching with updown. Each stored value becomes an empty string rather
        // than being removed.
        search.findViewById(R.id.flight_clean).performClick();
        assertEquals(0, numbers.getChildCount());
        assertEquals("", prefs("userInfo").getString("flightNumberHistory", null));
        search.findViewById(R.id.information_btn_updown).performClick();
        search.findViewById(R.id.flight_clean).performClick();
        assertEquals(0, routes.getChildCount());
        assertEquals("", prefs("userInfo").getString("flightHistory", null));
    }

    @Test
    public void anotherAirportsFlightTabSearchesFromThatAirport() throws Exception {
        // Setting another airport makes the flight tab show FlightAiportFragment instead of the
        // CAN board.
        UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication()).setAirportInfo("上海虹桥国际机场", "SHA", "T2");
        prefs("userInfo").edit().putString("flightNumberHistory", "[CZ3101, MU5302]")
                .putString("flightHistory", "广州-北京,上海-广州").putString("flightTLD", "CAN-PEK,SHA-CAN").commit();
        MainActivity main = standIn.launch();
        View tab = tab(main, R.id.navigation_flight, FlightAiportFragment.class).getView();

        ((ViewGroup) tab.findViewById(R.id.fi_flt_his)).getChildAt(1).performClick();
        assertEquals("MU5302", shadowOf(main).getNextStartedActivity().getStringExtra("flightNumber"));
        ((ViewGroup) tab.findViewById(R.id.fi_od_his)).getChildAt(0).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals("CAN", route.getStringExtra("DepartNumber"));
        assertEquals("北京", route.getStringExtra("ArriveName"));   // not the form's airport

        // In route mode the departure stays the set airport, SHA. The picked arrival is CAN, and
        // picking three days ahead sends day(2), day(3), day(4) with dateNumber 1.
        tab.findViewById(R.id.information_btn_updown).performClick();
        tab.findViewById(R.id.flight_tv_arrive).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, asked.intent.getIntExtra("type", -1));
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("cityName", "广州白云国际机场").putExtra("cityNumber", "CAN"));
        tab.findViewById(R.id.flight_tv_date).performClick();
        pick(3);
        tab.findViewById(R.id.information_btn_search).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals("SHA", list.getStringExtra("DepartNumber"));
        assertEquals("CAN", list.getStringExtra("ArriveNumber"));
        assertDays(list, 1, day(2), day(3), day(4));
    }
}
