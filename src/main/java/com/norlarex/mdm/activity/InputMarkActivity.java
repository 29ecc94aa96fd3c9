/*
 * Presents a transparent, untitled editor for a remark, pre-filled from the caller, with four
 * label views that append their text to the content. skipTo starts it for a result with no
 * transition animation. The overridden finish returns the trimmed text with RESULT_OK. It closes
 * on the OK button, on any touch that reaches the activity itself, or when the soft keyboard is
 * reported hidden.
 */
package com.norlarex.mdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.R;

public class InputMarkActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText et_content;
	private View tv_lables1,tv_lables2,tv_lables3,tv_lables4;
	private boolean isSoftInputShowing;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_input_mark;
	}

	@Override
	public void findView() {
		et_content = (EditText)findViewById(R.id.et_content);
		tv_lables1 = findViewById(R.id.tv_lables1);
		tv_lables2 = findViewById(R.id.tv_lables2);
		tv_lables3 = findViewById(R.id.tv_lables3);
		tv_lables4 = findViewById(R.id.tv_lables4);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.llyt_bottom).setOnClickListener(this);
	}

	@Override
	public void initView() {
		et_content.setText(getIntent().getStringExtra("text"));
		// The cursor is placed after the end of the pre-filled text.
		et_content.setSelection(getIntent().getStringExtra("text").length());
	}

	@Override
	public void setListener() {
		tv_lables1.setOnClickListener(this);
		tv_lables2.setOnClickListener(this);
		tv_lables3.setOnClickListener(this);
		tv_lables4.setOnClickListener(this);
	}

	@Override
	public void afterCreate() {
		setNoTitle();
		getContainer().setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A Handler created on the main thread delays focusing the field and asking for the
		// keyboard by 100 ms; while isSoftInputShowing is false, the keyboard is requested with
		// SHOW_IMPLICIT.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);    
				et_content.requestFocus();
				if(!isSoftInputShowing){
					imm.showSoftInput( et_content, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 100);
	}
	
	public static void skipTo(Activity from,int requestCode,String text){
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		// The caller's class name is sent as "origin_baseActivity" alongside the text; the result
		// comes back to the caller's onActivityResult under requestCode.
		bundle.putString("origin_baseActivity", from.getClass().getName());
		bundle.putString("text", text);
		intent.putExtras(bundle);
		from.startActivityForResult(intent.setClass(from, InputMarkActivity.class), requestCode);
		from.overridePendingTransition(0,0);
	}
	
	@Override
	public void onSoftInputMethInvis(int softInputHight) {
		finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onTouchEvent only receives touches that no child view consumed, so tapping outside the
		// field closes the screen.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public void finish() {
		// The text is read here so that each of the close paths above returns the current content.
		String content = et_content.getText().toString().trim();
		Intent data = new Intent();
		// The result key is spelled "conent", and the caller must read that exact key.
		data.putExtra("conent", content);
		setResult(Activity.RESULT_OK,data);
		super.finish();
		overridePendingTransition(0,0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_lables1:
			case R.id.tv_lables2:
			case R.id.tv_lables3:
			case R.id.tv_lables4:
				String lable = ((TextView)v).getText().toString();
				String currentContent = et_content.getText().toString();
				// A label already present anywhere in the text is not added again. A "," separator
				// is inserted unless the text is empty or ends with ",", "，", "。" or "."; for
				// example, "好吃" plus the label "实惠" becomes "好吃,实惠" with the cursor at the end.
				if(!currentContent.contains(lable)){
					currentContent +=  currentContent.length() == 0 || currentContent.endsWith(",")  || currentContent.endsWith("，")  || currentContent.endsWith("。")  ||
							currentContent.endsWith(".") ? "" : ",";
					et_content.setText(currentContent+lable);
					et_content.setSelection((currentContent+lable).length());
				}
				break;
			case R.id.btn_ok:
				finish();
				break;
		}
	}
}
