/*
 * Shows restaurants in a list whose extra last row, present while hasMore is set, asks the host
 * MyShopList for the next page, and lets a row's discount badge open a popup of that restaurant's
 * discount time slots. getView binds each restaurant row through a ViewHolder and starts paging
 * from the footer row, and the loading flag keeps one page request in flight until setHasMore
 * clears it. A badge tap calls getTimeData, whose network callback stores the slots in timeData
 * and calls initPopu, which builds the popup once and rebinds its heading, listeners and data on
 * every call. Picking a slot computes a start time from the day shown and opens
 * NewRestDishDetailFragmentActivity.
 */
package com.norlarex.mdm.adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fan.framework.base.FFActivity;
import com.fan.framework.base.FFApplication;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity;
import com.norlarex.mdm.activity.RestaurantInOreder;
import com.norlarex.mdm.agents.SeatGridView;
import com.norlarex.mdm.bean.TimeFrameDiscountsBean;
import com.norlarex.mdm.bean.TimeFrameDiscountsBean.TimeFrameInfo;
import com.norlarex.mdm.bean.WelcomeKuaichiInfoResult;
import com.norlarex.mdm.bean.WelcomeKuaichiInfoResult.RList;
import com.norlarex.mdm.util.Date_U;
import com.norlarex.mdm.widget.MDMMeasureListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 餐厅列表适配器，最后一项用于加载更多
 */
