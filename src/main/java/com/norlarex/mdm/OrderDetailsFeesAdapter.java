/*
 * Binds a list of order fee entries to rows of the dish-item layout for a list view. getView
 * inflates a row only when no recycled view is supplied, caches its three TextViews in a
 * ViewHolder stored as the view's tag, then fills in the name, "x" plus the count, and "￥" plus
 * the price of the entry at that position.
 */
package com.norlarex.mdm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlarex.mdm.bean.KuaiChiDetailData;

import java.util.List;

public class OrderDetailsFeesAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; it must be non-null, because getCount calls size on it.
	 */
	private List<KuaiChiDetailData.KuaiChiFee> feesList;

	public OrderDetailsFeesAdapter(Context context, List<KuaiChiDetailData.KuaiChiFee> fees) {
		super();
		this.context = context;
		this.feesList = fees;
	}

	@Override
	public int getCount() {
		return feesList.size();
	}

	@Override
	public Object getItem(int position) {
		return feesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_info_dish_item, null);
			holder = new ViewHolder();
			holder.dishName = (TextView) convertView
					.findViewById(R.id.tv_order_info_dish_name);
			holder.dishNum = (TextView) convertView
					.findViewById(R.id.tv_order_info_dish_num);
			holder.dishCost = (TextView) convertView
					.findViewById(R.id.tv_order_info_dish_cost);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder from its first inflation, so no view
			// lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.dishName.setText(feesList.get(position).getName());
		holder.dishNum.setText("x" + feesList.get(position).getNum());
		holder.dishCost.setText("￥" + feesList.get(position).getPrice());
		return convertView;
	}

	public class ViewHolder {
		private TextView dishName;// 菜品名称
		private TextView dishNum;// 菜品数量
		private TextView dishCost;// 菜品花费
	}

}
