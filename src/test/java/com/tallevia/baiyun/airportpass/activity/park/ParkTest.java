package com.tallevia.baiyun.airportpass.activity.park;

import static com.tallevia.baiyun.airportpass.StandIn.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.tallevia.baiyun.airportpass.R;
import com.tallevia.baiyun.airportpass.StandIn;
import com.tallevia.baiyun.airportpass.activity.MainActivity;
import com.tallevia.baiyun.airportpass.activity.home.HomeFragment;
import com.tallevia.baiyun.airportpass.activity.me.MeWebViewActivity;
import com.tallevia.baiyun.airportpass.activity.navigation.NavigationActivity;
import com.tallevia.baiyun.airportpass.util.CenterConstants;
import com.tallevia.baiyun.airportpass.util.GoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Parking screens (home menu, GoActivity's map methods) and the AMap route page, up to the hand-off to AMap. */
@RunWith(RobolectricTestRunner.class)
public class ParkTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void parkingScreensHandTheTripToAMapOrOpenTheBookingPage() throws Exception {
        MainActivity main = standIn.launch();
        fragment(main, HomeFragment.class).getView().findViewById(R.id.home_menu_10).performClick();
        GpsSimpleActivity gps = Robolectric.buildActivity(GpsSimpleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(gps.isFinishing());   // the route page is AMap's own

        fragment(main, HomeFragment.class).getView().findViewById(R.id.home_menu_book_park).performClick();
        BookParkActivity book = Robolectric.buildActivity(BookParkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Intent page = shadowOf(book).getNextStartedActivity();
        assertEquals(MeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(CenterConstants.THREE_PARTY_AIRPORT_PARK, page.getStringExtra("url"));
        assertTrue(book.isFinishing());

        // GoActivity's map methods: a trip with an end point goes to AMap (result OK), one without ends at once
        GoActivity.goAMapActivity(main, null, new NaviLatLng(23.3925, 113.3037), NaviType.EMULATOR);
        assertEquals(Activity.RESULT_OK, mapResult(main, GaodeSimpleMapActivity.class));
        GoActivity.goAMapActivity(main, new NaviLatLng(23.1, 113.3), null, NaviType.GPS);
        assertEquals(Activity.RESULT_CANCELED, mapResult(main, GaodeSimpleMapActivity.class));
        GoActivity.goNavigationActivity(main, new LatLonPoint(23.1, 113.3), new LatLonPoint(23.3925, 113.3037), NaviType.GPS);
        assertEquals(Activity.RESULT_OK, mapResult(main, NavigationActivity.class));
    }

    private static int mapResult(MainActivity main, Class<? extends Activity> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity map = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(map.isFinishing());
        return shadowOf(map).getResultCode();
    }

    /** The route page and the parking screens rest on the user's consent: AMap refuses the app on a first start until the user agrees; a start with the consent stored passes it on. */
    @Test
    public void amapAcceptsTheAppOnlyWithTheUsersConsent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NaviSetting.updatePrivacyAgree(app, false);   // AMap as on a fresh install
        standIn.launch();
        assertNotNull(AMapNavi.getInstance(app));

        NaviSetting.updatePrivacyAgree(app, false);
        StandIn.prefs("userInfo").edit().clear().commit();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertThrows(AMapException.class, () -> AMapNavi.getInstance(app));
        Intent ask = shadowOf(first).getNextStartedActivityForResult().intent;
        shadowOf(first).receiveResult(ask, Activity.RESULT_OK, null);
        assertNotNull(AMapNavi.getInstance(app));
    }

    /** The AMap route page: nothing in the app starts it; given start and end it shows its page, asks for location and calls AMap's route page. */
    @Test
    public void theAmapRoutePageRunsUpToTheNavigationEngine() throws Exception {
        Intent route = new Intent(RuntimeEnvironment.getApplication(), AmapRouteActivity.class)
                .putExtra("start", new Poi("广州塔", new LatLng(23.106, 113.324), ""))
                .putExtra("end", new Poi("白云机场停车场", new LatLng(23.3925, 113.3037), ""));
        AmapRouteActivity page = Robolectric.buildActivity(AmapRouteActivity.class, route).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivity().getAction());
    }
}
