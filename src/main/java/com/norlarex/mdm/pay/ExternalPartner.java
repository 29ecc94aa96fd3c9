/*
 * Starts an Alipay payment for one order and, on success, opens that order's detail screen.
 * startPay joins the PARTNER and SELLER constants, the order number, the title and the prices into
 * a quoted key=value string. It hands the string to PayTask on a background thread, then returns
 * to the UI thread to read the result. showOrder picks the screen from isFromKC and can also be
 * called on its own.
 */
package com.norlarex.mdm.pay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.fan.framework.base.FFApplication;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.activity.KuaichiOrderInfoActivity;
import com.norlarex.mdm.activity.TheShopOrderInfoActivity;

/**
 * 支付宝支付：把订单拼成支付宝的订单信息交给支付宝，付款成功后打开订单详情
 */
public class ExternalPartner {

	// 商户在支付宝的账号，发布时填入真实值
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	public static final String SELLER = "YOUR_ALIPAY_SELLER";

	private Activity activity;
	private String price, realPrice, title, orderNum, oid;
	private boolean isFromKC;

	public ExternalPartner(Activity activity, String price, String realPrice,
			String title, String orderNum, String oid, boolean isFromKC) {
		this.activity = activity;
		this.price = price;
		this.realPrice = realPrice;
		this.title = title;
		this.orderNum = orderNum;
		this.oid = oid;
		this.isFromKC = isFromKC;
	}

	public void startPay() {
		final String payInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER
				+ "\"&out_trade_no=\"" + orderNum + "\"&subject=\"" + title
				+ "\"&body=\"" + title + " 原价" + realPrice + "元\"&total_fee=\"" + price + "\"";
		// 支付宝的调用会阻塞，放到子线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay returns the result string that the UI-thread block below checks.
				final String result = new PayTask(activity).pay(payInfo);
				// Toasts and starting activities need the UI thread, hence the hop back.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// resultStatus 9000 才是付款成功
						if (result.contains("resultStatus={9000}")) {
							FFApplication.showToast("支付成功", null);
							// Integer.parseInt throws NumberFormatException if oid is not a plain
							// integer, e.g. "12a".
							showOrder(activity, Integer.parseInt(oid), isFromKC);
							activity.finish();
						} else {
							FFApplication.showToast("支付失败，订单尚未支付", null);
						}
					}
				});
			}
		}).start();
	}

	/** 付款后打开订单详情：快吃或店内点菜 */
	public static void showOrder(Activity activity, int oid, boolean isFromKC) {
		if (isFromKC) {
			// Clears the shared dish list before leaving, so the next order built from it starts
			// empty.
			MyConstant.dishList.clear();
			KuaichiOrderInfoActivity.skipTo(activity, oid, false);
		} else {
			Intent intent = new Intent(activity, TheShopOrderInfoActivity.class);
			intent.putExtra("isShowShare", true);
			intent.putExtra("oid", oid);
			activity.startActivity(intent);
		}
	}
}
