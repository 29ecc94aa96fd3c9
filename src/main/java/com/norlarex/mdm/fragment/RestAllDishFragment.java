/*
 * Runs a restaurant ordering screen with four parts: a left list of dish categories, a right
 * sticky-header list of dishes, a bottom bar with the count and prices, and a panel of the dishes
 * already ordered. Dish data is first read from a per-restaurant cache on a background thread and
 * passed to a Handler. The Handler renders it with initPageData and then asks the server through
 * getAllDish, which rebuilds the same lists. Ordered dishes live in the shared static
 * MyConstant.dishList; showDianCaiInfo recomputes the totals and refreshes every adapter from it.
 * The submit button either posts that list through uploadDishes to an endpoint picked from the
 * "fromActivity" extra, or opens a follow-up activity for a result.
 */
package com.norlarex.mdm.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fan.framework.base.FFApplication;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFUtils;
import com.norlarex.BaseFragment;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyApplication;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.ChoosePayTypeActivity;
import com.norlarex.mdm.activity.LoginActivity;
import com.norlarex.mdm.activity.NewKuaichiInfoActivity;
import com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity;
import com.norlarex.mdm.activity.NewTheShopOrderInfoActivity;
import com.norlarex.mdm.activity.TheShopOrderInfoActivity;
import com.norlarex.mdm.adapter.NewShowOrderDishAdapter;
import com.norlarex.mdm.adapter.RestAllDishAdapter;
import com.norlarex.mdm.adapter.RestAllDishTypeAdapter;
import com.norlarex.mdm.agents.SearchDishAgent;
import com.norlarex.mdm.agents.ShowDishCommentPop;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.bean.Dish.SpecialDishDish;
import com.norlarex.mdm.bean.NewDishType;
import com.norlarex.mdm.bean.NewFoodRequestData;
import com.norlarex.mdm.bean.NewFoodRequestVo;
import com.norlarex.mdm.bean.NewRestDishRes;
import com.norlarex.mdm.bean.ShopCarSaveRes;
import com.norlarex.mdm.bean.SpecialDish.SpecialDishBean;
import com.norlarex.mdm.bean.SpecialDishJSONBean;
import com.norlarex.mdm.bean.SpecialDishJSONBean.GraimishingFree;
import com.norlarex.mdm.bean.SpecialDishJSONBean.GrainishingBean;
import com.norlarex.mdm.util.DoubleClick_U;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.UUID;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The lint rule against fragments with non-default constructors is silenced because the
 * two-argument constructor below is one.
 */
@SuppressLint("ValidFragment")
public class RestAllDishFragment extends BaseFragment implements AbsListView.OnScrollListener, View.OnClickListener, IDianCai {
	private ListView mLeftDishTypeLv;
	private StickyListHeadersListView mRightDishLv;
	/**
	 * Bottom order bar; onSoftInputMethVis makes it invisible while the keyboard shows and
	 * onSoftInputMethInvis restores it.
	 */
	private LinearLayout mOrderDishLl;
	/**
	 * First-use hint overlay; shown at most once, controlled by the flag in CurrentUserManager.
	 */
	private FrameLayout mFirstRestDishHintFl;
	/**
	 * Ordered-dish panel; its visibility is the toggle state read by showOrderDish, onClick and
	 * isShowOrderVisible.
	 */
	private LinearLayout mShowAllDishLl;
	private ListView mBookDishLv;
	/** 左侧分类adapter */
	public RestAllDishTypeAdapter mTypeAdapter;
	/** 中间菜adapter */
	public RestAllDishAdapter mDishAdapter;
	/** 查看已点菜 */
	private NewShowOrderDishAdapter mShowDishAdapter;

	/**
	 * Only categories that contain at least one dish, with the one named 猜你爱吃 moved to the front
	 * so the order matches the grouping of mDishList.
	 */
	private LinkedList<NewDishType> mTypeList;
	/**
	 * Flat list of every dish in display order; cleared and refilled rather than replaced, because
	 * the dish adapter is handed this same instance.
	 */
	private List<Dish> mDishList = new ArrayList<Dish>();
	/**
	 * Request code shared by NewTheShopOrderInfoActivity, NewKuaichiInfoActivity and
	 * ChoosePayTypeActivity; onActivityResult only reacts when the result code equals
	 * KC_INFO_RESULT_CODE.
	 */
	public static final int KC_INFO_REQUEST_CODE = 1;
	public static int KC_INFO_RESULT_CODE = 2;
	/** 菜在列表中的位置 -> 所属类别名 */
	private Map<Integer, String> typePositionInlistMap = new TreeMap<Integer, String>();
	/**
	 * Last loaded response, from the cache or the network; the search button checks it before
	 * opening the search popup.
	 */
	private NewRestDishRes res = null;
	private ImageView mShowMenuIv;
	private TextView mDishnumTv;
	private TextView mTotalMoneyTv;
	private TextView mPayMoney;
	private Button mDishShowAllOrder;
	private EditText mInputRequireEt;
	private PopupWindow remarksPop;
	private EditText mRemarksEt;
	private CheckBox cb_2, cb_3, cb_4;
	/** 特殊菜 */
	private List<Dish> specialDish;
	/** 此餐馆名字 */
	private String name;
	/** 临时订单 */
	private String oid;
	/**
	 * Restaurant id; joined with name it forms the cache key used by onActivityCreated and
	 * getAllDish.
	 */
	private String rid;
	/** 来源界面 */
	private String fromActivity;
	/** 备注,回填到输入框 */
	private String content;
	/** 餐馆类型 */
	private int rtype;

	/**
	 * Generated once per fragment instance and sent as "keywords" with every upload, so repeated
	 * saves from one screen carry the same value.
	 */
	private String mUUID = UUID.randomUUID().toString();
	/**
	 * Values 0 and 1 take the normal order path in onClick; 2 and 3 take the 快吃 path, which hides
	 * the remarks field and reads the time from the "content" extra.
	 */
	private int chooseDishType = 0;
	private String time = "";
	private ImageView mTitleRightCancleIv;
	private RelativeLayout mRestDishTitleRl;

	/** 购物车id */
	private String orderDiscount;

