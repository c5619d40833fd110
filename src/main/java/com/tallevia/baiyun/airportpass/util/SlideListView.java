package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows can be slid left to uncover a button (for example a delete button) laid
 * out past the row's right edge. The hidden part is whatever the row's direct children extend
 * beyond the row's width: e.g. a horizontal LinearLayout holding the content with width
 * match_parent followed by a fixed-width button. A row without such overflow does not slide.
 * At most one row is open; a tap on another row, a vertical scroll or a data change closes it.
 */
public class SlideListView extends ListView {

    private final int touchSlop;
    private float downX;
    private float downY;
    private View touchedRow;
    private View openRow;
    private int startScrollX;
    private boolean sliding;
    private boolean swallowGesture;
    private ListAdapter observedAdapter;

    private final DataSetObserver closeOnChange = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeOpenRow();
        }

        @Override
        public void onInvalidated() {
            closeOpenRow();
        }
    };

    public SlideListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(closeOnChange);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(closeOnChange);
        }
        closeOpenRow();
        super.setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                swallowGesture = false;
                touchedRow = rowAt((int) downX, (int) downY);
                startScrollX = touchedRow == null ? 0 : touchedRow.getScrollX();
                if (openRow != null && openRow != touchedRow) {
                    // A touch outside the open row only closes it.
                    closeOpenRow();
                    swallowGesture = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!sliding && touchedRow != null && hiddenWidth(touchedRow) > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    sliding = true;
                    cancelListTouch(ev);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                if (!sliding && Math.abs(dy) > touchSlop) {
                    closeOpenRow();
                }
                break;
            default:
                break;
        }
        return sliding || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swallowGesture) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                swallowGesture = false;
            }
            return true;
        }
        if (!sliding) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchedRow != null
                    && hiddenWidth(touchedRow) > 0) {
                // The list itself got the gesture (no child took the down), so the slide is
                // detected here instead of in onInterceptTouchEvent.
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    sliding = true;
                    cancelListTouch(ev);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
            }
            return super.onTouchEvent(ev);
        }
        int maxScroll = hiddenWidth(touchedRow);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = (int) (startScrollX + downX - ev.getX());
                touchedRow.scrollTo(Math.max(0, Math.min(maxScroll, scrollX)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                // Snap open when more than half of the hidden part shows, else snap closed.
                if (touchedRow.getScrollX() > maxScroll / 2) {
                    touchedRow.scrollTo(maxScroll, 0);
                    openRow = touchedRow;
                } else {
                    touchedRow.scrollTo(0, 0);
                    if (openRow == touchedRow) {
                        openRow = null;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Recycled rows must not bring an old slide offset to another item.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != openRow && child != touchedRow && child.getScrollX() != 0) {
                child.scrollTo(0, 0);
            }
        }
    }

    private void closeOpenRow() {
        if (openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private View rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        return getChildAt(position - getFirstVisiblePosition());
    }

    /**
     * How far the row's direct children reach past its right edge, in px.
     */
    private static int hiddenWidth(View row) {
        if (!(row instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup group = (ViewGroup) row;
        int right = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != GONE) {
                right = Math.max(right, child.getRight());
            }
        }
        return Math.max(0, right + group.getPaddingRight() - group.getWidth());
    }
}
