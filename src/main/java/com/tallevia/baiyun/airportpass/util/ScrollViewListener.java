package com.tallevia.baiyun.airportpass.util;

/**
 * Receives the scroll position of a {@link MyScrollView} each time it changes.
 */
public interface ScrollViewListener {

    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
