/*
 * Polls the shared IdleMonitor about once a second and counts consecutive idle checks in its
 * idleCount field. At the fifteenth it flushes the store, records a "_msg_exit" event and calls
 * exit on the monitor.
 */
package com.obbevel.userclear.model;

class IdleWatchdog implements Runnable {
	final IdleMonitor owner;

	IdleWatchdog(IdleMonitor idleMonitor) {
		owner = idleMonitor;
	}

	@Override
	public void run() {
		// Checks once a second; after 15 idle seconds exits, after 30 stops watching
		while (owner.running) {
			try {
				if(owner.isIdle()) {
					owner.idleCount ++;
					if(owner.idleCount == 15) {
						owner.store.flush();
						EventTracker.track(owner.context, "_msg_exit", owner.buildPayload());
						owner.exit();
					}
					else if(owner.idleCount >= 30) {
						owner.running = false;
					}
				}
				else {
					// Any busy check resets the count, so only unbroken idle stretches reach 15.
					owner.idleCount = 0;
				}
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
