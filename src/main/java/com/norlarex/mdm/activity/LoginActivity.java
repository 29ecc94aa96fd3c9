/*
 * Phone-number login screen that checks an SMS code before logging in. getCheckCode validates the
 * number, starts a 60-second countdown on the button, stores the number in mPhoneNomberList and
 * posts a request. Its reply is stored in mCheakCodeList and decides whether the
 * recommendation-code row is shown. login matches the typed code against that reply and posts the
 * login only when the phone number also matches; a returned otoken is saved in CurrentUserManager
 * and the activity finishes with RESULT_OK. A Timer ticks mSec down and hands each tick to
 * mHandler, and an SMS receiver fills in the code; both are released in onDestroy.
 */
package com.norlarex.mdm.activity;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.GetCodeRes;
import com.norlarex.mdm.bean.GetOtokenRes;
import com.norlarex.mdm.receiver.SmsReceiver;
import com.norlarex.mdm.util.EditText_U;
import com.norlarex.mdm.util.String_U;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button mLogin;								//登录按钮控件
	private Button mGetcheckcode;						//获取验证码按钮控件
	private EditText mpPhonenumber;						//手机号输入框
	private EditText mCheckcode;						//验证码输入框
	private EditText mLoginNumber;						//推荐码输入框
	private LinearLayout mLoginlinear;					//推荐码布局
	private TextView mTextview;					//推荐码布局的子线布局

	/**
	 * Filled only in getCheckCode's success callback, so it holds at most one reply, at index 0,
	 * which pairs with index 0 of mPhoneNomberList.
	 */
	private List<GetCodeRes.Codes> mCheakCodeList = new ArrayList<>(); 		//验证码列表
	private List<String> mPhoneNomberList = new ArrayList<>(); 				//用户手机号列表
	private String mPhoneNumber;																        //手机号
	private SmsReceiver mReceiver;																	//广播接收者
	private Timer mTimer;																			//计时器
	private int mSec= 0;																			//用来记录再次获取验证码前的剩余秒数
	private final int TIME=60;																//计时消息的what值
	/**
	 * Runs on the Timer's background thread, so it only changes the counter and leaves all view
	 * updates to mHandler. mSec keeps falling below zero after the countdown ends; the handler
	 * reacts only at exactly 0 and ignores negative values.
	 */
	private TimerTask mTask = new TimerTask() {
		public void run() {
			mSec--; 					//每秒减一
			Message message=new Message();
			message.what = TIME;		//通知handler刷新倒计时
			mHandler.sendMessage(message);
		}
	};




	@Override
	public int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	public void findView() {

		mLogin = (Button)findViewById(R.id.btn_login_login);
		mGetcheckcode = (Button)findViewById(R.id.btn_getcheckcode_login);
		mpPhonenumber=(EditText)findViewById(R.id.et_phonenumber_login);
		mCheckcode=(EditText)findViewById(R.id.et_checkcode_login);
		mLoginNumber = (EditText) findViewById(R.id.login_edttxt_login_number);
		mLoginlinear = (LinearLayout) findViewById(R.id.login_linear);
		mTextview = (TextView) findViewById(R.id.textview_line);




	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {
		mLogin.setOnClickListener(this);
		mGetcheckcode.setOnClickListener(this);


	}

	@Override
	public void afterCreate() {
		setTitle("手机号登录");

		//显示键盘
		EditText_U.showSoftKeyBoardOnEditText(mpPhonenumber);

		//调用计时器
		mTimer = new Timer();
		// First tick after one second, then one tick every second for the whole life of the
		// activity, not only while a countdown is shown.
		mTimer.schedule(mTask, 1000, 1000);

		//监听短信广播
		mReceiver = new SmsReceiver(new SmsReceiver.YZMListenter() {
			@Override
			public void onReceive(String code) {
				mCheckcode.setText(code);

			}
		});

		//注册短信广播
		registerReceiver(mReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//	获取验证码
			case R.id.btn_getcheckcode_login:

				//网络不好提示
				if(!FFUtils.checkNet()){
					Toast.makeText(this, "客官网络不好哦，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				getCheckCode();
				break;
			//	登录
			case R.id.btn_login_login:

				//网络不好提示
				if(!FFUtils.checkNet()){
					Toast.makeText(LoginActivity.this, "客官网络不好哦，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				login();
				break;
			default:
				break;
		}
	}


	/** 设备别名
	 *
	 * @param alias
	 */
	private void setJpushAlias(String alias) {
		JPushInterface.setAlias(this, alias, new TagAliasCallback() {
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		if (mTimer!= null) {
			mTimer.cancel();
		}
		// Pairs with the registerReceiver call in afterCreate.
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);

		//促使软键盘的隐藏
		EditText_U.hiddenSoftKeyBoard(mpPhonenumber);
		EditText_U.hiddenSoftKeyBoard(mCheckcode);
	}

	/**
	 * 获取验证码
	 */
	private void getCheckCode(){

		//获取页面上输入的手机号
		mPhoneNumber = mpPhonenumber.getText().toString().trim();
		if (String_U.isMobileNum(mPhoneNumber)){
			//自动聚焦验证码输入框
			mCheckcode.setFocusable(true);
			mCheckcode.setFocusableInTouchMode(true);
			mCheckcode.requestFocus();

			//设置获取验证码的按钮样式
			mGetcheckcode.setBackgroundResource(R.drawable.yanzhengmaone);
			// Example: a click sets 60, and 60 ticks later the handler sees 0 and re-enables the
			// button as "重新获取".
			mSec = 60;  //每次点击获取验证码时，都将秒数调整至60秒，由计时器倒数
			mGetcheckcode.setText("获取中(" + mSec + ")");
			mGetcheckcode.setEnabled(false);

			//只保留最近一次获取验证码的手机号
			if (mPhoneNomberList != null && mPhoneNomberList.size()>0) {
				mPhoneNomberList.clear();		//清空list，防止一直往里面加！
			}

			//如果含有+86就去掉前3个字符，如果不含，就是他自己本身
			mPhoneNomberList.add(mPhoneNumber.contains("+86")?mPhoneNumber.substring(3):mPhoneNumber);

			String getCheakCodeUrl = "https://api.app.example/309/index.php/ntoken/mobilecaptcha/";
			post(getCheakCodeUrl, "正在获取验证码...",GetCodeRes.class, new FFNetWorkCallBack<GetCodeRes>(){

				@Override
				public boolean onSuccess(GetCodeRes response) {
					//这里	mCheakCodeList用来保存验证码。
					if (mCheakCodeList != null && mCheakCodeList.size()>0) {
						mCheakCodeList.clear();
					}

					// An is_reg of "0" shows the recommendation-code row, whose text login sends
					// as "reco"; any other value hides it.
					if (String_U.equal(response.getData().getIs_reg(),"0")) {//未注册
						mLoginlinear.setVisibility(View.VISIBLE);		//设置推荐码框体可见。
						mTextview.setVisibility(View.VISIBLE);//设置线可见。

					}else {//已经注册
						mLoginlinear.setVisibility(View.INVISIBLE);		//设置推荐码框体不可见。
						mTextview.setVisibility(View.INVISIBLE);//设置线不可见。

					}

					mCheakCodeList.add(response.getData().getResult());//验证码
					return false;
				}

				@Override
				public boolean onFail(GetCodeRes response) {
					// Only status 23 produces a message; other failures show nothing here.
					if(response != null && response.getStatus() == 23){
						showToast("sorry，您获取验证码的次数已用完~", null);
					}
					return false;
				}

			}, "ntoken",CurrentUserManager.getNtoken(),"mobile",mPhoneNumber);

		}else {
			Toast.makeText(this, "您输入的手机号码格式不正确！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 登录
	 */
	private void login(){

		//促使收缩键盘
		EditText_U.hiddenSoftKeyBoard(mpPhonenumber);


		mPhoneNumber = mpPhonenumber.getText().toString();//输入的手机号
		String loginnumber = mLoginNumber.getText().toString();//输入的推荐码
		String normalMobile = null;
		if (String_U.isMobileNum(mPhoneNumber)) {

			//如果含有+86就去掉前3个字符
			mPhoneNumber = mPhoneNumber.contains("+86")?mPhoneNumber.substring(3):mPhoneNumber;

			//获取输入的验证码
			mCheckCode = mCheckcode.getText().toString();

			//list的长度
			int size = mCheakCodeList.size();
			// Each match checks both the selfcode and sendcode fields. The index of the matching
			// reply selects the phone number that requested it, so a code counts only together
			// with the number it was sent to.
			for(int i=0;i<size;i++){

				//用该列表和输入的验证码作比较，判断是否相同
				if (mCheckCode.equals(mCheakCodeList.get(i).getSelfcode())||
						mCheckCode.equals(mCheakCodeList.get(i).getSendcode())) {

					//验证码匹配时，取出获取该验证码时所用的手机号
					normalMobile = mPhoneNomberList.get(i);
					break;//一旦找到，就不在循环
				}

			}

			// normalMove stays null when no code matched or no code was ever fetched, so a wrong
			// code and an unchanged phone number both fail here.
			if (mPhoneNumber.equals(normalMobile)) { //如果是获取验证码时的手机号，就登录

				String getLoginUrl = "https://api.app.example/309/index.php/ntoken/login/";
				post(getLoginUrl, "", GetOtokenRes.class, new FFNetWorkCallBack<GetOtokenRes>() {

					@Override
					public boolean onSuccess(GetOtokenRes response) {

						// A success reply without an otoken is reported as a wrong code.
						if (response.getData() != null && response.getData().getOtoken()!=null) {

							//存储用户的信息到缓存,便于全局调用
							CurrentUserManager.setOtoken(response.getData().getOtoken());//otoken
							CurrentUserManager.setPhoneNumber(mPhoneNumber);//手机号
							CurrentUserManager.setMyName(response.getData().getUsername());//名字
							// The otoken is also used as the push alias for this device.
							setJpushAlias(response.getData().getOtoken());//设置极光推送的别名

							loginSuccess();
						} else {
							Toast.makeText(LoginActivity.this, "您输入的验证码不正确！", Toast.LENGTH_LONG).show();
						}
						return false;
					}


					@Override
					public boolean onFail(GetOtokenRes response) {

						return false;
					}
				}, "reco",loginnumber,"ntoken",CurrentUserManager.getNtoken(),"mobile",mPhoneNumber,"code",mCheckCode);

			}else{
				Toast.makeText(this, "您输入的验证码不正确！", Toast.LENGTH_LONG).show();
			}

		}else{
			Toast.makeText(this, "您输入的手机号码格式不正确！", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Created while the activity is being built on the main thread, so its messages run there and
	 * can touch views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case TIME:// 时间计数器
					if (mSec == 0) {
						mGetcheckcode.setText("重新获取");
						mGetcheckcode.setBackgroundResource(R.drawable.selector_rectangle_cheng_nostork_corner);
						mGetcheckcode.setEnabled(true);
					} else {
						if (mSec>=0) {
							mGetcheckcode.setText("获取中("+mSec+")");
						}
					}
					break;

				case 0:// 填入验证码
					mCheckcode.setText((String) msg.obj);
					break;

				case -1:// 获取验证码失败，请重试
					mSec = 0;
					Toast.makeText(LoginActivity.this, "获取验证码失败，请重试！", Toast.LENGTH_LONG).show();
					break;

				case -2:// 链接服务器失败
					Toast.makeText(LoginActivity.this, "链接服务器失败！", Toast.LENGTH_LONG).show();
					break;

			}
		}

		;
	};


	/**
	 * Set by login and sent as "code" with the login request.
	 */
	private String mCheckCode;								//验证码

	/**
	 * 登录成功
	 */
	private void loginSuccess(){
		Toast.makeText(LoginActivity.this , "登录成功！", Toast.LENGTH_LONG).show();

		//结束activity并回传标志值
		setResult(RESULT_OK);

		//添加测试的用户信息
		TestinAgent.setUserInfo(CurrentUserManager.getPhoneNumber());

		finish();
	}



}
