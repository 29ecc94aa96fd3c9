/*
 * Lets the user search shops by keyword, showing saved search history until the first results
 * arrive. Typing, tapping a history row and pressing the search button all lead to getData, which
 * posts the keyword to the endpoint named by the "interfaceName" extra. On success it swaps the
 * list's adapter from the history adapter to the shop adapter. Each request stamps the shared
 * field time, and a response is applied only while its stamp is still current, so an earlier
 * search cannot overwrite a later one. Recent queries, up to five, are kept as one comma-joined
 * string in private preferences and loaded into the history adapter in initView.
 */
package com.norlarex.mdm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.adapter.MyShopList;
import com.norlarex.mdm.adapter.ShopListAdapter;
import com.norlarex.mdm.bean.WelcomeKuaichiInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索店铺
 */
public class SearchActivity extends BaseActivity implements MyShopList{
	/**
	 * Also compared in afterTextChanged, so a search is skipped when the field is set in code to
	 * the text it already holds.
	 */
	private String keyword;// 输入框里的内容
	private ListView listView;
	private ShopListAdapter adapter;
	private MyAdapter historyAdapter;
	/**
	 * Zero-based page index: getData resets it to 0 and each applied response increments it.
	 */
	private int currentPage;
	private View searchImageButton;
	private EditText keyAView;
	/**
	 * Path suffix appended to the request URL, read from the intent in initAdapter.
	 */
	private String interfaceName;// 接口名
	private ImageView clear_search_iv;
	private ImageView search_back_iv;
	/**
	 * 当前搜索店铺时间和返回的数据的时间是否对应
	 */
	protected long time = 0;
	/**
	 * In-memory copy of the saved history, newest first, at most five entries; saveHistory keeps
	 * it and the stored string in step.
	 */
	private String[] searchHistory;
	@Override
	public int getContentViewId() {
		return R.layout.activity_search;
	}

