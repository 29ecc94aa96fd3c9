/*
 * Shows the user's discount cards from the server and, when opened with an order id, lets the user
 * pick one for that order and hands the choice back. afterCreate reads the "ismy" extra into oid
 * and calls setIs, which fetches the list through getWalletDat and, in plain wallet browsing,
 * switches the two footer labels between a usable view and an expired view. The fetch callback
 * builds a WalletAdapter over the returned list. Tapping a row posts the choice to the server and,
 * on success, returns it through setResult. The selected field is shared by the activity, the
 * adapter's check boxes and the result intent.
 */
package com.norlarex.mdm.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.ChoosePayInfoRes;
import com.norlarex.mdm.bean.WalletCardBagBean;
import com.norlarex.mdm.bean.WalletCardBagBean.WalletCardBag;
import com.norlarex.mdm.util.Date_U;
import com.norlarex.mdm.util.ViewHolder_U;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 优惠卡包
 */
public class WalletRestActivity extends BaseActivity implements OnClickListener {
	private ListView wallRestList;
	private WalletAdapter walletAdapter;
	private TextView rubbishOne, rubbishTow ,tv_wall_rest_title_name;
	/**
	 * Id of the chosen card, seeded from the "selected" extra in initView; -1 means none. The
	 * adapter checks the row whose id matches and toggles this value on each tap.
	 */
	public int selected = -1;// 选中的Id
	/**
	 * True shows usable cards and false shows expired ones. The adapter reads it when colouring
	 * rows, and onClick flips it.
	 */
	private boolean isUsableOrDisabled = true;
	private TextView rubbishOneImage, rubbishTowImage;
	/**
	 * Order id from the "ismy" extra. An empty or null value means plain wallet browsing; any
	 * other value means choosing a card for that order.
	 */
	String oid;
	/**
	 * Sent as "overdue" in the wallet request. Because setIs calls getWalletDat before reassigning
	 * it, each request carries the value left by the previous call: 0 on the first load, then 1,
	 * then 0. Only the label for the opposite mode is enabled, so calls alternate and the value
	 * sent matches the mode being shown.
	 */
	private int usableOverdue = 0;

	@Override
	public int getContentViewId() {
		return R.layout.wall_reat_activity;
	}

	@Override
	public void findView() {
		wallRestList = ((ListView) findViewById(R.id.lv_rest_wallet_list));
		rubbishOne = (TextView) findViewById(R.id.tv_wall_rubbish_one);
		rubbishTow = (TextView) findViewById(R.id.tv_wall_rubbish_three);
		tv_wall_rest_title_name = (TextView)findViewById(R.id.tv_wall_rest_title_name);
		rubbishOneImage = (TextView) findViewById(R.id.iv_wall_rebbish_one_biosi);
		rubbishTowImage = (TextView) findViewById(R.id.iv_wall_rebbish_three_biosi);
	}

	@Override
	public void initView() {
		this.setNoTitle();
		selected = getIntent().getIntExtra("selected", -1);
	}

	/**
	 * Fetches first and then adjusts the footer, so the footer state and usableOverdue change
	 * while the request is still pending.
	 */
	private void setIs(boolean isUsableOrDisabled) {
		getWalletDat();
		// In order mode the whole footer row is hidden, because switching to expired cards only
		// applies to wallet browsing.
		if (!FFUtils.isStringEmpty(oid)) {
			((View) rubbishOne.getParent()).setVisibility(View.GONE);

		} else {
			// Usable mode leaves only the "view expired" label clickable; the expired branch
			// mirrors this, so only one label works at a time.
			if(isUsableOrDisabled)
			{
				rubbishTow.setClickable(true);
				rubbishTow.setEnabled(true);
				rubbishOne.setClickable(false);
				rubbishOne.setEnabled(false);
				rubbishTow.setTextColor(getResources().getColor(R.color.cheng));
				rubbishOne.setTextColor(getResources().getColor(
						R.color.TextColorBlack));
				rubbishOne.setText("没有更多的优惠卡包了");
				rubbishTow.setText("查看已过期的优惠卡");
				rubbishOneImage.setVisibility(View.GONE);
				rubbishTowImage.setVisibility(View.VISIBLE);
				usableOverdue = 1;
			}else
			{
				rubbishTow.setClickable(false);
				rubbishTow.setEnabled(false);
				rubbishOne.setClickable(true);
				rubbishOne.setEnabled(true);
				rubbishTow.setTextColor(getResources().getColor(
						R.color.TextColorBlack));
				rubbishOne.setTextColor(getResources().getColor(R.color.cheng));
				rubbishOne.setText("查看可用优惠卡");
				rubbishTow.setText("没有更多过期优惠卡了");
				rubbishOneImage.setVisibility(View.VISIBLE);
				rubbishTowImage.setVisibility(View.GONE);
				usableOverdue = 0;
			}
			
			
		}
	}

