/*
 * Rounds an image view's corners by giving it an outline covering its full bounds with a 6 dp
 * corner radius and clipping drawing to that outline.
 */
package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to a rectangle with rounded corners (radius CORNER_RADIUS_DP).
 */
public class CornerImageView extends AppCompatImageView {

    private static final float CORNER_RADIUS_DP = 6f;

    public CornerImageView(Context context) {
        super(context);
        init();
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Converted to pixels once at construction; for example, a density of 3 gives 18 px. The
        // outline itself is rebuilt from the view's current width and height each time it is
        // requested.
        final float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