	@Override
	public void findView() {
		listView = (ListView) findViewById(R.id.listView1);
		searchImageButton = findViewById(R.id.activity_actionbar_imgbtn_search_search);
		keyAView = (EditText) findViewById(R.id.activity_actionbar_txt_search_search);
		clear_search_iv = (ImageView) findViewById(R.id.clear_search_iv);
		search_back_iv = (ImageView) findViewById(R.id.search_back_iv);
		search_back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		clear_search_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				keyAView.setText("");
			}
		});
	}
	
	/**
	 * Creates both adapters; listView starts on historyAdapter and moves to adapter only when a
	 * search response is applied.
	 */
	private void initAdapter() {
		historyAdapter = new MyAdapter();
		interfaceName = getIntent().getStringExtra("interfaceName");
		adapter = new ShopListAdapter(this);
	}
	
	private void closeIME() {
		//关闭软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keyAView.getWindowToken(), 0);
	}
	
	/**
	 * An empty stored string is handled separately because splitting "" on commas gives one empty
	 * entry instead of an empty array.
	 */
	private void initAutoComplete() {
		SharedPreferences sp = getSharedPreferences("mdm_search", MODE_PRIVATE);
		String longhistory = sp.getString("history", "");
		if (longhistory.length()==0) {
			searchHistory = new String[]{};
		}else {
			searchHistory = longhistory.split(",");
		}
	}
	
	/**
	 * Puts a query into the history and rewrites the stored string; empty or null queries are
	 * ignored. A query already present trades places with element 0, so [a,b,c] plus c becomes
	 * [c,b,a]. A new query goes first and the rest shift right, so [a,b,c,d,e] plus f becomes
	 * [f,a,b,c,d].
	 */
	private void saveHistory(String query) {
		if (!TextUtils.isEmpty(query)) {
			for (int i = 0; i < searchHistory.length; i++) {
				String string = searchHistory[i];
				if (query.equals(string)) {//已经存在这个元素，将这个的位置和元素0的位置互换一下就完事。
					String string2 = searchHistory[0];
					searchHistory[0]=query;
					searchHistory[i]=string2;
					SharedPreferences sp = getSharedPreferences("mdm_search", MODE_PRIVATE);
					StringBuilder allQuery = new StringBuilder();
					for (String key : searchHistory) {
						allQuery.append(","+key);
					}
					// Each entry is written with a leading comma, so substring(1) drops the first
					// one; the array is never empty here because it holds the match.
					sp.edit().putString("history", allQuery.toString().substring(1)).commit();
					return;
				}
			}
			int length = searchHistory.length;
			// Below five entries the array grows by one; at five it keeps its length and the
			// oldest entry is not copied.
			if (searchHistory.length < 5) {
				length += 1;
			}
			String[] tempsSearch = new String[length];// 长度为新的长度
			tempsSearch[0] = query;
			for (int i = 1; i < tempsSearch.length; i++) {
				tempsSearch[i] = searchHistory[i-1];
			}
			SharedPreferences sp = getSharedPreferences("mdm_search", MODE_PRIVATE);
			StringBuilder allQuery = new StringBuilder();
			for (String key : tempsSearch) {
				allQuery.append(","+key);
			}
			sp.edit().putString("history", allQuery.toString().substring(1)).commit();
			searchHistory = tempsSearch;
		}
	}
	/**
	 * Only empties the stored string; the caller in MyAdapter also resets searchHistory and the
	 * displayed list.
	 */
	private void clearHistory(){
		SharedPreferences sp = getSharedPreferences("mdm_search", MODE_PRIVATE);
		sp.edit().putString("history", "").commit();
	}
	@Override
	public void initView() {
		initAdapter();
		listView.setAdapter(historyAdapter);
		setNoTitle();
		initAutoComplete();
		List<String> data = new ArrayList<>();
		for (int i = 0; i < searchHistory.length; i++) {
			data.add(searchHistory[i]);
		}
		historyAdapter.setmKeyWordList(data);
	}
	// 是否由搜索按钮点击触发
	boolean isClick ;
	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows come from whichever adapter is attached at the time: shop entries open the
				// shop detail screen, and string entries are history keywords.
				Object item = listView.getAdapter().getItem(position);
				if(item instanceof WelcomeKuaichiInfoResult.RList){
					WelcomeKuaichiInfoResult.RList restInfo = (WelcomeKuaichiInfoResult.RList)item;
					if(restInfo!=null){
						// Passes on the "chooseDishType" extra given to skipTo, defaulting to 0.
						NewRestDishDetailFragmentActivity.skipTo(SearchActivity.this, restInfo.getId(), getIntent().getIntExtra("chooseDishType", 0), null, restInfo.getName(), false, null,
								Integer.MIN_VALUE, null, null, false, null, null);
					}
				}else if(item != null){// 加载更多一项没有内容
					// keyword is assigned before setText, so the text watcher sees equal text and
					// returns; this call, with its progress dialog, is then the only search.
					keyword = (String) item;
					saveHistory(keyword);
					keyAView.setText(keyword);
					getData(true,true, false, 0.0, 0.0);
				}
			}
		});
		keyAView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Skips work when the text matches the last keyword, as after a history row fills
				// the field.
				if(s.toString().equals(keyword))return;
				keyword = s.toString();
				// Clearing the field resets paging and sets time to 0, which no request stamp
				// equals, so any response still in flight is dropped.
				if(keyword.length()==0){
					searchImageButton.setEnabled(false);
					currentPage = 1;
					time = 0;
					adapter.setData(new ArrayList<WelcomeKuaichiInfoResult.RList>());
					adapter.notifyDataSetChanged();
				}else{
					searchImageButton.setEnabled(true);
					// Each non-empty edit searches at once, without a progress dialog.
					getData(false,true,false,0.0,0.0);
				}
			}
		});
		searchImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is closed before validation, so it also hides when the empty-field
				// toast is shown.
				closeIME();
				String key = keyAView.getText().toString();
				if (key.length() == 0) {
					showToast("请输入要搜索的餐厅", null);
					return;
				}
				else{
					saveHistory(key);
				}
				// Marks this request as button-triggered; getData reads and clears the flag, so
				// only this request can show the no-result toast.
				isClick = true;
				getData(false,true,false,0.0,0.0);
			}
		});
		
	}
	
	@Override
	public void afterCreate() {
		// Posted with a 100 ms delay rather than run directly, so it runs after the current setup
		// work on the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) keyAView.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(keyAView, 0);
			}
		}, 100);
	}

	@Override
	public Context getActivity() {
		return this;
	}

	@Override
	public void getData(boolean showProgressDialog, final boolean isRefresh,final boolean storeData, Double geoLat,Double geoLng) {
		// Copied into a final local and cleared on the field, so a later typed search does not
		// inherit it.
		final boolean isClick = this.isClick;
		this.isClick = false;
		// The stamp is kept both locally for the callbacks and in the field; only the newest
		// request's callbacks find the two equal.
		final long time = System.currentTimeMillis();
		this.time =time;
		//刷新都是第一页。新的时间对应新的数据。当前时间对应当前数据
		currentPage =0;
		Object[] params;
		// Coordinates are sent only when both are non-zero; otherwise the address fields are empty
		// strings. Every call in this class passes 0.0, 0.0.
		if (geoLat!= 0 && geoLng!= 0) {
			params = new Object[]{"order","", "page",currentPage,"keyword",keyword, "addrx",geoLng, "addry",geoLat, "category","", "need","0","ntoken",CurrentUserManager.getNtoken()};
		}else {
			params = new Object[]{"order","", "page",currentPage,"keyword",keyword, "addrx","", "addry","", "category","", "need","0","ntoken",CurrentUserManager.getNtoken()};
		}
		post("https://api.app.example/309/index.php" + interfaceName, showProgressDialog ? "正在搜索..." : null, WelcomeKuaichiInfoResult.class, new FFNetWorkCallBack<WelcomeKuaichiInfoResult>() {
			
			@Override
			public boolean onSuccess(WelcomeKuaichiInfoResult response) {
				// A response whose stamp no longer matches is ignored completely, including the
				// adapter switch.
				if(SearchActivity.this.time == time){
					listView.setAdapter(adapter);
					List<WelcomeKuaichiInfoResult.RList> rList = response.getData().getRList();
					// A null list is replaced by an empty one so the size checks and setData below
					// can run.
					if (rList == null) {//返回的数据类型不正确则没有R
						rList = new ArrayList<WelcomeKuaichiInfoResult.RList>();
					}
					if(isClick&&currentPage==0){
						if(rList.size() == 0){
							showToast("没有找到您要找的餐厅", null);
						}
					}
					// A full page of 20 rows is taken to mean more may follow; 19 or fewer means
					// no more.
					adapter.setHasMore(rList.size()==20);
					// Every call in this class passes isRefresh true, so results replace the list
					// rather than append to it.
					if (isRefresh) {
						adapter.setData(rList);
					}else {
						adapter.addData(rList);
					}
					currentPage++;
					adapter.notifyDataSetChanged();
				}
				return false;
			}
			
			@Override
			public boolean onFail(WelcomeKuaichiInfoResult response) {
				if(SearchActivity.this.time == time){
					// Only the newest request's failure stops further loading; the rows already
					// shown are kept.
					adapter.setHasMore(false);  
				}
				return false;
			}
		}, params);
	}
	
	/**
	 * 跳转到当前类
	 * @param activity 当前所在的activity
	 * @param interfaceName 跳转到店铺列表哪个接口
	 */
	public static void skipTo(Activity activity,String interfaceName, int chooseDishType){
		Bundle bundle = new Bundle();
		bundle.putString("interfaceName", interfaceName);
		bundle.putInt("chooseDishType", chooseDishType);
		
		skipTo(activity, SearchActivity.class,bundle);
	}
	
	/**
	 * History list adapter: one row per keyword plus one extra row, which is the clear-history row
	 * when keywords exist or a placeholder row when none do.
	 */
	class MyAdapter extends BaseAdapter {

		LayoutInflater inflater = getLayoutInflater();

		private List<String> mKeyWordList = new ArrayList<String>();

		@Override
		public int getCount() {
			// The extra row follows the keywords; with three keywords, positions 0 to 2 are
			// keywords and 3 is the clear row.
			return mKeyWordList.size() + 1;
		}

		@Override
		public String getItem(int position) {
			// Meant for keyword positions, which are below the list size.
			return mKeyWordList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Types: 0 is a keyword row, 1 the trailing clear row, 2 the single placeholder shown
			// when the list is empty.
			if (mKeyWordList.size() != 0 ) {//有历史记录
				if (mKeyWordList.size() == position) {//人为指定最后一组为footview
					return 1;
				}else {
					return 0;
				}
			}else {//没有历史记录
				return 2;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			// Three types keep ListView from handing a keyword row's view to the clear or
			// placeholder row, or the reverse.
			return 3;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 1) {
				// Text and click listener are set only when the view is inflated; a recycled view
				// of the same type already carries them.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_select_condition, null);
					((TextView)convertView.findViewById(R.id.textView1)).setText("清空历史记录");
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Clears storage, the in-memory array and the displayed list together;
							// the empty list then renders as the placeholder row.
							clearHistory();
							searchHistory = new String[0];
							setmKeyWordList(new ArrayList<String>());
						}
					});
				}
			}else if (getItemViewType(position) == 2) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_select_condition, null);
					((TextView)convertView.findViewById(R.id.textView1)).setText("没有搜索历史记录");
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							//空方法
						}
					});
				}
			}else {
				TextView tv;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_select_condition, null);
					tv = (TextView) convertView.findViewById(R.id.textView1);
					// The TextView is cached in the tag so recycled keyword rows skip the lookup.
					convertView.setTag(tv);
				} else {
					tv = (TextView) convertView.getTag();
				}
				tv.setText(getItem(position));
			}
			return convertView;
		}

		/**
		 * Replaces the list reference rather than its contents, then redraws.
		 */
		public void setmKeyWordList(List<String> mKeyWordList) {
			this.mKeyWordList = mKeyWordList;
			notifyDataSetChanged();
		}

		public List<String> getmKeyWordList() {
			return mKeyWordList;
		}



	}	

}
