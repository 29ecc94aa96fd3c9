/*
 * Shows a styled message dialog with a confirm button and an optional cancel button, and passes
 * each click to a DialogClickListener. The dialog closes itself before it calls the listener, so
 * callbacks need not dismiss it.
 */
package com.norlarex.mdm;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 提示对话框：一条消息，确定和取消两个按钮，取消文字为""时只有确定按钮。点任一按钮先关闭对话框再回调
 */
public class MyDialog extends Dialog implements View.OnClickListener {

	public interface DialogClickListener {
		void onEnsureClick(Dialog dialog);

		void onCancelClick(Dialog dialog);
	}

	private DialogClickListener mListener;

	public MyDialog(Context context, String msg, String okText, String cancelText, DialogClickListener listener) {
		super(context, R.style.mydialog_style);
		mListener = listener;
		setContentView(R.layout.mydialog);
		((TextView) findViewById(R.id.tv_mydialog_msg)).setText(msg);
		Button ensure = (Button) findViewById(R.id.btn_mydialog_ensure);
		ensure.setText(okText);
		ensure.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.btn_mydialog_cancel);
		// When the cancel text is empty, the cancel button is hidden and gets no click listener,
		// so only the confirm button can reach onClick.
		if ("".equals(cancelText)) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setText(cancelText);
			cancel.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs. Any view other than the confirm button
		// is treated as cancel.
		dismiss();
		if (v.getId() == R.id.btn_mydialog_ensure) {
			mListener.onEnsureClick(this);
		} else {
			mListener.onCancelClick(this);
		}
	}
}
