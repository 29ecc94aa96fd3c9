/*
 * Nickname editing screen. The "完成" menu action trims the input and rejects an empty name with a
 * toast. Otherwise it posts the name with the current otoken; on success it stores the name
 * through CurrentUserManager, returns RESULT_OK to the caller and closes.
 */
package com.norlarex.mdm.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.BaseResult;

public class AlterNameActivity extends BaseActivity {

	private EditText name_editText;

	@Override
	public int getContentViewId() {
		return R.layout.activity_altername;
	}

	@Override
	public void findView() {
		name_editText = (EditText) findViewById(R.id.name_editText);
	}

	@Override
	public void initView() {
	}

	@Override
	public void setListener() {
	}

	@Override
	public void afterCreate() {
		setTitle("修改昵称");
		addMenu("完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String userName = name_editText.getText().toString()
						.trim();
				// The check runs after trimming, so input made only of spaces is rejected too.
				if (!userName.equals("")) {
					final String url = "https://api.app.example/309/index.php/m/changename/";
					post(url, null, BaseResult.class,
							new FFNetWorkCallBack<BaseResult>() {

								@Override
								public boolean onSuccess(BaseResult response) {
									// The locally kept name changes only after the request
									// succeeds; on failure nothing is stored and the screen stays
									// open.
									CurrentUserManager.setMyName(userName);
									setResult(RESULT_OK);
									showToast("昵称保存成功", null);
									finish();
									return false;
								}

								@Override
								public boolean onFail(BaseResult response) {
									return false;
								}
							}, "username", userName, "otoken",
							CurrentUserManager.getOtoken());
				} else {
					Toast.makeText(AlterNameActivity.this, "请填入昵称",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
