/*
 * Detects vertical swipes on a view and reports their direction and distance to a TouchDelegate.
 * The vertical distance is measured from the last ACTION_DOWN point. The return value decides
 * whether the touch is consumed, which blocks the view's own scrolling.
 */
package com.tallevia.baiyun.airportpass.activity.play.eleme;

import android.view.MotionEvent;
import android.view.View;

public class ListParentOnTouchListener implements View.OnTouchListener{
    TouchDelegate mDelegate;

    /**
     * Static, so one flag covers every instance. Setting it to false makes onTouch return true and
     * consume the events.
     */
    public static boolean SCROLL_ENABLE = true;

    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    public ListParentOnTouchListener(TouchDelegate delegate) {
        this.mDelegate = delegate;
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                x1 = event.getX();
                y1 = event.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE:{
                x2 = event.getX();
                y2 = event.getY();
                // The test runs on every move past the 50 px threshold, so the delegate is called
                // repeatedly during one drag. For example, down at y=300 and a move to y=240 give
                // DOWN_2_UP with 60.
                if (y1-y2>50){
                    mDelegate.onTouchDone(v,TouchDelegate.TouchOrientation.DOWN_2_UP,y1-y2);
                }else if (y2-y1>50){
                    mDelegate.onTouchDone(v,TouchDelegate.TouchOrientation.UP_2_DOWN,y2-y1);
                }else{
                    // Horizontal motion is measured but never reported.
                    float delta = x1-x2;
                    if (delta>50){
                        //向左运动
                    }else if (delta == 50){

                    }else{
                        //向右运动
                    }
                }
            }
            break;
            default:
                break;
        }

        //是否禁止滚动
        return !SCROLL_ENABLE;
    }
}
