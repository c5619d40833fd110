/*
 * Robolectric tests of the followed-flights list and the old details screen, both working against
 * the backend the StandIn rule seeds, and of the fids follow-id list they keep in userInfo. The
 * list is opened through GoActivity, shows the member's followed flights, and hands a tapped row
 * to the new details screen as json. oldDetails() waits for the logo list stored at launch, then
 * builds the old screen from flight JSON fetched and converted by NetUtil. The tests then follow
 * and unfollow, hit a refused follow, cut the network, and check that flight search syncs the
 * follow ids.
 */
package com.tallevia.baiyun.airportpass.activity.flight;

import static com.tallevia.baiyun.airportpass.StandIn.prefs;
import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightAttentionActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightNewDeatailsActivity;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.flightDeatailsActivity;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.NetUtil;

import java.time.LocalDate;
import java.time.ZoneId;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The followed list and the old details screen, with the follow-id sync they keep, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlightLegacyScreensTest {
    /**
     * The rule provides logIn, start, launch and the backend the screens talk to.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void followedListShowsTheMembersFlightsAndATapOpensItsDetails() throws Exception {
        // Member 1 follows two flights in the seed, as the row count below expects.
        standIn.logIn(1, "standin-token-0002");
        standIn.start();
        // A plain Activity serves as the caller, since GoActivity's helper only needs something to
        // start from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GoActivity.goFlightAttentionActivity(caller);
        Intent open = shadowOf(caller).getNextStartedActivity();
        FlightAttentionActivity list = Robolectric.buildActivity(FlightAttentionActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.attention_lv);
        // The adapter is set only once the followed list has arrived.
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("HU7808", text(row, R.id.attention_item_tv_flightno));
        assertEquals("海南航空控股股份有限公司", text(row, R.id.attention_item_tv_airlineChineseName));
        assertEquals("广州", text(row, R.id.attention_item_tv_depCity));
        assertEquals("海口美兰国际机场", text(row, R.id.attention_item_tv_arrAirport));
        assertEquals("10:15", text(row, R.id.attention_item_tv_depScheduledDate));
        assertEquals("11:35", text(row, R.id.attention_item_tv_arrScheduledDate));
        assertEquals("计划", text(row, R.id.attention_item_tv_flightState));
        assertEquals("3U8732", text(rows.getAdapter().getView(1, null, rows), R.id.attention_item_tv_flightno));

        // Clicking a row sends its flight to the new details screen as json with ifVisible set.
        shadowOf(rows).performItemClick(0);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(FlightNewDeatailsActivity.class.getName(), details.getComponent().getClassName());
        JSONObject flight = new JSONObject(details.getStringExtra("json"));
        assertEquals("HU7808", flight.getString("flightNo"));
        // The row's 10:15 departure is tomorrow, so depDate is tomorrow 10:15 local time in epoch
        // milliseconds.
        assertEquals(LocalDate.now().plusDays(1).atTime(10, 15).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), flight.getLong("depDate"));
        assertTrue(details.getBooleanExtra("ifVisible", false));
    }

    /** The old details screen for a flight, as the app stores the logo list at start and hands the old JSON over. */
    private flightDeatailsActivity oldDetails(String fid) throws Exception {
        // Launching MainActivity makes the app store logoJson, which the old screen reads; the
        // wait makes sure it is there.
        standIn.launch();
        waitFor(() -> !prefs("userInfo").getString("logoJson", "").isEmpty());
        // The flight's data is fetched straight from the backend, then converted by AttentionJson
        // into the shape the old screen takes.
        String flight = new JSONObject(NetUtil.get("https://api.flightpass.example/flight-info/getFlightDetail?flightId=10001")).getString("data");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), flightDeatailsActivity.class)
                .putExtra("json", new JSONObject(NetUtil.AttentionJson(flight)).put("flightId", fid).toString()).putExtra("ifVisible", true);
        // flightId is overwritten with fid, so one flight's data can stand for an id the backend
        // knows or refuses.
        flightDeatailsActivity details = Robolectric.buildActivity(flightDeatailsActivity.class, intent).setup().get();
        // Loading is done when the latest dialog is closed and the weather temperature is filled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && !text(details, R.id.details_tv_tmp2).isEmpty());
        return details;
    }

    @Test
    public void oldDetailsShowTheFlightAndItsWeatherAndFollowThroughTheEnvelope() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        flightDeatailsActivity details = oldDetails("10001");
        assertEquals("CZ3101", text(details, R.id.tab_name));
        assertEquals("08:00", text(details, R.id.flight_details_tv_setoffTimePlan2));
        assertEquals("11:15", text(details, R.id.flight_details_tv_arriTimePlan2));
        assertEquals("B01-B12", text(details, R.id.flight_details_tv_checkInCounter));
        assertEquals("多云", text(details, R.id.details_tv_condDayCn2));
        assertEquals("22°C~29°C", text(details, R.id.details_tv_tmp2));
        TextView follow = details.findViewById(R.id.flight_details_attention);
        assertEquals("关注航班", follow.getText().toString());

        follow.performClick();
        // The button text changes only after the backend accepts the follow.
        waitFor(() -> "取消关注".contentEquals(follow.getText()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // A follow adds the id to the fids list in userInfo, and an unfollow removes it.
        assertTrue(prefs("userInfo").getString("fids", "").contains("10001"));
        String followed = NetUtil.get("https://api.flightinfo.example/flight-info/customListForApp?openId=oSTANDIN0000000000000000001");
        // Reading the backend's list for member 0 shows the follow landed there too.
        assertEquals(2, new JSONObject(followed).getJSONObject("data").getInt("total"));

        follow.performClick();
        waitFor(() -> "关注航班".contentEquals(follow.getText()));
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("userInfo").getString("fids", "").contains("10001"));
    }

    @Test
    public void oldDetailsShowTheReasonAFollowIsRefused() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        // The backend refuses follows for this id; the screen toasts its reason and leaves the
        // button unchanged.
        flightDeatailsActivity details = oldDetails("99999");
        details.findViewById(R.id.flight_details_attention).performClick();
        waitFor(() -> "航班不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("航班不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("关注航班", text(details, R.id.flight_details_attention));
    }

    @Test
    public void withNoNetworkAFollowAndTheFollowedListEndTheirLoading() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        flightDeatailsActivity details = oldDetails("10001");
        // Stopping the backend leaves every later request without a network.
        standIn.start().stop();   // no network from here
        details.findViewById(R.id.flight_details_attention).performClick();
        // waitFor returns whether the condition came true, so a missing error toast fails here.
        assertTrue(waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        // Loading must also end on failure, not only on success.
        assertFalse(StandIn.loading());
        // Clearing toasts keeps the next wait from matching the toast shown just before.
        ShadowToast.reset();

        // Built with no intent, the list still requests the followed flights and must hit the same
        // error.
        Robolectric.buildActivity(FlightAttentionActivity.class).setup();
        assertTrue(waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(StandIn.loading());
    }

    @Test
    public void flightSearchSyncsTheMembersFollowIds() throws Exception {
        standIn.logIn(1, "standin-token-0002");
        standIn.start();
        // Starting flight search with member 1 logged in fills fids in the background.
        Robolectric.buildActivity(FlightActivity.class).setup();
        waitFor(() -> !prefs("userInfo").getString("fids", "").isEmpty());
        // split drops trailing empty pieces, so this needs three pieces: a string like ",A,B"
        // gives 2, while "A,B," gives only 1.
        assertEquals(2, prefs("userInfo").getString("fids", "").split(",").length - 1);
    }
}
