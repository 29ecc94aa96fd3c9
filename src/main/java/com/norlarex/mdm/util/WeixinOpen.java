/*
 * A lazily created singleton that registers the app with the WeChat SDK once and sends web-page
 * shares, either to a chat (WXSceneSession) or to Moments (WXSceneTimeline). Before each request
 * it stores the order id and flag in WXEntryActivity's static fields, which the response handler
 * reads. Each share overwrites those values, so only the latest share's order is known when a
 * response arrives.
 */
package com.norlarex.mdm.util;

import android.graphics.Bitmap;

import com.norlarex.mdm.MyApplication;
import com.norlarex.mdm.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享网页到微信好友或朋友圈；微信的回应由 WXEntryActivity 按这里留下的订单号处理
 */
public class WeixinOpen {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private static WeixinOpen instance;
	private IWXAPI api;

	private WeixinOpen() {
		// Uses MyApplication.app rather than a caller's context, so the API object does not hold
		// any single screen.
		api = WXAPIFactory.createWXAPI(MyApplication.app, APP_ID, false);
		api.registerApp(APP_ID);
	}

	public static WeixinOpen getInstance() {
		if (instance == null) {
			instance = new WeixinOpen();
		}
		return instance;
	}

	public void share2weixin(String url, String content, String title, int oid,
			Bitmap thumb, int isQuickOrPayment) {
		share(url, content, title, oid, thumb, isQuickOrPayment,
				SendMessageToWX.Req.WXSceneSession);
	}

	public void share2weixin_pyq(String url, String content, String title,
			int oid, Bitmap thumb, int isQuickOrPayment) {
		share(url, content, title, oid, thumb, isQuickOrPayment,
				SendMessageToWX.Req.WXSceneTimeline);
	}

	private void share(String url, String content, String title, int oid,
			Bitmap thumb, int isQuickOrPayment, int scene) {
		// These values must be in place before sendReq, because WeChat answers through
		// WXEntryActivity.
		WXEntryActivity.intent_id = 1;
		WXEntryActivity.intent_oid = oid;
		WXEntryActivity.isQuickOrPayment = isQuickOrPayment;
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = title;
		msg.description = content;
		// The thumbnail is optional; without it the share carries only the title, description and
		// URL.
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
