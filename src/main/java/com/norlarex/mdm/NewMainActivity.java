package com.norlarex.mdm;

/**
 * 主界面 (filled by the main-screen issue)
 */
public abstract class NewMainActivity extends BaseFragmentActivity {
	public boolean isNeedChange2Order, isNeedChange2Order2KC, isNeedChange2Order2Queue;
}
