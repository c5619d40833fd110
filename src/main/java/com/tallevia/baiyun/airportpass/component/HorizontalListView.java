/*
 * Builds one child view per adapter item, lays them out side by side at their own measured widths
 * and scrolls the row by changing scrollX. A data change sets a flag that makes the next measure
 * pass rebuild every child, reusing an old view at the same position when its view type matches.
 * Touch handling is split: onInterceptTouchEvent watches the gesture and takes it over once the
 * finger moves past the touch slop, after which onTouchEvent scrolls by each move and flings on
 * release. Each scroll goes through the overridden scrollTo, which clamps scrollX between 0 and
 * the width of the content beyond the view.
 */
package com.tallevia.baiyun.airportpass.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple horizontal list: one child per adapter item, laid out left to right at its own width
 * and scrolled sideways by dragging or flinging. Every item is built, so it suits short lists such
 * as the coupon row. The rows handle their own clicks; a sideways drag is taken from them once it
 * passes the touch slop.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by the observer and setAdapter, cleared by rebuildChildren; it defers the rebuild to
     * onMeasure.
     */
    private boolean dataChanged;
    /**
     * View type per child, kept at the same index as the child, so the next rebuild can tell
     * whether an old view fits a position.
     */
    private final List<Integer> childTypes = new ArrayList<>();
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * X of the ACTION_DOWN; the slop test compares against it.
     */
    private float downX;
    /**
     * X of the last handled move; each drag step scrolls by the difference from it.
     */
    private float lastX;
    /**
     * Shared by both touch methods: once true, onInterceptTouchEvent returns true and the gesture
     * goes to onTouchEvent.
     */
    private boolean dragging;

    /**
     * Both callbacks only flag and ask for a new layout, so any number of changes between frames
     * lead to one rebuild.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Stops the old adapter's changes from relayouting this view after it is replaced.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Stops a running fling, which would otherwise keep moving scrollX across the new content.
        scroller.forceFinished(true);
        // Calls the super method directly: the overridden scrollTo clamps with maxScrollX, which
        // still reads the old children.
        super.scrollTo(0, 0);
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    /**
     * There is no selection; always null.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item at position starts at the left edge (as far as the list can scroll).
     */
    @Override
    public void setSelection(int position) {
        // Child index equals adapter position because every item gets exactly one child in order.
        View child = getChildAt(position);
        if (child != null) {
            scroller.forceFinished(true);
            scrollTo(child.getLeft() - getPaddingLeft(), 0);
        }
    }

    /**
     * Rebuilds one child per item. An old child is passed back to the adapter as convertView for
     * the same position when its view type matches.
     */
    private void rebuildChildren() {
        // The old views are collected before removal so they can be offered back to the adapter.
        List<View> oldChildren = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            oldChildren.add(getChildAt(i));
        }
        List<Integer> oldTypes = new ArrayList<>(childTypes);
        // The in-layout variant does not request another layout, since this runs inside onMeasure.
        removeAllViewsInLayout();
        childTypes.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            View convertView = null;
            // A view is reused only at the same index with the same type; ITEM_VIEW_TYPE_IGNORE
            // items always get a fresh view.
            if (i < oldChildren.size() && type != ITEM_VIEW_TYPE_IGNORE && oldTypes.get(i) == type) {
                convertView = oldChildren.get(i);
            }
            View child = adapter.getView(i, convertView, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            // Adding with preventRequestLayout true avoids a layout request while measuring; -1
            // appends, keeping index equal to position.
            addViewInLayout(child, -1, params, true);
            childTypes.add(type);
        }
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilding here ensures children exist and match the data before they are measured.
        if (dataChanged) {
            rebuildChildren();
        }
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int totalWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Items keep their own width: a fixed width is used as is, anything else wraps the content.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Height follows the parent's spec less vertical padding, so a match_parent child
            // fills the row.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Example: children 100, 150 and 120 wide with padding 8 on each side need 386; under
        // AT_MOST 300 the view is 300 wide, under EXACTLY 500 it is 500.
        int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + verticalPadding, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed in order from the left padding, each starting where the last ended.
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The content may have shrunk; keep the scroll position inside it.
        scrollTo(getScrollX(), 0);
    }

    /**
     * Example: last child's right edge 378 plus right padding 8 gives 386; in a 300-wide view the
     * limit is 86. Content narrower than the view gives 0.
     */
    private int maxScrollX() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        int contentRight = getChildAt(count - 1).getRight() + getPaddingRight();
        return Math.max(0, contentRight - getWidth());
    }

    /**
     * Only horizontal scrolling, limited to the content.
     */
    @Override
    public void scrollTo(int x, int y) {
        // Clamping here covers every path, including scrollBy and fling steps, since they all end
        // in scrollTo.
        super.scrollTo(Math.max(0, Math.min(maxScrollX(), x)), 0);
    }

    @Override
    public void computeScroll() {
        // Advances a fling one frame at a time and asks for another frame until the scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Moves are recorded from the first event, before children see them, so the fling speed
        // covers the whole gesture.
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                // A touch during a fling stops it and goes straight on as a drag.
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only sets dragging; the scroll itself happens in onTouchEvent once the gesture
                // is taken.
                startDragIfPastSlop(ev.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                // Touches that land on no child, or that a child does not take, arrive here
                // directly, so a fling is stopped here too.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPastSlop(ev.getX());
                if (dragging) {
                    // Example: the finger goes from 200 to 190, so scrollBy(10) moves the content
                    // 10 pixels left, following the finger.
                    scrollBy((int) (lastX - ev.getX()), 0);
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // 1000 gives pixels per second, capped at the system's maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // The velocity is negated because a finger moving right must lower
                        // scrollX; the range 0 to maxScrollX keeps the fling inside the content.
                        scroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScrollX(), 0, 0);
                        postInvalidateOnAnimation();
                    }
                }
                dragging = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Always true, so the view keeps getting the gesture even when it started on empty space.
        return true;
    }

    private void startDragIfPastSlop(float x) {
        if (!dragging && Math.abs(x - downX) > touchSlop) {
            dragging = true;
            // Resetting lastX to the current point keeps the first step from jumping by the whole
            // slop distance.
            lastX = x;
            if (getParent() != null) {
                // Stops the parent, such as a vertical scroller, from taking the gesture once a
                // sideways drag has started.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            // A tracker is taken from the pool at the start of a gesture and kept until it ends.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            // Returns the tracker to the pool; setting the field to null makes the next gesture
            // obtain a fresh one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
