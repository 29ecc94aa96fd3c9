/*
 * Makes a GridView take the height of all its rows, so an outer scroller, not the grid, does the
 * scrolling.
 */
package com.norlarex.mdm.agents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部高度的 GridView
 */
public class SeatGridView extends GridView {

	public SeatGridView(Context context) {
		super(context);
	}

	public SeatGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the size in its low 30 bits, so MAX_VALUE >> 2 is the largest size
		// that fits; with AT_MOST the grid grows to whatever its rows need.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
