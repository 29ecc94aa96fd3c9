// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). No WeChat app here: a request is
// answered as WeChat answers it, by opening the app's wxapi.WXEntryActivity (a share: the user backed out;
// a run may start that activity itself with another answer, extra _wxapi_baseresp_errcode) or
// wxapi.WXPayEntryActivity (a payment, a billing service: unpaid; only a test may set the answer, through
// reflection).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static int payAnswer = BaseResp.ErrCode.ERR_COMM;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				boolean pay = req instanceof PayReq;
				Intent intent = new Intent().setClassName(context,
						context.getPackageName() + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
				intent.putExtra(ERR_CODE, pay ? payAnswer : BaseResp.ErrCode.ERR_USER_CANCEL);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
