/*
 * Restaurant list screen that hosts a BookRestFragment and adds a search menu. skipTO writes the
 * "dishType" and "chooseDishType" extras: dishType sets the fragment's type and, through
 * getInterfaceName, the interface name passed to search, while chooseDishType goes to search
 * unchanged. A successful search result stores its "key" extra on the fragment as the keyword and
 * refreshes it.
 */
package com.norlarex.mdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlarex.mdm.BaseFragmentActivity;
import com.norlarex.mdm.R;
import com.norlarex.mdm.fragment.BookRestFragment;
import com.umeng.analytics.MobclickAgent;

public class BookRestActivity extends BaseFragmentActivity {

	private BookRestFragment fragment1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		startTransaction(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_book_rest_normal;
	}

	@Override
	public void findView() {
	}

	@Override
	public void initView() {
		// fragment1 is created here and used again in onActivityResult, so handling a search
		// result relies on initView having run.
		fragment1 = new BookRestFragment(this, getIntent().getIntExtra(
				"dishType", 0));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment1, fragment1).commit();
	}

	@Override
	public void setListener() {

	}

	@Override
	public void afterCreate() {
		addMenu(R.drawable.ic_menu_search, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records an analytics event through MobclickAgent before opening search.
				MobclickAgent.onEvent(BookRestActivity.this, "餐厅列表--搜索餐厅");
				int type = getIntent().getIntExtra("dishType", 0);
				SearchActivity.skipTo(BookRestActivity.this,
						BookRestFragment.getInterfaceName(type), getIntent()
								.getIntExtra("chooseDishType", 0));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// 65281: request code of the search screen
		if (requestCode == 65281 && resultCode == RESULT_OK) {
			Bundle bundle = intent.getExtras();
			fragment1.keyword = bundle.getString("key");
			fragment1.refresh(true, false, 0, 0, "", "", "");
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Both values are read back with a default of 0 when the extra is missing.
	 */
	public static void skipTO(Activity activity, int type, int chooseType) {
		Bundle bundle = new Bundle();
		bundle.putInt("dishType", type);
		bundle.putInt("chooseDishType", chooseType);
		skipTo(activity, BookRestActivity.class, bundle);
	}

}
