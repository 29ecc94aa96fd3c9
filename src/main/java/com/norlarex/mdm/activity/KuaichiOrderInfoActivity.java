/*
 * Shows one fast-food order fetched by oid and reloads it on every resume, so returning from
 * payment or from a time change shows fresh state. The content stays invisible until the first
 * successful load, and a failed load closes the screen. showData stores the order in data, which
 * changeTime and sendTime read for the restaurant id, opening hours and dish ids, so those actions
 * need a loaded order. Changing the time first fetches the restaurant's discount periods, opens
 * MySelectEatTimeDialog, posts the chosen time in seconds, and then reloads.
 */
package com.norlarex.mdm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MySelectEatTimeDialog;
import com.norlarex.mdm.OrderDetailsFeesAdapter;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.BaseResult;
import com.norlarex.mdm.bean.FastFoodDiscountResult;
import com.norlarex.mdm.bean.KuaiChiDetailData;
import com.norlarex.mdm.bean.KuaiChiDetailResult;
import com.norlarex.mdm.util.Date_U;

import java.util.ArrayList;
import java.util.List;

/**
 * 快吃订单详情：状态、就餐时间（可修改）、菜品、费用；未支付的去支付，已支付的看支付凭证
 */
public class KuaichiOrderInfoActivity extends BaseActivity implements View.OnClickListener {

	private static final String URL = "https://api.dining.example/309/index.php/mfastfood/";

	private int oid;
	private KuaiChiDetailData data;
	private TextView mState, mRest, mNum, mTime, mChangeTime, mPeople, mName, mContent, mTotal;
	private LinearLayout mFoods, mFees;
	private View mPay, mCertificate;

	public static void skipTo(Context context, int oid, boolean isFromOrderList) {
		Intent intent = new Intent(context, KuaichiOrderInfoActivity.class);
		intent.putExtra("oid", oid);
		intent.putExtra("isFromOrderList", isFromOrderList);
		// A non-Activity context has no task to start in, so FLAG_ACTIVITY_NEW_TASK is needed or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_kuaichi_orderinfo;
	}

	@Override
	public void findView() {
		mState = (TextView) findViewById(R.id.tv_kc_order_state);
		mRest = (TextView) findViewById(R.id.tv_kc_order_rest);
		mNum = (TextView) findViewById(R.id.tv_kc_order_num);
		mTime = (TextView) findViewById(R.id.tv_kc_order_time);
		mChangeTime = (TextView) findViewById(R.id.tv_kc_order_change_time);
		mPeople = (TextView) findViewById(R.id.tv_kc_order_people);
		mName = (TextView) findViewById(R.id.tv_kc_order_name);
		mContent = (TextView) findViewById(R.id.tv_kc_order_content);
		mTotal = (TextView) findViewById(R.id.tv_kc_order_total);
		mFoods = (LinearLayout) findViewById(R.id.ll_kc_order_foods);
		mFees = (LinearLayout) findViewById(R.id.ll_kc_order_fees);
		mPay = findViewById(R.id.btn_kc_order_pay);
		mCertificate = findViewById(R.id.btn_kc_order_certificate);
	}

	@Override
	public void initView() {
		setTitle("订单详情");
		getContainer().setVisibility(View.INVISIBLE);
	}

	@Override
	public void setListener() {
		mChangeTime.setOnClickListener(this);
		mPay.setOnClickListener(this);
		mCertificate.setOnClickListener(this);
	}

