/*
 * Shows the message screen by putting one MyMessageActivity fragment into the container view from
 * getContainer; afterCreate builds it and commits it with replace, and initView hides the title
 * bar.
 */
package com.norlarex.mdm.activity;

import com.fan.framework.base.FFBaseFragmentActivity;

/**
 * 我的消息
 */
public class MyMessageMainActivity extends FFBaseFragmentActivity {

	private MyMessageActivity myMessageFragment;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void findView() {
	}

	@Override
	public void initView() {
		setNoTitle();
	}

	@Override
	public void setListener() {
	}

	@Override
	public void afterCreate() {
		myMessageFragment = new MyMessageActivity();
		getSupportFragmentManager().beginTransaction()
				.replace(getContainer().getId(), myMessageFragment).commit();
	}

}
