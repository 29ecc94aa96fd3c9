package com.norlarex.mdm.activity;

import android.content.Context;

import com.norlarex.mdm.BaseActivity;

/**
 * 快吃订单详情 (filled by the quick-eat order issue)
 */
public abstract class KuaichiOrderInfoActivity extends BaseActivity {

	public static void skipTo(Context context, int oid, boolean isFromOrderList) {
	}
}
