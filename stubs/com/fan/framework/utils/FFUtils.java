// Stand-in for the app's base framework com.fan.framework (not served): screen, number, network and WiFi helpers.
package com.fan.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.fan.framework.base.FFApplication;

import java.util.List;
import java.util.Locale;

public class FFUtils {

	public static boolean checkNet() {
		ConnectivityManager cm = (ConnectivityManager) FFApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getPx(float dp) {
		return (int) (dp * FFApplication.appContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDisWidth() {
		return FFApplication.appContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisHight() {
		return FFApplication.appContext.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusbarHight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
	}

	/** The value with two decimals, e.g. "12.50". */
	public static String getSubFloat(float value) {
		return String.format(Locale.US, "%.2f", value);
	}

	public static float getFloat(String value, float defaultValue) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean isStringEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** Joins the WiFi network ssid, with WPA password pwd or open when pwd is empty. */
	public static void connectWifi(String ssid, String pwd) {
		WifiManager wm = (WifiManager) FFApplication.appContext.getSystemService(Context.WIFI_SERVICE);
		if (wm == null || isStringEmpty(ssid)) {
			return;
		}
		try {
			wm.setWifiEnabled(true);
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "\"" + ssid + "\"";
			if (isStringEmpty(pwd)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else {
				config.preSharedKey = "\"" + pwd + "\"";
			}
			int id = wm.addNetwork(config);
			if (id != -1) {
				wm.enableNetwork(id, true);
			}
		} catch (SecurityException e) {
			FFLogUtil.e("FFUtils", e);
		}
	}
}
