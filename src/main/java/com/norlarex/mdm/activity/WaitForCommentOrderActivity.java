/*
 * Shows the user's orders that still await a comment in a pull-to-refresh list, paged by the id of
 * the last loaded order, and lets the user open, comment on or delete them. Each fetch from
 * getMyOrderData appends server results to mList, then copies mList into MyOrderAdapter, which
 * keeps its own list. Pull-down and the reload panel clear mList first, so paging restarts at oid
 * "0"; pull-up keeps mList, so the request carries the last id and new rows are appended. Deleting
 * removes the item from mList and re-syncs the adapter the same way.
 */
package com.norlarex.mdm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fan.framework.base.FFApplication;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.MyDialog.DialogClickListener;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.BaseResult;
import com.norlarex.mdm.bean.OrderListRes;
import com.norlarex.mdm.bean.OrderListRes.OrderListItem;
import com.norlarex.mdm.util.Date_U;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.ArrayList;
import java.util.List;

public class WaitForCommentOrderActivity extends BaseActivity {
	private PullToRefreshListView mOrderLv;
	private MyOrderAdapter mAdapter;
	/**
	 * Master list shared by paging, deletion and the adapter; the adapter only ever receives
	 * copies of it through setData.
	 */
	private List<OrderListItem> mList = new ArrayList<OrderListItem>();

	/**
	 * Panel shown when the list ends up empty; tapping it clears mList and fetches from the start.
	 */
	private RelativeLayout reload;// 重新加载

	private void reload() {
		getMyOrderData(true, "正在获取订单...");
	}

	/**
	 * 删除订单
	 */
	private void deleteOrder(final OrderListItem order){
		// States 2, 3 and 4 are refused here; every other state, including -1, 5 and 8, goes on to
		// the confirm dialog.
		if (order.getState() > 1 && order.getState() < 5) {
			FFApplication.showToast("正在吃的订单不能删除！~", null);
			return;
		}
		new MyDialog(WaitForCommentOrderActivity.this, "确定删除订单？", "确定", "取消", new DialogClickListener() {
			
			@Override
			public void onEnsureClick(Dialog d) {
				post("https://api.app.example/309/index.php/otoken/delorder/", "正在删除订单...", BaseResult.class, new FFNetWorkCallBack<BaseResult>() {
					@Override
					public boolean onSuccess(BaseResult response) {
						Toast.makeText(WaitForCommentOrderActivity.this, "删除成功", Toast.LENGTH_LONG).show();
						// The local row is dropped only after the server reports success, and
						// setData then copies the shortened mList into the adapter.
						mList.remove(order);
						mAdapter.setData(mList);
						return false;
					}
					
					@Override
					public boolean onFail(BaseResult response) {
						// Only a null response gets this network toast and returns true; a
						// non-null failure returns false.
						if(response == null){
							FFApplication.showToast("亲，由于您的网络状况不佳，删除订单失败！", null);
							return true;
						}
						return false;
					}
				}, "otoken", CurrentUserManager.getOtoken(), "oid", order.getId());
			}
			
			@Override
			public void onCancelClick(Dialog d) {
				
			}
		}).show();
	}

	/**
	 * MyOrderAdapter
	 */
	public class MyOrderAdapter extends BaseAdapter implements OnClickListener{
		/**
		 * Private copy, so changes to mList show only after setData is called.
		 */
		private List<OrderListItem> data = new ArrayList<OrderListItem>();

		public MyOrderAdapter(List<OrderListItem> data) {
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
		public OrderListItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The order id, not the position, is returned; the item click handler relies on this
			// to pass the oid.
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate( R.layout.item_waiting_comment_order, null );
			}
			
			TextView mOrderNum = ViewHolder_U.get(convertView, R.id.tv_order_num);
			TextView mDate = ViewHolder_U.get(convertView, R.id.tv_date);
			TextView mOrderType = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_right_type_iv);
			ImageView mRestImg = ViewHolder_U.get(convertView, R.id.tv_rest_img);
			TextView mRestName = ViewHolder_U.get(convertView, R.id.tv_rest_name);
			TextView goComment=ViewHolder_U.get(convertView, R.id.btn_comment);
			// The tag is reset on every bind, so a recycled row's button always points at its
			// current position.
			goComment.setTag(position);
			goComment.setOnClickListener(this);
			TextView mOrderinfo =ViewHolder_U.get(convertView, R.id.tv_orderinfo);
			
			OrderListItem orderListItem = data.get(position);
			
			mOrderNum.setText("订单编号:"+ orderListItem.getId());
			FFImageLoader.load_base(WaitForCommentOrderActivity.this, orderListItem.getS_photo(), mRestImg, true ,-1, -1, R.drawable.ic_launcher, false, null);
			mRestName.setText(orderListItem.getName());

			mOrderinfo.setText(getResources().getString(
					R.string.new_order_list_item_info,
					orderListItem.getD_num(), orderListItem.getReal_price()));
			
