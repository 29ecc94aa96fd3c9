/*
 * A bound Service that creates its ServiceHelper in onCreate, which the platform runs before
 * onBind, and returns a new RemoteServiceImpl for each bind.
 */
package com.obbevel.userclear.model;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 统计服务，绑定后由RemoteServiceImpl接收设置和日志
 */
public class RemoteService extends Service {

	ServiceHelper serviceHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		serviceHelper = new ServiceHelper(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new RemoteServiceImpl(this);
	}
}
