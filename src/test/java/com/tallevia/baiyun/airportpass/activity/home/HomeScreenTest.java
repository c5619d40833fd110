/*
 * Launches MainActivity under the StandIn rule and checks the home tab against the stored airport.
 * The default airport gets the full home with welfare, top buttons and news, another airport gets
 * a reduced one, and an airport with no food gets a to-be-continued block. Other tests cover the
 * member strip and its jump to the me tab, and a synthetic pull-down that reloads content once
 * StandIn is started after the activity. They also cover the airline logo cache and the unread dot
 * coming back after a return from the notice list. Airport and login state are set before launch,
 * because the home tab reads them as it builds.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import static com.tallevia.baiyun.airportpass.StandIn.prefs;
import static com.tallevia.baiyun.airportpass.StandIn.select;
import static com.tallevia.baiyun.airportpass.StandIn.shown;
import static com.tallevia.baiyun.airportpass.StandIn.text;
import static com.tallevia.baiyun.airportpass.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.me.MeAirportFragment;
import com.tallevia.baiyun.airportpass.activity.message.MessageImportantActivity;
import com.tallevia.baiyun.airportpass.util.GetJson;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Home screen, unread dot after the notices, member strip, pull-down refresh, airline logos. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Rule
    public final StandIn standIn = new StandIn();

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns 0 while the grid has no adapter, so waits on this can poll safely before the food
     * list arrives.
     */
    private static int foodCells(Activity activity) {
        GridView grid = activity.findViewById(R.id.home_gv);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void theHomeAirportShowsTheFullHome() throws Exception {
        MainActivity main = standIn.launch();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("广州白云T1", text(main, R.id.home_banner_airport_name));
        assertTrue(visible(main, R.id.home_item_welfare));
        assertTrue(visible(main, R.id.home_top_btn_layout));
        assertTrue(visible(main, R.id.home_topnews_layout));
        // Food loads after launch returns, so the count is waited for rather than read once.
        assertTrue(waitFor(() -> foodCells(main) > 0));
    }

    @Test
    public void anotherAirportShowsTheReducedHomeWithItsFood() throws Exception {
        // A code other than the default one hides the welfare item, the top buttons and the member
        // strip.
        UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication()).setAirportInfo("深圳", "SZX", "T1");
        MainActivity main = standIn.launch();
        assertEquals("深圳", text(main, R.id.home_banner_airport_name));
        assertFalse(visible(main, R.id.home_item_welfare));
        assertFalse(visible(main, R.id.home_top_btn_layout));
        assertFalse(visible(main, R.id.home_ll_member));
        // Exactly one cell is expected, matching this airport's food list.
        assertTrue(waitFor(() -> foodCells(main) == 1));
        assertFalse(visible(main, R.id.layout_tobeContinue));
    }

    @Test
    public void anAirportWithoutFoodSaysToBeContinued() throws Exception {
        UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication()).setAirportInfo("北京", "PEK", "T1");
        MainActivity main = standIn.launch();
        // The block shows only once loading has finished, hence the wait; the food root stays
        // hidden.
        assertTrue(waitFor(() -> visible(main, R.id.layout_tobeContinue)));
        assertFalse(visible(main, R.id.home_item_cate_root));
    }

    @Test
    public void theMemberStripShowsLevelAndPointsAndOpensTheMeTab() throws Exception {
        standIn.logIn(0, "standin-token-0001");
        // A stored user without a device id gets one generated at start.
        prefs("user_info").edit().putString("data", prefs("user_info").getString("data", "").replace("test-device", "")).commit();
        MainActivity main = standIn.launch();
        // Running posted main-looper work fills the strip before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(main, R.id.home_ll_member));
        assertEquals("普通会员", text(main, R.id.home_huiyuan));
        assertEquals("当前积分500", text(main, R.id.home_jifen));
        assertFalse(prefs("user_info").getString("deviceId", "").isEmpty());

        // Discards an intent already started during launch, if there is one, so the next read
        // returns the strip's intent.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.home_ll_member).performClick();
        Intent me = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), me.getComponent().getClassName());
        // fragmentId 4 selects the me tab; the current main finishes after starting its
        // replacement.
        assertEquals(4, me.getIntExtra("fragmentId", 0));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theMeTabAtAnotherAirportGivesWayToTheOtherTabs() throws Exception {
        UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication()).setAirportInfo("北京", "PEK", "T1");
        // start rather than launch, because the activity is built on the next lines with its own
        // intent carrying fragmentId 4.
        standIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentId", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // At a non-default airport, fragmentId 4 shows MeAirportFragment.
        assertTrue(shown(main) instanceof MeAirportFragment);
        select(main, R.id.navigation_home);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void pullingDownReloadsTheFlightCardAndTheFood() throws Exception {
        // Started before the stand-in: nothing loads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the looper first means the zero below is the settled count, not a read taken
        // before loading could begin.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, foodCells(main));
        standIn.start();
        standIn.logIn(0, "standin-token-0001");

        View scroll = main.findViewById(R.id.scrollView);
        // A synthetic drag: down at y 10, moved to y 510 50 ms later and lifted at 100 ms, a
        // 500-pixel pull from near the top of the scroll view.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 510, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 510, 0));
        // Both reloads are awaited together; logIn ran before the pull, so the reload runs for a
        // member, whose flight card then shows.
        assertTrue(waitFor(() -> foodCells(main) > 0 && visible(main, R.id.home_flight_check)));
        assertEquals("我的航班", text(main, R.id.home_flight_title));
    }

    @Test
    public void theAirlineLogoListIsCachedWhereTheFlightListsReadIt() throws Exception {
        standIn.launch();
        // logoJson appears only some time after launch, so it is waited for before the lookups
        // below read it.
        assertTrue(waitFor(() -> !prefs("userInfo").getString("logoJson", "").isEmpty()));
        GetJson json = new GetJson();
        // Index 1 of GetAirline's result is passed to getLogoUrl, which must turn it into the full
        // logo URL for the CZ code.
        String logo = json.GetAirline("CZ", RuntimeEnvironment.getApplication())[1];
        assertEquals("https://www.airport.example/airport-image/logo/CZ.png", json.getLogoUrl(logo, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void comingBackFromTheNoticesRefreshesTheUnreadDot() throws Exception {
        MainActivity main = standIn.launch();
        assertTrue(waitFor(() -> visible(main, R.id.home_msg_text_layout)));
        // Hidden by hand, so the final wait passes only if returning from the list shows the dot
        // again.
        main.findViewById(R.id.home_msg_text_layout).setVisibility(View.GONE);

        main.findViewById(R.id.home_iv_message).performClick();
        ShadowActivity.IntentForResult notices = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MessageImportantActivity.class.getName(), notices.intent.getComponent().getClassName());
        MessageImportantActivity list = Robolectric.buildActivity(MessageImportantActivity.class, notices.intent).setup().get();
        list.findViewById(R.id.tab_goback).performClick();
        // Hands the list's result code and intent to main, as a real return would.
        shadowOf(main).receiveResult(notices.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(waitFor(() -> visible(main, R.id.home_msg_text_layout)));
    }
}