			// States 2 and -1 share the default icon with any unlisted state; only 5 and 8 get
			// their own icons.
			if (orderListItem.getState() == 2 || orderListItem.getState() == -1) {
				mOrderType.setBackgroundResource(R.drawable.order_shop);
			} else if (orderListItem.getState() == 5) {
				mOrderType.setBackgroundResource(R.drawable.order_complete);
			} else if (orderListItem.getState() == 8) {
				mOrderType.setBackgroundResource(R.drawable.invalid_order);
			} else {
				mOrderType.setBackgroundResource(R.drawable.order_shop);
			}
			// 时间为秒，补足为毫秒
			mDate.setText(Date_U.getDateTimeByMillisecond(
					orderListItem.getTime() + "000", "MM-dd HH:mm"));
			// The time is joined as text, not multiplied: 1500000000 becomes "1500000000000".
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Reads the position stored as the tag in getView, then opens the review screen with
			// that order's id as a string.
			OrderListItem orderListItem = data.get((Integer)v.getTag());
			Intent i = new Intent(WaitForCommentOrderActivity.this,OrderActivityReview.class);
			i.putExtra("isItem", true);
			i.putExtra("oid", String.valueOf(orderListItem.getId()));
			startActivity(i);
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.fragment_new_order;
	}

	@Override
	public void findView() {
		mOrderLv = (PullToRefreshListView) findViewById(R.id.my_order_lv);
		reload = (RelativeLayout) findViewById(R.id.reload);
		reload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing before the fetch makes the request send oid "0", so paging restarts
				// from the first page.
				mList.clear();
				getMyOrderData(true, "正在获取订单...");
			}
		});
		mOrderLv.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mList.clear();
				getMyOrderData(true, null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// mList is kept, so the request uses the last loaded id and results are appended.
				getMyOrderData(true, null);
			}
		});
		mOrderLv.setShowIndicator(false);

		mOrderLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// 列表带有头部，适配器中的位置需减一
				if ("3".equals(mAdapter.getItem(position - 1).getSource())) {
					startActivity(new Intent(WaitForCommentOrderActivity.this,
							TheShopOrderInfoActivity.class).putExtra("oid",
							(int) parent.getAdapter().getItemId(position))
							.putExtra("isFromOrderList", true));
				} else {
					KuaichiOrderInfoActivity.skipTo(
							WaitForCommentOrderActivity.this,
							(int) parent.getAdapter().getItemId(position),
							true);
				}
			}
		});
		mOrderLv.getRefreshableView().setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the adapter of the inner list view, so position is passed as given with no
				// header shift.
				deleteOrder((OrderListItem) parent.getAdapter().getItem(position));
				return true;
			}
		});
	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void afterCreate() {
		reload();
	}

	/**
	 * 获取我的订单
	 * 
	 */
	private void getMyOrderData(final boolean isNeedShowToast, String words) {
		FFNetWorkCallBack<OrderListRes> callback = new FFNetWorkCallBack<OrderListRes>() {

			@Override
			public boolean onSuccess(OrderListRes response) {
				mOrderLv.onRefreshComplete();
				if (response != null) {	
					// The oclist and list parts of the response are both appended, in that order,
					// before the adapter is refreshed.
					if (response.getData().getOclist() != null && response.getData().getOclist().size() != 0) {
						mList.addAll(response.getData().getOclist());
						if (mAdapter == null) {
							mAdapter = new MyOrderAdapter(mList);
							mOrderLv.setAdapter(mAdapter);
						} else {
							mAdapter.setData(mList);
						}
					}
					if (response.getData().getList() != null && response.getData().getList().size() != 0) {
						// 成功获取到订单
						mList.addAll(response.getData().getList());
						if (mAdapter == null) {
							mAdapter = new MyOrderAdapter(mList);
							mOrderLv.setAdapter(mAdapter);
						} else {
							mAdapter.setData(mList);
						}
					} else {
						// Every caller shown passes true, so an empty list part always shows this
						// toast, even when oclist added rows.
						if(isNeedShowToast){
							FFApplication.showToast("亲，木有订单了哦~", null);
						}
					}
					// On an empty result the adapter is still pushed the empty list, so stale rows
					// vanish after a pull-down that cleared mList.
					if (mList.size() == 0) {
						if (mAdapter != null) {
							mAdapter.setData(mList);
						}
						reload.setVisibility(View.VISIBLE);
					} else {
						reload.setVisibility(View.GONE);
					}
				}
				// The list's refresh spinner is stopped before anything else, whether or not the
				// response is null.
				return false;
			}

			@Override
			public boolean onFail(OrderListRes response) {
				mOrderLv.onRefreshComplete();
				return false;
			}
		};
		// 以最后一条订单的 id 作为分页起点
		post("https://api.app.example/309/index.php/m/getNoEvaluateOrderList", words,
				OrderListRes.class, callback, "otoken",
				CurrentUserManager.getOtoken(), "oid",
				FFUtils.isListEmpty(mList) ? "0" : mList.get(mList.size() - 1)
						.getId());
	}
	
}
