/*
 * Wraps TelephonyManager.getDeviceId for the given context. The SecurityException thrown when the
 * phone-state permission is missing becomes null, so callers must handle null.
 */
package com.norlarex.mdm.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取设备号，没有权限时返回null
 */
public class Imei_mde {

	private Context mContext;

	public Imei_mde(Context context) {
		mContext = context;
	}

	public String getImei() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
