// Stand-in for the app's base framework com.fan.framework (not served): application base with toasts, posts and the network state.
package com.fan.framework.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fan.framework.http.FFHttp;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFUtils;

public abstract class FFApplication extends Application {

	/** The application, for the framework's helpers. */
	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onNetStatusChanged(FFUtils.checkNet());
			}
		};
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public abstract void onNetStatusChanged(boolean isConnect);

	/** Shows msg (when not null) from any thread; debugMsg only goes to the log. */
	public static void showToast(final String msg, String debugMsg) {
		if (debugMsg != null) {
			Log.d("FFApplication", debugMsg);
		}
		if (msg == null) {
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	/** A post with no progress dialog, see FFBaseActivity.post. */
	public static <T> void post(String url, Class<T> clazz, FFNetWorkCallBack<T> callBack, Object... kv) {
		FFHttp.request(null, url, null, clazz, callBack, null, kv);
	}
}
