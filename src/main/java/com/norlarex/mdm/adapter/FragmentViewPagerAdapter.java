/*
 * Pages a fixed list of fragments through a ViewPager and keeps them in step with a RadioGroup
 * whose child order matches the page order. Swiping to a page checks the matching button, and
 * checking a button moves the pager. Each fragment is added without a container the first time its
 * page is needed, and its root view is then attached to the pager.
 */
package com.norlarex.mdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * ViewPager 中放 Fragment，页与 RadioGroup 中同序的按钮相互联动；构造时即设给 ViewPager
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
	private final FragmentManager fragmentManager;
	private final ViewPager viewPager;
	private final List<Fragment> fragments;
	private final RadioGroup group;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments, RadioGroup group) {
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		this.fragments = fragments;
		this.group = group;
		// Registering as the adapter and both listeners replaces any listener already set on the
		// pager or the group.
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
		group.setOnCheckedChangeListener(this);
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			// The transaction is run at once so that getView is not null on the next line.
			fragmentManager.beginTransaction().add(fragment, fragment.getClass().getSimpleName()).commit();
			fragmentManager.executePendingTransactions();
		}
		if (fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}
		// The root view is the page key, which is why isViewFromObject compares by identity.
		return fragment.getView();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is detached; the fragment stays added and is reused later.
		container.removeView(fragments.get(position).getView());
	}

	@Override
	public void onPageSelected(int position) {
		((RadioButton) group.getChildAt(position)).setChecked(true);
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		int i = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
		// The index check ends the loop: onPageSelected checks a button, which calls this method
		// for the page already shown.
		if (i >= 0 && i != viewPager.getCurrentItem()) {
			viewPager.setCurrentItem(i);
		}
	}

	/** 翻页时的额外回调 */
	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int position);
	}
}
