/*
 * Lists the seats of a restaurant and highlights the chosen one. A seat is drawn as selected when
 * its position equals the one given to setSeclection or its id equals the one given to setSeatId,
 * so two different seats can appear selected at once. Neither setter redraws the list, so a change
 * shows only on the next redraw.
 */
package com.norlarex.mdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.RestaurantSeatBean;

import java.util.List;

public class RestaurantSeatAdapter extends BaseAdapter {
	private Context context;
	private List<RestaurantSeatBean.SeatInfo> seatList;
	/**
	 * Selected position set through setSeclection; -1 matches no row.
	 */
	private int clickTemp = -1;
	/**
	 * Compared with each seat's id, not with its position.
	 */
	private int seatID = -1;//初始值,通过setSeatId手动赋值
	
	public RestaurantSeatAdapter(Context context,List<RestaurantSeatBean.SeatInfo> seatList){
		this.context = context;
		this.seatList = seatList;
	}
	
	public void setSeclection(int position) {
		clickTemp = position;
	}
	
	public void setSeatId(int seatID){
		this.seatID = seatID;
	}

	@Override
	public int getCount() {
		return seatList.size();
	}

	@Override
	public Object getItem(int position) {
		return seatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.order_seat_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.seatText = (TextView) convertView.findViewById(R.id.tv_order_item_seat);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String seatName = seatList.get(position).getName();
		viewHolder.seatText.setText(seatName);
		
		//该餐位是否为指定的seatID,是则赋予选中状态
		boolean isSeatSelec = false;
		// A seat whose id equals seatID is selected whatever clickTemp holds, e.g. seatID 5
		// highlights the seat with id 5 at any position.
		if(seatList.get(position).getId()==seatID){
			isSeatSelec = true;
		}else{
			isSeatSelec = false;
		}
		if (clickTemp == position || isSeatSelec) {
			viewHolder.seatText.setBackgroundResource(R.drawable.seat_pressed);
			viewHolder.seatText.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			// Unselected rows are restyled to normal, as a recycled row may carry the pressed style.
			viewHolder.seatText.setBackgroundResource(R.drawable.seat_normal);
			viewHolder.seatText.setTextColor(context.getResources().getColor(R.color.text_color_black));
			
		}
		return convertView;
	}
	
	private class ViewHolder {
		private TextView seatText;
	}

}
