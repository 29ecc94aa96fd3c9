/*
 * Transparent, untitled screen for typing a dish comment. It is opened for a result through skipTo
 * and returns the trimmed text in the "conent" extra with RESULT_OK. Each resume focuses the field
 * and, unless the keyboard-visible callback has fired, asks for the soft keyboard after 100 ms.
 * Leaving by back or by an unhandled touch returns an empty string, and back first asks for
 * confirmation when text has been typed.
 */
package com.norlarex.mdm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.R;

public class CommentDishActivity extends BaseActivity {
	private boolean isSoftInputShowing;
	private EditText et_comment;

	@Override
	public int getContentViewId() {
		return R.layout.pop_comment;
	}

	@Override
	public void findView() {
		et_comment = (EditText) findViewById(R.id.et_comment);
	}

	@Override
	public void initView() {
	}

	@Override
	public void setListener() {

	}

	@Override
	public void afterCreate() {
		setNoTitle();
		getContainer().setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The focus and keyboard request run 100 ms after onResume rather than inside it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						getApplicationContext().INPUT_METHOD_SERVICE);
				et_comment.requestFocus();
				if (!isSoftInputShowing) {
					imm.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 100);
	}

	/**
	 * Stores the caller's class name under "origin_baseActivity". code is the request code the
	 * caller later sees in onActivityResult.
	 */
	public static void skipTo(Activity fromActivity, int code) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("origin_baseActivity", fromActivity.getClass().getName());
		intent.putExtras(bundle);
		fromActivity.startActivityForResult(
				intent.setClass(fromActivity, CommentDishActivity.class), code);
	}

	@Override
	public void onSoftInputMethVis(int softInputHight) {
		super.onSoftInputMethVis(softInputHight);
		// Never cleared in this class, so once the keyboard has been reported visible, later
		// resumes only request focus.
		isSoftInputShowing = true;
	}

	@Override
	public void onBackPressed() {
		// Non-blank text opens a confirmation. Confirming returns "" and finishes, while
		// cancelling keeps the screen open.
		if (et_comment.getText().toString().trim().length() != 0) {
			new MyDialog(this, "亲，您确定要放弃当前已输入文字吗？", "放弃", "继续编辑", new MyDialog.DialogClickListener() {

				@Override
				public void onEnsureClick(Dialog dialog) {
					Intent intent = new Intent();
					intent.putExtra("conent", "");
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void onCancelClick(Dialog dialog) {
				}
			}).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("conent", "");
			setResult(RESULT_OK, intent);
			super.onBackPressed();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumes reach here. With blank text the screen closes and
		// returns "", and with text the touch is just passed on.
		String conent = et_comment.getText().toString().trim();
		if (conent.length() == 0) {
			Intent intent = new Intent();
			intent.putExtra("conent", conent);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Blank input shows a toast and keeps the screen open. Otherwise the trimmed text is returned
	 * to the caller.
	 */
	public void onClick(View v) {
		String conent = et_comment.getText().toString().trim();
		if (conent.length() == 0) {
			showToast("亲，请输入评论内容~", null);
		} else {
			Intent intent = new Intent();
			intent.putExtra("conent", conent);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
