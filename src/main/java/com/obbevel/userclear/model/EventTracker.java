/*
 * Holds one EventStore and replaces it when a different application context arrives. track
 * prepends the current time in milliseconds, so a page event reads
 * "<millis>\t_page_start\tLoginActivity".
 */
package com.obbevel.userclear.model;

import android.content.Context;

/**
 * 记录事件：每条事件为“时间\t事件名\t内容”，放进应用的事件存储
 */
public class EventTracker {

	private static EventStore store;

	public static synchronized EventStore store(Context context) {
		Context app = context.getApplicationContext();
		if (store == null || store.context != app) {
			store = new EventStore(app);
		}
		return store;
	}

	public static void track(Context context, String event, String payload) {
		store(context).add(System.currentTimeMillis() + "\t" + event + "\t" + payload);
	}
}
