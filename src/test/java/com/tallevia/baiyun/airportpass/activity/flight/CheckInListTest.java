/*
 * Robolectric tests of the check-in list opened from the flight tab, plus one check of its adapter
 * on its own. openFromFlightTab() launches MainActivity, selects the flight tab, clicks its
 * check-in button, and builds the list screen from the intent that click started. A logged-in
 * member sees rows loaded from the backend, and a row's button opens the boarding pass with the
 * check-in id and token. Logged out, the list sends the user to login and closes. The adapter test
 * uses beans made in code, so no network is involved.
 */
package com.tallevia.baiyun.airportpass.activity.flight;

import static com.tallevia.baiyun.airportpass.StandIn.tab;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.home.BoardPassActivity;
import com.tallevia.baiyun.airportpass.activity.me.LoginActivity;
import com.tallevia.baiyun.airportpass.activity.screen.ScreenCheckListAdapter;
import com.tallevia.baiyun.airportpass.activity.screen.SreenCheckListActivty;
import com.tallevia.baiyun.airportpass.bean.screen.MyCheckInListBean;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Check-in list from the flight tab: the member's check-ins, a row's boarding pass; logged out, login. */
@RunWith(RobolectricTestRunner.class)
public class CheckInListTest {
    /**
     * The rule provides launch, logIn and the backend the list loads from.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /** Tab 1 at CAN: the check-in button opens the check-in list, which is started. */
    private SreenCheckListActivty openFromFlightTab() throws Exception {
        // launch() returns the running MainActivity, on which tab() can select the flight tab.
        MainActivity main = standIn.launch();
        FlightFragment tab = tab(main, R.id.navigation_flight, FlightFragment.class);
        tab.getView().findViewById(R.id.ff_flt_check).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(SreenCheckListActivty.class.getName(), list.getComponent().getClassName());
        // The list screen is built from the started intent so it gets the same extras the flight
        // tab sent.
        return Robolectric.buildActivity(SreenCheckListActivty.class, list).setup().get();
    }

    @Test
    public void theMembersCheckInsListedOpenTheirBoardingPass() throws Exception {
        // Logging member 0 in before launch gives the list a token to fetch check-ins with.
        standIn.logIn(0, "standin-token-0001");
        SreenCheckListActivty screen = openFromFlightTab();
        ListView list = screen.findViewById(R.id.sreen_check_list_lv);
        // Rows arrive asynchronously; member 0 is expected to have exactly one check-in.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The flight-number text has a word before the number, so the number is the second
        // space-separated part.
        assertEquals("HU7808", ((TextView) row.findViewById(R.id.sreen_check_list_item_tv_flightno)).getText().toString().split(" ")[1]);
        assertEquals("座位号：32A", ((TextView) row.findViewById(R.id.sreen_check_list_item_tv_seatNo)).getText().toString());
        // With a row present, the empty-state view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.sreen_check_list_empty).getVisibility());

        View button = row.findViewById(R.id.sreen_check_list_item_tv_boardingPass);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent pass = shadowOf(screen).getNextStartedActivity();
        assertEquals(BoardPassActivity.class.getName(), pass.getComponent().getClassName());
        // The boarding pass is opened with the check-in's id and the member's token as extras.
        assertEquals(9001, pass.getIntExtra("id", 0));
        assertEquals("standin-token-0001", pass.getStringExtra("token"));
    }

    @Test
    public void loggedOutTheListAsksForLogin() throws Exception {
        // No logIn here, so the list finds no member.
        SreenCheckListActivty screen = openFromFlightTab();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The list finishes right after starting login, so back does not return to an empty list.
        assertTrue(screen.isFinishing());
    }

    /** A row offers the boarding pass only when its check-in has one (showBoardingPass). */
    @Test
    public void onlyACheckInWithABoardingPassOffersIt() {
        // Two rows that differ only in showBoardingPass, so any difference in the button comes
        // from that flag.
        MyCheckInListBean.DataBean withPass = new MyCheckInListBean.DataBean(), without = new MyCheckInListBean.DataBean();
        withPass.setFlightNo("HU7808");
        withPass.setShowBoardingPass(true);
        without.setFlightNo("CZ3101");
        without.setShowBoardingPass(false);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // The adapter gets the token as its fourth argument and an empty string as its last.
        ScreenCheckListAdapter adapter = new ScreenCheckListAdapter(RuntimeEnvironment.getApplication(),
                R.layout.sreen_check_list_item, Arrays.asList(withPass, without), "standin-token-0001", "");
        // Row 0 has the flag set and shows the button; row 1 hides it with GONE, not INVISIBLE.
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.sreen_check_list_item_tv_boardingPass).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.sreen_check_list_item_tv_boardingPass).getVisibility());
    }
}
