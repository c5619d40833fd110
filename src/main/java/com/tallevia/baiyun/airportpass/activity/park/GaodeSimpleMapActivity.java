package com.tallevia.baiyun.airportpass.activity.park;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;

/**
 * Driving navigation between the "start" and "end" extras (NaviLatLng). "mode" is the map
 * library's NaviType: GPS (1) navigates for real, EMULATOR (2) simulates the drive. Returns
 * RESULT_OK when the navigation page was opened.
 */
public class GaodeSimpleMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NaviLatLng start = getIntent().getParcelableExtra("start");
        NaviLatLng end = getIntent().getParcelableExtra("end");
        int mode = getIntent().getIntExtra("mode", NaviType.GPS);
        if (end != null) {
            GpsSimpleActivity.driveTo(this, start == null ? null : new LatLng(start.getLatitude(), start.getLongitude()),
                    new LatLng(end.getLatitude(), end.getLongitude()), mode);
        }
        finish();
    }
}
