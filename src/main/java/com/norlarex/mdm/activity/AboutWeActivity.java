/*
 * Static about screen whose only dynamic content is the version label, filled in afterCreate from
 * MyConstant.getVerName after the fixed app-name prefix.
 */
package com.norlarex.mdm.activity;

import android.widget.TextView;

import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;

public class AboutWeActivity extends BaseActivity {
	TextView tv_version;

	@Override
	public int getContentViewId() {
		return R.layout.activity_aboutwe;
	}

	@Override
	public void findView() {
		tv_version = (TextView) findViewById(R.id.tv_version);
	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void afterCreate() {
		setTitle("关于我们");
		tv_version.setText("饭友  V" + MyConstant.getVerName(this));
	}

}