	/**
	 * The system needs this constructor to recreate the fragment; an instance built this way never
	 * wires a search button.
	 */
	public RestAllDishFragment() {
	}

	/**
	 * Created lazily in initPageData, so a row click before the first data load finds it null.
	 */
	ShowDishCommentPop sdcpop;

	/**
	 * Wires the activity's search button; the click reads res and agent when it happens, and agent
	 * exists only once initPageData has run on a non-empty response.
	 */
	public RestAllDishFragment(ImageButton serchbtn,IDianCai mdcInterface) {
		serchbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "点菜界面--搜索菜品");
				// Any missing level of the response, or an empty category list, means there is
				// nothing to search.
				if (null == res || null == res.getData() || null == res.getData().getList() || res.getData().getList().size() == 0) {
					FFApplication.showToast("亲，没有菜品可以搜索哦！~", null);
				}else{
					agent.showSeachPop();
				}
			}
		});
	}

	/**
	 * Created on the first initPageData call and fed later responses through setData.
	 */
	SearchDishAgent agent;

	/**
	 * Listens for the "special_dish" broadcast; called at the end of onCreateView and paired with
	 * the unregister call in onDestroy.
	 */
	private void initBroadcastreceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("special_dish");
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

	}

	/**
	 * Only redraws the dish list; the shared order data is assumed already changed by the sender.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("special_dish".equals(intent.getAction())) {
				if (null != mDishAdapter) {
					mDishAdapter.notifyDataSetChanged();
				}
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with initBroadcastreceiver in onCreateView; each registration has to be undone
		// once.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_all_dish, container, false);
		mLeftDishTypeLv = (ListView) v.findViewById(R.id.allmenu_left_dishType_Lv);
		mRightDishLv = (StickyListHeadersListView) v.findViewById(R.id.allmenu_right_dishType_Lv);
		mOrderDishLl = (LinearLayout) v.findViewById(R.id.order_dish_ll);
		mFirstRestDishHintFl = (FrameLayout) v.findViewById(R.id.first_rest_dish_hint_fl);
		mShowAllDishLl = (LinearLayout) v.findViewById(R.id.ll_show_all_dish);
		mShowMenuIv = (ImageView) v.findViewById(R.id.new_restdish_bottom_menu_iv);
		mDishnumTv = (TextView) v.findViewById(R.id.new_restdish_bottom_menu_dishnum_tv);
		mTotalMoneyTv = (TextView) v.findViewById(R.id.new_restdish_bottom_menu_total_money_tv);
		mDishShowAllOrder = (Button) v.findViewById(R.id.tv_dish_show_all_order);
		mPayMoney = (TextView) v.findViewById(R.id.new_restdish_bottom_menu_pay_money_tv);
		mTitleRightCancleIv = (ImageView) v.findViewById(R.id.rest_dish_title_right_cancle_iv);
		mRestDishTitleRl = (RelativeLayout) v.findViewById(R.id.rest_dish_title_rl);
		mBookDishLv = (ListView) v.findViewById(R.id.book_dish_listview);

		mTitleRightCancleIv.setOnClickListener(this);

		// The total field shows the original price, so it is struck through next to the amount to
		// pay.
		mTotalMoneyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		mDishShowAllOrder.setOnClickListener(this);
		mShowMenuIv.setOnClickListener(this);
		// Any touch inside the open panel collapses it, and returning true consumes the event so
		// it does not reach the views underneath.
		mShowAllDishLl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				cancelReview();
				return true;
			}
		});

		mInputRequireEt = (EditText) v.findViewById(R.id.input_require_et);
		// Returning false lets the EditText still handle the touch after the remarks popup is
		// opened.
		mInputRequireEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				initSpecialPop();
				return false;
			}
		});

		// The bar starts at zero with the gray badge until showDianCaiInfo runs on loaded data.
		mDishnumTv.setText("0");
		mDishnumTv.setBackgroundResource(R.drawable.new_dish_gray);
		mTotalMoneyTv.setText(getResources().getString(R.string.new_dish_total_money, FFUtils.getSubFloat(0f)));
		mPayMoney.setText(getResources().getString(R.string.new_dish_pay_money, FFUtils.getSubFloat(0f)));

		// The flag is cleared as soon as it is read, so the hint appears on the first visit only.
		if (CurrentUserManager.getIsFirstDish()) {
			// 第一次点菜，显示提示
			CurrentUserManager.setIsFirstDish(false);
			mFirstRestDishHintFl.setVisibility(View.VISIBLE);
		} else {
			mFirstRestDishHintFl.setVisibility(View.GONE);
		}
		mFirstRestDishHintFl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFirstRestDishHintFl.setVisibility(View.GONE);
			}
		});

		// All of these come from the host activity's intent; a missing string extra gives null,
		// and chooseDishType defaults to 0.
		name = getActivity().getIntent().getStringExtra("rname");
		oid = getActivity().getIntent().getStringExtra("oid");
		rid = getActivity().getIntent().getStringExtra("rid");
		content = getActivity().getIntent().getStringExtra("content");
		chooseDishType = getActivity().getIntent().getIntExtra("chooseDishType", 0);
		time = getActivity().getIntent().getStringExtra("time");
		orderDiscount = getActivity().getIntent().getStringExtra("cartid");

		// && binds tighter than ||, so time comes from "content" only when it is non-empty and
		// chooseDishType is 2 or 3; otherwise time keeps its extra and null becomes "".
		String contentExtra = getActivity().getIntent().getStringExtra("content");
		// 快吃（2、3）没有备注，content 带的是所选时段的时间
		if (contentExtra == null || contentExtra.equals("") || chooseDishType != 2 && chooseDishType != 3) {
			if (time == null || time.equals("")) {
				time = "";
			}
		} else {
			time = contentExtra;
		}
		// Outside the 快吃 modes the "content" extra is an earlier remark and is put back into the
		// field.
		if (!TextUtils.isEmpty(content)) {
			mInputRequireEt.setText(content);
		}
		fromActivity = getActivity().getIntent().getStringExtra("fromActivity");
		if (fromActivity == null) {
			fromActivity = "";
		}

		// Tapping a dish shows its comment popup only when rtype is 0; the item comes straight
		// from the adapter at that position.
		mRightDishLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (rtype == 0) {
					sdcpop.showPop((Dish) parent.getItemAtPosition(position));
				}
			}
		});

		// The 快吃 modes use "content" for the time slot, so they get no remarks field.
		if (chooseDishType == 2 || chooseDishType == 3) {
			mInputRequireEt.setVisibility(View.GONE);
		}
		initBroadcastreceiver();
		return v;
	}

	/** 获取所有菜品 */
	private void getAllDish(final String info) {
		String url = "https://api.dishapp.example/309/index.php/d/dList";
		// Parameters go as alternating key and value varargs; source is 5 only when chooseDishType
		// is 2, so type 3 sends 3 like the normal modes.
		post(url, info, NewRestDishRes.class, new FFNetWorkCallBack<NewRestDishRes>() {

			@Override
			public boolean onSuccess(NewRestDishRes response) {
				// res is stored even for an empty menu, so the search button's size check then
				// shows its toast.
				res = response;
				// Only a menu with dishes is cached under name + rid and rendered; an empty one
				// shows a long toast and leaves the lists as they were.
				if (res.getData() != null && res.getData().getList().size() > 0) {
					CurrentUserManager.setRestAllDish(name + rid, res);
					initPageData(response);
				} else {
					Toast.makeText(getActivity(), "餐厅尚未添加菜品请到餐厅中就餐点菜 谢谢!", Toast.LENGTH_LONG).show();
				}
				return false;
			}

			@Override
			public boolean onFail(NewRestDishRes response) {
				return false;
			}
		}, "ntoken", CurrentUserManager.getNtoken(), "otoken", CurrentUserManager.getOtoken(), "rid", rid, "source", chooseDishType != 2 ? 3 : 5, "time", time);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cache read runs off the main thread; its result, which may be null, goes through
		// mHandler so rendering happens on the Handler's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.obj = CurrentUserManager.getRestAllDish(name + rid);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected String getLevel() {
		return "1";
	}

	@Override
	protected int setContentLayout() {
		return 0;
	}

	/**
	 * With no cache entry, it fetches with a loading message; with one, it renders right away and
	 * refreshes with a null message, so no progress text is shown over the cached menu.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				getAllDish("客官,正在获取此店菜品...");
			} else {
				res = (NewRestDishRes) msg.obj;
				initPageData((NewRestDishRes) msg.obj);
				getAllDish(null);
			}
		};
	};

	/**
	 * Builds the category list, the flat dish list and the position-to-category map from one
	 * response, creating the adapters on the first call and updating them afterwards.
	 */
	private void initPageData(NewRestDishRes response) {
		if (null != response && null != response.getData()) {
			if (null == agent) {
				agent = new SearchDishAgent((NewRestDishDetailFragmentActivity) getActivity(), response, rtype, this);
			} else {
				agent.setData(response);
			}
			if (null == sdcpop) {
				sdcpop = new ShowDishCommentPop(getActivity());
			}
			// dishOrTypeSize counts categories, not dishes.
			int dishOrTypeSize = response.getData().getList().size();
			if (response.getData().getList() != null && dishOrTypeSize > 0) {
				mTypeList = new LinkedList<NewDishType>();
				for (int i = 0; i < dishOrTypeSize; i++) {
					// Categories without dishes are left out of the left list; they add nothing to
					// mDishList either, so the two lists stay aligned.
					if (response.getData().getList().get(i).getList() != null && response.getData().getList().get(i).getList().size() > 0) {
						NewDishType newDishType = new NewDishType();
						newDishType.setId(response.getData().getList().get(i).getId());
						newDishType.setName(response.getData().getList().get(i).getName());
						if (response.getData().getList().get(i).getName().equals("猜你爱吃")) {
							mTypeList.addFirst(newDishType);
						} else {
							mTypeList.add(newDishType);
						}

					}
				}
			}

			if (null == mTypeAdapter) {
				// Tapping a category scrolls the right list to the first flat position whose
				// mapped name matches, found by getKey.
				mTypeAdapter = new RestAllDishTypeAdapter(getActivity(), mTypeList) {

					@Override
					public void onItemClick(NewDishType restDish, int postion) {
						mRightDishLv.setSelectionFromTop((Integer) getKey(typePositionInlistMap, restDish.getName()), 0);
					}
				};
				mLeftDishTypeLv.setAdapter(mTypeAdapter);
			} else {
				mTypeAdapter.setData(mTypeList);
			}
			// j is the flat position and runs on across both loops. For example, categories [A
			// with 2 dishes, 猜你爱吃 with 1, B with 1] give dishes [G, A1, A2, B1] and map {0:猜你爱吃,
			// 1:A, 2:A, 3:B}.
			int i = 0;
			int j = 0;
			if (mDishList.size() > 0) {
				mDishList.clear();
			}
			/** 菜,带类别信息 */
			for (i = 0; i < dishOrTypeSize; i++) {
				if (response.getData().getList().get(i).getName().equals("猜你爱吃")) {
					for (int k = 0; k < response.getData().getList().get(i).getList().size(); k++) {
						Dish dish = response.getData().getList().get(i).getList().get(k);
						if (null != dish) {
							typePositionInlistMap.put(j++, response.getData().getList().get(i).getName());
							dish.setTypename(response.getData().getList().get(i).getName());
							// typeid is the category's index in the server response, not its index
							// in mTypeList.
							dish.setTypeid(i);
							// Child dishes get the parent's category name and id so the category
							// counts and the scroll sync treat them alike.
							if (null != dish.getChild() && dish.getChild().size() > 0) {
								for (Dish dc : dish.getChild()) {
									dc.setTypename(response.getData().getList().get(i).getName());
									dc.setTypeid(i);
								}
							}
							mDishList.add(dish);
						}
					}
				}
			}
			// Second pass adds every other category in server order, continuing j from where the
			// first pass stopped.
			for (i = 0; i < dishOrTypeSize; i++) {
				if (response.getData().getList().get(i).getName().equals("猜你爱吃")) {

				} else {

					for (int k = 0; k < response.getData().getList().get(i).getList().size(); k++) {
						Dish dish = response.getData().getList().get(i).getList().get(k);
						if (null != dish) {
							typePositionInlistMap.put(j++, response.getData().getList().get(i).getName());
							dish.setTypename(response.getData().getList().get(i).getName());
							dish.setTypeid(i);
							if (null != dish.getChild() && dish.getChild().size() > 0) {
								for (Dish dc : dish.getChild()) {
									dc.setTypename(response.getData().getList().get(i).getName());
									dc.setTypeid(i);
								}
							}
							mDishList.add(dish);
						}
					}

				}
			}
			// The scroll listener is attached only when the adapter is first made; later loads
			// pass the same mDishList instance through setData.
			if (null == mDishAdapter) {
				mDishAdapter = new RestAllDishAdapter(getActivity(), mDishList, RestAllDishFragment.this, rtype);
				mRightDishLv.setDrawingListUnderStickyHeader(true);
				mRightDishLv.setAreHeadersSticky(true);
				mRightDishLv.setAdapter(mDishAdapter);
				mRightDishLv.setOnScrollListener(this);
			} else {
				mDishAdapter.setData(mDishList);
			}
			// Recomputed here because mTypeList was rebuilt and its per-category counts start
			// empty.
			showDianCaiInfo();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps the left highlight in step with the category of the top visible dish and skips the
		// work while that category is unchanged.
		Dish d = (Dish) view.getItemAtPosition(firstVisibleItem);
		if (null != d) {
			String typename = d.getTypename();
			if (!typename.equals(mTypeAdapter.getTypeName())) {
				for (int i = 0, leng = mTypeList.size(); i < leng; i++) {
					NewDishType item = mTypeList.get(i);
					if (item.getName().equals(typename)) {
						// The two checks are independent: when i is the last visible row, the list
						// is asked to scroll to i+1 (capped at the end), and unless i is also the
						// first visible row, the else branch then asks to scroll to i.
						if (i == mLeftDishTypeLv.getLastVisiblePosition()) {
							mLeftDishTypeLv.smoothScrollToPosition(Math.min(mTypeList.size() - 1, i + 1));
						}
						// When i is the first visible row, it scrolls to i-1, floored at 0, so the
						// row above comes into view.
						if (i == mLeftDishTypeLv.getFirstVisiblePosition()) {
							mLeftDishTypeLv.smoothScrollToPosition(Math.max(0, i - 1));
						} else {
							mLeftDishTypeLv.smoothScrollToPosition(i);
						}
						mTypeAdapter.setTypeName(typename);
						break;
					}
				}
			}
		}
	}

	/**
	 * An empty otoken counts as logged out: it shows a toast, opens LoginActivity and returns
	 * false so the caller stops.
	 */
	private boolean checkLogin() {
		if (TextUtils.isEmpty(CurrentUserManager.getOtoken())) {
			MyApplication.showToast("亲，请先登录~", null);
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return false;
		}
		return true;
	}

	/**
	 * Toggles the ordered-dish panel; while opening, it rebuilds specialDish from
	 * MyConstant.dishList and only changes the button text outside the 快吃 modes.
	 */
	private void showOrderDish() {
		if (MyConstant.dishList == null || MyConstant.dishList.size() <= 0) {
			FFApplication.showToast("您还没有点菜，请先点菜哦!", "");
		} else {
			if (mShowAllDishLl.getVisibility() == View.GONE) {
				if (fromActivity.equals("DeskmateHaveActivity")) {
					mDishShowAllOrder.setText("保存");
				} else if (chooseDishType != 2 && chooseDishType != 3) {
					mDishShowAllOrder.setText("立即下单");
				}
				mShowAllDishLl.setVisibility(View.VISIBLE);
				if (specialDish != null) {
					specialDish.clear();
				} else {
					specialDish = new ArrayList<Dish>();
				}

				// A dish with any option flag set is expanded into one row per SpecialDishDish,
				// each a new Dish with num 1 that copies the prices; a plain dish is added as the
				// same object. A dish with two portions therefore gives two rows.
				for (int i = 0; i < MyConstant.dishList.size(); i++) {
					int has_standard = MyConstant.dishList.get(i).getHas_standard();
					int has_taste = MyConstant.dishList.get(i).getHas_taste();
					int has_free_gar = MyConstant.dishList.get(i).getHas_free_gar();
					int has_gar = MyConstant.dishList.get(i).getHas_gar();
					int set_num = MyConstant.dishList.get(i).getSet_num();

					if (set_num != 0 || has_standard != 0 || has_taste != 0 || has_free_gar != 0 || has_gar != 0) {

						for (SpecialDishDish dish : MyConstant.dishList.get(i).getSpecialDishDish()) {
							if (null == MyConstant.dishList.get(i).getSpecialDishDish() || MyConstant.dishList.get(i).getSpecialDishDish().size() <= 0) {
								continue;
							} else {
								Dish portion = new Dish();
								specialDish.add(portion);
								portion.setName(MyConstant.dishList.get(i).getName());
								portion.setNum(1);
								portion.setPrice(MyConstant.dishList.get(i).getPrice());
								portion.setId(MyConstant.dishList.get(i).getId());
								portion.setD_unit(MyConstant.dishList.get(i).getD_unit());
								portion.setSell_price(MyConstant.dishList.get(i).getSell_price());
								portion.setF_discount(MyConstant.dishList.get(i).getF_discount());
								portion.setDish(dish);
							}
						}
					} else {
						specialDish.add(MyConstant.dishList.get(i));
					}

				}

				// specialDish is cleared and refilled in place, so after the first build a notify
				// call on the existing adapter is enough.
				if (mShowDishAdapter == null) {
					mShowDishAdapter = new NewShowOrderDishAdapter(getActivity(), specialDish, RestAllDishFragment.this);
					mBookDishLv.setAdapter(mShowDishAdapter);
				} else {
					mShowDishAdapter.notifyDataSetChanged();
				}
			} else {
				cancelReview();
			}
		}
	}

	/** 收起已点菜品界面 */
	public void cancelReview() {
		// Public and null-checked so it can run before onCreateView; resetting the text matters
		// because onClick decides by the button text whether to submit or open the panel.
		if (mDishShowAllOrder != null) {
			mDishShowAllOrder.setText("立即下单");
		}
		if (null != mShowAllDishLl) {
			mShowAllDishLl.setVisibility(View.GONE);
		}
	}

	/** refresh dish listview adapter */
	public void restAdapter() {
		// Hands the adapter MyConstant.dishList itself, not the expanded specialDish list that
		// showOrderDish built.
		if (null != mShowDishAdapter) {
			mShowDishAdapter.setData(MyConstant.dishList);
		}
	}

	/** 返回值等于value的第一个key,没有则返回null */
	public Object getKey(Map<Integer, String> map, Object value) {
		// Scans every entry and keeps all matching keys, then returns the first, which is the
		// smallest in a TreeMap; with {0:G, 1:A, 2:A}, the value A gives 1, and a name not in the
		// map gives null.
		List<Integer> keyList = new ArrayList<Integer>();
		for (Map.Entry<Integer, String> entry : map.entrySet()) {
			if (entry.getValue().equals(value)) {
				keyList.add(entry.getKey());
			}
		}
		return keyList.size() > 0 ? keyList.get(0) : null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rest_dish_title_right_cancle_iv:
			// fillAfter is false, so the title would spring back after the slide-out animation;
			// the listener hides it when the animation ends.
			AnimationSet set = new AnimationSet(false);
			set.setFillAfter(false);
			set.addAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.comment_out));
			set.setDuration(300);
			mRestDishTitleRl.startAnimation(set);
			set.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mRestDishTitleRl.setVisibility(View.GONE);
				}
			});
			break;
		case R.id.new_restdish_bottom_menu_iv:
			showOrderDish();
			break;
		case R.id.tv_dish_show_all_order:// 立即下单
			// The panel is closed first on both paths, so the text check below sees whatever
			// showOrderDish or cancelReview last set.
			if (mShowAllDishLl.getVisibility() == View.VISIBLE) {
				mShowAllDishLl.setVisibility(View.GONE);
			}
			// In the normal modes, the text "立即下单" or "保存" means submit; any other text opens the
			// panel instead.
			if (chooseDishType == 0 || chooseDishType == 1) {
				if ((mDishShowAllOrder.getText().equals("立即下单") || mDishShowAllOrder.getText().equals("保存"))) {
					MobclickAgent.onEvent(getActivity(), "点菜界面--立即下单");
					if (checkLogin()) {
						// A fast repeat tap is dropped so the order is not posted twice.
						if (DoubleClick_U.isFastDoubleClick()) {
							break;
						} else {
							// The source screen picks the endpoint; any other source opens
							// NewTheShopOrderInfoActivity for a result instead of posting here.
							if (fromActivity.equals("OrderInfoActivity_edit")) {
								// 从订单信息界面更新菜品

								uploadDishes("https://api.dishapp.example/309/index.php/otoken/savechangefood");

							} else if (fromActivity.equals("Kuaichi_jia1") || fromActivity.equals("OrderInfo_addfood")) {
								// 快吃加菜1、订单加菜
								uploadDishes("https://api.dishapp.example/309/index.php/otoken/addfood");

							} else if (fromActivity.equals("Kuaichi_jia2")) {
								// 快吃加菜2
								uploadDishes("https://api.dishapp.example/309/index.php/otoken/cartaddfood");

							} else {

								startActivityForResult(new Intent(getActivity(), NewTheShopOrderInfoActivity.class).putExtra("rid", rid).putExtra("rtype", rtype), KC_INFO_REQUEST_CODE);
							}
						}
					}
				} else {
					showOrderDish();
				}
			} else if (chooseDishType == 2 || chooseDishType == 3) {// 快吃
				if (checkLogin()) {
					// An empty order list stops here with a toast.
					if (MyConstant.dishList != null && MyConstant.dishList.size() == 0) {
						FFApplication.showToast("您还没有点菜，请先点菜哦!", "");
						break;
					}
					if (DoubleClick_U.isFastDoubleClick()) {
						break;
					} else {
						// Only the "Kuaichi_jia" source posts directly; other 快吃 sources pass time
						// and cartid on to NewKuaichiInfoActivity.
						if(fromActivity.equals("Kuaichi_jia")){
							//新单，快吃下单
							uploadDishes("https://api.dishapp.example/309/index.php/mfastfood/addfood");
						}else{
							startActivityForResult(new Intent(getActivity(), NewKuaichiInfoActivity.class).putExtra("rid", rid).putExtra("rtype", rtype).putExtra("time", time).putExtra("cartid", orderDiscount), KC_INFO_REQUEST_CODE);
						}
					}
				}
			}
			break;
		}
	}

	private void uploadDishes(String url) {
		// Builds alternating key and value entries for post's varargs; oid is added only when
		// non-empty and qid only when the intent carries it.
		List<String> params = new ArrayList<String>();
		// 上传选中好的菜品
		params.add("foods");
		params.add(dishOrSpecialToJSON(MyConstant.dishList));
		params.add("content");
		params.add(mInputRequireEt.getText().toString().trim());
		params.add("rid");
		params.add(rid);
		params.add("otoken");
		params.add(CurrentUserManager.getOtoken());

		if (!TextUtils.isEmpty(oid)) {
			params.add("oid");
			params.add(oid);
		}
		
		// 快吃下单 加 qid
		if (getActivity().getIntent().getStringExtra("qid") != null) {
			params.add("qid");
			params.add(getActivity().getIntent().getStringExtra("qid"));
		}
		
		// 本界面固定的keywords参数
		params.add("keywords");
		params.add(mUUID);
		post(url, "正在保存..", ShopCarSaveRes.class, new FFNetWorkCallBack<ShopCarSaveRes>() {

			@Override
			public boolean onSuccess(final ShopCarSaveRes response) {
				System.out.println(response);

				// 各种状态的处理
				if (response.getStatus() == 0) {
					// 刷新已点菜品列表
					restAdapter();
					
					if(fromActivity.equals("Kuaichi_jia")){ //--新单点餐后跳转到支付页面
						skip2ChoosePay(response.getData().getOid());
					}else{
						MyConstant.dishList.clear();
						showDianCaiInfo();
						Toast.makeText(getActivity(), "点菜成功~", Toast.LENGTH_LONG).show();
						String oid = response.getData().getOid();
						int deskwait = response.getData().getDeskwait();
						// For these sources the screen ends; the home page also gets a refresh
						// broadcast, and order info opens first only when deskwait is 0, with oid
						// parsed as an int.
						if (fromActivity.equals("Kuaichi_jia1")//快吃快加点菜
								|| fromActivity.equals("HomePageFragment")
								|| fromActivity.equals("DeskmateHaveActivity")
								|| fromActivity.equals("OrderInfo_addfood")//加菜
								|| fromActivity.equals("WaitOrders_addfood")//未下单菜品-加菜
								) {
							if (fromActivity.equals("HomePageFragment")) {
								getActivity().sendBroadcast(new Intent("refresh_order_list"));
							}
							if (deskwait == 0) {
								startActivity(new Intent(getActivity(), TheShopOrderInfoActivity.class).putExtra("oid", Integer.parseInt(oid)));
							}
							((NewRestDishDetailFragmentActivity) getActivity()).endTransaction(true);
						}
					}
				}
				return false;
			}

			@Override
			public boolean onFail(ShopCarSaveRes response) {
				// A non-null failure shows a message for status 31, 52 or 43 and a generic one
				// otherwise, then clears the shared list and returns true; a null response returns
				// false.
				if (null != response) {
					if (response.getStatus() == 31) {
						Toast.makeText(getActivity(), "亲，您还没点菜哦~", Toast.LENGTH_LONG).show();
					} else if (response.getStatus() == 52) {
						Toast.makeText(getActivity(), "亲，不允许重新点菜哦~", Toast.LENGTH_LONG).show();
					} else if (response.getStatus() == 43) {
						Toast.makeText(getActivity(), "亲，订单不允许点菜~", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(), "亲，数据有问题哦~", Toast.LENGTH_LONG).show();
					}
					MyConstant.dishList.clear();
					restAdapter();
					return true;
				}
				return false;
			}
		}, params.toArray());
	}

	/**
	 * Its only caller runs under the "Kuaichi_jia" source, so isFromKC is true; the result comes
	 * back through onActivityResult under KC_INFO_REQUEST_CODE.
	 */
	private void skip2ChoosePay(String oid) {
		// 跳转到选择支付
		Intent intent = new Intent(getActivity(), ChoosePayTypeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("oid", oid);
		bundle.putBoolean("isFromKC", fromActivity.equals("Kuaichi_jia"));
		intent.putExtras(bundle);
		startActivityForResult(intent, KC_INFO_REQUEST_CODE);
	}

	/**
	 * 转json 普通菜和有特殊口味要求的菜,数据源都是dishList
	 * @param dishList
	 * @return
	 */
	private String dishOrSpecialToJSON(List<Dish> dishList) {

		// Serializes MyConstant.dishList for upload. Entries with num 0 are skipped, a dish with
		// portions gives one bean per portion with num "1", and a plain dish gives one bean with
		// its own num and empty option fields. A plain dish of 3 gives num "3"; a dish with two
		// configured portions gives two beans.
		ArrayList<SpecialDishJSONBean> foodDatas = new ArrayList<SpecialDishJSONBean>();
		int size = dishList.size();
		for (int i = 0; i < size; i++) {
			Dish dish = dishList.get(i);
			if (dish.num == 0) {
				continue;
			}
			SpecialDishJSONBean specialDishJSONBean = new SpecialDishJSONBean();

			specialDishJSONBean.d_id = dish.getId();
			specialDishJSONBean.num = String.valueOf(dish.num);
			List<SpecialDishDish> specialDishDishList = dish.getSpecialDishDish();
			if (null != specialDishDishList && specialDishDishList.size() > 0) {
				for (SpecialDishDish specialDishDish : specialDishDishList) {
					// 每份特色菜各自一条，数量为1
					specialDishJSONBean = new SpecialDishJSONBean();
					specialDishJSONBean.d_id = dish.getId();
					specialDishJSONBean.num = "1";

					JSONArray grainFreeJsonArray = new JSONArray();
					JSONArray garinJsonArray = new JSONArray();

					// A portion without option beans is skipped and sends nothing.
					if (null == specialDishDishList || null == specialDishDish.getSpecialDishBeanList() || specialDishDish.getSpecialDishBeanList().size() <= 0) {
						continue;
					} else {
						specialDishJSONBean.wish_num = String.valueOf(specialDishDish.weighNum);

						List<SpecialDishJSONBean.GrainishingBean> grainishingBeans = new ArrayList<SpecialDishJSONBean.GrainishingBean>();
						List<SpecialDishJSONBean.GraimishingFree> grainishingFree = new ArrayList<SpecialDishJSONBean.GraimishingFree>();

						for (int j = 0; j < specialDishDish.getSpecialDishBeanList().size(); j++) {
							SpecialDishBean specialDishBean = specialDishDish.getSpecialDishBeanList().get(j);
							// Sort id 1 sets the taste id, 2 sets the standard id, 3 adds a free
							// garnish by name, and any other value adds a paid garnish by id; a
							// later taste or standard overwrites an earlier one.
							int pretendSortID = specialDishBean.getPretendSortID();
							if (pretendSortID == 1) { // 口味
								specialDishJSONBean.taste = String.valueOf(specialDishBean.getId());
							} else if (pretendSortID == 2) { // 规格
								specialDishJSONBean.standard = String.valueOf(specialDishBean.getId());
							} else if (pretendSortID == 3) { // 免费配菜
								if (dish.num != 0) {
									SpecialDishJSONBean.GraimishingFree grainishingBeanFree = new SpecialDishJSONBean.GraimishingFree();
									grainishingBeanFree.name = specialDishBean.getName();
									grainishingBeanFree.num = String.valueOf(specialDishBean.getNum());
									grainishingFree.add(grainishingBeanFree);
								}
							} else { // 收费配菜
								if (dish.num != 0) {
									SpecialDishJSONBean.GrainishingBean grainishingBean = new SpecialDishJSONBean.GrainishingBean();
									grainishingBean.id = String.valueOf(specialDishBean.getId());
									grainishingBean.num = String.valueOf(specialDishBean.getNum());
									grainishingBeans.add(grainishingBean);
								}
							}
						}

						garinJsonArray = getJosnStr(grainishingBeans);
						grainFreeJsonArray = getJosnStrFree(grainishingFree);
						specialDishJSONBean.free_garnishing = grainFreeJsonArray;
						specialDishJSONBean.garnishing = garinJsonArray;
						foodDatas.add(specialDishJSONBean);
					}
				}
			} else {
				specialDishJSONBean.wish_num = "";
				specialDishJSONBean.free_garnishing = new JSONArray();
				specialDishJSONBean.garnishing = new JSONArray();
				specialDishJSONBean.taste = "";
				specialDishJSONBean.standard = "";
				foodDatas.add(specialDishJSONBean);
			}
		}
		// Returns null if serialization throws, because objToJsonStr swallows the exception.
		return objToJsonStr(foodDatas);

	}

	/**
	 * 收费配菜转JSONArray
	 * 
	 * @param listStr
	 */
	public JSONArray getJosnStr(List<GrainishingBean> listStr) {

		// Each paid garnish becomes {"id", "num"}, in list order.
		JSONArray array = new JSONArray();
		for (int i = 0; i < listStr.size(); i++) {
			JSONObject obj = new JSONObject();
			GrainishingBean bean = listStr.get(i);
			obj.put("id", bean.id);
			obj.put("num", bean.num);
			array.add(obj);
		}
		return array;

	}

	/**
	 * 免费配菜转JSONArray
	 * 
	 * @param listStr
	 */
	public JSONArray getJosnStrFree(List<GraimishingFree> listStr) {
		// Each free garnish becomes {"name", "num"}; free items are sent by name rather than id.
		JSONArray array = new JSONArray();
		for (int i = 0; i < listStr.size(); i++) {
			JSONObject obj = new JSONObject();
			GraimishingFree bean = listStr.get(i);
			obj.put("name", bean.name);
			obj.put("num", bean.num);
			array.add(obj);
		}
		return array;

	}

	/**
	 * 暂时没调用 转json
	 * 
	 * @return
	 */
	private String dishToJSON() {

		// Wraps the non-zero dishes as did and num pairs under a "food" list of NewFoodRequestVo.
		NewFoodRequestVo mNewFoodRequestVo = new NewFoodRequestVo();
		ArrayList<NewFoodRequestData> foodDatas = new ArrayList<NewFoodRequestData>();
		int size = MyConstant.dishList.size();
		for (int i = 0; i < size; i++) {
			Dish dish = MyConstant.dishList.get(i);
			if (dish.num == 0) {
				continue;
			}
			NewFoodRequestData mNewFoodRequestData = new NewFoodRequestData();
			mNewFoodRequestData.did = dish.getId();
			mNewFoodRequestData.num = String.valueOf(dish.num);
			foodDatas.add(mNewFoodRequestData);
		}
		mNewFoodRequestVo.food = foodDatas;
		return objToJsonStr(mNewFoodRequestVo);

	}

	/**
	 * Serializes with fastjson; any exception is caught and turns into a null result.
	 */
	public String objToJsonStr(Object obj) {
		String temp = null;
		try {
			temp = JSON.toJSONString(obj);
		} catch (Exception e) {
		}
		return temp;
	}

	/** 更新店点菜信息 */
	public void showDianCaiInfo() {
		// Recomputes the category counts, the item count, the original total and the amount to pay
		// from MyConstant.dishList, and then refreshes every adapter. An empty list also collapses
		// the panel and grays the submit button.
		int dishNum = 0;
		float price = 0, dishcount = 0;
		float dishcountSpecialPrice = 0, payDishSpecial = 0;
		if (MyConstant.dishList.size() == 0) {
			cancelReview();
			mDishShowAllOrder.setBackgroundResource(R.color.gray);
		} else {
			mDishShowAllOrder.setBackgroundResource(R.color.light_red);
		}

		//点菜种类小计
		if (null != mTypeList) {
			// Each count is reset and then summed from the order entries whose typename matches
			// the category name; entries without a typename are not counted.
			for (NewDishType dishType : mTypeList) {
				dishType.num = 0;
				for (Dish dish : MyConstant.dishList) {
					if (!TextUtils.isEmpty(dish.getTypename())) {
						if (dish.getTypename().equals(dishType.getName())) {
							dishType.num += dish.getNum();
						}
					}
				}
			}
		}

		for (Dish dish : MyConstant.dishList) {
			/** 规格 */
			float changs = 0;
			float payWeighNum = 0;
			float paySpecialBefore = payDishSpecial;
			// f_discount is on a tenths scale, so 8.5 gives 0.85, and zero or less means no
			// discount. A plain dish at "12" with num 2 and f_discount 8 adds 24 to price and 19.2
			// to dishcount.
			float discount = dish.getF_discount() / 10;
			discount = discount > 0 ? discount : 1.00f;
			List<SpecialDishDish> specialDishDishList = dish.getSpecialDishDish();
			if (null != specialDishDishList && specialDishDishList.size() > 0) {
				// Per portion, a standard option (sort id 2) sets the base price and every other
				// option adds price times num; the base, or sell_price when there is none, is
				// multiplied by weighNum when weighNum is positive. A standard at 20 plus a paid
				// garnish at 3 times 2 adds 26, and at a 0.8 discount the amount to pay rises by
				// 20.8.
				for (SpecialDishDish specialDishDish : specialDishDishList) {
					for (SpecialDishBean specialDishBean : specialDishDish.getSpecialDishBeanList()) {
						if (specialDishBean.getPretendSortID() == 2) {
							changs = specialDishBean.getPrice();
						} else {
							payDishSpecial += specialDishBean.getPrice() * specialDishBean.getNum();
						}
					}
					if (specialDishDish.getWeighNum() <= 0) {
						if (changs > 0) {
							payWeighNum += changs;
						} else {
							payWeighNum += Float.parseFloat(dish.getSell_price());
						}
					} else {
						if (changs > 0) {
							payWeighNum += specialDishDish.getWeighNum() * changs;
						} else {
							payWeighNum += specialDishDish.getWeighNum() * Float.parseFloat(dish.getSell_price());
						}
					}
				}
				dishNum += dish.getNum();
				payDishSpecial += payWeighNum;
				// Only this dish's share of payDishSpecial, measured from paySpecialBefore, is
				// discounted, so earlier dishes are not discounted twice.
				dishcountSpecialPrice += (payDishSpecial - paySpecialBefore) * discount;
				continue;
			}
			dishNum += dish.getNum();
			price += Float.parseFloat(dish.getSell_price()) * dish.getNum();
			dishcount += Float.parseFloat(dish.getSell_price()) * dish.getNum() * discount;
		}
		// The badge shows at most 99; the totals still include every item.
		mDishnumTv.setText((dishNum > 99 ? 99 : dishNum) + "");
		if (dishNum == 0) {
			mDishnumTv.setBackgroundResource(R.drawable.new_dish_gray);
		} else {
			mDishnumTv.setBackgroundResource(R.drawable.new_dish);
		}
		//原价
		mTotalMoneyTv.setText("原价:" + getResources().getString(R.string.new_dish_total_money, FFUtils.getSubFloat(payDishSpecial + price)));
		//需支付
		mPayMoney.setText("需支付:" + getResources().getString(R.string.new_dish_total_money, FFUtils.getSubFloat(dishcountSpecialPrice + dishcount)));
		refreshAdapter();
	}

	/**
	 * Needed because the adapters hold lists whose entries were changed in place.
	 */
	private void refreshAdapter() {
		if (null != mDishAdapter) {
			mDishAdapter.notifyDataSetChanged();
		}
		if (null != mTypeAdapter) {
			mTypeAdapter.notifyDataSetChanged();
		}
		if (null != mShowDishAdapter) {
			mShowDishAdapter.notifyDataSetChanged();
		}
	}

	public void onSoftInputMethInvis(int softInputHight) {
		// Called when the keyboard hides: the bar comes back, the popup's text is copied into the
		// main remarks field, and the popup closes.
		mOrderDishLl.setVisibility(View.VISIBLE);
		if (null != mRemarksEt) {
			mInputRequireEt.setText(mRemarksEt.getText().toString().trim());
		}
		if (remarksPop != null && remarksPop.isShowing()) {
			remarksPop.dismiss();
		}
	}

	public void onSoftInputMethVis(int softInputHight) {
		mOrderDishLl.setVisibility(View.INVISIBLE);
	}

	/**
	 * Inflates the layout into a popup as wide as the screen, focusable and dismissed on outside
	 * touch, and shows it at the top-left of the window before returning it. Any touch on its root
	 * view also dismisses it.
	 */
	@SuppressWarnings("deprecation")
	private PopupWindow initPop(int layoutId) {
		final View vPopupWindow = getActivity().getLayoutInflater().inflate(layoutId, null, false); // 引入窗口配置文件
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		// 创建PopupWindow对象
		final PopupWindow popUp = new PopupWindow(vPopupWindow, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT, true);

		// 设置动画效果
		popUp.setAnimationStyle(R.style.pop_menu_animation);

		popUp.setContentView(vPopupWindow);
		popUp.setFocusable(true);
		// 点击空白地方可以让其窗口消失。
		popUp.setOutsideTouchable(true);
		popUp.setBackgroundDrawable(new ColorDrawable(0x66000000));

		// Pan mode moves the popup so the focused field stays visible above the keyboard.
		popUp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		vPopupWindow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popUp.dismiss();
				return false;
			}
		});
		popUp.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		return popUp;
	}

	/**
	 * Checking a box appends a space and its label unless the text already contains the label;
	 * unchecking removes every occurrence of the label. For example, "X" plus label Y gives "X Y",
	 * and unchecking Y gives "X ", which is trimmed on the next read.
	 */
	CompoundButton.OnCheckedChangeListener checkLis = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			String remaks = mRemarksEt.getText().toString().trim();
			if (isChecked) {
				if (!remaks.contains(buttonView.getText())) {
					mRemarksEt.setText(remaks + " " + buttonView.getText());
				}
			} else {
				if (remaks.contains(buttonView.getText())) {
					mRemarksEt.setText(remaks.replace(buttonView.getText(), ""));
				}
			}
		}
	};

	private void initSpecialPop() {
		// The first call builds the popup through initPop, which also shows it, copies the main
		// text in and wires the three boxes. Later calls keep the popup's own text, refocus it and
		// show it again.
		if (null != remarksPop) {
			mRemarksEt.setFocusable(true);
			mRemarksEt.setFocusableInTouchMode(true);
			mRemarksEt.requestFocus();
			showInputKey();
			remarksPop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		} else {
			remarksPop = initPop(R.layout.new_dish_remarks);
			mRemarksEt = (EditText) remarksPop.getContentView().findViewById(R.id.input_require_et);
			mRemarksEt.setText(mInputRequireEt.getText().toString().trim());
			cb_2 = (CheckBox) remarksPop.getContentView().findViewById(R.id.cb_two);
			cb_3 = (CheckBox) remarksPop.getContentView().findViewById(R.id.cb_three);
			cb_4 = (CheckBox) remarksPop.getContentView().findViewById(R.id.cb_four);

			cb_2.setOnCheckedChangeListener(checkLis);
			cb_3.setOnCheckedChangeListener(checkLis);
			cb_4.setOnCheckedChangeListener(checkLis);
		}
	}

	private void showInputKey() {

		// The keyboard request runs on the Timer's own thread after 100 ms, which is after
		// initSpecialPop has called showAtLocation.
		Timer timerInput = new Timer(); // 开启倒计时
		timerInput.schedule(new TimerTask() {

			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mRemarksEt, 0);
			}
		}, 100);// 延迟0.1秒执行
	}

	/** 返回键事件 */
	public boolean isShowOrderVisible() {
		// True only when the panel exists and is visible.
		return mShowAllDishLl != null && mShowAllDishLl.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 2 recomputes the bar from the shared order list;
		// every other result is ignored.
		if (requestCode == KC_INFO_REQUEST_CODE) {
			if (resultCode == KC_INFO_RESULT_CODE) {
				showDianCaiInfo();
			}
		}
	}

}
