/*
 * Replaces the parent's height limit with the largest AT_MOST size on each measure pass, the same
 * trick as SeatGridView, so the list sizes to every row.
 */
package com.norlarex.mdm.agents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在其它滚动布局里的列表：按全部条目的高度展开
 */
public class SeatListView extends ListView {

	public SeatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
