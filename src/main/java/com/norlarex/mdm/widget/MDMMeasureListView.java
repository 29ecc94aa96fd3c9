/*
 * A ListView whose height is always measured AT_MOST Integer.MAX_VALUE >> 2, a size that fits in a
 * MeasureSpec's size bits. It therefore lays out every row at full height and leaves scrolling to
 * an enclosing view.
 */
package com.norlarex.mdm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部高度的 ListView，可放在滚动的布局中
 */
public class MDMMeasureListView extends ListView {

	public MDMMeasureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
