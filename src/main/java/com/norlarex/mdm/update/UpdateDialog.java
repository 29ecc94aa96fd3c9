/*
 * Builds a non-cancelable update prompt with an update button and a skip button, sized to 60% of
 * the display height and 75% of its width. Both button clicks are forwarded to the
 * UpdialogListener set through setOnOtemListener. When mastUpdate is true, the skip button is
 * hidden, leaving update as the only choice.
 */
package com.norlarex.mdm.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.R;

public class UpdateDialog extends Dialog {
	private Button update, not_update;
	private TextView tv_title, update_text;
	private UpdialogListener lister;

	public UpdateDialog(Context context, boolean mastUpdate) {
		super(context, R.style.update_dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initView must come first, because isneedupdate, setText and setTitle all use views it
		// looks up.
		initView(context);
		isneedupdate(mastUpdate);
		setCancelable(false);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// For a 1920-pixel-high, 1080-pixel-wide display this gives 1152 by 810.
		p.height = (int) (FFUtils.getDisHight() * 0.6);
		p.width = (int) (FFUtils.getDisWidth() * 0.75);
		getWindow().setAttributes(p);

	}

	public void setText(String text){

		update_text.setText(text);
	}
	/**
	 * 初始化视图
	 *
	 * @param context
	 */
	private void initView(Context context) {
		setContentView(R.layout.ui_update_dialog);

		update = (Button) findViewById(R.id.btn_update);
		not_update = (Button) findViewById(R.id.btn_noUpdate);
		tv_title = (TextView) findViewById(R.id.tv_title);
		update_text = (TextView) findViewById(R.id.update_text);
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clicks made before a listener is set are ignored.
				if (lister != null) {
					lister.setOnclickUpdate();
				}
			}
		});
		not_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (lister != null) {
					lister.setOnclickNoUpdate();
				}
			}
		});

	}

	public void setOnOtemListener(UpdialogListener lister) {
		this.lister = lister;
	}

	@Override
	public void setTitle(CharSequence ti) {
		tv_title.setText(ti);
	}

	public interface UpdialogListener {
		public void setOnclickUpdate();

		public void setOnclickNoUpdate();

	}

	/**
	 * 是否强制更新
	 * @param mastUpdate
	 */
	private void isneedupdate(boolean mastUpdate) {
		// Only hides the skip button; false leaves the layout's default visibility unchanged.
		if (mastUpdate) {
			not_update.setVisibility(View.GONE);
		}
	}
}
