/*
 * A process-wide singleton that init() installs as the default uncaught-exception handler. On a
 * crash it appends a timestamp, the thread name and the stack trace to crash.log, then passes the
 * crash on to whichever handler was installed before it. init() must run before any crash, because
 * uncaughtException reads the context that init() stores.
 */
package com.norlarex.mdm.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 全局异常捕获：把崩溃的堆栈追加到files目录下的crash.log，再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复init时不把自己当成默认处理
		if (current != this) {
			// When the earlier handler is null, logging is all that happens and the crash goes no
			// further.
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The true argument opens the file in append mode, so each crash is added after the
			// earlier ones.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true));
			writer.println(new Date() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
