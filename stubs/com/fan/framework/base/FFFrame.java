// Stand-in for the app's base framework com.fan.framework (not served): the title bar, container and keyboard watch both activity bases share.
package com.fan.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fan.framework.R;
import com.fan.framework.utils.FFUtils;

abstract class FFFrame {

	final Activity act;
	boolean overlap;
	private boolean noTitle;
	private boolean keyboardShown;
	View titleBar;
	TextView title;
	LinearLayout menus;
	FrameLayout container;
	FrameLayout bottomBar;

	FFFrame(Activity act) {
		this.act = act;
	}

	/** Tells the activity that the soft keyboard appeared or went away. */
	abstract void onKeyboard(boolean shown, int height);

	/** Lays out the frame, puts layout contentViewId (when not 0) into the container and starts the keyboard watch. */
	void create(int contentViewId) {
		FFActivity.allActivities.add(act);
		act.setContentView(R.layout.ff_frame);
		titleBar = act.findViewById(R.id.actionBar_menu_container);
		title = (TextView) act.findViewById(R.id.ff_title);
		menus = (LinearLayout) act.findViewById(R.id.llyt_actionBar_menu_container);
		container = (FrameLayout) act.findViewById(R.id.ff_container);
		bottomBar = (FrameLayout) act.findViewById(R.id.ff_bottom_bar);
		title.setText(act.getTitle());
		act.findViewById(R.id.ff_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		if (overlap) {
			((RelativeLayout.LayoutParams) container.getLayoutParams()).removeRule(RelativeLayout.BELOW);
		}
		if (noTitle) {
			setNoTitle();
		}
		if (contentViewId != 0) {
			act.getLayoutInflater().inflate(contentViewId, container);
		}
		final View root = act.getWindow().getDecorView();
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				root.getWindowVisibleDisplayFrame(visible);
				int height = root.getHeight() - visible.bottom;
				if ((height > root.getHeight() / 4) != keyboardShown) {
					keyboardShown = !keyboardShown;
					onKeyboard(keyboardShown, height);
				}
			}
		});
	}

	void destroy() {
		FFActivity.allActivities.remove(act);
	}

	/** Hides the title bar; on an overlapping (full-screen) page the status bar goes instead and the bar keeps its menu. */
	void setNoTitle() {
		noTitle = true;
		if (overlap) {
			act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (titleBar != null) {
			titleBar.setVisibility(View.GONE);
		}
	}

	void setTitle(CharSequence text) {
		if (title != null) {
			title.setText(text);
		}
	}

	void addMenu(String text, View.OnClickListener listener) {
		TextView item = new TextView(act);
		item.setText(text);
		item.setTextColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		item.setPadding(FFUtils.getPx(10), 0, FFUtils.getPx(10), 0);
		item.setOnClickListener(listener);
		menus.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	ImageButton addMenu(int iconRes, View.OnClickListener listener) {
		ImageButton item = (ImageButton) act.getLayoutInflater().inflate(R.layout.view_menu, menus, false);
		item.setImageResource(iconRes);
		item.setOnClickListener(listener);
		menus.addView(item);
		return item;
	}

	static void skipTo(Context ctx, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(ctx, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}
}
