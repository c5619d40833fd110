/*
 * Robolectric tests that run MainActivity as a user meets it: the bottom tabs, the first-start
 * consent, the top-bar shortcuts and leaving with back. start() builds an activity that has
 * already been created and resumed. next() pops launches from the shadow's queue one at a time, so
 * each click can be matched to the intent it started. The tab test picks its fragment classes from
 * the airport stored before launch. The consent test follows the result from
 * SecretPersonnelActivty back into MainActivity by hand.
 */
package com.tallevia.baiyun.airportpass.activity;

import static com.tallevia.baiyun.airportpass.StandIn.select;
import static com.tallevia.baiyun.airportpass.StandIn.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.flight.FlightAiportFragment;
import com.tallevia.baiyun.airportpass.activity.flight.FlightFragment;
import com.tallevia.baiyun.airportpass.activity.flightSchedule.FlightActivity;
import com.tallevia.baiyun.airportpass.activity.home.HomeFragment;
import com.tallevia.baiyun.airportpass.activity.home.HomeSearchActivity;
import com.tallevia.baiyun.airportpass.activity.home.SecretPersonnelActivty;
import com.tallevia.baiyun.airportpass.activity.me.MeAirportFragment;
import com.tallevia.baiyun.airportpass.activity.me.MeFragment;
import com.tallevia.baiyun.airportpass.activity.me.MeWebViewActivity;
import com.tallevia.baiyun.airportpass.activity.play.PlayFragment;
import com.tallevia.baiyun.airportpass.activity.screen.ScreenAirportFragment;
import com.tallevia.baiyun.airportpass.activity.screen.ScreenFragment;
import com.tallevia.baiyun.airportpass.push.AirportpassIntentService;
import com.tallevia.baiyun.airportpass.util.MenuNameString;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tabs, consent, top-bar shortcuts, leaving: the launcher as MyApplication and MainActivity run it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Applied around every test; the helpers select, shown and prefs used below are static members
     * of the same class.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * setup() takes the activity through create, start and resume, so views and the first fragment
     * exist when it returns.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls walk through
     * launches in order; with none left it returns null.
     */
    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Index 0 comes last because the home tab is already showing at start; selecting it first
     * would prove nothing about switching back to it. expected is read by menu position, so it
     * needs five entries.
     */
    private static void assertTabs(MainActivity activity, Class<?>... expected) {
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            select(activity, nav.getMenu().getItem(i).getItemId());
            // The message carries the menu position, so a failure names the tab that showed the
            // wrong fragment.
            assertEquals("tab " + i, expected[i], shown(activity).getClass());
        }
    }

    @Test
    public void tabsAtTheHomeAirport() {
        MainActivity activity = start();
        // The launcher runs under the app's own Application class, not the plain framework one.
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertTabs(activity, HomeFragment.class, FlightFragment.class, ScreenFragment.class, PlayFragment.class, MeFragment.class);
    }

    @Test
    public void tabsAtAnotherAirport() {
        // Storing an airport other than the home one before launch makes tabs 1, 2 and 4 use their
        // *Airport variants, while tabs 0 and 3 stay the same.
        UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication()).setAirportInfo("北京首都国际机场", "PEK", "T1");
        MainActivity activity = start();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertTabs(activity, HomeFragment.class, FlightAiportFragment.class, ScreenAirportFragment.class, PlayFragment.class, MeAirportFragment.class);
    }

    @Test
    public void firstStartAsksForConsentAndAgreeStartsTheServices() {
        // Clearing userInfo removes the stored consent version, so this launch counts as a first
        // start.
        StandIn.prefs("userInfo").edit().clear().commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The consent screen is started for a result, so it sits in the for-result queue, not the
        // plain one.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SecretPersonnelActivty.class.getName(), ask.getComponent().getClassName());
        // clientId stays null until consent; a value here would mean the push service started too
        // early.
        assertNull(AirportpassIntentService.clientId);   // no push before the consent

        // Building the consent screen from the same intent keeps the request and the later result
        // matched.
        SecretPersonnelActivty consent = Robolectric.buildActivity(SecretPersonnelActivty.class, ask).setup().get();
        consent.findViewById(R.id.secret_tv_consent).performClick();
        // Agreeing stores pianoVer 1 in userInfo; the default of 0 makes an absent key fail the
        // check.
        assertEquals(1, consent.getSharedPreferences("userInfo", 0).getInt("pianoVer", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
        assertTrue(consent.isFinishing());

        // The framework would deliver this result when the consent screen finishes; Robolectric
        // needs it passed in by hand.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        assertNotNull(AirportpassIntentService.clientId);   // the push service has started
    }

    @Test
    public void topBarShortcutsOpenTheirTargets() {
        MainActivity activity = start();
        // Drops one launch made during start-up, so each next() below reads the intent its own
        // click started.
        next(activity);
        activity.findViewById(R.id.main_menu_1).performClick();
        Intent luggage = next(activity);
        assertEquals(MeWebViewActivity.class.getName(), luggage.getComponent().getClassName());
        assertTrue(luggage.getStringExtra("url").contains("/luggage/search"));
        activity.findViewById(R.id.main_menu_2).performClick();
        assertEquals(FlightActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.main_menu_3).performClick();
        // Shortcut 3 opens a web page whose url ends in the check-in tip path.
        assertTrue(next(activity).getStringExtra("url").endsWith("pecki_m/tip"));
        activity.findViewById(R.id.main_menu_4).performClick();
        // Shortcut 4 is told which page to show by the name extra, not by its class.
        assertEquals(MenuNameString.PASSENGERS_NOTICE, next(activity).getStringExtra("name"));
        activity.findViewById(R.id.main_iv_search).performClick();
        assertEquals(HomeSearchActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.main_iv_kefu).performClick();
        Intent chat = next(activity);
        assertEquals(MenuNameString.KEFU, chat.getStringExtra("name"));
        // The support chat gets both a name and an https url.
        assertTrue(chat.getStringExtra("url").startsWith("https://"));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity activity = start();
        // No clock time passes between the two presses, so the second falls inside the press-again
        // window and finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
