/*
 * GridView that measures to its full content height and draws divider lines between cells after
 * the children are drawn. The column count comes from the first child's width, so cells are
 * treated as equally wide.
 */
package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.tallevia.baiyun.airportpass.R;

public class GridViewWithLine extends GridView {
	public GridViewWithLine(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public GridViewWithLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GridViewWithLine(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the grid take its full height so it can sit inside a scrolling parent
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
		MeasureSpec.AT_MOST);
		// MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a MeasureSpec.
		// With AT_MOST, the grid measures every row instead of a viewport's worth.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View localView = getChildAt(0);
		// With no children there is nothing to draw, and a zero child width would break the column
		// division below.
		if (localView == null || localView.getWidth() == 0) {
			return;
		}
		// For example, a 300px-wide grid with 100px cells gives 3 columns.
		int columns = getWidth() / localView.getWidth();
		int childCount = getChildCount();
		int index = 0;
		Paint localPaint = new Paint();
		localPaint.setStyle(Paint.Style.STROKE);
		localPaint.setColor(getContext().getResources().getColor(R.color.line));
		while (index < childCount) {
			View cellView = getChildAt(index);
			// index is now the cell's 1-based position, which the modulo tests below rely on.
			index++;
			// A cell in the last column gets only a bottom line.
			if (index % columns == 0){
				canvas.drawLine(cellView.getLeft(),
						cellView.getBottom(),
						cellView.getRight(),
						cellView.getBottom(),
						localPaint);
			}else if(index > childCount - (childCount % columns)){
				canvas.drawLine(cellView.getRight(),
						cellView.getTop(),
						cellView.getRight(),
						cellView.getBottom(),
						localPaint);
			}else{
				// Every other cell gets a right line that stops 20px above its bottom, plus a full
				// bottom line.
				canvas.drawLine(cellView.getRight(),
						cellView.getTop(),
						cellView.getRight(),
						cellView.getBottom() - 20,
						localPaint);

				canvas.drawLine(cellView.getLeft(),
						cellView.getBottom(),
						cellView.getRight(),
						cellView.getBottom(),
						localPaint);
			}
		}
	}
}
