// Stand-in for the app's base framework com.fan.framework (not served): base of the activities that hold fragments.
package com.fan.framework.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.fan.framework.http.FFHttp;
import com.fan.framework.http.FFNetWorkCallBack;

public abstract class FFBaseFragmentActivity extends FragmentActivity implements FFActivity {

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
		super.onDestroy();
	}

	public FrameLayout getContainer() {
		return frame.container;
	}

	public void setNoTitle() {
		frame.setNoTitle();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		frame.setTitle(title);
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

	public void onSoftInputMethVis(int softInputHeight) {
	}

	public void onSoftInputMethInvis(int softInputHeight) {
	}

	/** See FFBaseActivity.post. */
	public <T> void post(String url, String words, Class<T> clazz, FFNetWorkCallBack<T> callBack, Object... kv) {
		FFHttp.request(this, url, words, clazz, callBack, null, kv);
	}

	public static void skipTo(Context ctx, Class<?> cls, Bundle extras) {
		FFFrame.skipTo(ctx, cls, extras);
	}
}
