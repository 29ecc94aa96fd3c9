/*
 * Shows the dishes of an order as rows of name, quantity and price, read straight from the Dish
 * list passed in. The list is held by reference, not copied, so changes the caller makes show
 * after the list view redraws.
 */
package com.norlarex.mdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.List;

public class DeskmateHaveAdapter extends BaseAdapter {
	private List<Dish> mList;
	private Context mCnt;
	
	public DeskmateHaveAdapter(Context cnt, List<Dish> list) {
		mList = list;
		mCnt = cnt;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mCnt).inflate(R.layout.show_order_dish_item, parent, false);
		}
		TextView mDishNameTv = ViewHolder_U.get(convertView, R.id.show_order_dish_item_name);
		TextView mDishCountTv = ViewHolder_U.get(convertView, R.id.show_order_dish_item_count);
		TextView mDishPriceTv = ViewHolder_U.get(convertView, R.id.show_order_dish_item_price);
		// Quantities of two or more are drawn red and smaller ones black; the colour is reset on
		// each bind so a recycled row doesn't keep the old one.
		if(mList.get(position).getNum()>=2){
			mDishCountTv.setTextColor(mCnt.getResources().getColor(R.color.red));
		}else{
			mDishCountTv.setTextColor(mCnt.getResources().getColor(R.color.text_color_black));
		}
		mDishNameTv.setText(mList.get(position).getName());
		// A dish with num 3 reads "x3", and the price gets the per-portion suffix, so a price of
		// 12 shows as "12/份".
		mDishCountTv.setText("x"+mList.get(position).getNum());
		mDishPriceTv.setText(mList.get(position).getPrice()+"/份");
		return convertView;
	}

}
