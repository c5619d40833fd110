package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line news ticker: shows the texts one after another, each staying textStillTime ms and
 * then sliding up out of view while the next slides in for animTime ms. A tap reports the index of
 * the text on screen.
 */
public class ScrollVerticalTextView extends TextSwitcher {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> textList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private long textStillTime = 3000;
    private long animTime = 500;
    private int currentIndex;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 1) {
                currentIndex = (currentIndex + 1) % textList.size();
                setText(textList.get(currentIndex));
                handler.postDelayed(this, textStillTime);
            }
        }
    };

    public ScrollVerticalTextView(Context context) {
        super(context);
        init();
    }

    public ScrollVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public interface OnItemClickListener {
        /** position is the index in the list given to setTextList. */
        void onItemClick(int position);
    }

    private void init() {
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextColor(Color.BLACK);
                return textView;
            }
        });
        setAnimTime(animTime);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && currentIndex < textList.size()) {
                    onItemClickListener.onItemClick(currentIndex);
                }
            }
        });
    }

    public void setTextList(List<String> list) {
        textList.clear();
        if (list != null) {
            textList.addAll(list);
        }
        currentIndex = 0;
        setCurrentText(textList.isEmpty() ? "" : textList.get(0));
    }

    /**
     * Styles both text lines: text size in sp, padding on every side in dp, text colour.
     */
    public void setText(int textSize, int padding, int textColor) {
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding,
                getResources().getDisplayMetrics());
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            textView.setTextColor(textColor);
        }
    }

    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    public void setAnimTime(long time) {
        animTime = time;
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(time);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(time);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Starts (or restarts, after a new setTextList) the rotation from the first text. A list of
     * fewer than two texts just stays still.
     */
    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, textStillTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, textStillTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticker from running (and holding the screen) while it is off screen.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
