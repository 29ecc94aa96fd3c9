/*
 * Binds a list of order-state entries to a ListView through an anonymous BaseAdapter that the
 * constructor creates and attaches. setData replaces or clears the backing list and asks the
 * adapter to redraw. The adapter's getView, getItem and getCount all read that same field, so
 * every row reflects the latest list. Each row shows an icon chosen by the entry's type code, a
 * title, content, a formatted time, and timeline connector lines that depend on the row's position
 * in the list.
 */
package com.norlarex.mdm.agents;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.OrderInfoResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderStateAgent {
	BaseAdapter adapter;
	/**
	 * Read by the adapter on every call. After setData with a non-null list, this field refers to
	 * the caller's list object rather than a separate one.
	 */
	private List<OrderInfoResult.OrderState> data = new ArrayList<OrderInfoResult.OrderState>();
	/**
	 * Month-day and hour:minute, for example "03-14 09:05". Shared by all rows and only used from
	 * getView.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm",
			Locale.CHINA);
	private LayoutInflater inflater;

	public OrderStateAgent(Activity activity, ListView listView) {
		inflater = activity.getLayoutInflater();
		adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// View-holder pattern: a new row inflates the layout once and stores its child
				// views in a Holder tagged on the row. A recycled convertView reuses that Holder
				// and skips the findViewById lookups.
				Holder holder = null;
				if (convertView == null) {
					holder = new Holder();
					convertView = inflater.inflate(R.layout.item_order_state,
							null);
					holder.ic_type = (ImageView) convertView
							.findViewById(R.id.iv_state);
					holder.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holder.lineAbove = convertView.findViewById(R.id.view1);
					holder.lineBelow = convertView.findViewById(R.id.view2);
					holder.tv_content = (TextView) convertView
							.findViewById(R.id.tv_content);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}

				OrderInfoResult.OrderState item = getItem(position);
				Log.e("lsl", "qqqqqqqqqqqqqqqqqqq item = " + item.getType());
				// Type codes 1 to 8 each map to one icon. Any other code sets no image, so the
				// ImageView keeps whatever it already showed.
				if (item.getType() == 1) {
					holder.ic_type.setImageResource(R.drawable.ic_user_action);
				}else if (item.getType() == 2) {
					holder.ic_type.setImageResource(R.drawable.ic_shop_action);
				}else if(item.getType() == 3){
					holder.ic_type.setImageResource(R.drawable.payment_send_logo);
				}else if(item.getType() == 4){
					holder.ic_type.setImageResource(R.drawable.payment_wait_logo);
				}else if(item.getType() == 5){
					holder.ic_type.setImageResource(R.drawable.payment_success_logo);
				}else if(item.getType() == 6){
					holder.ic_type.setImageResource(R.drawable.payment_refuse_logo);
				}else if(item.getType() == 7){
					holder.ic_type.setImageResource(R.drawable.payment_cancel_logo);
				}else if(item.getType() == 8){
					holder.ic_type.setImageResource(R.drawable.payment_failure_logo);
				}
				
				// lineAbove and lineBelow are hidden at the first and last rows. With 3 rows: row 0
				// shows only lineBelow, row 1 shows both, row 2 shows only lineAbove. A single row
				// shows neither.
				if(position == 0){
					holder.lineAbove.setVisibility(View.GONE);
					if(getCount() != 1){
						holder.lineBelow.setVisibility(View.VISIBLE);
					}else{
						holder.lineBelow.setVisibility(View.GONE);
					}
					
				}else if (position == getCount() - 1) {
					holder.lineAbove.setVisibility(View.VISIBLE);
					holder.lineBelow.setVisibility(View.GONE);
				}else{
					holder.lineAbove.setVisibility(View.VISIBLE);
					holder.lineBelow.setVisibility(View.VISIBLE);
				}
				
				holder.tv_content.setText(item.getContent());
				holder.tv_title.setText(item.getTitle());
				// createtime is in seconds. Multiplying by 1000L forces long arithmetic, so
				// 1,700,000,000 becomes 1,700,000,000,000 ms without int overflow.
				holder.tv_time.setText(sdf.format(new Date(item.getCreatetime()*1000L)));
				
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public OrderInfoResult.OrderState getItem(int position) {
				// Indexes straight into data, so the position must be below data.size().
				return data.get(position);
			}

			@Override
			public int getCount() {
				return data.size();
			}

		};

		listView.setAdapter(adapter);

	}

	/**
	 * A null argument empties the current list instead of replacing it. A non-null one is held by
	 * reference, so later changes the caller makes to it show up on the next redraw.
	 */
	public void setData(List<OrderInfoResult.OrderState> data) {
		if (data == null) {
			this.data.clear();
		} else {
			this.data = data;
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Caches the child views of one inflated item_order_state row so getView can rebind it without
	 * further lookups.
	 */
	private class Holder {
		ImageView ic_type;
		TextView tv_title;
		TextView tv_time;
		View lineAbove,lineBelow;
		TextView tv_content;
	}
}
