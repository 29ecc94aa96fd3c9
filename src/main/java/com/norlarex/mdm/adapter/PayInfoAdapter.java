/*
 * Binds each Dish to an order_pay_dish_item row showing its name, "x" plus its count, and its
 * price.
 */
package com.norlarex.mdm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.ArrayList;
import java.util.List;

public class PayInfoAdapter extends BaseAdapter {
	private List<Dish> dishList = new ArrayList<Dish>();
	private Activity activity;

	/**
	 * The given list replaces the empty default ArrayList and must be non-null, since getCount
	 * calls size on it.
	 */
	public PayInfoAdapter(List<Dish> list, Activity activity) {
		super();
		this.dishList = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return dishList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.order_pay_dish_item, parent, false);
		TextView dishName = ViewHolder_U.get(convertView, R.id.order_dish_name);
		TextView dishNum = ViewHolder_U.get(convertView, R.id.order_dish_num);
		TextView dishPrice = ViewHolder_U.get(convertView,
				R.id.order_dish_price);
		dishName.setText(dishList.get(position).getName());
		dishNum.setText("x" + dishList.get(position).getNum());
		// The price is passed as the format argument of order_dish_item_price, so that resource's
		// placeholder decides how it appears.
		dishPrice.setText(activity.getResources().getString(
				R.string.order_dish_item_price, dishList.get(position)
						.getPrice()));
		return convertView;
	}

}
