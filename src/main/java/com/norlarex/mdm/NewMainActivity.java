/*
 * Keeps three tab fragments in one container. Each fragment is created the first time its tab is
 * chosen; after that, switching tabs hides and shows them, so each tab keeps its state. current
 * holds the visible index, which is -1 before the first selection. loginTab remembers the tab
 * asked for while logged out, and onActivityResult completes that selection after a successful
 * login.
 */
package com.norlarex.mdm;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norlarex.mdm.activity.LoginActivity;
import com.norlarex.mdm.fragment.HomepageFragment;
import com.norlarex.mdm.fragment.MyMdmFragment;
import com.norlarex.mdm.fragment.NewMyOrderFragment;

/**
 * 主界面: 首页、订单、我的三个页签, 由底部栏切换(隐藏/显示)。
 * 没有otoken时选订单或我的先打开登录, 登录后再显示。
 * extra "POSITION"("0"首页 "1"订单 "2"我的)在启动和再次启动时选页签; isNeedChange2Order*由订单页读取并清除。
 */
public class NewMainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * This flag is read from the launching intent on every start and new intent. The two flags
	 * below are never set in this class.
	 */
	public boolean isNeedChange2Order;
	public boolean isNeedChange2Order2KC;
	public boolean isNeedChange2Order2Queue;

	private static final int LOGIN = 1;

	private final View[] tabs = new View[3];
	private final Fragment[] fragments = new Fragment[3];
	private int current = -1;
	private int loginTab;

	@Override
	public int getContentViewId() {
		return R.layout.activity_new_main;
	}

	@Override
	public void findView() {
		tabs[0] = findViewById(R.id.main_tab_home);
		tabs[1] = findViewById(R.id.main_tab_order);
		tabs[2] = findViewById(R.id.main_tab_mine);
	}

	@Override
	public void initView() {
		setNoTitle();
	}

	@Override
	public void setListener() {
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	public void afterCreate() {
		readExtras(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readExtras(intent);
	}

	private void readExtras(Intent intent) {
		isNeedChange2Order = intent.getBooleanExtra("isNeedChange2Order", false);
		String position = intent.getStringExtra("POSITION");
		// A missing POSITION opens the home tab. Any value that is present must parse as an int.
		select(position == null ? 0 : Integer.parseInt(position));
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				select(i);
			}
		}
	}

	private void select(int index) {
		// Choosing the visible tab again does nothing, so its fragment is never added twice.
		if (index == current) {
			return;
		}
		if (index != 0 && CurrentUserManager.getOtoken() == null) {
			// On first launch nothing is shown yet, so home is shown behind the login screen. If
			// login is cancelled, whatever tab was visible stays.
			if (current < 0) {
				select(0);
			}
			loginTab = index;
			startActivityForResult(new Intent(this, LoginActivity.class), LOGIN);
			return;
		}
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			t.hide(fragments[current]);
			tabs[current].setSelected(false);
		}
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			t.add(R.id.main_content, fragments[index]);
		} else {
			t.show(fragments[index]);
		}
		// commitAllowingStateLoss lets the switch go through even when it runs after the state was
		// saved, for example from onActivityResult or onNewIntent.
		t.commitAllowingStateLoss();
		tabs[index].setSelected(true);
		current = index;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOGIN && resultCode == RESULT_OK) {
			select(loginTab);
		}
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new HomepageFragment();
		case 1:
			return new NewMyOrderFragment();
		default:
			return new MyMdmFragment();
		}
	}
}
