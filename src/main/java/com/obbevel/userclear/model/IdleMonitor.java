/*
 * Records whether a page is in the foreground and when the current session began, for the
 * IdleWatchdog thread that start() launches. The fields are volatile because that thread and the
 * UI thread both use them.
 */
package com.obbevel.userclear.model;

import android.content.Context;

/**
 * 空闲监视：IdleWatchdog每秒查一次，应用空闲满15秒时结束本次统计会话（不结束应用）
 */
public class IdleMonitor {

	public volatile boolean running;
	public volatile int idleCount;
	private volatile boolean active;
	// 本次会话开始的时间，0表示会话已结束
	public volatile long sessionStart;
	public final EventStore store;
	public final Context context;

	public IdleMonitor(Context context) {
		this.context = context.getApplicationContext();
		store = EventTracker.store(this.context);
		sessionStart = System.currentTimeMillis();
	}

	public void start() {
		// The flag is set before the thread starts, so the watchdog sees it as true from its first
		// check.
		running = true;
		new Thread(new IdleWatchdog(this), "IdleWatchdog").start();
	}

	/** 有页面回到前台：重新活跃，会话已结束时开始新的会话 */
	public void resume() {
		active = true;
		if (sessionStart == 0) {
			sessionStart = System.currentTimeMillis();
		}
	}

	/** 页面暂停，应用空闲 */
	public void pause() {
		active = false;
	}

	public boolean isIdle() {
		return !active;
	}

	/**
	 * Example: sessionStart 1000, a current time of 16000 and idleCount 15 give
	 * {"session":1000,"duration":15000,"idle":15}.
	 */
	public String buildPayload() {
		return "{\"session\":" + sessionStart + ",\"duration\":" + (System.currentTimeMillis() - sessionStart)
				+ ",\"idle\":" + idleCount + "}";
	}

	/** 结束本次统计会话，已记录的事件写入存储 */
	public void exit() {
		sessionStart = 0;
		store.flush();
	}
}
