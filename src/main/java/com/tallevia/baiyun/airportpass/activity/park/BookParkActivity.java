package com.tallevia.baiyun.airportpass.activity.park;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevia.baiyun.airportpass.util.CenterConstants;
import com.tallevia.baiyun.airportpass.util.GoActivity;
import com.tallevia.baiyun.airportpass.util.MenuNameString;

/**
 * Car park booking: opens the parking operator's page in the web view, then closes itself.
 */
public class BookParkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoActivity.goMeWebviewActivity(this, CenterConstants.THREE_PARTY_AIRPORT_PARK, MenuNameString.AIRPORT_PARK);
        finish();
    }
}
