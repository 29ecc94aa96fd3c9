// Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask), a billing service: every payment answers
// unpaid. Nothing in the app can change that; only a test may set the answer, through reflection.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	private static String answer = "resultStatus={4000};memo={支付未完成};result={}";

	public PayTask(Activity activity) {
	}

	/** Takes the signed order string and answers with Alipay's result string. */
	public String pay(String payInfo) {
		Log.d("PayTask", "pay " + payInfo);
		return answer;
	}
}
