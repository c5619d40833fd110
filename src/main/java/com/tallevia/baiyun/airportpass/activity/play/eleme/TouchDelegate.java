/*
 * Abstract callback told when a touch on a view finishes, with its direction and a float value.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.view.View;

public abstract class TouchDelegate {

    public enum TouchOrientation {
        UP_2_DOWN,
        DOWN_2_UP
    }

    abstract void onTouchDone(View view, TouchOrientation touchOrientation, float left);

}
