// Stand-in for the app's base framework com.fan.framework (not served): a thread pool of daemon threads.
package com.fan.framework.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FFThreadPool extends ThreadPoolExecutor {

	public FFThreadPool(int core, int max, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> queue) {
		super(core, max, keepAlive, unit, queue, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "FFThreadPool");
				t.setDaemon(true);
				return t;
			}
		});
	}
}
