/*
 * Shows a fixed list of strings on a platform NumberPicker, using indexes 0 to length − 1 as
 * values, without wrap-around. It keeps the picker's inner text field from taking focus.
 */
package com.norlarex.mdm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚轮选择器
 */
public class WheelView extends NumberPicker {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public void setAdapter(StrericWheelAdapter adapter) {
		// The old labels are cleared first so a shorter earlier array is never paired with a
		// larger new range. items must hold at least one string, since NumberPicker rejects a
		// maximum of −1.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(adapter.items.length - 1);
		setDisplayedValues(adapter.items);
		setWrapSelectorWheel(false);
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	public int getCurrentItem() {
		return getValue();
	}

	/** 滚轮上的文字 */
	public static class StrericWheelAdapter {
		private final String[] items;

		public StrericWheelAdapter(String[] items) {
			this.items = items;
		}
	}
}
