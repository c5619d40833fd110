/*
 * Logs a member in through StandIn with a member index and token, launches MainActivity, and
 * checks which layout of the home flight card HomeFragment shows. A checked-in segment gives my
 * flight, a followed flight gives my follow, neither gives the no-flight layout, and a refused
 * segment request hides the card. The boarding pass is reached from the card's code button and
 * built from that intent. Two tests destroy an activity before the replies arrive and pass only if
 * the late replies throw nothing. Any change to standIn.seed is made before launch().
 */
package com.tallevia.baiyun.airportpass.activity.home;

import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static com.tallevia.baiyun.airportpass.activity.home.HomeFeedTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The my-flight / followed-flight card from the member's check-in segments, and the boarding pass from the card. */
@RunWith(RobolectricTestRunner.class)
public class HomeFlightCardTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Checks only this view's own visibility; the tests poll on it to wait for the card to switch
     * layouts.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void checkedInFlightShowsMyFlightAndItsBoardingPass() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        MainActivity activity = standIn.launch();
        View view = home(activity).getView();
        waitFor(() -> shown(view, R.id.home_flight_check));
        assertEquals("我的航班", text(view, R.id.home_flight_title));
        assertEquals("HU7808", text(view, R.id.home_flight_item_1_flightNo));
        assertEquals("广州T1", text(view, R.id.home_flight_item_1_orgCity));

        // The code button starts the boarding pass with the segment id 9001 under "id".
        view.findViewById(R.id.home_flight_item_1_code).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(9001, next.getIntExtra("id", 0));
        BoardPassActivity pass = Robolectric.buildActivity(BoardPassActivity.class, next).setup().get();
        View card = pass.getWindow().getDecorView();
        ImageView qr = pass.findViewById(R.id.board_iv_code);
        // Polling on the QR drawable waits for the pass reply before the text fields are read.
        waitFor(() -> qr.getDrawable() != null);
        assertEquals("张三", text(card, R.id.board_tv_psgCnName));
        assertEquals("ZHANG/SAN", text(card, R.id.board_tv_psgEnName));
        assertEquals("HU7808", text(card, R.id.board_tv_flightNo));
        assertEquals("32A", text(card, R.id.board_tv_seatNo));
        assertEquals("A118", text(card, R.id.board_tv_boardingGate));
        assertEquals("09:35", text(card, R.id.board_tv_boardingTime));
        assertNotNull(qr.getDrawable());
    }

    @Test
    public void aBoardingPassClosedBeforeItsReplyIsLeftAlone() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        standIn.start();
        // Built without the card, so the intent supplies both the segment id and the member's
        // token.
        Intent intent = new Intent().putExtra("id", 9001).putExtra("token", "standin-token-0001");
        ActivityController<BoardPassActivity> pass = Robolectric.buildActivity(BoardPassActivity.class, intent);
        // The activity is created and destroyed inside repliesAfter, so the pass reply arrives
        // only after destruction and the flight number stays empty.
        StandIn.repliesAfter(() -> pass.create().destroy());   // Glide threw for the destroyed activity
        assertEquals("", text(pass.get(), R.id.board_tv_flightNo));
    }

    @Test
    public void aMainScreenClosedBeforeTheFlightReplyIsLeftAlone() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        standIn.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        // Runs the whole lifecycle down to destroy before the replies; the test has no assertion
        // and passes if nothing throws.
        StandIn.repliesAfter(() -> main.create().start().resume().pause().stop().destroy());   // Glide got no activity for the card
    }

    @Test
    public void anotherBaiyunTerminalKeepsTheFlightCard() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        MainActivity main = standIn.launch();
        View view = home(main).getView();
        waitFor(() -> shown(view, R.id.home_flight_check));
        main.findViewById(R.id.home_airport).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // Code 200 with terminal T2 is what the chooser sends for a Baiyun terminal; the card's
        // outer layout stays visible.
        shadowOf(main).receiveResult(asked, 200, new Intent().putExtra("teminal", "T2"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.home_flight_context_wai).getVisibility());
    }

    @Test
    public void followedFlightShowsMyFollowCard() throws Exception {
        // Member 1 has a followed flight and no checked-in segment, so only the follow layout
        // shows.
        standIn.logIn(1, "standin-token-0002");
        View view = home(standIn.launch()).getView();
        waitFor(() -> shown(view, R.id.home_flight_attention));
        assertEquals("我的关注", text(view, R.id.home_flight_title));
        assertEquals("HU7808", text(view, R.id.home_flight_item_2_flightNo));
        assertEquals("海南航空控股", text(view, R.id.home_flight_item_2_airName));
        assertEquals(View.GONE, view.findViewById(R.id.home_flight_check).getVisibility());
    }

    @Test
    public void noFlightShowsTheNoFlightCard() throws Exception {
        // An empty follows array leaves member 1 with no flight at all, so the no-flight layout
        // shows and the title is hidden.
        standIn.seed.add("follows", new JsonArray());
        standIn.logIn(1, "standin-token-0002");
        View view = home(standIn.launch()).getView();
        waitFor(() -> shown(view, R.id.home_flight_null) && !shown(view, R.id.home_flight_title));
        assertEquals(View.GONE, view.findViewById(R.id.home_flight_attention).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.home_flight_check).getVisibility());
    }

    @Test
    public void aRefusedSegmentRequestHidesTheCard() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        // the server knows the member under another number (and unionId, so the start's refresh
        // leaves the stored user alone): segInfo refuses the stored number
        JsonObject member = standIn.seed.getAsJsonArray("members").get(0).getAsJsonObject();
        // Both fields change before launch(), so the segment request made during the first load is
        // the one refused.
        member.addProperty("clientPhone", "13800000009");
        member.addProperty("unionId", "uSTANDIN-renamed");
        View view = home(standIn.launch()).getView();
        waitFor(() -> !shown(view, R.id.home_flight_context));
        assertEquals(View.GONE, view.findViewById(R.id.home_flight_context).getVisibility());
    }
}
