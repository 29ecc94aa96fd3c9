/*
 * Puts a NewMyOrderFragment into the base container and titles the screen 我的订单. It supplies no
 * layout id of its own.
 */
package com.norlarex.mdm.activity;

import com.norlarex.mdm.BaseFragmentActivity;
import com.norlarex.mdm.fragment.NewMyOrderFragment;

/**
 * 我的订单：店内点菜与到点就吃两页
 */
public class MyOrderListActivity extends BaseFragmentActivity {

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void findView() {
	}

	@Override
	public void initView() {
		getSupportFragmentManager().beginTransaction().replace(getContainer().getId(), new NewMyOrderFragment()).commit();
	}

	@Override
	public void setListener() {
	}

	@Override
	public void afterCreate() {
		setTitle("我的订单");
	}
}
