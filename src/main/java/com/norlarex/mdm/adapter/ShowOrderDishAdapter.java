/*
 * Lists the dishes of an order, one row per Dish showing its name, its count followed by 份, and
 * its line total after the money-unit string. The constructor keeps the caller's list itself, so
 * changes to it appear after notifyDataSetChanged.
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

public class ShowOrderDishAdapter extends BaseAdapter{
	private List<Dish> mList;
	private Context mCnt;
	public ShowOrderDishAdapter(Context cnt,List<Dish> list){
		this.mList=list;
		this.mCnt=cnt;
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
		if(convertView==null){
			// Rows are inflated only when none is recycled; the text views are looked up through
			// ViewHolder_U in both cases.
			convertView=LayoutInflater.from(mCnt).inflate(R.layout.show_order_dish_item, parent,false);
		}
		TextView mDishNameTv=ViewHolder_U.get(convertView, R.id.show_order_dish_item_name);
		TextView mDishCountTv=ViewHolder_U.get(convertView, R.id.show_order_dish_item_count);
		TextView mDishPriceTv=ViewHolder_U.get(convertView, R.id.show_order_dish_item_price);
		mDishNameTv.setText(mList.get(position).getName());
		mDishCountTv.setText(mList.get(position).getNum()+"份");
		// The line total is sell price times count as a double, e.g. "12.5" and 2 give 25.0; a
		// non-numeric price throws NumberFormatException.
		mDishPriceTv.setText(mCnt.getResources().getString(R.string.money_unit_str)+Double.parseDouble(mList.get(position).getSell_price())*mList.get(position).getNum());
		return convertView;
	}

}
