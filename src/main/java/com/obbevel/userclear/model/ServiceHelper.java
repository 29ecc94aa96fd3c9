/*
 * Keeps the analytics service's settings in the private preferences file userclear_settings, under
 * the keys appkey, baseurl, channel and geo. It passes logged actions to EventTracker as events.
 */
package com.obbevel.userclear.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

/**
 * 统计服务的设置（appkey、地址、渠道、定位开关）存在userclear_settings里，日志进事件存储
 */
public class ServiceHelper {

	final Context context;
	public final SharedPreferences settings;

	ServiceHelper(Context context) {
		this.context = context;
		settings = context.getSharedPreferences("userclear_settings", Context.MODE_PRIVATE);
	}

	public void setAppKey(String appKey) {
		// commit writes synchronously; its success result is ignored here and in the setters
		// below.
		settings.edit().putString("appkey", appKey).commit();
	}

	public void clearBaseUrl() {
		settings.edit().remove("baseurl").commit();
	}

	public void setBaseUrl(String baseUrl) {
		settings.edit().putString("baseurl", baseUrl).commit();
	}

	public void setChannel(String channel) {
		settings.edit().putString("channel", channel).commit();
	}

	public void setGeoEnabled(boolean enabled) {
		settings.edit().putBoolean("geo", enabled).commit();
	}

	public void saveLog(Bundle bundle) {
		// The bundle's "action" becomes the event name and its "value" becomes the payload.
		EventTracker.track(context, bundle.getString("action"), bundle.getString("value"));
	}

	/** 把内存中的事件写入存储 */
	public void upload() {
		EventStore store = EventTracker.store(context);
		store.flush();
		// Upload only flushes to the local file. With Settings.debug on, it also logs the total
		// event count, which means reading the whole file back.
		if (Settings.debug) {
			Log.d("UserClear", "events: " + store.events().size());
		}
	}
}
