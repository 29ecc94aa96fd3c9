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

public class ConditionAdapter extends BaseAdapter {
	private List<AreaData.Area> data;
	private LayoutInflater inflater;
	private int currentSelectedItem;

	public ConditionAdapter(final Activity context, final int currentSelectedItem,
			final List<AreaData.Area> list) {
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
	public AreaData.Area getItem(final int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
						final ViewGroup parent) {
		final TextView textName;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_condition,
					null);
			textName = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(textName);
		} else {
			textName = (TextView) convertView.getTag();
		}

		// The background is set on both branches because a recycled row may still carry the
		// highlight from its previous position.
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
