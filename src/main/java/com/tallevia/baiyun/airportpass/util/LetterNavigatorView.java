/*
 * Draws a fixed vertical index of two header entries plus A to Z, gives each an equal slice of the
 * content height, and maps touches onto those slices. onTouchEvent updates touching and touchIndex
 * and calls the optional listener. onDraw reads both fields to shade the bar and to colour and
 * bold the selected entry. setTouchIndex writes touchIndex alone, so a list can move the highlight
 * without a callback coming back. Entries are addressed by their position in LETTERS, so that
 * array's order is both the order on screen and the order touches resolve to.
 */
package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index bar beside the airport lists: "历史", "热门" (the two fixed header rows of those lists)
 * and A to Z from top to bottom. Touching or dragging over an entry reports it to the listener;
 * setTouchIndex only highlights an entry.
 */
public class LetterNavigatorView extends View {

    /**
     * Indices into this array are what touchIndex holds; itemHeight divides the height by its
     * length and onMeasure asks for 16dp per entry.
     */
    private static final String[] LETTERS = {"历史", "热门",
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static final int NORMAL_COLOR = Color.parseColor("#2B3232");
    private static final int SELECTED_COLOR = Color.parseColor("#00988F");
    private static final int TOUCH_BACKGROUND = Color.parseColor("#1A000000");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener onLetterChangeListener;
    /**
     * -1 matches no index in onDraw, so nothing is highlighted until a touch or setTouchIndex
     * picks an entry.
     */
    private int touchIndex = -1;
    /**
     * True from the first DOWN or MOVE until UP or CANCEL; onDraw uses it only to paint the
     * translucent background.
     */
    private boolean touching;

    public LetterNavigatorView(Context context) {
        super(context);
        init();
    }

    public LetterNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterNavigatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public interface OnLetterChangeListener {
        /** An entry was touched; letter is its text, e.g. "B" or "热门". */
        void onLetterListener(String letter);

        /** The finger left the bar. */
        void onLetterDismissListener();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener onLetterChangeListener) {
        this.onLetterChangeListener = onLetterChangeListener;
    }

    /**
     * Highlights the entry equal to letter without notifying the listener. An unknown value keeps
     * the current highlight.
     */
    public void setTouchIndex(String letter) {
        // Exact equals against each entry, so a null or unknown letter falls through the loop and
        // leaves touchIndex unchanged.
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].equals(letter)) {
                if (touchIndex != i) {
                    touchIndex = i;
                    invalidate();
                }
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without this a wrap_content bar would take the whole width of its parent.
        int width = resolveSize(dp(28) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Preferred height is 16dp per entry; at density 3 that is 48px × 28 = 1344px plus
        // padding, which resolveSize overrides when the parent gives an exact or smaller limit.
        int height = resolveSize(dp(16) * LETTERS.length + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(TOUCH_BACKGROUND);
        }
        float itemHeight = itemHeight();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerX = getPaddingLeft() + contentWidth / 2f;
        // The size is capped at both 80% of a slot and 12sp; at scale 3 with 48px slots that is
        // min(38.4, 36) = 36px.
        float textSize = Math.min(itemHeight * 0.8f, sp(12));
        for (int i = 0; i < LETTERS.length; i++) {
            // Reset on every entry, because the shrink applied to a two-character header would
            // otherwise carry over to the letters after it.
            paint.setTextSize(textSize);
            // Two-character entries are shrunk until they fit the bar's width.
            float textWidth = paint.measureText(LETTERS[i]);
            // With a content width of 84px and "历史" measuring 100px at 36px, the size becomes 36 ×
            // 84 / 100 = 30.24px; the textWidth > 0 test keeps the division from running on a zero
            // width.
            if (textWidth > contentWidth && textWidth > 0) {
                paint.setTextSize(textSize * contentWidth / textWidth);
            }
            paint.setColor(i == touchIndex ? SELECTED_COLOR : NORMAL_COLOR);
            paint.setFakeBoldText(i == touchIndex);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            // Ascent is negative and descent positive, so subtracting their mean centres the glyph
            // box on centerY; ascent -33 and descent 9 put the baseline 12px below the centre.
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(LETTERS[i], centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (!touching) {
                    // Keeps a paging or scrolling parent from taking over the drag along the bar.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    touching = true;
                    invalidate();
                }
                // With 48px slots and no top padding, y = 100 gives 100 / 48 = 2, which is "A";
                // touches above or below the bar are clamped to the first or last entry on the
                // next line.
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // DOWN always reports, even on the entry already highlighted; MOVE reports only
                // when the finger crosses into another slot, so the listener is not called for
                // each move event within one entry.
                if (index != touchIndex || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchIndex = index;
                    invalidate();
                    if (onLetterChangeListener != null) {
                        onLetterChangeListener.onLetterListener(LETTERS[index]);
                    }
                }
                // Returning true for DOWN is what makes the later MOVE and UP events come to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // touchIndex is kept, so the last touched entry stays highlighted after the finger
                // lifts; only the shading goes.
                touching = false;
                invalidate();
                if (onLetterChangeListener != null) {
                    onLetterChangeListener.onLetterDismissListener();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float itemHeight() {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The floor of 1px keeps onTouchEvent from dividing by zero before layout or when padding
        // takes up the whole height.
        return Math.max(1f, contentHeight / (float) LETTERS.length);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
