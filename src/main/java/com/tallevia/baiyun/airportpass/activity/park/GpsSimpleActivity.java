package com.tallevia.baiyun.airportpass.activity.park;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.tallevia.baiyun.airportpass.util.MenuNameString;

/**
 * Parking guidance: opens the map library's driving route page from the current position to the
 * airport car park, then closes itself.
 */
public class GpsSimpleActivity extends AppCompatActivity {

    /** Car park in front of the terminals, in the map library's coordinates. */
    private static final double PARK_LATITUDE = 23.3925;
    private static final double PARK_LONGITUDE = 113.3037;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Poi park = new Poi(MenuNameString.AIRPORT_PARK, new LatLng(PARK_LATITUDE, PARK_LONGITUDE), "");
        // Only the end point is given, so the route starts at the current position.
        showNaviPage(this, new AmapNaviParams(park).setUseInnerVoice(true));
        finish();
    }

    /**
     * Hands the trip to the map library's own route/navigation page. The library needs its native
     * engine and the user's privacy consent; without them this shows a notice instead.
     *
     * @return whether the page was opened
     */
    public static boolean showNaviPage(Activity activity, AmapNaviParams params) {
        try {
            AmapNaviPage.getInstance().showRouteActivity(activity.getApplicationContext(), params, null);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(activity, "导航暂不可用", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
