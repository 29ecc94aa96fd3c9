/*
 * Provides a dish search popup over a restaurant menu. The constructor flattens every dish
 * category into dishList and appends searchable letter forms of each dish name to the dish's
 * keyWord; it also registers a receiver for "special_dish". showSeachPop builds the popup on first
 * use, or clears the query and shows it again. Each text change, and the search button, filters
 * dishList by substring match on keyWord into a new list handed to RestAllDishAdapter. An empty
 * query passes null to the adapter instead.
 */
package com.norlarex.mdm.agents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fan.framework.base.FFApplication;
import com.norlarex.mdm.MyApplication;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity;
import com.norlarex.mdm.adapter.RestAllDishAdapter;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.bean.NewRestDishRes;
import com.norlarex.mdm.fragment.RestAllDishFragment;
import com.norlarex.mdm.util.GB2Alpha;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchDishAgent {
	/**
	 * All dishes from every category in one list; null when built from a null res.
	 */
	private List<Dish> dishList = new ArrayList<Dish>();
	/**
	 * Latest search results; replaced by a new list on each search.
	 */
	private List<Dish> newDishList = new ArrayList<Dish>();
	private RestAllDishAdapter mAdapter;
	private ImageView search_back_iv , clear_search_iv;
	private Button mSearchBtn;
	private EditText mSearchEt;
	private ListView mDishLv;
	private GB2Alpha alpha;
	private NewRestDishDetailFragmentActivity activity;
	private NewRestDishRes res;
	private int rtype;
	private RestAllDishFragment parent;
	private LinearLayout actionBarMenu;
	private int marginBottom;
	private FrameLayout.LayoutParams param;
	private PopupWindow searchPop;
	/**
	 * Every edit, including programmatic setText calls, re-runs the filter through
	 * afterTextChanged.
	 */
	TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			changeDishFromInput();
		}
	};
	long searchTime = 0L;

	public SearchDishAgent(NewRestDishDetailFragmentActivity activity,
			NewRestDishRes res, int rtype, RestAllDishFragment parent) {
		this.activity = activity;
		this.res = res;
		this.rtype = rtype;
		this.parent = parent;
		actionBarMenu = (LinearLayout) activity
				.findViewById(R.id.actionBar_menu_container);
		// A null res leaves dishList null. initSearchPop tests res first, so dishList.size() is
		// not reached in that case.
		this.dishList = initData(res);
		marginBottom = (int) activity.getResources().getDimension(
				R.dimen.bottom_ll_dc_height);
		param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		initBroadcastreceiver();
	}

	/**
	 * The keyboard request is scheduled first but fires 100 ms later, after initSearchPop has
	 * created or re-shown the popup and its EditText.
	 */
	public void showSeachPop() {
		showInputKey();
		initSearchPop();
	}

	/**
	 * A null res does nothing. Otherwise both res and dishList are replaced.
	 */
	public void setData(NewRestDishRes res) {
		if (res != null) {
			this.res = res;
			dishList = initData(res);
		}
	}

	private void showInputKey() {
		final Timer timerInput = new Timer();
		timerInput.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mSearchEt, 0);
			}
		}, 100);
	}

	private void initSearchPop() {
		// Only shows a popup when there is at least one dish; otherwise a toast is shown.
		if (null != res && dishList.size() != 0) {
			if (searchPop != null) {
				// Clearing the text fires the watcher, which calls mAdapter.setData(null), so
				// results from the last search are gone when the popup reopens.
				mSearchEt.setText("");
				searchPop.showAsDropDown(actionBarMenu, 0, 2);
			} else {
				// initPop already shows the new window below the action bar, so only the view
				// lookups and wiring follow.
				searchPop = initPop(R.layout.activity_search_dish, actionBarMenu);
				mSearchEt = (EditText) searchPop.getContentView()
						.findViewById(R.id.activity_actionbar_txt_search_search);
				mSearchBtn = (Button) searchPop.getContentView().findViewById(
						R.id.activity_actionbar_imgbtn_search_search);
				mDishLv = (ListView) searchPop.getContentView()
						.findViewById(R.id.listView1);
				search_back_iv  = (ImageView) searchPop.getContentView().findViewById(R.id.search_back_iv);
				clear_search_iv = (ImageView) searchPop.getContentView().findViewById(R.id.clear_search_iv);
				search_back_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							closeIME();
							searchPop.dismiss();
					}
				});
				clear_search_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSearchEt.setText("");
					}
				});
				mDishLv.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						closeIME();
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
				mSearchBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty or whitespace-only query only shows a toast; anything else runs
						// the same filter as typing.
						String key = mSearchEt.getText().toString().trim();
						if (TextUtils.isEmpty(key)) {
							FFApplication.showToast("请输入要搜索的菜品！", null);
						} else {
							changeDishFromInput();
						}
					}
				});

				// Starts from the still-empty result list. Animations are turned off for search
				// results.
				mAdapter = new RestAllDishAdapter(activity, newDishList,
						parent, rtype);
				mAdapter.setShowAnim(false);
				mDishLv.setAdapter(mAdapter);
				// The watcher is attached only after mAdapter exists, because changeDishFromInput
				// calls mAdapter unconditionally.
				mSearchEt.addTextChangedListener(tw);
			}
		} else {
			MyApplication.showToast("亲，木有菜可供搜索。", null);
		}
	}
	
	private void closeIME(){
		InputMethodManager inputManager = (InputMethodManager) mSearchEt
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
	}

	private PopupWindow initPop(int layoutId, View view) {
		View vPopupWindow = activity.getLayoutInflater()
				.inflate(layoutId, null, false);
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// Full screen width, MATCH_PARENT height, and focusable so the EditText can take input.
		final PopupWindow popUp = new PopupWindow(vPopupWindow, screenWidth,
				FrameLayout.LayoutParams.MATCH_PARENT, true);
		popUp.setAnimationStyle(R.style.pop_menu_animation);// 设置动画
		popUp.setContentView(vPopupWindow);
		popUp.setFocusable(true);
		popUp.setOutsideTouchable(true);
		popUp.setBackgroundDrawable(new ColorDrawable());
		popUp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 设置PopupWindow的View点击事件
		vPopupWindow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Anchored below the given view with a 2-pixel vertical offset.
		popUp.showAsDropDown(view, 0, 2);
		return popUp;
	}

	// 1.菜名
	// 2.菜名首字母
	// 3.菜名全组合字母
	private List<Dish> initData(NewRestDishRes res) {
		// keyWord is appended to rather than replaced, so any earlier value is kept. Each dish
		// gets the "s" form of its name, a space, the "b" form, then the name itself, and a query
		// matches if it appears anywhere in that string.
		List<Dish> temp = null;
		if (res == null) {
			temp = null;
		} else {
			if (alpha == null) {
				alpha = new GB2Alpha();
			}
			temp = new ArrayList<Dish>();
			int dishOrTypeSize = res.getData().getList().size();
			for (int i = 0; i < dishOrTypeSize; i++) {
				NewRestDishRes.NewDishTypes dishType = res.getData().getList()
						.get(i);
				for (Dish dish : dishType.getList()) {
					String keyWord = dish.keyWord == null ? "" : dish.keyWord;
					dish.keyWord = keyWord + alpha.String2Alpha(dish.getName(), "s") + " "
							+ alpha.String2Alpha(dish.getName(), "b") + dish.getName();
					temp.add(dish);
				}
			}
		}
		return temp;
	}

	private List<Dish> getNewData(String input_info) {
		List<Dish> temp = new ArrayList<Dish>();
		for (Dish dish : dishList) {
			// Plain case-sensitive substring match on keyWord. The input is passed untrimmed, so a
			// trailing space only matches keywords that contain that space.
			if (dish.keyWord.contains(input_info)) {
				temp.add(dish);
			}
		}
		return temp;
	}

	private void changeDishFromInput() {
		// Emptiness is judged on the trimmed text, but the untrimmed text is what gets searched.
		if ((!TextUtils.isEmpty(mSearchEt.getText().toString().trim()))) {
			String input_info = mSearchEt.getText().toString();
			List<Dish> temp = getNewData(input_info);
			// Clearing first empties the list object the adapter was last given before the new
			// result list replaces it.
			newDishList.clear();
			newDishList = temp;
			mAdapter.setData(newDishList);
		} else {
			mAdapter.setData(null);
		}
	}
	
	/**
	 * Redraws the current search rows when a "special_dish" broadcast arrives, but only once the
	 * popup's adapter has been created.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("special_dish".equals(intent.getAction())) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	private void initBroadcastreceiver() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("special_dish");
		activity.registerReceiver(mBroadcastReceiver, intentFilter);
	}
}
