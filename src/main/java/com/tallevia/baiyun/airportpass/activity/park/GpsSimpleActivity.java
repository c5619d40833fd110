package com.tallevia.baiyun.airportpass.activity.park;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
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
     * Drives from {@code start} (null: the current position) to {@code end} in the map library's
     * navigation page, {@code mode} being its NaviType; the activity's result is RESULT_OK when the
     * page was opened.
     */
    public static void driveTo(Activity activity, LatLng start, LatLng end, int mode) {
        Poi startPoi = start == null ? null : new Poi("起点", start, "");
        AmapNaviParams params = new AmapNaviParams(startPoi, null, new Poi("终点", end, ""), AmapNaviType.DRIVER, AmapPageType.NAVI)
                .setNaviMode(mode)
                .setUseInnerVoice(true);
        if (showNaviPage(activity, params)) {
            activity.setResult(RESULT_OK);
        }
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
