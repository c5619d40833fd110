/*
 * Passes a start and end point, read as parcelable intent extras "start" and "end", to the AMap
 * navigation component. That component opens its driving navigation page with built-in voice. The
 * activity extends the SDK's permission-checking activity and registers itself as the page's
 * INaviInfoCallback. Most callbacks are empty; the bottom and navi custom-view hooks return a
 * horizontal pair of centred labels, and the middle hook returns null. The back key finishes the
 * activity and exits the process.
 */
package com.tallevia.baiyun.airportpass.activity.park;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.CheckPermissionsActivity;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.tallevia.baiyun.airportpass.R;

import java.util.ArrayList;
import java.util.List;

public class AmapRouteActivity extends CheckPermissionsActivity implements INaviInfoCallback {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amap_route);
        // Either extra can be absent, which gives null; the route page is then not opened and only
        // this activity's own layout shows.
        Poi start = getIntent().getParcelableExtra("start");
        Poi end = getIntent().getParcelableExtra("end");
        // The list stays empty, so the route goes from start to end with no waypoints.
        List<Poi> poi = new ArrayList<Poi>();

        if (start != null && end != null) {
            AmapNaviParams mAmapNaviParams = new AmapNaviParams(start, poi, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
            mAmapNaviParams.setUseInnerVoice(true);
            // Callbacks from the route page arrive on this activity, which is passed as the
            // INaviInfoCallback.
            AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), mAmapNaviParams, this);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // System.exit ends the whole app process, so the super call below only runs for keys
            // other than back.
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }


    @Override
    public void onArriveDestination(boolean b) {
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onReCalculateRoute(int arg0) {

    }

    @Override
    public void onArrivedWayPoint(int arg0) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {
    }

    @Override
    public void onScaleAutoChanged(boolean b) {
    }

    @Override
    public void onNaviDirectionChanged(int i) {
    }

    @Override
    public void onDayAndNightModeChanged(int i) {
    }

    @Override
    public void onMapTypeChanged(int i) {
    }

    @Override
    public View getCustomNaviBottomView() {
        // Each call builds a fresh view, so the page receives a new instance whenever it asks.
        return getCustomView("底部自定义区域");
    }

    @Override
    public View getCustomNaviView() {
        return getCustomView("中部自定义区域");
    }

    /**
     * These labels are overwritten on every getCustomView call and only point at the views from
     * the latest call.
     */
    private TextView text1;
    private TextView text2;

    /**
     * Builds a horizontal row of two centred labels with the same text, each 90 px high and at
     * least 300 px wide. The row is as wide as its parent.
     */
    private View getCustomView(String text) {
        LinearLayout mLinearLayout = new LinearLayout(this);
        try {
            mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            text1 = new TextView(this);
            text1.setGravity(Gravity.CENTER);
            text1.setHeight(90);
            text1.setMinWidth(300);
            text1.setText(text);
            text2 = new TextView(this);
            text2.setGravity(Gravity.CENTER);
            text2.setHeight(90);
            text2.setMinWidth(300);
            text2.setText(text);
            mLinearLayout.setGravity(Gravity.CENTER);
            mLinearLayout.addView(text1, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            mLinearLayout.addView(text2, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Replaces the WRAP_CONTENT height with a fixed 100 px, which leaves 10 px above the
            // 90 px labels.
            params.height = 100;
            mLinearLayout.setLayoutParams(params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mLinearLayout;
    }

    @Override
    public View getCustomMiddleView() {
        // Returning null supplies no custom view for the middle slot.
        return null;
    }

    @Override
    public void onExitPage(int i) {
    }

    @Override
    public void onStrategyChanged(int i) {
    }

    @Override
    public void onStopSpeaking() {
    }
}
