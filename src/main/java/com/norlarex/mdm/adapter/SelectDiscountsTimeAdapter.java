/*
 * Lists time ranges with their discount. Each row turns the begin and end times, treated as
 * seconds, into hours and minutes and joins them as hh:mm~hh:mm, followed by the discount and 折.
 */
package com.norlarex.mdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.TimeFrameDiscountsBean;
import com.norlarex.mdm.fragment.IDianCai;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.List;

public class SelectDiscountsTimeAdapter extends BaseAdapter {
	private List<TimeFrameDiscountsBean.TimeFrameInfo> mList;
	private Context mCnt;
	private boolean isOtherDish = false;
	private MyDialog dialog = null;
	private IDianCai idiancai;
	
	public SelectDiscountsTimeAdapter(Context cnt,List<TimeFrameDiscountsBean.TimeFrameInfo> list) {
		this.mList = list;
		this.mCnt = cnt;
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
	
	
	public void setData(List<TimeFrameDiscountsBean.TimeFrameInfo> dList) {
		// A null list is ignored and the old rows stay.
		if (dList != null) {
			mList = dList;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(mCnt).inflate(R.layout.select_discounts_time_item, parent, false);
		}
		TextView tvDiscountsTime = ViewHolder_U.get(convertView, R.id.tv_discounts_time);
		TextView tvDiscounts = ViewHolder_U.get(convertView, R.id.tv_discounts);
		Long stime = mList.get(position).getBegin_time();
		long shour  = stime/3600;
		// Minutes left after whole hours, e.g. 34200 gives 9 hours and (34200 - 32400) / 60 = 30
		// minutes.
		long smin = (stime-shour*3600)/60;
		Long etime = mList.get(position).getEnd_time();
		long ehour  = etime/3600;
		long emin = (etime-ehour*3600)/60;
		// Each part carries its separator before padding, e.g. 9:30 to 14:00 gives 09:30~14:00
		// followed by a space.
		tvDiscountsTime.setText(match(shour+":")+match(smin+"~")+match(ehour+":")+match(emin+" "));
		tvDiscounts.setText(mList.get(position).getDiscount()+"折");
		
		return convertView;
	}
	/**
	* @Title: match 
	* @Description: 将时间小于10时 前面加上0
	*/
	private String match(String s){
		// A two-character string is one digit plus its separator, so a 0 is put in front, e.g.
		// "5~" becomes "05~"; longer strings are returned unchanged.
		return s.length()==2? "0"+s : s;
	}

}