	@Override
	public void setListener() {
		rubbishTow.setOnClickListener(this);
		rubbishOne.setOnClickListener(this);
	}

	@Override
	public void afterCreate() {
		findViewById(R.id.ll_wallet_explain).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WalletRestActivity.this, ExplainActivity.class);
				startActivity(intent);
			}
		});
		// oid must be read before setIs so that getWalletDat picks the right endpoint.
		oid = getIntent().getStringExtra("ismy");
		setIs(isUsableOrDisabled);

	}
	private void getWalletDat() {
		// Order mode sends the order id. Wallet mode sends the "rid" extra (default 0) and the
		// overdue flag.
		if (!FFUtils.isStringEmpty(oid)) {
			String url = "https://api.app.example/309/index.php/coupon/couponlist";
			post(url, "", WalletCardBagBean.class,
					new FFNetWorkCallBack<WalletCardBagBean>() {

						@Override
						public boolean onSuccess(WalletCardBagBean response) {
							// 加载数据
							walletAdapter = new WalletAdapter(response.getData().getList(), oid);
							wallRestList.setAdapter(walletAdapter);
							tv_wall_rest_title_name.setText(response.getData().getName());
							// An empty list gets a toast rather than a blank screen; each branch
							// has its own message.
							if(walletAdapter.getCount()==0)
							{
								showToast("没有可用优惠券", null);
							}
							return false;
						}

						@Override
						public boolean onFail(WalletCardBagBean response) {
							return false;
						}
					}, "otoken", CurrentUserManager.getOtoken(), "oid", oid);
		} else {
			String url = "https://api.app.example/309/index.php/coupon/couponsbyrid";
			post(url, "", WalletCardBagBean.class,
					new FFNetWorkCallBack<WalletCardBagBean>() {

						@Override
						public boolean onSuccess(WalletCardBagBean response) {
							// 加载数据
							walletAdapter = new WalletAdapter(response.getData().getList(), oid);
							wallRestList.setAdapter(walletAdapter);
							tv_wall_rest_title_name.setText(response.getData().getName());
							if(walletAdapter.getCount()==0)
							{
								showToast("没有优惠券", null);
							}
							return false;
						}

						@Override
						public boolean onFail(WalletCardBagBean response) {
							return false;
						}
					}, "otoken", CurrentUserManager.getOtoken(), "rid",
					getIntent().getIntExtra("rid", 0), "overdue",usableOverdue);
		}
		
	}

	/**
	 * Builds rows for both modes from one list. The oid passed in decides between the wallet look
	 * and the order look with a check box.
	 */
	public class WalletAdapter extends BaseAdapter {

		private List<WalletCardBag> mList;
		/**
		 * Used only in wallet mode; order mode formats dates through Date_U.time instead.
		 */
		private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日",
				Locale.CHINA);
		private String oid ;
		public WalletAdapter(List<WalletCardBag> list, String oid) {
			this.mList = list;
			this.oid = oid;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {

				convertView = LayoutInflater.from(WalletRestActivity.this)
						.inflate(R.layout.wallet_item, parent, false);
				// The margins are set only when a view is first inflated. Recycled views keep
				// them, which holds because an adapter's oid never changes.
				if("".equals(oid))
				{
					RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) ((ViewGroup)convertView).getChildAt(0).getLayoutParams();
					params.setMargins(FFUtils.getPx(8), 0, FFUtils.getPx(8), 0);
				}
			}
			TextView tv_price = ViewHolder_U.get(convertView, R.id.tv_price);
			TextView tv_source = ViewHolder_U.get(convertView, R.id.tv_source);
			TextView tv_yuan = ViewHolder_U.get(convertView, R.id.tv_yuan);
			TextView tv_get = ViewHolder_U.get(convertView, R.id.tv_get);
			TextView tv_time = ViewHolder_U.get(convertView, R.id.tv_time);
			TextView tv_date = ViewHolder_U.get(convertView, R.id.tv_date);
			ImageView ivUsableOrDishabled = ViewHolder_U.get(convertView, R.id.iv_wallet_item_usable_disabled);
			CheckBox cb_selectwallet = ViewHolder_U.get(convertView,
					R.id.cb_selectwallet);
			tv_source.setText("满减卡");
			if(oid.equals(""))
			{  //卡包
				if(isUsableOrDisabled)
				{
					//可用和可用未过期的优惠
					tv_price.setTextColor(getResources().getColor(
							R.color.blue_wall));
					tv_yuan.setTextColor(getResources().getColor(
							R.color.blue_wall));
					// overtime is a string of seconds since the epoch, so it is multiplied by 1000
					// to get milliseconds; for example, "1700000000" becomes 1700000000000.
					tv_date.setText("有效期至"+sdf.format(new Date(Long.parseLong(mList
							.get(position).getOvertime()) * 1000)));
					tv_date.setTextColor(getResources().getColor(
							R.color.blue_wall));
					tv_source.setTextColor(getResources().getColor(
							R.color.blue_wall));
					tv_get.setTextColor(getResources().getColor(
							R.color.blue_wall));
					tv_time.setTextColor(getResources().getColor(
							R.color.blue_wall));
					ivUsableOrDishabled.setBackgroundResource(R.drawable.wall_no_overdue);
				}else
				{
					//已过期的优惠
					tv_price.setTextColor(getResources().getColor(
							R.color.wall_hui));
					tv_yuan.setTextColor(getResources().getColor(
							R.color.wall_hui));
					tv_date.setText(sdf.format(new Date(Long.parseLong(mList
							.get(position).getOvertime()) * 1000))+" 已过期");
					tv_date.setTextColor(getResources().getColor(
							R.color.wall_hui));
					tv_source.setTextColor(getResources().getColor(
							R.color.wall_hui));
					tv_get.setTextColor(getResources().getColor(
							R.color.wall_hui));
					tv_time.setTextColor(getResources().getColor(
							R.color.wall_hui));
					ivUsableOrDishabled.setBackgroundResource(R.drawable.wall_yes_overdue);
				}
				
				cb_selectwallet.setVisibility(View.GONE);
			}else {  //订单
			tv_date.setText("有效期至"+Date_U.time(mList.get(position).getOvertime()));
			cb_selectwallet.setVisibility(View.VISIBLE);

			}
			// Runs after the mode branch and overrides its visibility: a card with use_ok 0 never
			// shows a check box in either mode.
			if (mList.get(position).getUse_ok() == 0) {
				cb_selectwallet.setVisibility(View.GONE);
			} else {
				cb_selectwallet.setVisibility(View.VISIBLE);
			}
			int dayBegin = mList.get(position).getDay_begin_time();
			int dayEnd = mList.get(position).getDay_end_time();

			// If either daily bound is 0, the card counts as usable all day; otherwise both bounds
			// go through Date_U.secToTime.
			if (dayEnd == 0 || dayBegin == 0) {
				tv_time.setText("全天可用");
			} else {
				tv_time.setText("每日" + Date_U.secToTime(dayBegin) + "至"
						+ Date_U.secToTime(dayEnd) + "可用");
			}

			// 优惠卡价格
			tv_price.setText(String.valueOf(mList.get(position).getPrice()));

			// The checked state is reset on every bind because recycled views would otherwise keep
			// another row's check.
			if (selected == mList.get(position).getId()) {
				cb_selectwallet.setChecked(true);
			} else {
				cb_selectwallet.setChecked(false);
			}

			tv_get.setText("满" + mList.get(position).getFull_money() + "减"
					+ mList.get(position).getPrice());
			// The listener captures position, so it reads the card at that index when tapped.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//使用优惠卡
					if (mList.get(position).getUse_ok() == 0) {
						showToast("亲，此优惠券本次支付不可用哦！", null);
					} else {

						String url = "https://api.app.example/309/index.php/coupon/choosecoupon";
						// cids is sent empty when the tapped card is already selected, which
						// deselects it. For example, with selected 12, tapping card 12 sends ""
						// and then sets selected to -1.
						post(url, "", ChoosePayInfoRes.class,
								new FFNetWorkCallBack<ChoosePayInfoRes>() {

									@Override
									public boolean onSuccess(
											ChoosePayInfoRes response) {

										Intent data = new Intent(WalletRestActivity.this, WalletActivity.class);

										// full is -1 when no card is selected; otherwise it is the
										// tapped card's minimum spend.
										data.putExtra("full", selected == -1 ? -1
												: mList.get(position)
														.getFull_money());
										
										data.putExtra("selected", selected);
										setResult(RESULT_OK, data);
										finish();
										return false;
									}

									@Override
									public boolean onFail(
											ChoosePayInfoRes response) {
										return false;
									}
								},
								"cids",
								selected == mList.get(position).getId() ? ""
										: mList.get(position).getId(), "oid",
								oid, "otoken", CurrentUserManager.getOtoken());
						// Toggles the selection locally, and notifyDataSetChanged redraws the
						// check boxes to match.
						if (selected == mList.get(position).getId()) {
							selected = -1;
						} else {
							selected = mList.get(position).getId();
						}
						// 这里来根据选中的位置，刷新列表
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.tv_wall_rubbish_one:
			//查看可用优惠卡
			isUsableOrDisabled = true;
			setIs(isUsableOrDisabled);
			break;
		case R.id.tv_wall_rubbish_three:
			//查看已过期优惠卡
			isUsableOrDisabled = false;
			setIs(isUsableOrDisabled);
			break;

		default:
			break;
		}
	}

}
