package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ListView that takes the height of all its rows (the same measuring as MyListView).
 */
public class WrapHeightListView extends MyListView {

    public WrapHeightListView(Context context) {
        super(context);
    }

    public WrapHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