	@Override
	public void afterCreate() {
		// If the extra is missing, oid is 0 and the request is still sent with it.
		oid = getIntent().getIntExtra("oid", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the first one after creation, so the first load
		// also happens here.
		getData();
	}

	private void getData() {
		post(URL + "fastfooddetail", "正在获取订单...", KuaiChiDetailResult.class, new FFNetWorkCallBack<KuaiChiDetailResult>() {
			@Override
			public boolean onSuccess(KuaiChiDetailResult response) {
				showData(response.getData());
				return false;
			}

			@Override
			public boolean onFail(KuaiChiDetailResult response) {
				finish();
				return false;
			}
		}, "otoken", CurrentUserManager.getOtoken(), "oid", oid);
	}

	private void showData(KuaiChiDetailData data) {
		this.data = data;
		getContainer().setVisibility(View.VISIBLE);
		int state = data.getState();
		mState.setText(stateText(state));
		mRest.setText(data.getR_name());
		mNum.setText("订单编号:" + data.getId());
		// The server time is in seconds, and appending "000" gives the millisecond string the
		// formatter expects: "120" becomes "120000".
		mTime.setText(Date_U.getDateTimeByMillisecond(data.getTime() + "000", "yyyy-MM-dd HH:mm"));
		mPeople.setText(data.getNum());
		mName.setText(data.getName());
		// TextUtils.isEmpty covers both null and empty, and either case shows "无".
		mContent.setText(TextUtils.isEmpty(data.getContent()) ? "无" : data.getContent());
		mTotal.setText("¥" + data.getReal_price());
		// The dishes are copied into a list typed as KuaiChiFee so that the same row adapter
		// renders both dishes and fees. This compiles only because the dish type extends the fee
		// type.
		fill(mFoods, new ArrayList<KuaiChiDetailData.KuaiChiFee>(data.getFoods()));
		fill(mFees, data.getFees());
		// The states, as stateText gives them, are -1 unpaid, 2 awaiting confirmation, 3 in
		// progress, 5 done, 7 rejected and 8 expired. The time can be changed only in states -1
		// and 2, pay shows only in -1, and the certificate shows in 2, 3 and 5.
		mChangeTime.setVisibility(state == -1 || state == 2 ? View.VISIBLE : View.GONE);
		mPay.setVisibility(state == -1 ? View.VISIBLE : View.GONE);
		mCertificate.setVisibility(state == 2 || state == 3 || state == 5 ? View.VISIBLE : View.GONE);
	}

	private static String stateText(int state) {
		switch (state) {
		case -1:
			return "待支付";
		case 2:
			return "待确认";
		case 3:
			return "进行中";
		case 5:
			return "已完成";
		case 7:
			return "已拒单";
		case 8:
			return "已失效";
		default:
			// Any other state shows as blank text.
			return "";
		}
	}

	private void fill(LinearLayout container, List<KuaiChiDetailData.KuaiChiFee> list) {
		// The rows are rebuilt on each load; without clearing, every resume would append a second
		// copy.
		container.removeAllViews();
		OrderDetailsFeesAdapter adapter = new OrderDetailsFeesAdapter(this, list);
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter is used only to build row views for a plain LinearLayout, with no
			// recycling because convertView is null.
			container.addView(adapter.getView(i, null, container));
		}
	}

	/** 选新的就餐时间：先取餐厅的时段折扣 */
	private void changeTime() {
		post(URL + "gettimefastfooddiscount", null, FastFoodDiscountResult.class, new FFNetWorkCallBack<FastFoodDiscountResult>() {
			@Override
			public boolean onSuccess(FastFoodDiscountResult response) {
				ArrayList<FastFoodDiscountResult.FastFoodDiscount> discounts = response.getData().getDiscounts();
				int dayNum = MySelectEatTimeDialog.initTimes(
						discounts != null ? discounts : new ArrayList<FastFoodDiscountResult.FastFoodDiscount>());
				new MySelectEatTimeDialog(KuaichiOrderInfoActivity.this, "确定", "取消", new MySelectEatTimeDialog.OnNumberSelectedListener() {
					@Override
					public void onNumberSelected(String date, String time, String discount, String numPeople, long timestamp) {
						// The dialog reports milliseconds, and dividing by 1000 gives seconds, the
						// same unit that showData reads from the server.
						sendTime(timestamp / 1000);
					}
				}, null, dayNum, data.getOpen_time(), data.getClose_time()).show();
				return false;
			}

			@Override
			public boolean onFail(FastFoodDiscountResult response) {
				return false;
			}
		}, "rid", data.getR_id(), "otoken", CurrentUserManager.getOtoken());
	}

	private void sendTime(long time) {
		// Every dish of the order is sent again with the new time, as a JSON array of {"d_id":
		// ...} objects.
		JSONArray foods = new JSONArray();
		for (KuaiChiDetailData.KuaiChiFood food : data.getFoods()) {
			JSONObject obj = new JSONObject();
			obj.put("d_id", food.getD_id());
			foods.add(obj);
		}
		post(URL + "changeFoodTime", "正在修改就餐时间...", BaseResult.class, new FFNetWorkCallBack<BaseResult>() {
			@Override
			public boolean onSuccess(BaseResult response) {
				showToast("就餐时间已修改", null);
				getData();
				return false;
			}

			@Override
			public boolean onFail(BaseResult response) {
				return false;
			}
		}, "rid", data.getR_id(), "otoken", CurrentUserManager.getOtoken(), "foods", foods, "time", time, "oid", oid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_kc_order_change_time:
			changeTime();
			break;
		case R.id.btn_kc_order_pay:
			Intent pay = new Intent(this, ChoosePayTypeActivity.class);
			Bundle bundle = new Bundle();
			// Here oid goes in a Bundle as a string, unlike the int extra used for the certificate
			// screen.
			bundle.putString("oid", String.valueOf(oid));
			bundle.putBoolean("isFromKC", true);
			pay.putExtras(bundle);
			startActivity(pay);
			break;
		case R.id.btn_kc_order_certificate:
			Intent certificate = new Intent(this, CertificateActivity.class);
			certificate.putExtra("oid", oid);
			startActivity(certificate);
			break;
		}
	}
}
