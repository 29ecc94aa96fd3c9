/*
 * Shows the user's balance. After the screen is created, it posts the login token to the
 * member-centre endpoint and writes the returned money into one TextView.
 */
package com.norlarex.mdm;

import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.bean.BaseResult;

/**
 * 我的余额
 */
public class MyMoneyActivity extends BaseActivity {

	private TextView tv_my_money;

	@Override
	public int getContentViewId() {
		return R.layout.activity_my_money;
	}

	@Override
	public void findView() {
		tv_my_money = (TextView) findViewById(R.id.tv_my_money);
	}

	@Override
	public void initView() {
		setTitle("余额");
	}

	@Override
	public void setListener() {
	}

	@Override
	public void afterCreate() {
		post("https://api.app.example/309/index.php/m/mCenter", "正在获取余额", MoneyResult.class, new FFNetWorkCallBack<MoneyResult>() {

			@Override
			public boolean onSuccess(MoneyResult response) {
				// The money arrives as a string and is shown as sent, with a yuan sign in front:
				// "12.50" becomes "￥12.50". No number formatting is applied.
				tv_my_money.setText("￥" + response.getData().getMoney());
				return false;
			}

			@Override
			public boolean onFail(MoneyResult response) {
				return false;
			}
		}, "otoken", CurrentUserManager.getOtoken());
	}

	/** m/mCenter 的返回，只取余额 */
	public static class MoneyResult extends BaseResult {
		private Money data;

		public Money getData() {
			return data;
		}

		public void setData(Money data) {
			this.data = data;
		}
	}

	public static class Money {
		/**
		 * The balance is kept as a string, so the screen shows the server's text unchanged.
		 */
		private String money;

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}
	}
}
