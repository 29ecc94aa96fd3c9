/*
 * Settings screen that routes taps on its rows to a version check, an image-cache clear, the about
 * and feedback screens, and logout. The version check posts the current version name and token. It
 * fills static fields of UpdateUtil from the response and lets UpdateUtil run the update flow when
 * the server's version code is higher than the installed one. Logout clears stored user data,
 * broadcasts "login_out" and starts the main screen again.
 */
package com.norlarex.mdm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fan.framework.base.FFApplication;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.NewMainActivity;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.Update;
import com.norlarex.mdm.update.UpdateUtil;
import com.norlarex.mdm.util.DialogUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mExamine, mWe, mFeedback,rl_clear;
	private Button bn_exit;
	/**
	 * Guards against overlapping version checks: set false when one starts, and back to true in
	 * every callback.
	 */
	private boolean mIsclick= true;
	TextView tv_banv;
	@Override
	public int getContentViewId() {
		return R.layout.activity_setting;
	}

	@Override
	public void findView() {
		mExamine = (RelativeLayout) findViewById(R.id.rl_examine);
		mWe = (RelativeLayout) findViewById(R.id.rl_we);
		mFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
		bn_exit = (Button) findViewById(R.id.bn_exit);
		tv_banv = (TextView)findViewById(R.id.tv_banv);

	}

	@Override
	public void initView() {
		
	}

	@Override
	public void setListener() {
		mExamine.setOnClickListener(this);
		mWe.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		bn_exit.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
	}

	@Override
	public void afterCreate() {
		setTitle("设置");
		// The version name is shown with a "v" prefix.
		tv_banv.setText("v"+MyConstant.getVerName(this));
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_examine:
			if (mIsclick){
				mIsclick = false;
				// UpdateUtil.activity is set before the request, so the update flow started on
				// success has an activity to use.
				UpdateUtil.activity = this;
			getServerVerCode();
			}
			break;
		case R.id.rl_clear:
			MyDialog badDialog = new MyDialog(this, "你确定要清除缓存么？", "确定", "取消",
					new MyDialog.DialogClickListener() {
						@Override
						public void onEnsureClick(Dialog dialog) {
							// Cache clearing runs on a new thread, so the dialog is dismissed
							// without waiting for the disk work.
							new Thread() {
								@Override
								public void run() {
									FFImageLoader.cleanCache();
									int size = FFImageLoader.trimToSize(0);
									// The size returned by trimToSize(0) is divided by 1024 twice
									// and shown as megabytes; 3145728 gives 3.0.
									FFApplication.showToast("共清理了"+FFUtils.getSubFloat(size/1024f/1024f)+"M的SD卡空间", null);
								}
								
							}.start();
						dialog.dismiss();
					}
						
						
						@Override
						public void onCancelClick(Dialog dialog) {
							dialog.dismiss();
						}
					});
			badDialog.show();
			break;
		case R.id.rl_we:
			Intent intent = new Intent(this, AboutWeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_feedback:
			Intent intentt = new Intent(this, FeedbackActivity.class);
			startActivity(intentt);
			break;
			
		case R.id.bn_exit:
			MyDialog dialog = new MyDialog(this, "你确定要退出麦豆米么？", "确定", "取消",
					new MyDialog.DialogClickListener() {
						
						@Override
						public void onEnsureClick(Dialog dialog) {
							// Stored user data is removed and the broadcast sent before this
							// screen finishes and the main screen is started.
							endTransaction(true);
							CurrentUserManager.removeSharedPreferences();
							sendBroadcast(new Intent("login_out"));
							finish();
							// Passes "0" under the key "POSITION" to the main screen.
							skipToActivity(SettingActivity.this, "0", NewMainActivity.class,"POSITION");
						}
						
						@Override
						public void onCancelClick(Dialog dialog) {
							dialog.cancel();
						}
					});
			dialog.show();
			break;

		default:
			break;
		}

	}
	/**
	 * Starts skipto with oid stored under key; with a null oid nothing is started.
	 * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
	 */
	public void skipToActivity(Context context,String oid,Class<? extends Activity> skipto,String key){
		Intent intent = new Intent(context,skipto);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(oid!=null){
			intent.putExtra(key, oid);
			context.startActivity(intent);
		}

	}
	
	/**
	 * 获取服务器上的版本号 判断app是否有更新,版本号:当前客户端版本号
	 */
	private void getServerVerCode() {
		DialogUtil.showDialog(this, "提示", "正在获取更新版本...");
		String url = "https://api.app.example/309/index.php/ntoken/getversion";
		post(url, null, Update.class, new FFNetWorkCallBack<Update>() {

			@Override
			public boolean onSuccess(Update response) {
				// The waiting dialog is closed first in both callbacks.
				DialogUtil.cancle();
				int verCode = MyConstant.getVerCode(SettingActivity.this);
				UpdateUtil.newVerName = response.getData().getVERSION();
				UpdateUtil.upgradeurl = response.getData().getVERSION_URL();
				String version = response.getData().getVERSION_CODE();
				UpdateUtil.updatelog = response.getData().getVERSION_MESSAGE();
				// A null version code counts as up to date. Otherwise, with installed code 12 and
				// server code "13", the update flow runs, forced when getMustbe() is 1.
				if (version != null && Integer.parseInt(version) > verCode) {
					mIsclick = true;
					UpdateUtil.doNewVersionUpdate(response.getData().getMustbe()==1);
				}else {
					mIsclick = true;
					showToast("当前版本已经是最新版本！", null);
				}
				return false;
			}

			@Override
			public boolean onFail(Update response) {
				DialogUtil.cancle();
				mIsclick = true;
				return false;
			}

		},"ntoken",CurrentUserManager.getNtoken(),"version",MyConstant.getVerName(this));

	}

}
