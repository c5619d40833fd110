/*
 * Lays out chips in rows from left to right and wraps to a new row when the next chip would
 * overflow. setData builds each chip as a styled single-line TextView with margin layout params.
 * onMeasure and onLayout use the same greedy break rule, so the rows placed at layout match the
 * height that was measured. A tap reports the chip's list index to the listener.
 */
package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out chips left to right and starts a new row when the next chip does not fit. The chips are
 * TextViews made by setData; a tap reports the chip's index to the MarkClickListener.
 */
public class WrapLinearLayout extends ViewGroup {

    /**
     * Stays null until it is set; taps are ignored while it is null.
     */
    private MarkClickListener markClickListener;

    public WrapLinearLayout(Context context) {
        super(context);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * index is the chip's position in the list given to the latest setData call.
     */
    public interface MarkClickListener {
        void clickMark(int index);
    }

    public void setMarkClickListener(MarkClickListener markClickListener) {
        this.markClickListener = markClickListener;
    }

    /**
     * Replaces the chips with one TextView per string, in list order. Reading of the nine ints from
     * the call sites (e.g. 14, 10, 5, 10, 5, 10, 10, 10, 10): textSize in sp, then the chip's inner
     * padding left, top, right, bottom, then its outer margin left, top, right, bottom, all in dp
     * (the paddings always come as symmetric pairs such as 10,5,10,5; the margins set the gaps
     * between chips and rows).
     */
    public void setData(List<String> data, Context context, int textSize,
                        int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,
                        int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Views are cleared before the null check, so setData(null, ...) leaves the layout empty.
        removeAllViews();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            // This final copy is captured by the click listener, so each chip reports its own
            // position.
            final int index = i;
            TextView textView = new TextView(context);
            textView.setText(data.get(i));
            // The text size is in sp, so it follows the user's font scale; paddings and margins go
            // through dp().
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setTextColor(Color.parseColor("#2B3232"));
            textView.setGravity(Gravity.CENTER);
            // A chip wider than the line is cut off with an ellipsis rather than wrapped onto a
            // second line.
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(dp(paddingLeft), dp(paddingTop), dp(paddingRight), dp(paddingBottom));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#F2F3F5"));
            background.setCornerRadius(dp(4));
            textView.setBackground(background);
            // The listener is read at tap time, so it may be set after setData.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markClickListener != null) {
                        markClickListener.clickMark(index);
                    }
                }
            });
            // onMeasure and onLayout cast to MarginLayoutParams, so each chip needs this type.
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(dp(marginLeft), dp(marginTop), dp(marginRight), dp(marginBottom));
            addView(textView, params);
        }
    }

    /**
     * The chips in the order of the list given to setData.
     */
    public List<View> getAllView() {
        // A new list is built on every call, so changing it does not add or remove chips.
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            views.add(getChildAt(i));
        }
        return views;
    }

    public void deleteAllView() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // When the width is UNSPECIFIED there is no limit, and all chips go on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The child's margins and this view's padding are taken off the parent spec, so a chip
            // is never measured wider than a full row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 check always puts the first chip on its row, so no row is ever
            // empty. Example: with a limit of 300 and slots of 120 each, the rows reach 120 and
            // 240, then 360 > 300 breaks the row. That gives a usedWidth of 240 and a height of
            // two rows.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;
        // resolveSize uses an EXACTLY size as given and caps the wanted size at an AT_MOST size.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates are relative to this view; r - l is its own width.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This matches the break rule in onMeasure, because x - paddingLeft equals lineWidth
            // there. If the two rules differ, chips land outside the measured height.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Chips are top-aligned in their row at their top margin; the row height is that of
            // the tallest slot.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // This and the overrides below give every child MarginLayoutParams, whether it comes from
        // XML or from addView without params, so the casts hold.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * The cast truncates: 5 dp at density 1.5 gives 7.5, which becomes 7 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
