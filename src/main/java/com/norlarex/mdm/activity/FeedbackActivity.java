/*
 * Collects free-text feedback and posts it when the submit button is tapped. The user's ntoken is
 * placed in the URL path and the text goes as the "message" parameter. On success a thank-you
 * toast is shown and the screen closes; empty input only shows a prompt and sends nothing.
 */
package com.norlarex.mdm.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.FeedbackData;

/**
 * 功能：   意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText mFeeback;
	private Button mAbout;

	@Override
	public int getContentViewId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void findView() {
		mFeeback = (EditText) findViewById(R.id.ext_about_feedback);
		mAbout = (Button) findViewById(R.id.btn_about_feeback);
	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {
		mAbout.setOnClickListener(this);
	}

	@Override
	public void afterCreate() {
		setTitle("意见反馈");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_about_feeback:        //  意见反馈
			  // The ntoken is concatenated into the path, so each user gets a different request
			  // URL.
			  String url = "https://api.service.example/309/index.php/ntoken/addsuggest/ntoken/"+CurrentUserManager.getNtoken()+"/";
			  String value = mFeeback.getText().toString();
			  // Only the exact empty string is rejected; the text is not trimmed, so input made
			  // only of spaces is still sent.
			  if(!value.equals("")){
				  post(url, null, FeedbackData.class, new FFNetWorkCallBack<FeedbackData>() {

					@Override
					public boolean onSuccess(FeedbackData response) {
						Toast.makeText(FeedbackActivity.this, "客官感谢你给我们提的建议和意见", Toast.LENGTH_SHORT).show();
						finish();
						return false;
					}

					@Override
					public boolean onFail(FeedbackData response) {

						return false;
					}
				}, "message",value);
			 }else{
				 showToast("请输入内容谢谢！", "");
			 }
			break;
		}
	}

}
