/*
 * Animates a view open or closed by driving its layout height between 0 and its measured content
 * height, fading its alpha in step. showAndHiddenAnimation first cancels any earlier animation for
 * the view kept in RUNNING. It then works out start and end heights, with measureHeight giving the
 * open height, and starts a ValueAnimator whose update listener writes each height into the view's
 * layout params. The end listener restores the original height setting and alpha, and hides the
 * view only after a collapse that ran to its end. Calls must come from the main thread, since
 * RUNNING and the views are not guarded.
 */
package com.tallevia.baiyun.airportpass.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 展开 / 收起动画：高度在 0 和内容高度之间变化，同时淡入淡出。
 */
public class AnimationUtils {

    public enum AnimationState {
        /** 展开：从 0 高度长到内容高度，结束后 VISIBLE、高度恢复 WRAP_CONTENT */
        STATE_SHOW,
        /** 收起：从当前高度缩到 0，结束后 GONE */
        STATE_HIDDEN
    }

    /**
     * 每个 View 正在运行的动画。快速连点时先取消上一次，避免收起动画结束时把刚展开的 View 设成 GONE。
     */
    private static final Map<View, ValueAnimator> RUNNING = new WeakHashMap<>();

    /**
     * 在 duration 毫秒内展开或收起 view，需在主线程调用。
     */
    public static void showAndHiddenAnimation(final View view, final AnimationState state, long duration) {
        if (view == null || state == null) {
            return;
        }
        // Removing before canceling matters: cancel() runs onAnimationCancel and onAnimationEnd at
        // once, which restores the old params.height. The height read below is then the restored
        // setting rather than a mid-animation value.
        ValueAnimator running = RUNNING.remove(view);
        if (running != null) {
            running.cancel();
        }

        final ViewGroup.LayoutParams params = view.getLayoutParams();
        final int originalHeight = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        final boolean show = state == AnimationState.STATE_SHOW;
        int startHeight;
        int endHeight;
        if (show) {
            // Expanding a view that is already visible starts from its current height, so a second
            // show does not jump to 0 first.
            startHeight = view.getVisibility() == View.VISIBLE ? view.getHeight() : 0;
            endHeight = measureHeight(view);
            view.setVisibility(View.VISIBLE);
        } else {
            // Collapsing a view that is already GONE or INVISIBLE does nothing.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            startHeight = view.getHeight();
            endHeight = 0;
        }
        if (params == null) {
            // 还没加到布局里，不能改高度，直接切换可见性
            view.setVisibility(show ? View.VISIBLE : View.GONE);
            return;
        }

        final ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        // A negative duration is clamped to 0, which makes the animation finish at once.
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: animating 0 to 200 px over 300 ms, halfway the fraction is 0.5, so the
                // height is 100 and the alpha 0.5 (1 − 0.5 when hiding).
                params.height = (Integer) animation.getAnimatedValue();
                view.setAlpha(show ? animation.getAnimatedFraction() : 1f - animation.getAnimatedFraction());
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (RUNNING.get(view) == animator) {
                    RUNNING.remove(view);
                }
                // 恢复原来的高度设置（一般是 WRAP_CONTENT），下次展开可重新测量
                params.height = originalHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : originalHeight;
                view.setLayoutParams(params);
                view.setAlpha(1f);
                // A canceled collapse leaves the view VISIBLE, because the show call that canceled
                // it needs it shown.
                if (!canceled && !show) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        // 先设成起始高度，避免动画第一帧之前整块内容闪一下
        params.height = startHeight;
        view.setLayoutParams(params);
        RUNNING.put(view, animator);
        animator.start();
    }

    /**
     * 内容展开后的高度：宽度按父布局宽度测量。
     */
    private static int measureHeight(View view) {
        // Example: a parent 1080 px wide with 32 px padding on each side measures the view at
        // exactly 1016 px. With no laid-out parent the width is unconstrained. The height is
        // always unconstrained, so the full content height comes back.
        int widthSpec;
        if (view.getParent() instanceof View && ((View) view.getParent()).getWidth() > 0) {
            View parent = (View) view.getParent();
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
