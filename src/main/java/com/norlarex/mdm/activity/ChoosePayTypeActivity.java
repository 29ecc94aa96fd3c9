/*
 * Shows the checkout summary for one order and lets the user pick how to pay the remaining amount.
 * Every onResume posts the order id and token to a closing endpoint (chosen by isFromKC), keeps
 * the response in payInfo, and fills the price labels, the wallet checkbox and the payment rows
 * from it. Toggling the wallet checkbox posts a use or cancel request and then fetches the summary
 * again. The pay button calls nullpost when the amount still due is zero and post otherwise.
 * payType, payInfo, full and selectedId are shared by the network callbacks, the click handler and
 * onActivityResult.
 */
package com.norlarex.mdm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.BaseResult;
import com.norlarex.mdm.bean.ChoosePayInfoRes;
import com.norlarex.mdm.pay.ExternalPartner;
import com.norlarex.mdm.pay.WXPay;
import com.norlarex.mdm.util.DoubleClick_U;
import com.umeng.analytics.MobclickAgent;

public class ChoosePayTypeActivity extends BaseActivity
		implements View.OnClickListener {
	private ImageView mPayAlipayCheckIv;
	private RelativeLayout mWxRl, mZfbRl, mZrdfRl;
	private Button mPayBtn;
	private ImageView mPayWeixinCheckIv;
	private ImageView mZhaoRenDaiFuCheckIv;
	private FrameLayout mFZrdfFl;
	/**
	 * Labels filled from the closing response: the full price, the discount, the amount due, the
	 * coupon count and the wallet and coupon lines.
	 */
	private TextView tv_should, tv_discount, tv_reality, tv_wallet_sum,
			tv_wallet_money, tv_wallet_description, tv_wallet_use,
			tv_wallet_num_money;
	private CheckBox cb_wallet;
	private View rl_prices, ll_wallet_used;
	/**
	 * Starts as NONE. A fetch with a non-zero amount due sets it to Alipay if nothing is chosen
	 * yet, and a zero amount due resets it to NONE.
	 */
	private PayType payType = PayType.NONE;
	/**
	 * Order id from the "oid" string extra. It is sent as a request parameter and parsed with
	 * Integer.parseInt on the WeiXin, Payment and zero-due paths, so it must be numeric there.
	 */
	private String oid;

	/**
	 * Picks the mfastfood or otoken endpoints, the order-detail screen after a zero-due close, and
	 * is passed on to the payment classes.
	 */
	private boolean isFromKC = false;

	@Override
	public int getContentViewId() {
		return R.layout.activity_choose_pay_type;
	}

	@Override
	public void findView() {
		tv_wallet_sum = (TextView) findViewById(R.id.tv_wallet_sum);
		tv_wallet_money = (TextView) findViewById(R.id.tv_wallet_money);
		tv_wallet_description = (TextView) findViewById(
				R.id.tv_wallet_description);
		rl_prices = findViewById(R.id.rl_prices);
		tv_wallet_num_money = (TextView) findViewById(R.id.tv_wallet_num_money);
		cb_wallet = (CheckBox) findViewById(R.id.cb_wallet);
		tv_wallet_use = (TextView) findViewById(R.id.tv_wallet_use);
		ll_wallet_used = findViewById(R.id.ll_wallet_used);

		mPayWeixinCheckIv = (ImageView) findViewById(
				R.id.alipay_weixin_check_iv);
		mPayAlipayCheckIv = (ImageView) findViewById(
				R.id.alipay_zhifubao_check_iv);
		mZhaoRenDaiFuCheckIv = (ImageView) findViewById(R.id.iv_zhaoren_daifu);
		mPayBtn = (Button) findViewById(R.id.pay_btn);
		mWxRl = (RelativeLayout) findViewById(R.id.alipay_weixin_check_rl);
		mZfbRl = (RelativeLayout) findViewById(R.id.alipay_zhifubao_check_rl);
		mZrdfRl = (RelativeLayout) findViewById(R.id.rlyt_zhaoren_daifu);
		mFZrdfFl = (FrameLayout) findViewById(R.id.first_zhaoren_daifu_hint_fl);
		tv_should = (TextView) findViewById(R.id.tv_should);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_reality = (TextView) findViewById(R.id.tv_reality);

		// The Alipay row is marked from the start, which matches the default payType applied after
		// the first fetch.
		mPayWeixinCheckIv.setSelected(false);
		mPayAlipayCheckIv.setSelected(true);

		// 首次显示找人代付标示
		firstVisibleView();
	}

	@Override
	public void initView() {
		oid = getIntent().getStringExtra("oid");

		isFromKC = getIntent().getBooleanExtra("isFromKC", false);

		ll_wallet_used.setVisibility(View.GONE);
	}

	/**
	 * Shows the hint overlay only while the stored payment flag is false, and sets the flag at
	 * once, so later visits hide it. Tapping the overlay hides it.
	 */
	private void firstVisibleView() {
		if (!CurrentUserManager.getPaymentFlag()) {
			CurrentUserManager.setPaymentFlag(true);
			mFZrdfFl.setVisibility(View.VISIBLE);
		} else
			mFZrdfFl.setVisibility(View.GONE);
		mFZrdfFl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFZrdfFl.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void setListener() {
		mPayBtn.setOnClickListener(this);
		mWxRl.setOnClickListener(this);
		mZfbRl.setOnClickListener(this);
		mZrdfRl.setOnClickListener(this);
		((View) tv_wallet_sum.getParent()).setOnClickListener(this);
		// Kept in a field so that orderPlaceAlipay can detach it while syncing the checkbox and
		// attach it again afterwards.
		listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked posts to useWallet and unchecked to cancleWallet. On success the summary
				// is fetched again so the prices reflect the change. On failure nothing is
				// refetched.
				String url = isChecked ? "/wallet/useWallet"
						: "/wallet/cancleWallet";
				post("https://api.dining.example/309/index.php" + url, "正在提交", BaseResult.class,
						new FFNetWorkCallBack<BaseResult>() {

							@Override
							public boolean onSuccess(BaseResult response) {
								orderPlaceAlipay();
								return false;
							}

							@Override
							public boolean onFail(BaseResult response) {
								return false;
							}
						}, "otoken", CurrentUserManager.getOtoken(), "oid",
						oid);
			}
		};
		cb_wallet.setOnCheckedChangeListener(listener);
	}

	@Override
	public void onBackPressed() {
		// Result code 2 tells the caller the user backed out of payment.
		setResult(2);
		super.onBackPressed();
	}

	@Override
	public void afterCreate() {
		setTitle("订单支付");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume also refreshes the prices after returning from the coupon
		// picker or a payment screen.
		orderPlaceAlipay();
	}

	private void orderPlaceAlipay() {
		String url;
		if (isFromKC) {
			url = "/mfastfood/closing";
		} else {
			url = "/otoken/closing";
		}
		post("https://api.dining.example/309/index.php" + url, null, ChoosePayInfoRes.class,
				new FFNetWorkCallBack<ChoosePayInfoRes>() {

					@Override
					public boolean onSuccess(ChoosePayInfoRes response) {
						// Stored before the views are updated. post, nullpost's caller and the
						// click handlers read it, and it stays null until the first success.
						payInfo = response;
						tv_wallet_sum.setText(
								response.getData().getCoupon_num() + "张");
						// The wallet row appears only when can_use is non-zero. The listener is
						// removed while setChecked mirrors ok==1, so syncing does not post another
						// request and loop back here.
						if (response.getData().getWallet().getCan_use() != 0) {
							rl_prices.setVisibility(View.VISIBLE);
							tv_wallet_num_money.setText(response.getData()
									.getWallet().getMoney() + "");
							cb_wallet.setOnCheckedChangeListener(null);
							cb_wallet.setChecked(response.getData().getWallet()
									.getOk() == 1);
							cb_wallet.setOnCheckedChangeListener(listener);
						} else {
							rl_prices.setVisibility(View.GONE);
						}
						// Shows min(real, max(0, coupon - real)). Example: with real 30 and coupon
						// 50 this is min(30, 20) = 20. With a coupon of 20 it is 0.
						tv_wallet_use.setText(FFUtils.getSubFloat(Math.min(
								Float.parseFloat(
										response.getData().getReal_sell_price()),
								Math.max(0, Float.parseFloat(response.getData()
										.getCoupon_price())
										- Float.parseFloat(response.getData()
												.getReal_sell_price())))));
						// full stays -1 until the coupon picker returns a value, and only a value
						// of 0 or more shows the coupon line. A coupon price of "20.00" is
						// displayed as "20".
						if (full >= 0) {
							ll_wallet_used.setVisibility(View.VISIBLE);
							String couponPrice = response.getData()
									.getCoupon_price()
									.replaceAll("\\.00", "");
							tv_wallet_money.setText("￥" + couponPrice);
							tv_wallet_description
									.setText("满" + full + "减" + couponPrice);
						} else {
							ll_wallet_used.setVisibility(View.GONE);
						}
						// 判断是否完全使用
						if (response.getData().getLast_price() == 0) {
							// 无支付方式
							mWxRl.setEnabled(false);
							// A zero amount due disables and unmarks all three routes, so no
							// payment method is chosen.
							mZfbRl.setEnabled(false);
							mZrdfRl.setEnabled(false);
							mPayWeixinCheckIv.setSelected(false);
							mPayAlipayCheckIv.setSelected(false);
							mZhaoRenDaiFuCheckIv.setSelected(false);
							mPayWeixinCheckIv.setEnabled(false);
							mPayAlipayCheckIv.setEnabled(false);
							mZhaoRenDaiFuCheckIv.setEnabled(false);
							payType = PayType.NONE;
						} else {
							// 有支付方式
							if (payType == PayType.NONE) {
								// 未选择支付方式
								mWxRl.setEnabled(true);
								// Applied only when no route is chosen yet, so a choice made by
								// the user survives later refetches.
								mZfbRl.setEnabled(true);
								mZrdfRl.setEnabled(true);
								mPayWeixinCheckIv.setSelected(false);
								mZhaoRenDaiFuCheckIv.setSelected(false);
								mPayAlipayCheckIv.setSelected(true);
								mPayWeixinCheckIv.setEnabled(true);
								mPayAlipayCheckIv.setEnabled(true);
								mZhaoRenDaiFuCheckIv.setEnabled(true);
								payType = PayType.Alipay;
							}
						}
						tv_should.setText("￥" + response.getData().getSell_price());
						// Discount is max(0, sell - real). Example: sell 50 and real 42 gives
						// "-￥8" after getSubFloat formatting.
						tv_discount.setText("-￥" + FFUtils.getSubFloat(
								Math.max(0, Float.parseFloat(response.getData().getSell_price())
										- Float.parseFloat(response.getData().getReal_sell_price()))).replaceAll("\\.00", "\\.00"));
						tv_reality.setText("￥" + FFUtils
								.getSubFloat(response.getData().getLast_price()));
						return false;
					}

					@Override
					public boolean onFail(ChoosePayInfoRes response) {
						// Statuses 30, 37 and 54 show their own toast and return true. Any other
						// failure, including a null response, returns false. Every branch closes
						// the screen.
						boolean isOK = true;
						if (response != null && response.getStatus() == 30) {
							showToast("订单不存在!", null);
							finish();
						} else if (response != null && response.getStatus() == 37) {
							showToast("订单不需要结账!", null);
							finish();
						} else if (response != null && response.getStatus() == 54) {
							showToast("亲，餐厅正在处理你的订单，稍后就可以结账啦...", null);
							finish();
						} else {
							isOK = false;
							finish();
						}
						return isOK;
					}
				}, "otoken", CurrentUserManager.getOtoken(), "oid", oid);
	}

	/**
	 * Null until the first successful fetch, which is why the pay and coupon clicks check it
	 * first.
	 */
	ChoosePayInfoRes payInfo;

	public enum PayType {
		Alipay, WeiXin, Payment, NONE
	}

	/**
	 * Sends the amount due, the real price, the title and the order number to the route in
	 * payType. NONE starts nothing.
	 */
	public void post() {

		String real_price = payInfo.getData().getReal_sell_price();
		String title = payInfo.getData().getTitle();
		String price = FFUtils.getSubFloat(payInfo.getData().getLast_price());
		if (payType == PayType.Alipay) {
			MobclickAgent.onEvent(this, "支付界面--支付宝支付");
			ExternalPartner partner = new ExternalPartner(this, price,
					real_price, title, payInfo.getData().getOrder_num(), oid,
					isFromKC);
			partner.startPay();
		}
		if (payType == PayType.WeiXin) {
			MobclickAgent.onEvent(this, "支付界面--微信支付");
			// The WeiXin path keeps oid and isFromKC in MyConstant statics, because WXPay receives
			// only the order number.
			MyConstant.oid = Integer.parseInt(oid);
			MyConstant.isFromKC = isFromKC;

			WXPay wx = new WXPay(this, price, real_price, title,
					payInfo.getData().getOrder_num());
			wx.startPay();
		}

		// Passes the numeric id and isFromKC by extras and also sets the static flag.
		if (payType == PayType.Payment) {
			Intent intent = new Intent();
			intent.setClass(this, PaymentActivity.class);
			intent.putExtra("id", Integer.parseInt(oid));
			MyConstant.isFromKC = isFromKC;
			intent.putExtra("isFromKC", isFromKC);
			startActivity(intent);
		}
	}

	/**
	 * Closes a zero-due order without payment. On success it calls endTransaction(true) and opens
	 * the matching order-detail screen. The mfastfood path also clears MyConstant.dishList. A
	 * failure does nothing.
	 */
	public void nullpost() {
		String url = "";

		if (!isFromKC) {
			url = "https://api.dining.example/309/index.php" + "/otoken/overorder";
		} else {
			url = "https://api.dining.example/309/index.php" + "/mfastfood/overorder";
		}
		post(url, "", ChoosePayInfoRes.class,
				new FFNetWorkCallBack<ChoosePayInfoRes>() {

					@Override
					public boolean onSuccess(ChoosePayInfoRes response) {
						endTransaction(true);

						// 判断是快吃还是到店
						if (isFromKC) {
							// 快吃界面
							MyConstant.dishList.clear();
							KuaichiOrderInfoActivity.skipTo(
									ChoosePayTypeActivity.this,
									Integer.parseInt(oid), false);
							finish();
						} else {
							Intent intent = new Intent();
							intent.setClass(ChoosePayTypeActivity.this,
									TheShopOrderInfoActivity.class);
							intent.putExtra("isShowShare", true);
							intent.putExtra("oid", Integer.parseInt(oid));
							startActivity(intent);
							finish();
						}
						return false;
					}

					@Override
					public boolean onFail(ChoosePayInfoRes response) {
						return false;
					}
				}, "otoken", CurrentUserManager.getOtoken(), "oid", oid);
	}

	@Override
	public void onClick(View v) {
		// Each route row marks its own icon and unmarks the other two, so at most one route is
		// shown as selected.
		switch (v.getId()) {
		// 选择微信支付
		case R.id.alipay_weixin_check_rl:
			payType = PayType.WeiXin;
			mPayWeixinCheckIv.setSelected(true);
			mPayAlipayCheckIv.setSelected(false);
			mZhaoRenDaiFuCheckIv.setSelected(false);
			break;
		// 选择支付宝支付
		case R.id.alipay_zhifubao_check_rl:
			payType = PayType.Alipay;
			mPayWeixinCheckIv.setSelected(false);
			mPayAlipayCheckIv.setSelected(true);
			mZhaoRenDaiFuCheckIv.setSelected(false);
			break;
		case R.id.rlyt_zhaoren_daifu:
			// Acts only once the amount-due label has text. The route is allowed when the coupon
			// price is empty or "0.00", or when use_ok is 1 or 2. Otherwise a dialog explains why
			// it cannot be chosen.
			if (!TextUtils.isEmpty(tv_reality.getText().toString())) {
				// 选择找人代付，使用了优惠券的不能选
				if (FFUtils.isStringEmpty(
						payInfo.getData().getCoupon_price()) ||
						payInfo.getData().getCoupon_price().equals("0.00") ||
						payInfo.getData().getUse_ok() == 2 ||
						payInfo.getData().getUse_ok() == 1) {
					payType = PayType.Payment;
					mPayWeixinCheckIv.setSelected(false);
					mPayAlipayCheckIv.setSelected(false);
					mZhaoRenDaiFuCheckIv.setSelected(true);
				} else {
					new MyDialog(this, "亲！使用红包了，就不能找人代付了！", "知道了", "",
							new MyDialog.DialogClickListener() {

								@Override
								public void onEnsureClick(Dialog dialog) {
									dialog.dismiss();
								}

								@Override
								public void onCancelClick(Dialog dialog) {
								}
							}).show();
				}
			}
			break;
		// Ignored until payInfo is loaded. use_ok values 1 and 2 only show a toast. Otherwise the
		// coupon picker opens with request code 1 and the current selectedId.
		case R.id.ll1:
			if (payInfo == null) {
				break;
			}
			if (payInfo.getData().getUse_ok() == 1) {
				showToast("您已经使用过优惠券了，同一个订单只能使用一次优惠券哦~", null);
			} else if (payInfo.getData().getUse_ok() == 2) {
				showToast("您今天已经使用过三次优惠券了，请明天再来哦~", null);
			} else {
				mZhaoRenDaiFuCheckIv.setSelected(false);
				Intent intent = new Intent();
				intent.putExtra("ismy", oid);
				intent.putExtra("selected", selectedId);
				intent.setClass(this, WalletRestActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.pay_btn:
			// Ignores rapid repeat taps and taps made before the first fetch has filled payInfo.
			if (DoubleClick_U.isFastDoubleClick() || payInfo == null) {
				break;
			}
			// Compares the amount due as shown by the last fetch, not the current payType.
			if (payInfo.getData().getLast_price() == 0) {
				nullpost();
			} else {
				post();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * -1 means no coupon has been chosen. Both are set only from the request-code-1 result.
	 */
	private int full = -1, selectedId = -1;
	private CompoundButton.OnCheckedChangeListener listener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results for request 1 are read, with -1 as the default for missing
		// extras. Android calls this before onResume, so the following fetch already sees the new
		// full value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				full = data.getIntExtra("full", -1);
				selectedId = data.getIntExtra("selected", -1);
				break;
			default:
				break;
			}
		}
	}

}
