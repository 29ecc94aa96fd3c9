/*
 * Feeds a paged list of shop comments to a list view, with a trailing footer row whenever more
 * pages may exist. Binding the footer runs the caller's Runnable to fetch the next page, and
 * mLoading keeps that from firing again until the caller reports back. The caller must then call
 * addData on success or setLoadFaile on failure, which clear mLoading and redraw. After a failure
 * the footer shows a message and retries on tap. Comment rows show avatar, name, rating, content,
 * date and an optional shop reply.
 */
package com.norlarex.mdm.agents;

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

public class RestCommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * hasMore adds the footer row, mLoading blocks repeated page requests, and loadFailed switches
	 * the footer between spinner and retry.
	 */
	private boolean hasMore = false, mLoading = false,loadFailed;
	public List<RestInfoResult.ShopCommentData> data;
	private Runnable runnable;
	private int requestType = 0;
	private SimpleDateFormat sdf;
	public RestCommentAdapter(Context context, Runnable runnable) {
		this.context = context;
		data = new ArrayList<RestInfoResult.ShopCommentData>();
		this.runnable = runnable;
		// Year, then month and day without leading zeros, for example "2024.3.7".
		sdf = new SimpleDateFormat("yyyy.M.d", Locale.CHINA);
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// With 20 comments and hasMore true the count is 21, and position 20 is the footer.
		return data.size() + (hasMore ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a comment row and type 1 is the footer. Reporting two types keeps recycled
		// footer views from being handed to comment rows and the other way round.
		return position < data.size() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public RestInfoResult.ShopCommentData getItem(int position) {
		// Only valid for comment positions; getView calls it only for type 0.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {

		View ll_reply;
		TextView tv_name, tv_content, tv_time_comment, tv_reply;
		RatingBar rb_comment;
		ImageView iv_avatar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.footer_loadmore, null);
			}
			// Normal footer: shows the spinner, removes any retry click listener, and requests the
			// next page right away unless a request is already running. The Runnable runs
			// synchronously inside getView.
			if (!loadFailed){
				convertView.findViewById(R.id.tv).setVisibility(View.GONE);
				convertView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
				convertView.setOnClickListener(null);
				if (!mLoading && runnable != null) {
					mLoading = true;
					runnable.run();
				}
			}else {
				convertView.findViewById(R.id.tv).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.pb).setVisibility(View.GONE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!mLoading && runnable != null) {
							mLoading = true;
							runnable.run();
						}
					}
				});
			}
		} else {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.rest_info_item_i, null);
				convertView.setTag(holder);
				holder.ll_reply = convertView.findViewById(R.id.ll_reply);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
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
			RestInfoResult.ShopCommentData item = getItem(position);
			// A reply_time of 0 marks a comment with no shop reply, so the reply block is hidden.
			// Every other value shows it with the reply text.
			if (item.getReply_time() == 0) {
				holder.ll_reply.setVisibility(View.GONE);
			} else {
				holder.ll_reply.setVisibility(View.VISIBLE);
				holder.tv_reply.setText("商家回复:" + item.getReply());
			}
			FFImageLoader.load_base((FFActivity) context,
					item.getPhoto(), holder.iv_avatar, true, -1, -1,
					R.drawable.morentouxiang, true, null);

			holder.tv_name.setText(item.getUsername());
			holder.rb_comment.setRating(item.getScore());
			holder.tv_content.setText(item.getContent());
			holder.tv_time_comment.setText(sdf.format(new Date(item
					.getCreatetime() * 1000)));

		}
		return convertView;
	}

	/**
	 * Only sets the flag; the footer appears or disappears after the next notifyDataSetChanged.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public boolean isLoading() {
		return mLoading;
	}

	public void addData(ArrayList<RestInfoResult.ShopCommentData> collection,int total) {
		// Evaluated before the new page is appended, and it treats a full page as exactly 20
		// items. With 20 loaded, total 45 and 20 new items, hasMore is true. With 5 new items, or
		// with a null collection, it is false.
		this.hasMore = data.size() < total&&collection != null&&collection.size()==20;
		this.mLoading = false;
		loadFailed = false;
		// A null page is treated as empty so addAll still runs and the view refreshes.
		collection = collection == null ? new ArrayList<RestInfoResult.ShopCommentData>()
				: collection;
		this.data.addAll(collection);
		notifyDataSetChanged();
	}
	
	/**
	 * Forces hasMore on so the footer stays visible, now in its tap-to-retry state.
	 */
	public void setLoadFaile(){
		this.mLoading = false;
		this.hasMore = true;
		loadFailed = true;
		notifyDataSetChanged();
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

}
