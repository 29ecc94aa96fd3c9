/*
 * Shows a five-page swipeable introduction and keeps a row of indicator dots in step with the
 * current page. initViews builds the page list and adapter, then initDots maps each dot onto a
 * child of the dot container by index. A dot is marked as current by being disabled, and
 * onPageSelected moves that mark through setCurrentDot.
 */
package com.norlarex.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlarex.mdm.R;
import com.norlarex.mdm.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	// 底部小点图片
	private ImageView[] mDots;

	// 记录当前选中位置
	private int mCurrentIndex;

	/**
	 * 滑动条容器
	 */
	private ViewPager mVp_guide;
	/**
	 * 滑动条适配器
	 */
	private ViewPagerAdapter mVpAdapter_guide;
	/**
	 * 滑动页面集合
	 */
	private List<View> mViews_guide;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();
		// initDots sizes its array from mViews_guide, so it has to run after initViews has filled
		// the list.
		initDots();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);

		mViews_guide = new ArrayList<View>();
		// 初始化引导图片列表
		mViews_guide.add(inflater.inflate(R.layout.guide_one, null));
		mViews_guide.add(inflater.inflate(R.layout.guide_two, null));
		mViews_guide.add(inflater.inflate(R.layout.guide_three, null));
		mViews_guide.add(inflater.inflate(R.layout.guide_four, null));
		mViews_guide.add(inflater.inflate(R.layout.guide_five, null));

		// 滑动条
		mVpAdapter_guide = new ViewPagerAdapter(mViews_guide,this);
		mVp_guide = (ViewPager) findViewById(R.id.viewpager_guide);
		mVp_guide.setAdapter(mVpAdapter_guide);
		mVp_guide.setOnPageChangeListener(this);
	}

	private void initDots() {

		LinearLayout mLinearlayout_guide = (LinearLayout) findViewById(R.id.linearlayout_guide);

		mDots = new ImageView[mViews_guide.size()];

		// 循环取得小点图片
		for (int i = 0; i < mViews_guide.size(); i++) {
			// Dot i is the i-th child of the container, so the container needs at least one child
			// per page; a missing child gives null and the setEnabled below throws.
			mDots[i] = (ImageView) mLinearlayout_guide.getChildAt(i);
			// 都设为未选中状态
			mDots[i].setEnabled(true);
		}

		mCurrentIndex = 0;

		// 第一个设为选中状态
		mDots[mCurrentIndex].setEnabled(false);
	}

	/**
	 * 设置当前选中的小点
	 */
	private void setCurrentDot(int position) {
		// Out-of-range positions and reselecting the current page are ignored. For example, moving
		// from page 0 to page 2 disables dot 2, re-enables dot 0 and sets mCurrentIndex to 2.
		if (position < 0 || position > mViews_guide.size() - 1
				|| mCurrentIndex == position) {
			return;
		}

		mDots[position].setEnabled(false);
		mDots[mCurrentIndex].setEnabled(true);

		mCurrentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// 设置底部小点选中状态
		setCurrentDot(position);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
