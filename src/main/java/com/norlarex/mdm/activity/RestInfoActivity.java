/*
 * Hosts the restaurant-details fragment. afterCreate sets the title, creates two menu icons
 * through addMenu, passes them to RestInfoFragment and adds the fragment to the base container.
 * The other base-class hooks and the click handler are left empty.
 */
package com.norlarex.mdm.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norlarex.mdm.BaseFragmentActivity;
import com.norlarex.mdm.R;
import com.norlarex.mdm.fragment.RestInfoFragment;

/**
 * 餐厅详情
 * 
 */
public class RestInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private RestInfoFragment restInfoFragment;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void findView() {
		
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void setListener() {

	}

	@Override
	public void afterCreate() {
		setTitle("餐厅详情");
		android.support.v4.app.FragmentManager fragmentMnager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentMnager.beginTransaction();
		// Heart and share menu views are created with null handlers and handed to the fragment,
		// together with a last argument of 0.
		restInfoFragment = new RestInfoFragment(this, addMenu(
				R.drawable.heart_rest_info, null), addMenu(R.drawable.ic_share,
				null), 0);
		transaction.add(getContainer().getId(), restInfoFragment);
	
		transaction.commit();
	}

	@Override
	public void onSoftInputMethVis(int softInputHight) {
		super.onSoftInputMethVis(softInputHight);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 跳转到餐厅详情页面
	 * 
	 * @param activity
	 *            Context
	 * @param rid 餐厅ID
	 */
	public static void skipTo(Context activity,boolean isQueue, String rid,boolean isNoNeedDish) {
		// Packs isQueue, rid and isNoNeedDish into the bundle for the started activity; this
		// activity's own code reads none of them.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isQueue", isQueue);
		bundle.putString("rid", rid);
		bundle.putBoolean("isNoNeedDish", isNoNeedDish);
		
		skipTo(activity, RestInfoActivity.class, bundle);
	}

}
