/*
 * A click throttle shared by all callers. Every call records its own time, fast or not, so the
 * first call after start is never fast, and a run of taps kept under 800 ms apart stays blocked.
 */
package com.norlarex.mdm.util;

/**
 * 防止连续点击
 */
public class DoubleClick_U {
	private static long lastClickTime;

	/**
	 * 距上次点击不到 800 毫秒时为 true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 800;
		lastClickTime = now;
		return fast;
	}
}
