/*
 * Adapts a list of AreaData.AreaChild entries for a list view, one text row per entry showing its
 * name, and highlights one row with a different background. The highlighted position is a plain
 * int that callers change through setCurrentSelectedItem, and the new highlight shows only once
 * the list redraws its rows.
 */
package com.norlarex.mdm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.AreaData;

import java.util.List;

public class ChildConditionAdapter extends BaseAdapter {
	private List<AreaData.AreaChild> data;
	private LayoutInflater inflater;
	/**
	 * Position of the highlighted row; a value outside 0..size-1 leaves every row with the normal
	 * background.
	 */
	private int currentSelectedItem;

	public ChildConditionAdapter(final Activity context,
			final int currentSelectedItem, final List<AreaData.AreaChild> list,final String parentName) {
		super();
		setCurrentSelectedItem(currentSelectedItem);
		data = list;
		inflater = context.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return data.size();

	}

	@Override
	public AreaData.AreaChild getItem(final int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
						final ViewGroup parent) {

		final TextView textName;
		// Rows are recycled, so the TextView is stored as the view's tag on first inflate and
		// reused rows skip the lookup.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_condition,
					null);
			textName = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(textName);
		} else {
			textName = (TextView) convertView.getTag();
		}
		if (position == getCurrentSelectedItem()) {
			convertView.setBackgroundResource(R.drawable.alphahalf);
		} else {
			convertView.setBackgroundResource(R.drawable.selector_btn_alpha);
		}
		textName.setText(getItem(position).getName());

		return convertView;
	}

	public int getCurrentSelectedItem() {
		return currentSelectedItem;
	}

	public void setCurrentSelectedItem(final int currentSelectedItem) {
		this.currentSelectedItem = currentSelectedItem;
	}
}