public class ShopListAdapter extends BaseAdapter implements
		OnCheckedChangeListener {

	/**
	 * 包含的数据列表
	 */
	private final List<RList> shopList = new ArrayList<RList>();
	/**
	 * 当前上下文
	 */
	private MyShopList activity;
	/**
	 * 页面布局文件
	 */
	private final int layout;
	/**
	 * Built from the host's Activity in the constructor and reused to inflate both row types.
	 */
	private LayoutInflater inflater;
	/**
	 * 是否还有更多数据
	 */
	private boolean hasMore = false;
	/**
	 * Set when the footer row requests a page and cleared only by setHasMore, so rebinding the
	 * footer while a request runs sends no second request.
	 */
	private boolean loading;
	/**
	 * Display width less FFUtils.getPx(174), computed once when the class loads and used as the
	 * maximum width of each restaurant name.
	 */
	private static final int textWidth = FFUtils.getDisWidth()
			- FFUtils.getPx(174);
	/**
	 * Passed unchanged to NewRestDishDetailFragmentActivity.skipTo when a discount slot is picked.
	 */
	private int chooseDishType;

	/**
	 * Popup built lazily by initPopu on its first call and reused afterwards; feesLV and the
	 * heading views below belong to it and are null until then.
	 */
	private PopupWindow pw;
	private MDMMeasureListView feesLV;
	private PopupWindow datapw;
	/**
	 * Slots from the latest getTimeData response; initPopu hands them to the popup list adapter
	 * each time it runs.
	 */
	private ArrayList<TimeFrameInfo> timeData;
	private SelectDiscountsTimeAdapter adapter;
	/**
	 * Restaurant id of the last tapped discount badge, reused when the popup's day labels request
	 * another day's slots.
	 */
	private String id;
	private TextView tv_fees_title;
	private RelativeLayout rl_m_h_date; // 明天和后天折扣
	private TextView tv_time_fees_title_m;
	private TextView tv_time_fees_title_h;

	public void setChooseDishType(int chooseDishType) {
		this.chooseDishType = chooseDishType;
	}

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            当前上下文
	 */
	public ShopListAdapter(MyShopList activity) {
		this.activity = activity;
		layout=R.layout.activity_book_rest_item;
		inflater = LayoutInflater.from(activity.getActivity());
	}

	/**
	 * Appends to the current list without notifying the view; callers refresh it, for example
	 * through setHasMore. A null list is ignored.
	 */
	public void addData(List<WelcomeKuaichiInfoResult.RList> list) {
		if (list != null) {
			shopList.addAll(list);
			for (int i = 0; i < shopList.size(); i++) {
				bList.add(false);
			}
		}
	}
	/**
	 * Replaces rather than appends; a null list leaves the adapter empty.
	 */
	public void setData(List<WelcomeKuaichiInfoResult.RList> list) {
		shopList.clear();
		addData(list);
	}

	@Override
	public int getCount() {
		int count = shopList.size();
		if (hasMore) {// 后面多一个加载更多列表用于加载数据
			count++;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		if (position < shopList.size()) {// 前面是列表内容
			return 0;
		} else {// 最后一个用于加载更多显示
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return position < shopList.size() ? shopList.get(position) : null;// 加载更多一项没有餐厅
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			ViewHolder myViews;
			// Views are inflated and looked up only for a fresh row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(layout, parent, false);
				myViews = new ViewHolder();
				myViews.tv_name = (TextView) convertView
						.findViewById(R.id.caitingming_textviewID);
				myViews.tv_category = (TextView) convertView
						.findViewById(R.id.caiximing_textViewID);// 口味。
				myViews.tv_per = (TextView) convertView
						.findViewById(R.id.jiageming_textview_id);// 人均消费

				myViews.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				myViews.imageView = (ImageView) convertView
						.findViewById(R.id.activity_rest_item_imageViewID);
				myViews.tv_show_and_hide = (TextView) convertView
						.findViewById(R.id.tv_show_and_hide);
				myViews.iv_up_down = (ImageView) convertView
						.findViewById(R.id.iv_up_down);
				// The arrow starts disabled; the expand listener below enables it while the
				// recommendation is expanded.
				myViews.iv_up_down.setEnabled(false);
				myViews.rl_time_slot_dis_logo = (RelativeLayout) convertView
						.findViewById(R.id.rl_time_slot_dis_logo);
				myViews.rl_tiem_slot_dis_num = (TextView) convertView
						.findViewById(R.id.rl_tiem_slot_dis_num);
				myViews.tv_area = (TextView) convertView
						.findViewById(R.id.tv_location);
				myViews.rb = (RatingBar) convertView
						.findViewById(R.id.rb_book_rest);
				myViews.hideLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_show_and_hide_layout);
				myViews.tv_name.setMaxWidth(textWidth);
				convertView.setTag(myViews);
			} else {
				myViews = (ViewHolder) convertView.getTag();
			}

			final RList shop = shopList.get(position);
			String imageUrl = shop.getS_photo();
			myViews.tv_category.setText(shop.getCname());
			myViews.tv_name.setText(shop.getName());
			myViews.tv_per.setText("￥" + shop.getAverage_price() + "/人");
			myViews.tv_area.setText(shop.getArea());
			// Float.parseFloat throws on a null or non-numeric score, so the server must send a
			// number string such as "4.5".
			myViews.rb.setRating(Float.parseFloat(shop.getScore()));
			myViews.tv_distance.setText(shop.getLength());
			myViews.tv_show_and_hide.setText(shop.getRecommend());
			// An empty or null recommendation hides both the text and the arrow.
			if(TextUtils.isEmpty(shop.getRecommend())){
				myViews.iv_up_down.setVisibility(View.GONE);
				myViews.tv_show_and_hide.setVisibility(View.GONE);
			}else {
				if(((int) measureTextLength(myViews.tv_show_and_hide)+0.5f)/myViews.tv_show_and_hide.getWidth()>3){
					myViews.iv_up_down.setVisibility(View.VISIBLE);
				}
				myViews.tv_show_and_hide.setVisibility(View.VISIBLE);
				
			}

			// The holder is copied into a final local so the anonymous listener below can reach
			// this row's views.
			final ViewHolder holder = myViews;
			// A new listener is attached on every bind, so its flag starts true and the first tap
			// after binding always expands: ellipsizing is removed and single-line turned off,
			// while the next tap restores one ellipsized line. Each tap also records the state in
			// bList at this position.
			myViews.hideLayout.setOnClickListener(new OnClickListener() {
				Boolean flag = true;
				@Override
				public void onClick(View v) {
					if (flag) {
						flag = false;
						holder.tv_show_and_hide.setEllipsize(null);
						holder.tv_show_and_hide.setSingleLine(flag);
						holder.iv_up_down.setEnabled(true);
						bList.set(position, true);
					} else {
						flag = true;
						holder.tv_show_and_hide
								.setEllipsize(TruncateAt.END);
						holder.tv_show_and_hide.setSingleLine(flag);
						holder.iv_up_down.setEnabled(false);
						bList.set(position, false);
					}
				}
			});

			// A now_discount of 10 or more means no badge; below 10 it is shown as the number
			// followed by 折, for example 8 becomes 8折.
			if (shop.getNow_discount() >= 10) {
				if (myViews.rl_time_slot_dis_logo != null) {
					myViews.rl_time_slot_dis_logo.setVisibility(View.GONE);
				}
			} else {
				myViews.tv_show_and_hide.setTag(shop);
				if (myViews.rl_time_slot_dis_logo != null
						&& shop.getNow_discount() < 10) {
					myViews.rl_time_slot_dis_logo.setVisibility(View.VISIBLE);
					myViews.rl_tiem_slot_dis_num.setText(shop
							.getNow_discount() + "折");
					// Only hosts other than RestaurantInOreder make the badge tappable; a tap
					// stores the restaurant id and requests today's slots, which then open the
					// popup.
					if (!((activity instanceof RestaurantInOreder))) {
						myViews.rl_time_slot_dis_logo
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										id = shop.getId();
										getTimeData(v,id, "today");
									}
								});
					} else {// 如果是预定界面则不显示
						if (myViews.rl_time_slot_dis_logo != null
								&& shop.getNow_discount() >= 10) {
							myViews.rl_time_slot_dis_logo
									.setVisibility(View.GONE);
						}
					}
				}
			}

			FFImageLoader.load_base((FFActivity)activity.getActivity(), imageUrl,myViews.imageView,true,400,400,R.drawable.loading_bg1,false,null);
		} else {
			// The footer layout is inflated once and recycled; binding it is what starts loading
			// the next page.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.footer_loadmore, null);
			}
			if (!loading) {// 如果不正在加载将获取否则不获取
				loading = true;
				// Asks the host for the next page, passing false for every flag and 0.0 for both
				// numbers.
				activity.getData(false, false, false, 0.0, 0.0);
			}
		}
		return convertView;
	}

	private Paint paint;

	/**
	 * 返回指定TextView内容实际占用的宽，仅适用于单行显示
	 * 
	 * @param tv
	 *            TextView组件
	 */
	private float measureTextLength(TextView tv) {
		// One Paint is created lazily and reused; its text size is copied from the view on each
		// call so the width matches what the view draws.
		if (paint == null) {
			paint = new Paint();
		}
		paint.setTextSize(tv.getTextSize());
		// Measures the text as one unbroken line, so text that wraps yields the total width of all
		// its characters.
		return paint.measureText(tv.getText() + "");
	}

	/**
	 * 设置是否还有更多数据并刷新列表
	 */
	public void setHasMore(boolean hasMore) {
		// Clearing loading here lets the footer request another page; notifyDataSetChanged then
		// adds or drops the footer row as getCount decides.
		this.hasMore = hasMore;
		loading = false;
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById; only the fields assigned in
	 * getView get values, the rest stay null.
	 */
	class ViewHolder {
		private ImageView tv_first, tv_sale;
		private TextView tv_first_info, tv_sale_info;
		private ImageView imageView;
		public ImageView iv_up_down;
		private TextView tv_name, tv_category, tv_per, tv_distance,
				tv_show_and_hide, tv_area, rl_tiem_slot_dis_num;
		private RelativeLayout rl_time_slot_dis_logo;
		private RatingBar rb;
		private LinearLayout ll_info_container;
		private SeatGridView dg_time_slot_dis_info;
		private View iv_wifi;
		private RelativeLayout hideLayout;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		notifyDataSetChanged();
	}

	private boolean flag = true;
	private int dp10 = FFUtils.getPx(10.0f);
	private List<Boolean> bList = new ArrayList<Boolean>();

	/**
	 * title selects the heading: tomorrow and aftertomorrow pick the matching day, and any other
	 * value shows today's heading.
	 */
	public void initPopu(final View v,String title) {
		// The popup and its views are created only on the first call; later calls reuse them and
		// only update the heading, listeners and list data.
		if (pw == null) {
			View view = LayoutInflater.from(activity.getActivity()).inflate(
					R.layout.select_discounts_time_popu, null);
			feesLV = (MDMMeasureListView) view.findViewById(R.id.lv_time_fees);
			tv_fees_title = (TextView) view
					.findViewById(R.id.tv_time_fees_title);
			rl_m_h_date = (RelativeLayout) view.findViewById(R.id.rl_m_h_date);
			tv_time_fees_title_m = (TextView) view
					.findViewById(R.id.tv_time_fees_title_m);
			tv_time_fees_title_h = (TextView) view
					.findViewById(R.id.tv_time_fees_title_h);
			RelativeLayout rl_discounts_parent = (RelativeLayout) view
					.findViewById(R.id.rl_discounts_parent);
			// Sized to the full display width and height and focusable, so it covers the screen; a
			// tap on the background layout rl_discounts_parent dismisses it.
			pw = new PopupWindow(view, activity.getActivity().getResources()
					.getDisplayMetrics().widthPixels, activity.getActivity()
					.getResources().getDisplayMetrics().heightPixels, true);
			pw.setFocusable(true);
			// A background drawable is set with setOutsideTouchable below because PopupWindow on
			// older Android versions needs one before outside touches dismiss it.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setClippingEnabled(true);
			pw.setAnimationStyle(R.style.pop_menu_animation);

			// The list adapter is made once with the timeData present at that moment; later data
			// reaches it through setData at the end of this method.
			if (adapter == null) {
				adapter = new SelectDiscountsTimeAdapter(activity
						.getActivity(),timeData);
			}
			feesLV.setAdapter(adapter);
			rl_discounts_parent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});
		}

		
		// The heading text also selects the start-time offset when a slot is picked, so these
		// strings must match those compared in the item listener.
		if(title.equals("tomorrow")){
			tv_fees_title.setText("明日折扣");
		}else if(title.equals("aftertomorrow")){
			tv_fees_title.setText("后日折扣");
		}else{
			tv_fees_title.setText("今日折扣");
		}
		/**
		 * 点击列表项跳转到菜品详情
		 */
		feesLV.setOnItemClickListener(new OnItemClickListener() {
			// Holds the start time computed for the last picked slot.
			private long time;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (timeData != null && timeData.size() > 0) {
					Calendar c = Calendar.getInstance();
					String year = c.get(Calendar.YEAR) + "年";
					String month = c.get(Calendar.MONTH) + 1 + "月";
					String day = c.get(Calendar.DATE) + "日";
					String date = year + month + day;
					Date_U date_u = new Date_U();
					String data1 = date_u.data1(date);
					// The slot's begin time is added to today's date as turned into a long by
					// Date_U.data1 and Long.parseLong; the tomorrow heading adds 86400 and the
					// after-tomorrow heading 172800, one and two days counted in seconds. Example:
					// a begin time of 3600 under the tomorrow heading gives 3600 + parsed date +
					// 86400.
					Long sTime = timeData.get(position).getBegin_time();// 开始时间
					String discounts = timeData.get(position).getDiscount();// 折扣
					if (tv_fees_title.getText().equals("今日折扣")) {
						time = sTime
								+ Long.parseLong(data1);

					}else if (tv_fees_title.getText().equals("明日折扣")) {
						time = sTime + Long.parseLong(data1)+86400;

					}else{
						time = sTime + Long.parseLong(data1)+172800;

					}
					// Opens dish detail for the slot's restaurant, passing its discount and the
					// computed start time as text, then closes the popup.
					NewRestDishDetailFragmentActivity.skipTo(activity
							.getActivity(), timeData.get(position).getR_id(), chooseDishType, null, null, false,
							"5", Integer.MIN_VALUE,
							discounts, time+"", false, null, null);
					pw.dismiss();
				}
			}
		});
		/**
		 * 点击 --今日折扣-- 显示布局
		 */
		tv_fees_title.setOnClickListener(new OnClickListener() {
			// b is true while the day menu is hidden: a tap shows rl_m_h_date and makes the slot
			// list swallow every touch so no slot can be picked behind the menu, and the next tap
			// hides the menu and passes touches through again.
			boolean b = true;

			@Override
			public void onClick(View vv) {
				if (b) {
					rl_m_h_date.setVisibility(View.VISIBLE);
					tv_fees_title.setSelected(true);
					feesLV.setFocusableInTouchMode(false);
					feesLV.setFocusable(false);

					feesLV.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							return true;
						}
					});
					b = false;
				} else {// 点击 --今日折扣-- 隐藏布局
					feesLV.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							return false;
						}
					});
					rl_m_h_date.setVisibility(View.GONE);
					tv_fees_title.setSelected(false);
					b = true;
				}
			}
		});
		/**
		 * 点击 --今日折扣或明日折扣-- 显示布局
		 */
		tv_time_fees_title_m.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each day label loads its day's slots and relabels itself and its sibling so the
				// two labels offer the days not shown, with 今日折扣 as the way back to today.
				// Example: with labels 明日折扣 and 后日折扣, tapping the first loads tomorrow and it
				// turns into 今日折扣; tapping it again loads today and it returns to 明日折扣.
				if (tv_time_fees_title_m.getText().equals("今日折扣")) {// M:明天
					// H:后天
					getTimeData(v, id, "today");// 加载今天数据
					tv_time_fees_title_m.setText("明日折扣");
				} else if (tv_time_fees_title_h.getText().equals("今日折扣")) {
					tv_time_fees_title_h.setText("后日折扣");
					tv_time_fees_title_m.setText("今日折扣");// 恢复成 今日折扣
					getTimeData(v, id,"tomorrow");
				} else {
					getTimeData(v, id,"tomorrow");
					tv_time_fees_title_m.setText("今日折扣");

				}
				// Whatever day is picked, the menu closes and list touches pass through again.
				feesLV.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						return false;
					}
				});
				rl_m_h_date.setVisibility(View.GONE);
				tv_fees_title.setSelected(false);
			}
		});

		/**
		 * 点击 --今日折扣或后日折扣-- 显示布局
		 */
		tv_time_fees_title_h.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Mirrors the tomorrow label: with labels 今日折扣 and 后日折扣, tapping 后日折扣 finds the
				// first label showing 今日折扣, so that one reverts to 明日折扣, this one becomes 今日折扣 and
				// the after-tomorrow slots load.
				if (tv_time_fees_title_h.getText().equals("今日折扣")) {
					getTimeData(v, id,"today");
					tv_time_fees_title_h.setText("后日折扣");
				} else if (tv_time_fees_title_m.getText().equals("今日折扣")) {
					tv_time_fees_title_m.setText("明日折扣");
					tv_time_fees_title_h.setText("今日折扣");
					getTimeData(v, id,"aftertomorrow");
				} else {
					getTimeData(v, id,"aftertomorrow");
					tv_time_fees_title_h.setText("今日折扣");
				}
				feesLV.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						return false;
					}
				});
				rl_m_h_date.setVisibility(View.GONE);
				tv_fees_title.setSelected(false);
			}
		});
		// Runs on every call, after the listeners are bound to the latest anchor v, so a fresh
		// response both refreshes the list and shows the popup.
		adapter.setData(timeData);
		pw.setOutsideTouchable(true);
		pw.showAtLocation(v, Gravity.CENTER, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 获取折扣时间段信息
	 */
	private void getTimeData(final View v, String id,final String day) {
		// Requests discount slots for shop id and day. On success the slots replace timeData
		// and the popup reopens titled by day. On failure nothing is shown.
		String url = "https://api.shop.example/309/index.php/r/getRTimeDiscount";
		// Sends otoken, rid and day as name/value pairs after the callback; the day string is also
		// the heading key that initPopu checks.
		FFApplication.post(url, TimeFrameDiscountsBean.class,
				new FFNetWorkCallBack<TimeFrameDiscountsBean>() {

					@Override
					public boolean onSuccess(TimeFrameDiscountsBean result) {
						timeData = result.getData();
						initPopu(v,day);
						return false;
					}

					@Override
					public boolean onFail(TimeFrameDiscountsBean result) {
						return false;
					}

				}, "otoken", CurrentUserManager.getOtoken(), "rid", id,"day",day);

	}
}
