/*
 * Builds a WeChat PayReq from the constants and the order number and sends it through IWXAPI. The
 * call returns at once. Price and title are only logged, not sent.
 */
package com.norlarex.mdm.pay;

import android.app.Activity;

import com.fan.framework.utils.FFLogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信支付：把订单交给微信，结果由 wxapi.WXPayEntryActivity 处理
 */
public class WXPay {

	// 微信开放平台的应用和商户号，发布时填入真实值
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

	private Activity activity;
	private String price, realPrice, title, orderNum;

	public WXPay(Activity activity, String price, String realPrice,
			String title, String orderNum) {
		this.activity = activity;
		this.price = price;
		this.realPrice = realPrice;
		this.title = title;
		this.orderNum = orderNum;
	}

	public void startPay() {
		FFLogUtil.d("WXPay", title + " " + orderNum + " 应付" + price + " 原价" + realPrice);
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
		// Registration must come before sendReq on the same api object.
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = orderNum;
		// A random UUID with its four dashes removed, which leaves 32 hex characters.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Seconds, not milliseconds: 1700000000123 ms becomes "1700000000".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		api.sendReq(req);
	}
}
