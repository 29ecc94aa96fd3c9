/*
 * Shows the current user's quick-eat orders in a pull-to-refresh list, paging by order id, and
 * lets some finished orders be deleted or reviewed. Every load goes through
 * getMyOrderQuickeatData. It appends the returned page to mQuickList, moves oid to the last item's
 * id and pushes a copy of the list into MyQuickEatAdapter. Fresh loads (reload view, pull down,
 * reload, activityCreated) first clear mQuickList and reset oid to 0, while pull up keeps both to
 * fetch the next page. A broadcast receiver is registered in findViews and unregistered in
 * onDestroyView; it marks the reviewed row when a review broadcast arrives.
 */
package com.norlarex.mdm.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fan.framework.base.FFActivity;
import com.fan.framework.base.FFApplication;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.imageloader.FFImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlarex.BaseFragment;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.KuaichiOrderInfoActivity;
import com.norlarex.mdm.activity.OrderActivityReview;
import com.norlarex.mdm.bean.BaseResult;
import com.norlarex.mdm.bean.OrderListRes;
import com.norlarex.mdm.bean.OrderListRes.OrderListItem;
import com.norlarex.mdm.util.Date_U;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class QuickEatOrderFragment extends BaseFragment {

	private RelativeLayout quickreload;
	/**
	 * Paging cursor sent as the "oid" parameter: 0 asks for the first page, otherwise it holds the
	 * id of the last loaded order.
	 */
	private int oid;
	private MyQuickEatAdapter mQuickAdapter;
	private PullToRefreshListView mQuickEatLv;
	/**
	 * Source list for the adapter; the adapter keeps its own copy, so changes here appear only
	 * after setData.
	 */
	private List<OrderListItem> mQuickList = new ArrayList<OrderListItem>();
	private boolean isRefreshing = false;
	/**
	 * Position of the row whose review button was last tapped, or -1 if none; read by the
	 * broadcast receiver.
	 */
	private int reviewPosition = -1;

	@Override
	protected int setContentLayout() {
		return R.layout.fragment_new_order;
	}

	@Override
	protected String getLevel() {
		return "order_child_1";
	}

	@Override
	protected void findViews(View rootView) {
		super.findViews(rootView);

		mQuickEatLv = (PullToRefreshListView) rootView.findViewById(R.id.my_order_lv);

		
		quickreload = (RelativeLayout) rootView.findViewById(R.id.reload);
		
		// The reload view is visible only after a load leaves the list empty; tapping it starts a
		// fresh first-page load with a progress message.
		quickreload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuickList.clear();
				oid = 0;
				getMyOrderQuickeatData(true, "正在获取订单...", oid);
			}
		});

		mQuickEatLv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				 mQuickList.clear();
				 oid = 0;
				 getMyOrderQuickeatData(true, null, oid);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyOrderQuickeatData(true, null, oid);
			}
		});
		mQuickEatLv.setShowIndicator(false);
		mQuickEatLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item id is the order id, so the detail screen receives that id
				// directly.
				KuaichiOrderInfoActivity.skipTo(getActivity(), (int) parent.getAdapter().getItemId(position), true);
			}
		});
		// Set on the inner ListView; the parent's adapter maps the position to the order passed to
		// deleteOrder.
		mQuickEatLv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				deleteOrder(((OrderListItem) parent.getAdapter().getItem(position)));
				return true;
			}
		});

		// Registering here pairs with unregistering in onDestroyView, so each created view holds
		// one registration.
		initBroadcastreceiver();
		// When the view is recreated after data was loaded, the existing adapter is reattached
		// instead of waiting for a new load.
		if (mQuickAdapter != null) {
			mQuickEatLv.setAdapter(mQuickAdapter);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void reload(boolean force) {
		// Without force nothing happens when the list is empty; with data present it is discarded
		// and the first page fetched again.
		if (force || mQuickList != null && !mQuickList.isEmpty()) {
			mQuickList.clear();
			oid = 0;
			getMyOrderQuickeatData(true, "正在获取订单...", oid);
		}
	}

	private void deleteOrder(final OrderListItem order) {
		// Only states 5, 7 and 8, or state -1 with payanother_state 4, can be deleted; any other
		// order only gets a toast.
		if (order.getState() == 5 || order.getState() == 7 || order.getState() == 8
				|| (order.getState() == -1 && order.getPayanother_state() == 4)) {
			new MyDialog(getActivity(), "确定删除订单？", "确定", "取消", new MyDialog.DialogClickListener() {

				@Override
				public void onEnsureClick(Dialog dialog) {

					// 删除服务器数据
					post("https://api.app.example/309/index.php/otoken/delorder/", "正在删除订单...",
							BaseResult.class, new FFNetWorkCallBack<BaseResult>() {

								@Override
								public boolean onSuccess(BaseResult response) {
									Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
									// On success the order is removed by reference from mQuickList
									// and the adapter copy is refreshed, without reloading from
									// the server.
									mQuickList.remove(order);
									mQuickAdapter.setData(mQuickList);
									return false;
								}

								@Override
								public boolean onFail(BaseResult response) {
									// A null response shows a network toast and returns true; a
									// non-null failure response returns false.
									if (response == null) {
										FFApplication.showToast("亲，由于您的网络状况不佳，删除订单失败！",
												null);
										return true;
									} else
										return false;
								}
							}, "otoken", CurrentUserManager.getOtoken(), "oid", order.getId());
				}

				@Override
				public void onCancelClick(Dialog dialog) {

				}
			}).show();
		} else {
			FFApplication.showToast("正在吃的订单不能删除！~", null);

		}
	}

	@Override
	public void activityCreated(Bundle savedInstanceState) {
		super.activityCreated(savedInstanceState);
		reload(true);
	}

	/**
	 * The request always sends the field oid as the cursor, together with the user's otoken and a
	 * new random UUID string as "keywords". isRefreshing is set here and cleared in both
	 * callbacks.
	 */
	private void getMyOrderQuickeatData(final boolean isNeedShowToast, String words, long time) {
		isRefreshing = true;
		post("https://api.app.example/309/index.php/mfastfood/fastfoodlist", words, OrderListRes.class,
				new FFNetWorkCallBack<OrderListRes>() {

					@Override
					public boolean onSuccess(OrderListRes response) {
						isRefreshing = false;
						mQuickEatLv.onRefreshComplete();
						if (response != null) {
							// Items are appended, then oid moves to the last item's id; for
							// example, if the page ends with order 48, the next pull up sends oid
							// 48.
							if (response.getData().getList() != null	&& response.getData().getList().size() != 0) {
								isDataSucc=true;
								mQuickList.addAll(response.getData()
										.getList());
								oid = mQuickList.get(mQuickList.size() - 1).getId();

								// The adapter is created on the first non-empty page and is given
								// fresh copies afterwards.
								if (mQuickAdapter == null) {
									mQuickAdapter = new MyQuickEatAdapter(mQuickList);
									mQuickEatLv.setAdapter(mQuickAdapter);
								} else {
									mQuickAdapter.setData(mQuickList);
								}

							} else if (isNeedShowToast)
								FFApplication.showToast("亲，木有订单了哦~", null);
							// If the list is still empty, the adapter is cleared and the reload
							// view shown; otherwise the reload view is hidden.
							if(mQuickList.size()==0){
								isDataSucc=false;
								if (mQuickAdapter != null) {
									mQuickAdapter.setData(mQuickList);
								}
								quickreload.setVisibility(View.VISIBLE);
							}else{
								quickreload.setVisibility(View.GONE);
							}
						}

						return false;
					}


					@Override
					public boolean onFail(OrderListRes response) {
						// Failure only ends the refresh; the list and oid keep their values.
						isRefreshing = false;
						mQuickEatLv.onRefreshComplete();
						return false;
					}
				}, "otoken", CurrentUserManager.getOtoken(), "oid", oid, "keywords", UUID.randomUUID()
						.toString());
	}

	@Override
	public void clearAdapter() {
		super.clearAdapter();
		mQuickList.clear();
		if (mQuickAdapter != null) {
			// isDataSucc is reset only when an adapter exists.
			isDataSucc = false;
			mQuickAdapter.setData(mQuickList);
		}

	}

	/**
	 * Adapter over a private copy of the orders; position, item and id all index that copy.
	 */
	public class MyQuickEatAdapter extends BaseAdapter {

		private List<OrderListItem> data = new ArrayList<OrderListItem>();

		public MyQuickEatAdapter(List<OrderListItem> data) {
			super();
			this.data.addAll(data);
		}

		public void setData(List<OrderListItem> data) {
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data.get(position).getId();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_quickeat, null);
			}

			TextView mOrderNum = ViewHolder_U.get(convertView, R.id.tv_order_num);
			TextView mDate = ViewHolder_U.get(convertView, R.id.tv_date);
			ImageView mRestImg = ViewHolder_U.get(convertView, R.id.tv_rest_img);
			TextView mRestName = ViewHolder_U.get(convertView, R.id.tv_rest_name);
			TextView mOrderinfo = ViewHolder_U.get(convertView, R.id.tv_orderinfo);
			TextView tv_static = ViewHolder_U.get(convertView,R.id.tv_static);
			TextView tv_zuowei = ViewHolder_U.get(convertView,R.id.tv_zuowei);
			Button mGoToReview = ViewHolder_U.get(convertView, R.id.btn_feed_food_order_item_go_review);

			OrderListItem orderListItem = data.get(position);

			mOrderNum.setText("订单编号:" + orderListItem.getId());
			// The seat text needs both table type and name; if either is null, the row shows the
			// no-seat text.
			if(orderListItem.getT_name()==null||orderListItem.getT_type()==null){
				tv_zuowei.setText("未分配座位");
			}else{				
				tv_zuowei.setText(orderListItem.getT_type()+orderListItem.getT_name());
			}
			
			 // Status label by state. For state -1, only orders with pay_another 1 get a label,
			 // chosen by payanother_state 1 to 4. Other states set no text.
			 if(orderListItem.getState()==3){
				tv_static.setText("进行中");
			}else if(orderListItem.getState()==-1&&orderListItem.getPay_another()==1){
				if(orderListItem.getPayanother_state()==1){
					tv_static.setText("等代付");
				}else if(orderListItem.getPayanother_state()==2){
					tv_static.setText("代付被拒");
				}
				else if(orderListItem.getPayanother_state()==3){
					tv_static.setText("代付取消");
				}else if(orderListItem.getPayanother_state()==4){
					tv_static.setText("代付失效");
				}

			}else if(orderListItem.getState()==5){
				tv_static.setText("完成");
			}else if(orderListItem.getState()==7){
				tv_static.setText("已拒单");
			}else if(orderListItem.getState()==8){
				tv_static.setText("已失效");
			}else if(orderListItem.getState()==2){
				tv_static.setText("待确认");
			}
			FFImageLoader.load_base((FFActivity) getActivity(), orderListItem.getS_photo(),
					mRestImg, true, -1, -1, R.drawable.ic_launcher, false, null);
			mRestName.setText(orderListItem.getName());
			mOrderinfo.setText(getResources().getString(R.string.new_order_list_item_info,
					orderListItem.getD_num(), orderListItem.getReal_price()));
			// The time is in seconds; appending "000" turns it into milliseconds before it is
			// formatted as month-day hour:minute. For example, 1500000000 becomes "1500000000000".
			mDate.setText(Date_U.getDateTimeByMillisecond(orderListItem.getTime() + "000",
					"MM-dd HH:mm"));
			// The review button appears only for state 5 orders not yet commented, and it takes
			// the seat label's place.
			if (data.get(position).getState() == 5
					&& data.get(position).getIs_comment() == 0) {
				mGoToReview.setVisibility(View.VISIBLE);
				tv_zuowei.setVisibility(View.GONE);
			}else
			{
				mGoToReview.setVisibility(View.GONE);
				tv_zuowei.setVisibility(View.VISIBLE);
			}

			mGoToReview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Remembered so the receiver can mark this row when the review broadcast
					// arrives. The position matches the index in mQuickList because the adapter
					// copies it in the same order.
					reviewPosition = position;

					Intent intent = new Intent(getActivity(), OrderActivityReview.class);
					intent.putExtra("isItem", true);
					intent.putExtra("isFeetFood", true);
					intent.putExtra("oid", String.valueOf(data.get(position).getId()));

					startActivity(intent);
				}
			});

			return convertView;
		}
	}
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on the review action after a review button was tapped. Setting is_comment
			// to 1 makes the next getView hide that row's button.
			if("com.fase.food.review".equals(intent.getAction())&&reviewPosition!=-1){
				mQuickList.get(reviewPosition).setIs_comment(1);
				mQuickAdapter.setData(mQuickList);
			}
			
		}
	};

	/**
	 * 注册订单服务观察者
	 */
	private void initBroadcastreceiver() {
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.fase.food.review");
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}
}
