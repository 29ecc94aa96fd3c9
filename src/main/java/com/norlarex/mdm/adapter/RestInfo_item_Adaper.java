/*
 * Shows a shop's comments in a list with a fixed header view at position 0. Positions are shifted
 * by one: getCount adds one for the header and getItem reads data at position minus one, so
 * position 1 is the first comment. Comments are only appended, through addData. Each row shows the
 * avatar, name, rating, text, posting date and, if present, the shop's reply.
 */
package com.norlarex.mdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fan.framework.base.FFActivity;
import com.fan.framework.imageloader.FFImageLoader;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.RestInfoResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RestInfo_item_Adaper extends BaseAdapter {

	private List<RestInfoResult.ShopCommentData> data;
	private FFActivity context;
	private LayoutInflater inflater;
	private SimpleDateFormat sdf;
	private View header;

	public RestInfo_item_Adaper(FFActivity context, View header) {
		this.header = header;
		this.context = context;
		data = new ArrayList<RestInfoResult.ShopCommentData>();
		sdf = new SimpleDateFormat("yyyy.M.d", Locale.CHINA);
		inflater = LayoutInflater.from((Context) this.context);
	}

	@Override
	public int getCount() {
		// The extra row is the header, so the count is at least 1 even with no comments.
		return data.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return 0;
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the header out of the recycled rows, so a comment row never receives
		// the header view as convertView.
		return 2;
	}

	@Override
	public RestInfoResult.ShopCommentData getItem(int position) {
		// Only valid from position 1; position 0 is the header and has no item.
		return data.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_content;
		RatingBar rb_comment;
		TextView tv_time_comment;
		TextView tv_reply;
		View ll_reply;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// The same header view is returned every time and is never inflated here.
		if (type == 0)
			return header;
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.rest_info_item_i, null);
			convertView.setTag(holder);
			holder.ll_reply = convertView.findViewById(R.id.ll_reply);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_time_comment = (TextView) convertView
					.findViewById(R.id.tv_time_comment);
			holder.tv_reply = (TextView) convertView
					.findViewById(R.id.tv_reply);
			holder.rb_comment = (RatingBar) convertView
					.findViewById(R.id.rb_comment);
			holder.iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final RestInfoResult.ShopCommentData data = getItem(position);
		// A reply time of 0 means no reply, so the reply block is hidden; visibility is set on
		// every bind because rows are recycled.
		if(data.getReply_time() == 0L){
			holder.ll_reply.setVisibility(View.GONE);
		}else{
			holder.ll_reply.setVisibility(View.VISIBLE);
			holder.tv_reply.setText("商家回复:"+data.getReply());
		}
		FFImageLoader.load_base(context, data.getPhoto(), holder.iv_avatar, true, -1, -1, R.drawable.morentouxiang, true, null);
		holder.tv_name.setText(data.getUsername());
		holder.rb_comment.setRating(data.getScore());
		holder.tv_content.setText(data.getContent());
		// createtime is in seconds and is multiplied by 1000 for Date, then shown as
		// year.month.day without padding on month or day.
		holder.tv_time_comment.setText(sdf.format(new Date(data
				.getCreatetime() * 1000L)));
		return convertView;
	}

	public void addData(List<RestInfoResult.ShopCommentData> listComment) {
		// A null list is ignored; other comments are appended after the current ones.
		if(listComment == null)
			return;
		data.addAll(listComment);
		notifyDataSetChanged();
	}

}
