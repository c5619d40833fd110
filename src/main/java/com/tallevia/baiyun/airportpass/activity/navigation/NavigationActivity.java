package com.tallevia.baiyun.airportpass.activity.navigation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.services.core.LatLonPoint;
import com.tallevia.baiyun.airportpass.activity.park.GpsSimpleActivity;

/**
 * Driving navigation between the "start" and "end" extras given as search points (LatLonPoint).
 * "mode" is the map library's NaviType: GPS (1) or EMULATOR (2). Returns RESULT_OK when the
 * navigation page was opened.
 */
public class NavigationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LatLonPoint start = getIntent().getParcelableExtra("start");
        LatLonPoint end = getIntent().getParcelableExtra("end");
        int mode = getIntent().getIntExtra("mode", NaviType.GPS);
        if (end != null) {
            GpsSimpleActivity.driveTo(this, start == null ? null : new LatLng(start.getLatitude(), start.getLongitude()),
                    new LatLng(end.getLatitude(), end.getLongitude()), mode);
        }
        finish();
    }
}
