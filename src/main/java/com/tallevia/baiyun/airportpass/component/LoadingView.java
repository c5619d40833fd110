/*
 * Wraps a loading image in a RelativeLayout that is either shown with its frame animation running
 * or hidden. The image is found in onFinishInflate, so the view must be inflated from a layout
 * containing img_loading before showLoading is called.
 */
package com.tallevia.baiyun.airportpass.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tallevia.baiyun.airportpass.R;

public class LoadingView extends RelativeLayout {
    private ImageView mImgLoading;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // The image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animation = (AnimationDrawable) mImgLoading.getDrawable();
        animation.start();

    }

    public void hideLoading() {
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImgLoading = (ImageView) findViewById(R.id.img_loading);
    }
}
