/*
 * Hosts a DMap view from the layout and points it at a test map page with an app code. The map is
 * destroyed and released when the activity is destroyed.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.R;

import mapsdk.seeklane.com.DMap;

public class SimpleActivity extends AppCompatActivity {

    private String TEST_HREF = "https://test.seeklane.com/seeklane/mb/test/index.html";
    private String APPCODE = "YOUR_MAP_APP_CODE";
    private DMap contentWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);

        contentWebView = (DMap) findViewById(R.id.webView);
        contentWebView.setMapSource(TEST_HREF, APPCODE);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy so that its resources are freed while the
        // activity still exists.
        contentWebView.destroy();
        contentWebView=null;
        super.onDestroy();
    }
}
