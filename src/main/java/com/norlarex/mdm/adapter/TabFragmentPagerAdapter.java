/*
 * Feeds a ViewPager a caller-supplied list of fragments with optional DishType tab titles, and can
 * swap the whole fragment set through changeUI. Returning POSITION_NONE for every page makes each
 * notifyDataSetChanged rebuild all pages, which lets new fragments replace old ones.
 */
package com.norlarex.mdm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norlarex.BaseFragment;
import com.norlarex.mdm.bean.AllMenuTypeRes.DishType;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> fragments;
	private List<DishType> items;
	private FragmentManager supportFragmentManager;

	public TabFragmentPagerAdapter(FragmentManager fm,
			List<BaseFragment> fragments, List<DishType> items) {
		super(fm);
		// The manager is kept so changeUI can remove the old fragments itself.
		supportFragmentManager = fm;
		this.fragments = fragments;
		this.items = items;
	}

	/**
	 * Without items, getPageTitle returns null for every page.
	 */
	public TabFragmentPagerAdapter(FragmentManager fm,
			List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
		supportFragmentManager = fm;
	}

	/**
	 * Unlike changeUI, this only swaps the reference; old fragments stay in the manager and
	 * nothing is refreshed.
	 */
	public void setFragments(List<BaseFragment> fragments) {
		this.fragments = fragments;
	}

	public void setItems(List<DishType> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are read from items at the same index as the fragments, so a non-empty items list
		// needs at least as many entries as there are pages.
		return (items == null || items.size() <= 0) ? null : items.get(position)
				.getName();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	public int getPositionByTitle(String title) {
		// Yields the last index whose name equals title, or 0 when title is empty or nothing
		// matches; names A, B, B with title B give 2.
		int position = 0;
		if (TextUtils.isEmpty(title)) {
			position = 0;
		} else {
			for (int i = 0; i < items.size(); i++) {
				DishType item = items.get(i);
				String name = item.getName();
				if (title.equals(name)) {
					position = i;
				}
			}
		}
		return position;
	}

	/**
	 * 切换UI显示
	 * 
	 * @param fragments
	 *            新的页面列表
	 */
	public void changeUI(List<BaseFragment> fragments) {
		if (this.fragments != null) {
			// Old fragments are removed and the transaction run at once so the manager no longer
			// holds them; otherwise FragmentPagerAdapter would find the existing fragment by its
			// tag and reuse it instead of calling getItem for the new list.
			FragmentTransaction ft = supportFragmentManager.beginTransaction();
			for (Fragment f : this.fragments) {
				ft.remove(f);
			}
			ft.commit();
			supportFragmentManager.executePendingTransactions();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}
}
