/*
 * Receives WeChat's payment response: onCreate passes its intent to the WeChat API, which calls
 * onResp. On success it shows a toast, closes every open ChoosePayTypeActivity and opens the order
 * held in MyConstant.oid and isFromKC. Cancellation and other errors only show a toast. In every
 * case the activity then finishes.
 */
package com.norlarex.mdm.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.fan.framework.base.FFActivity;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.activity.ChoosePayTypeActivity;
import com.norlarex.mdm.pay.ExternalPartner;
import com.norlarex.mdm.pay.WXPay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * 微信支付结果：订单是 ChoosePayTypeActivity 放在 MyConstant.oid 和 isFromKC 里的
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WXPay.APP_ID, false).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			showToast("支付成功", null);
			// Loops over a copy of allActivities, so the loop is unaffected if finishing an
			// activity changes that list.
			for (Activity activity : new ArrayList<Activity>(FFActivity.allActivities)) {
				if (activity instanceof ChoosePayTypeActivity) {
					activity.finish();
				}
			}
			ExternalPartner.showOrder(this, MyConstant.oid, MyConstant.isFromKC);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			showToast("您取消了支付", null);
		} else {
			showToast("支付失败，订单尚未支付", null);
		}
		finish();
	}

	@Override
	public int getContentViewId() {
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
