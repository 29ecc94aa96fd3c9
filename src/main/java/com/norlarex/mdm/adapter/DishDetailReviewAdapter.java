/*
 * Lists the reviews of a dish, each with author, date, text and an optional merchant reply, and
 * can add one footer row after them that triggers loading the next page. The footer exists only
 * while hasMore is true. Binding the footer runs the supplied Runnable unless loading is flagged.
 * The caller should set loading to true when a fetch starts, append the results with addData, then
 * update hasMore and clear loading.
 */
package com.norlarex.mdm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.Review;
import com.norlarex.mdm.util.Date_U;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.Collection;
import java.util.List;

public class DishDetailReviewAdapter extends BaseAdapter {
	private Context cnt;
	private List<Review> rList;
	private Runnable runnable;
	private boolean hasMore = false;
	/**
	 * Set only by the caller; while true, binding the footer does not start another fetch.
	 */
	private boolean mLoading = false;

	public DishDetailReviewAdapter(Context cnt, List<Review> rList, Runnable runnable) {
		super();
		this.cnt = cnt;
		this.runnable = runnable;
		this.rList = rList;
	}

	/**
	 * Appends without notifying, so the list stays stale until notifyDataSetChanged is called;
	 * addData does both.
	 */
	public void setData(List<Review> rList) {
		if(rList != null){
			this.rList.addAll(rList);
		}
	}

	public void clear() {
		rList.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Review getItem(int position) {
		return rList.get(position);
	}

	@Override
	public int getCount() {
		// For example, 10 reviews with hasMore true give 11 rows, and position 10 is the footer.
		return rList.size() + (hasMore ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		if (position < rList.size()) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The footer can be bound again on each redraw while it is visible, so the Runnable can
		// run more than once unless loading is set.
		if (getItemViewType(position) == 1) {
			if (convertView == null) {
				convertView = LayoutInflater.from(cnt).inflate(R.layout.footer_loadmore, null);
			}

			if (!mLoading && runnable != null) {
				runnable.run();
			}
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(cnt).inflate(R.layout.dish_detail_review_item, null);
			}

			TextView userNum = ViewHolder_U.get(convertView, R.id.dish_review_item_name);
			TextView reviewTime = ViewHolder_U.get(convertView, R.id.dish_review_item_time);
			TextView mReviewContent = ViewHolder_U.get(convertView, R.id.dish_review_item_context);
			TextView mRestReviewContent = ViewHolder_U.get(convertView, R.id.rest_rating_rating_contenttext);
			TextView mRestNum = ViewHolder_U.get(convertView, R.id.rest_rating_rating_nametext);
			TextView mRestDate = ViewHolder_U.get(convertView, R.id.rest_rating_rating_datetext);
			LinearLayout mRestReviewLl = ViewHolder_U.get(convertView, R.id.dish_info_rest_review_ll);
			Review rv = rList.get(position);
			userNum.setText(rv.getUsername());
			// Three zeros are appended to the creation time to turn seconds into a millisecond
			// string, so 1500000000 becomes "1500000000000", before it is formatted as yyyy-MM-dd.
			reviewTime.setText(Date_U.getDateTimeByMillisecond(rv.getCreatetime() + "000", "yyyy-MM-dd"));
			mReviewContent.setText(rv.getContent());

			// A reply is shown only when its time is present, is not the text "null" and is not
			// empty. Otherwise the reply block is hidden, so a recycled row drops an old reply.
			if (rv.getReplay_time() != null && !rv.getReplay_time().equals("null") && !rv.getReplay_time().equals("")) {
				mRestReviewLl.setVisibility(View.VISIBLE);
				mRestReviewContent.setText(rv.getReplay());
				mRestNum.setText("商家回应  " + rv.getCreatetime());
				mRestDate.setText(Date_U.getDateTimeByMillisecond(rv.getReplay_time() + "000", "yyyy-MM-dd"));
			} else {
				mRestReviewLl.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public boolean isLoading() {
		return mLoading;
	}

	public void setLoading(boolean mLoading) {
		this.mLoading = mLoading;
	}

	public void addData(Collection<Review> collection) {
		if (collection != null) {
			rList.addAll(collection);
			notifyDataSetChanged();
		}
	}

}
