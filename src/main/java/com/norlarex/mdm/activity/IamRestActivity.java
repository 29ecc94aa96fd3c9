/*
 * Submits a restaurant recommendation that is confirmed with a verification code. Tapping get-code
 * posts the phone number; on success it disables the button and starts a timer that counts down on
 * a background thread, posting each label change to the UI thread. Submit checks name, address and
 * code, then posts every field together with the token. The timer field is shared by the countdown
 * and onDestroy, which cancels it so no ticks run after the screen is gone.
 */
package com.norlarex.mdm.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.BaseResult;
import com.norlarex.mdm.util.String_U;

import java.util.Timer;
import java.util.TimerTask;

public class IamRestActivity extends BaseActivity implements View.OnClickListener {
	
	private Button btn_get_code,btn_submit;
	private EditText et_name,et_address,et_phone,et_code;
	/**
	 * Non-null only while a countdown runs; it is cleared both when the count reaches zero and in
	 * onDestroy.
	 */
	protected Timer timer;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_iam_rest;
	}

	@Override
	public void findView() {
		et_name = (EditText)findViewById(R.id.et_name);
		et_address = (EditText)findViewById(R.id.et_address);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_code = (EditText)findViewById(R.id.et_code);
		btn_get_code = (Button)findViewById(R.id.btn_get_code);
		btn_submit = (Button)findViewById(R.id.btn_submit);
	}

	@Override
	public void initView() {
	
	}

	@Override
	public void setListener() {
		btn_get_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void afterCreate() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The "+86" prefix is stripped once for both buttons, so submit sends the same normalized
		// number the code was requested for, as long as the field is unchanged.
		String phone_number = et_phone.getText().toString().replace("+86", "");
		switch (v.getId()) {
			case R.id.btn_get_code:
				if(String_U.isMobileNum(phone_number)){
					String url = "https://api.service.example/309/index.php/m/getCode";
					post(url, "正在获取验证码", BaseResult.class, new FFNetWorkCallBack<BaseResult>() {

						@Override
						public boolean onSuccess(BaseResult response) {
						
							// Disabling the button before the timer starts blocks a second code
							// request while the countdown is active.
							btn_get_code.setEnabled(false);
							timer = new Timer();
							timer.schedule(new TimerTask() {
								// Each task keeps its own counter. The first tick, after 1 s,
								// takes it to 59 and shows "59秒后重新获取". The 60th tick, at 60 s,
								// reaches 0, restores the label, re-enables the button and cancels
								// the timer.
								int times = 60;
								@Override
								public void run() {
									times--;
									if(times == 0){
										// TimerTask runs on the timer's own thread, so view
										// changes are posted to the UI thread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												btn_get_code.setText("获取验证码");
												btn_get_code.setEnabled(true);
											}
										});
										timer.cancel();
										timer = null;
									}else{
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												btn_get_code.setText(times +"秒后重新获取");
											}
										});
									}
								}
							}, 1000, 1000);
							return false;
						}

						@Override
						public boolean onFail(BaseResult response) {
							return false;
						}
					}, "otoken", CurrentUserManager.getOtoken(),"mobile", phone_number);
				}else{
					showToast("亲，请输入正确的手机号哦~", null);
				}
				break;
			case R.id.btn_submit:
				String name = et_name.getText().toString().trim();
				if(name.length() == 0){
					showToast("亲，请输入餐厅名称哦~", null);
					return;
				}
				String address= et_address.getText().toString().trim();
				if(address.length() == 0){
					showToast("亲，请输入餐厅地址哦~" , null);
					return;
				}
				String code = et_code.getText().toString().trim();
				if(code.length() == 0){
					showToast("亲，请输入验证码哦~", null);
					return;
				}
				
				String url = "https://api.service.example/309/index.php/m/recommendedBusinesses";
				post(url,"正在提交", BaseResult.class, new FFNetWorkCallBack<BaseResult>() {

					@Override
					public boolean onSuccess(BaseResult response) {
						showToast("提交成功。",null);
						finish();
						return false;
					}

					@Override
					public boolean onFail(BaseResult response) {
						// Status 302 is handled as a wrong code: a specific toast is shown and
						// true is returned. Any other status returns false.
						boolean isDoSon = false;
						int status = response.getStatus();
						if(status == 302){
							isDoSon = true;
							showToast("亲，您输入的验证码不对哦~", null);
						}
						return isDoSon;
					}
				}, "otoken", CurrentUserManager.getOtoken(),"name", name,"address", address,"mobile", phone_number,"code", code);
				break;
		}
	}

}
