/*
 * Static page hooks. onResume records a _page_start event and marks the shared IdleMonitor active,
 * if one exists yet. onPause records _page_end and marks the monitor idle, first starting a fresh
 * monitor with its watchdog thread when none exists, when its running flag is false, or when it
 * belongs to another application context.
 */
package com.obbevel.userclear;

import android.app.Activity;

import com.obbevel.userclear.model.EventTracker;
import com.obbevel.userclear.model.IdleMonitor;

/**
 * 页面统计入口：页面的onResume/onPause里调用。页面暂停后应用空闲，由IdleMonitor计空闲时间
 */
public class UserClear {

	public static IdleMonitor monitor;

	public static void onResume(Activity activity) {
		EventTracker.track(activity, "_page_start", activity.getClass().getSimpleName());
		if (monitor != null) {
			monitor.resume();
		}
	}

	public static void onPause(Activity activity) {
		EventTracker.track(activity, "_page_end", activity.getClass().getSimpleName());
		if (monitor == null || !monitor.running || monitor.context != activity.getApplicationContext()) {
			monitor = new IdleMonitor(activity);
			monitor.start();
		}
		monitor.pause();
	}
}
