// Stand-in for the app's base framework com.fan.framework (not served): base of the plain activities.
package com.fan.framework.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.fan.framework.http.FFHttp;
import com.fan.framework.http.FFNetWorkCallBack;

import java.io.File;
import java.util.ArrayList;

public abstract class FFBaseActivity extends Activity implements FFActivity {

	private final FFFrame frame = new FFFrame(this) {
		@Override
		void onKeyboard(boolean shown, int height) {
			if (shown) {
				onSoftInputMethVis(height);
			} else {
				onSoftInputMethInvis(height);
			}
		}
	};
	private ProgressDialog progressDialog;

	/** The layout put into the container, or 0 for none. */
	public abstract int getContentViewId();

	public abstract void findView();

	public abstract void initView();

	public abstract void setListener();

	public abstract void afterCreate();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frame.create(getContentViewId());
		findView();
		initView();
		setListener();
		afterCreate();
	}

	@Override
	protected void onDestroy() {
		frame.destroy();
		dismissProgressDialog();
		super.onDestroy();
	}

	public FrameLayout getContainer() {
		return frame.container;
	}

	public FrameLayout getBottomBar() {
		return frame.bottomBar;
	}

	public View getActionBarView() {
		return frame.titleBar;
	}

	/** Call before onCreate: the title bar then lies over the content. */
	public void setActionBarOverlap() {
		frame.overlap = true;
	}

	public void setNoTitle() {
		frame.setNoTitle();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		frame.setTitle(title);
	}

	public void addMenu(String text, View.OnClickListener listener) {
		frame.addMenu(text, listener);
	}

	public ImageButton addMenu(int iconRes, View.OnClickListener listener) {
		return frame.addMenu(iconRes, listener);
	}

	/** Animates the opening of the activity started last (or of this one, before onCreate). */
	public void startTransaction(boolean animate) {
		if (animate) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
		}
	}

	/** Animates the closing of this activity. */
	public void endTransaction(boolean animate) {
		if (animate) {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
		}
	}

	public void showToast(String msg, String debugMsg) {
		FFApplication.showToast(msg, debugMsg);
	}

	public void showProgressDialog(String words) {
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(this, null, words);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	public void onSoftInputMethVis(int softInputHeight) {
	}

	public void onSoftInputMethInvis(int softInputHeight) {
	}

	/**
	 * POSTs the key/value pairs kv as a form to url and calls callBack on the main thread; words != null shows
	 * a progress dialog with that text meanwhile.
	 */
	public <T> void post(String url, String words, Class<T> clazz, FFNetWorkCallBack<T> callBack, Object... kv) {
		FFHttp.request(this, url, words, clazz, callBack, null, kv);
	}

	/** As post, sent as multipart with files as the fields file, file1, file2... */
	public <T> void upload(String url, String words, Class<T> clazz, FFNetWorkCallBack<T> callBack, File[] files, Object... kv) {
		FFHttp.request(this, url, words, clazz, callBack, files, kv);
	}

	public static void skipTo(Context ctx, Class<?> cls, Bundle extras) {
		FFFrame.skipTo(ctx, cls, extras);
	}

	public static void removeAllActivity() {
		for (Activity activity : new ArrayList<Activity>(allActivities)) {
			activity.finish();
		}
	}
}
