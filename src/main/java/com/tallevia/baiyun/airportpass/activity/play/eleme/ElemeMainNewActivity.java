/*
 * An activity whose onCreate only calls the superclass; it sets no content view and shows nothing
 * of its own.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ElemeMainNewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
