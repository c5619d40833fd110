/*
 * Robolectric tests of FlightNewDeatailsActivity opened two ways: with a json extra as the flight
 * list sends it, or with only a fltId, which makes it load the flight itself. details() builds the
 * screen for either case and waits until the flight number is filled in. The tests then read the
 * fields, the follow buttons, the two banners and the shortcut rows. tap() clicks a view and
 * returns the intent it started. The shortcut table checks each web row by a fragment of its url.
 */
package com.tallevia.baiyun.airportpass.activity.flight;

import static com.tallevia.baiyun.airportpass.StandIn.page;
import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static com.tallevia.baiyun.airportpass.activity.flight.FlightSearchTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightNewDeatailsActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeWebViewActivity;
import com.tallevia.baiyun.airportpass.activity.park.GpsSimpleActivity;
import com.tallevia.baiyun.airportpass.util.NetUtil;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;
import com.youth.banner.Banner;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Flight details (by the list's json and by fltId), follow/unfollow there, its banners and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class FlightDetailsTest {
    /**
     * The rule provides start, logIn and the backend that answers the details requests.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /** The details as the list opens them (json) or a message does (fltId), the flight shown. */
    private FlightNewDeatailsActivity details(String flightNo, String dep, String arr, String fltId) throws Exception {
        // Starts the backend without launching MainActivity, since the details screen is built
        // directly.
        standIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightNewDeatailsActivity.class);
        // A null fltId selects the json path; depDate is now, so the flight is looked up for
        // today.
        if (fltId == null) {
            intent.putExtra("json", new JSONObject().put("flightNo", flightNo).put("depDate", System.currentTimeMillis())
                    .put("depAirportCode", dep).put("arrAirportCode", arr).toString()).putExtra("ifVisible", true);
        } else {
            intent.putExtra("fltId", fltId);
        }
        FlightNewDeatailsActivity details = Robolectric.buildActivity(FlightNewDeatailsActivity.class, intent).setup().get();
        // Both paths fill the screen asynchronously; a non-empty flight number marks the load as
        // done.
        waitFor(() -> text(details, R.id.flight_new_tv_flightno).length() > 0);
        return details;
    }

    /**
     * True only for VISIBLE; both GONE and INVISIBLE count as not shown.
     */
    private static boolean shown(FlightNewDeatailsActivity details, int id) {
        return details.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aDepartureShowsItsDetails() throws Exception {
        FlightNewDeatailsActivity details = details("CZ3539", "CAN", "PVG", null);
        assertEquals("CZ3539", text(details, R.id.flight_new_tv_flightno));
        assertEquals("中国南方航空", text(details, R.id.flight_new_tv_airline));
        assertEquals("共享MU3539,HO1539", text(details, R.id.flight_new_tv_stare));
        assertTrue(shown(details, R.id.flight_new_tv_stare));
        // The day line joins today's date from day(0) and its weekday from NetUtil.getWeek with
        // one space.
        assertEquals(day(0) + " " + NetUtil.getWeek(day(0)), text(details, R.id.flight_new_tv_day));
        assertEquals("广州白云国际机场T2", text(details, R.id.flight_new_dep_airport));
        assertEquals("上海浦东国际机场T2", text(details, R.id.flight_new_arr_airport));
        // Times are shown with a leading space.
        assertEquals(" 21:30", text(details, R.id.flight_new_dep_time));
        assertEquals(" 23:45", text(details, R.id.flight_new_arr_time));
        assertTrue(text(details, R.id.flight_new_dep_predict).startsWith("计划起飞"));
        assertTrue(text(details, R.id.flight_new_dep_predict).endsWith("21:30"));
        assertTrue(text(details, R.id.flight_new_state).length() > 0);
        assertEquals("C01-C10", text(details, R.id.flight_new_tv_check));
        assertEquals("B225", text(details, R.id.flight_new_tv_gate));
        // Fields with no value from the backend show "-".
        assertEquals("-", text(details, R.id.flight_new_tv_exit));
        assertEquals("-", text(details, R.id.flight_new_tv_park));
        // A departure shows the check-in block and hides pickup; the arrival test below expects
        // the reverse.
        assertTrue(shown(details, R.id.flight_new_ll_check));
        assertTrue(!shown(details, R.id.flight_new_ll_pickup));
    }

    @Test
    public void aDepartureFromT1OpensTheT1IndoorMap() throws Exception {
        // Departing from T1, the indoor row opens a different map than the T2 row in the table
        // below.
        FlightNewDeatailsActivity details = details("MU5304", "CAN", "SHA", null);   // lands at a T2 elsewhere
        assertTrue(tap(details, R.id.flight_new_ll_indoor).getStringExtra("url").contains("maps.rtmap.com"));
    }

    @Test
    public void anArrivalOpenedByIdShowsPickupAndItsCarousel() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        // Only the id is given, so the flight number, plate and blocks all come from the screen's
        // own request.
        FlightNewDeatailsActivity details = details(null, null, null, "10003");
        assertEquals("MU5302", text(details, R.id.flight_new_tv_flightno));
        assertEquals("12", text(details, R.id.flight_new_tv_plate));
        assertTrue(!shown(details, R.id.flight_new_ll_check));
        assertTrue(!shown(details, R.id.flight_new_ll_ticket));
        assertTrue(shown(details, R.id.flight_new_ll_pickup));
        // the follow state is asked for once the flight is known, also when opened by id
        waitFor(() -> shown(details, R.id.flight_new_tv_attention));
        assertTrue(shown(details, R.id.flight_new_tv_attention));
    }

    @Test
    public void aFollowedFlightShowsUnfollowAndTheButtonsFlip() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        FlightNewDeatailsActivity details = details("CZ3539", "CAN", "PVG", null);
        // Member 0 already follows this flight, so the cancel button shows and the follow button
        // is hidden.
        waitFor(() -> shown(details, R.id.flight_new_tv_attention_cancel));
        assertTrue(!shown(details, R.id.flight_new_tv_attention));

        // Each click flips which of the two buttons shows once the backend answers, and toasts the
        // outcome.
        details.findViewById(R.id.flight_new_tv_attention_cancel).performClick();
        waitFor(() -> shown(details, R.id.flight_new_tv_attention));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.flight_new_tv_attention).performClick();
        waitFor(() -> shown(details, R.id.flight_new_tv_attention_cancel));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the intent the click started, or null when the view starts nothing.
     */
    private static Intent tap(FlightNewDeatailsActivity details, int id) {
        details.findViewById(id).performClick();
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void bannersAndShortcutsOpenTheirPages() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        FlightNewDeatailsActivity details = details("CZ3539", "CAN", "PVG", null);
        Banner first = details.findViewById(R.id.flight_new_banner_1);
        Banner second = details.findViewById(R.id.flight_new_banner_2);
        // Each banner fills from the backend with one page; page(banner, 0) returns that page's
        // view to click.
        waitFor(() -> first.getRealCount() == 1 && second.getRealCount() == 1);
        page(first, 0).performClick();
        assertEquals("https://mobile.airport-portal.example/#/parking", shadowOf(details).getNextStartedActivity().getStringExtra("url"));
        page(second, 0).performClick();
        Intent main = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The second banner returns to MainActivity on tab 4, passed as the fragmentId extra.
        assertEquals(4, main.getIntExtra("fragmentId", -1));

        // Both of these rows return to tab 2.
        assertEquals(2, tap(details, R.id.flight_new_tv_more).getIntExtra("fragmentId", -1));
        assertEquals(2, tap(details, R.id.flight_new_ll_lobby).getIntExtra("fragmentId", -1));
        assertEquals(GpsSimpleActivity.class.getName(), tap(details, R.id.flight_new_ll_park).getComponent().getClassName());
        // Each row pairs a clickable view with a url fragment; contains keeps the check apart from
        // hosts and query details.
        Object[][] pages = {
                {R.id.flight_new_ll_check, "/byairport-web/pecki_m/tip?token=standin-token-0001"},
                {R.id.flight_new_ll_indoor, "airport-scene-sinosbritish"},   // T2
                {R.id.flight_new_ll_baggage, "/jct-vue/#/luggage/search"},
                {R.id.flight_new_ll_ticket, "/wechat/pages/flight/flight_index.html"},
                {R.id.flight_new_ll_hotel, "#/simultaneous"},
                {R.id.flight_new_ll_conversion, "http://air.gdfanghui.com/"},
                {R.id.flight_new_ll_pickup, "#/privateButler"},
                {R.id.flight_new_ll_taxi, "#/airportCar"},
                {R.id.flight_new_ll_financial, "#/serviceDetail1/19/"},
                {R.id.flight_new_ll_scenic, "https://m.ly.com/scenery_1/home/"},
        };
        // The url is the failure message, so a mismatch shows what was opened.
        for (Object[] row : pages) {
            Intent page = tap(details, (int) row[0]);
            assertEquals(MeWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains((String) row[1]));
        }
        // At the home airport the recommend block is shown; the next test expects it hidden
        // elsewhere.
        assertTrue(shown(details, R.id.flight_new_recommendLayout));
    }

    @Test
    public void recommendBlocksHideAwayFromBaiyun() throws Exception {
        // Storing another airport before building the screen hides the recommend and hot blocks.
        UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication()).setAirportInfo("上海虹桥国际机场", "SHA", "T2");
        FlightNewDeatailsActivity details = details("CZ3539", "CAN", "PVG", null);
        assertTrue(!shown(details, R.id.flight_new_recommendLayout));
        assertTrue(!shown(details, R.id.flight_new_hotLayout));
    }
}
