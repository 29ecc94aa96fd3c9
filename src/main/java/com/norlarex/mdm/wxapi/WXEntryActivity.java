/*
 * Receives the result of a share or payment request from the WeChat SDK, turns it into app
 * broadcasts and then closes itself. Callers set the static fields before starting a request.
 * onCreate hands the launch intent to the SDK, which calls onResp. onResp reads the fields and
 * then resets intent_id to -1, so a later success sends nothing until a caller sets it again.
 */
package com.norlarex.mdm.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fan.framework.utils.FFLogUtil;
import com.norlarex.mdm.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private IWXAPI api; 
	public static int intent_id = -1;//表示是否是微信回调，可调用发送微信广播
	public static int intent_oid = 0;//表示订单号
	public static int isQuickOrPayment = 0;//0表示订单支付   1表示快速支付

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
		api.handleIntent(getIntent(), this);
	}
	    
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			FFLogUtil.d("wx", "ERR_OK");
			// A success sends broadcasts only when a caller has marked this as an expected
			// callback.
			if(intent_id == 1){
				// With no order number, both share broadcasts go out; otherwise isQuickOrPayment
				// picks between the order broadcasts and the quick-payment one.
				if(intent_oid == 0){
					sendBroadcast(new Intent("QUICK_EAT_SHARE").putExtra("content", "content"));
					sendBroadcast(new Intent("SHARE").putExtra("content", "content"));
				}else{
					Log.e("lsl", "isQuickOrPayment = "+isQuickOrPayment);
					if(isQuickOrPayment == 0){
						sendBroadcast(new Intent("SHARE").putExtra("content", "content"));
						sendBroadcast(new Intent("ON_PUSH_CAME").putExtra("id", intent_oid));
					}else if(isQuickOrPayment == 1){
						sendBroadcast(new Intent("SHAREPAYMENT"));
					}
					
				}
				// Clears the order number so the next result does not reuse it.
				intent_oid = 0;
			}
			
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// A cancel is reported only for quick payment, and intent_id is not checked here.
			if(isQuickOrPayment == 1){
				sendBroadcast(new Intent("CANCELPAYMENT"));
				intent_oid = 0;
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.e("lsl", "DENIED");
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			Log.e("lsl", "UNSUPPORT");
			break;
		case BaseResp.ErrCode.ERR_COMM:
			Log.e("lsl", "COMM");
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			Log.e("lsl", "FAILED");
			break;
		default:
			Log.e("lsl", "default");
			break;
		}
		intent_id = -1;
		WXEntryActivity.this.finish();
	}

	@Override
	public int getContentViewId() {
		// Returns 0 for no layout, since the activity only handles the callback and finishes.
		return 0;
	}

	@Override
	public void findView() {
		
	}

	@Override
	public void initView() {
		setNoTitle();
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void afterCreate() {
		
	}

}
