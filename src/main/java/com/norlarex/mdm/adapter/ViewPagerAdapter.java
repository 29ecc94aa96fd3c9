/*
 * Pages a fixed list of guide views. Only the last page's enter button is wired: pressing it
 * records in the "first_pref" preferences that the guide was seen, opens NewMainActivity and
 * finishes the host activity.
 */
package com.norlarex.mdm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.norlarex.mdm.NewMainActivity;
import com.norlarex.mdm.R;

import java.util.List;

/**
 * 引导页适配器，最后一页的按钮结束引导进入主页
 */
public class ViewPagerAdapter extends PagerAdapter {

	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private List<View> mViews;
	private Activity mActivity;

	public ViewPagerAdapter(List<View> views, Activity activity) {
		mViews = views;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		// The listener is set each time the last page is created; setting it again just replaces
		// the old one.
		if (position == mViews.size() - 1) {
			view.findViewById(R.id.btn_guide_enter).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 记下已看过引导，再进入主页
					mActivity.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
							.putBoolean("isFirstIn", false).commit();
					// commit stores the flag before it returns, so the flag is saved before the
					// main screen starts.
					mActivity.startActivity(new Intent(mActivity, NewMainActivity.class));
					mActivity.finish();
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are only detached, not discarded, so the same view is added again when its page
		// returns.
		container.removeView(mViews.get(position));
	}
}
