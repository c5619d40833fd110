package com.tallevia.baiyun.airportpass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.activity.flight.FlightAiportFragment;
import com.tallevia.baiyun.airportpass.activity.flight.FlightFragment;
import com.tallevia.baiyun.airportpass.activity.home.HomeFragment;
import com.tallevia.baiyun.airportpass.activity.me.MeAirportFragment;
import com.tallevia.baiyun.airportpass.activity.me.MeFragment;
import com.tallevia.baiyun.airportpass.activity.play.PlayFragment;
import com.tallevia.baiyun.airportpass.activity.screen.ScreenAirportFragment;
import com.tallevia.baiyun.airportpass.activity.screen.ScreenFragment;
import com.tallevia.baiyun.airportpass.util.UserInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C1: the launcher starts through MyApplication and MainActivity; each tab shows its fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void forgetTheLastTestsApplication() throws Exception {
        Field instance = UserInfoUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private MainActivity start() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putInt("pianoVer", 1).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment shown(MainActivity activity) {
        Fragment visible = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                visible = fragment;
            }
        }
        return visible;
    }

    private static void assertTabs(MainActivity activity, Class<?>... expected) {
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            nav.setSelectedItemId(nav.getMenu().getItem(i).getItemId());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("tab " + i, expected[i], shown(activity).getClass());
        }
    }

    @Test
    public void tabsAtTheHomeAirport() {
        MainActivity activity = start();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertTabs(activity, HomeFragment.class, FlightFragment.class, ScreenFragment.class, PlayFragment.class, MeFragment.class);
    }

    @Test
    public void tabsAtAnotherAirport() {
        UserInfoUtil.getmInstance(RuntimeEnvironment.getApplication()).setAirportInfo("北京首都国际机场", "PEK", "T1");
        MainActivity activity = start();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertTabs(activity, HomeFragment.class, FlightAiportFragment.class, ScreenAirportFragment.class, PlayFragment.class, MeAirportFragment.class);
    }
}
