/*
 * Application entry point: publishes itself in the static app field for the rest of the app,
 * installs the crash handler and starts JPush. Play replays a bundled sound through one shared
 * MediaPlayer.
 */
package com.norlarex.mdm;

import android.media.MediaPlayer;

import cn.jpush.android.api.JPushInterface;

import com.fan.framework.base.FFApplication;
import com.norlarex.mdm.util.CrashHandler;

import java.io.IOException;

public class MyApplication extends FFApplication {
	
	public static MyApplication app;
	public static MediaPlayer sp;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because CurrentUserManager and Play read app.
		app = this;
		initCrash();
		initJpush();
	}

	private void initJpush(){
		JPushInterface.setDebugMode(false); 	//设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush
		// Restarts delivery if push was left stopped on this device.
		if(JPushInterface.isPushStopped(this)){
			JPushInterface.resumePush(this);
		}
	}

	@Override
	public void onNetStatusChanged(boolean isConnect) {
		
	}

	private void initCrash() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	public static void Play() {
		try {
			// The previous player, playing or finished, is stopped and released before sp is replaced.
			if (sp != null) {
				sp.stop();
				sp.release();
			}
		} catch (Exception e) {
		} finally {
			// Placed in finally, so a new player is created and started even when stopping the old
			// one threw.
			sp = MediaPlayer.create(app, R.raw.yuan);
			try {
				sp.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			sp.start();
		}
	}

}
