/*
 * Sets a ListView's layout height to the measured height of its first maxRows rows, plus dividers
 * and vertical padding, so a list inside a scrolling layout shows up to maxRows rows and scrolls
 * the rest. Each row is built fresh from the adapter and measured; the list's own recycled views
 * are not used.
 */
package com.tallevia.baiyun.airportpass.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 高度处理。
 */
public class ListViewUtils {

    /**
     * 按前 maxRows 行的实际高度（加分隔线和上下内边距）设置 ListView 的高度，
     * 行数不超过 maxRows 时全部显示，超过时只显示 maxRows 行、其余滚动查看。
     * 没有 adapter 时不做处理。需要在 adapter 数据更新后调用。
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int maxRows) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // A maxRows of zero or less skips the loop, leaving a height of padding only.
        int rows = Math.min(adapter.getCount(), maxRows);
        int widthSpec;
        if (listView.getWidth() > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth()
                    - listView.getPaddingLeft() - listView.getPaddingRight(), View.MeasureSpec.AT_MOST);
        } else {
            // Before the first layout the width is 0, so rows are measured at their natural width;
            // text that would wrap later can come out shorter here.
            widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        int totalHeight = 0;
        for (int i = 0; i < rows; i++) {
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        if (rows > 1) {
            // Dividers sit only between rows: 3 rows with a 2px divider add 4px.
            totalHeight += listView.getDividerHeight() * (rows - 1);
        }
        totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Params are null when the list has not yet been added to a parent.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        } else {
            params.height = totalHeight;
        }
        listView.setLayoutParams(params);
    }
}
