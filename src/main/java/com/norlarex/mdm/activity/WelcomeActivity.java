/*
 * Splash screen that fades in its layout over two seconds, then makes sure the app holds an ntoken
 * before routing to the guide or the main screen. When the fade ends, being offline with no stored
 * ntoken shows the no-network dialog; otherwise init reads the first-launch flag and either
 * requests a token through getNtoken or navigates at once. getNtoken sends a key hash, os "2" and
 * a device id, using getMyUUID when Imei_mde returns none. mIsFirstIn is set in init and read in
 * the token callback, so init must run before the request.
 */
package com.norlarex.mdm.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;

import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFUtils;
import com.obbevel.userclear.UserClear;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.MyDialog.DialogClickListener;
import com.norlarex.mdm.NewMainActivity;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.GetNtokenRes;
import com.norlarex.mdm.util.Imei_mde;
import com.norlarex.mdm.util.MD5Tool;
import com.testin.agent.TestinAgent;

import java.util.UUID;

/**
 * 
 * 欢迎界面，这里做一些初始化
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Preferences file holding "isFirstIn". This class only reads the flag; if it was never
	 * written, it defaults to true.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	boolean mIsFirstIn = false;
	private RelativeLayout mRelativeLayout_welcome;

	@Override
	public int getContentViewId() {
		return R.layout.welcome_activity;
	}

	@Override
	public void findView() {
		mRelativeLayout_welcome = (RelativeLayout) findViewById(R.id.relativelayout_welcome);
		// The agent is initialised before the user info is attached, and the info is attached only
		// when a login token exists.
		TestinAgent.init(this);
		if (!TextUtils.isEmpty(CurrentUserManager.getOtoken())) {
			TestinAgent.setUserInfo(CurrentUserManager.getPhoneNumber());// 这里的userInfo为当前登录用户的ID信息，并可获取后台查看
		}
	}

	@Override
	public void initView() {
	}

	@Override
	public void setListener() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserClear.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UserClear.onPause(this);
	}

	/**
	 * 初始化方法，这里做一些初始化打杂的工作
	 */
	private void init() {
		// 读取SharedPreferences中需要的数据
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		mIsFirstIn = preferences.getBoolean("isFirstIn", true);

		// Navigation waits for the token request when no ntoken is stored; otherwise it happens
		// here straight away.
		if (CurrentUserManager.getNtoken() == null) {
			getNtoken();
		} else
		{
			if(!mIsFirstIn)
			{
				Intent intent = new Intent();
				intent.setClass(this, NewMainActivity.class);
				startActivity(intent);
				finish();
			}else
			{
				Intent intent = new Intent();
				intent.setClass(this, GuideActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private void getNtoken() {
		Imei_mde xImei = new Imei_mde(this);
		// key is the MD5 of two constants joined together.
		String key = MD5Tool.Md5(MyConstant.KEY + MyConstant.ATTACH);
		String imei = xImei.getImei();
		if (imei == null || imei.length() == 0) {
			imei = getMyUUID();
		}
		final String url = "https://api.app.example/309/index.php/ntoken/getntoken/";
		post(url, "程序初始化。。", GetNtokenRes.class,
				new FFNetWorkCallBack<GetNtokenRes>() {
					@Override
					public boolean onSuccess(GetNtokenRes response) {
						// Only a non-null token is stored, but navigation goes ahead either way.
						if (response.getData().getNtoken() != null) {
							response.getData().getNtoken();
							CurrentUserManager.setNtoken(response.getData()
									.getNtoken());
						}
						if(!mIsFirstIn){
							Intent intent = new Intent();
							intent.setClass(WelcomeActivity.this, NewMainActivity.class);
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent();
							intent.setClass(WelcomeActivity.this, GuideActivity.class);
							startActivity(intent);
							finish();
						}
						return true;
					}

					@Override
					public boolean onFail(GetNtokenRes response) {
						// Any failure, with no answer (no connection) or a refusal, shows the dialog,
						// whose button closes the welcome screen.
						noNetDialog();
						return true;
					}
				}, "key", key, "os", "2", "imei", imei);

	}

	@Override
	public void afterCreate() {
		setNoTitle();
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(2000);
		mRelativeLayout_welcome.setAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// 启动初始化，然后跳转到主页面
				if (!FFUtils.checkNet() && CurrentUserManager.getNtoken() == null) {
					noNetDialog();
				} else {
					init();
				}
			}
		});
	}

	private void noNetDialog() {
		// Only the confirm button closes the activity; cancel does nothing.
		MyDialog xMyDialog = new MyDialog(this, "客官网络不好哦，请检查网络!", "确定", "",
				new DialogClickListener() {

					@Override
					public void onEnsureClick(Dialog dialog) {
						dialog.dismiss();
						WelcomeActivity.this.finish();
					}

					@Override
					public void onCancelClick(Dialog dialog) {

					}
				});
		xMyDialog.show();
	}

	private String getMyUUID() {
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null", so hashCode never sees null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The most significant 64 bits are the androidId hash. The least significant bits are the
		// device hash shifted into the upper 32 bits, OR'd with the serial hash; a negative serial
		// hash is sign-extended and fills those upper bits with ones.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		String uniqueIdmd5 = MD5Tool.Md5(uniqueId);
		Log.d("debug", "uuid=" + uniqueIdmd5);
		return uniqueIdmd5;

	}

	/**
	 * Returns null for a null context, an empty key, a missing package or absent meta-data. A key
	 * that is missing from present meta-data yields the text "null" because of the string
	 * concatenation.
	 */
	public static String getAppMetaData(Context ctx, String key) {
		if (ctx == null || TextUtils.isEmpty(key)) {
			return null;
		}
		String resultData = null;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						resultData = applicationInfo.metaData.get(key) + "";
					}
				}

			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return resultData;
	}

}
