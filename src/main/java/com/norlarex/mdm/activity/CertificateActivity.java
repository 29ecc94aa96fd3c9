/*
 * Shows the payment receipt for one order. The container starts hidden. afterCreate posts the
 * order id from the launching intent, together with the current user's otoken. The success
 * callback fills the text views and then reveals the container. A failed request closes the
 * screen.
 */
package com.norlarex.mdm.activity;

import android.view.View;
import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.CertifiDate;
import com.norlarex.mdm.util.Date_U;

/**
 * 支付凭证界面
 */
public class CertificateActivity extends BaseActivity{

	@Override
	public int getContentViewId() {
		return R.layout.activity_certificate;
	}
	private TextView mPrice;
	private TextView mNum;
	private TextView mName;
	private TextView mTime;
	/**
	 * tv_getmnum holds either the order alias or the table description, and tv_getnum is the label
	 * next to it; onSuccess decides which.
	 */
	private TextView tv_getmnum,tv_getnum,tv_ztais;
	private TextView tv_zfus;
	@Override
	public void findView() {
		mPrice = (TextView) findViewById(R.id.tv_price);
		mNum = (TextView) findViewById(R.id.dingdannum);
		mName = (TextView) findViewById(R.id.tv_names);
		mTime = (TextView) findViewById(R.id.tv_times);
		tv_getmnum=(TextView) findViewById(R.id.tv_getmnum);
		tv_getnum=(TextView) findViewById(R.id.tv_getnum);
		tv_ztais=(TextView) findViewById(R.id.tv_ztais);
		tv_zfus=(TextView) findViewById(R.id.tv_zfus);
	}

	@Override
	public void initView() {
		// The layout stays hidden while its fields are empty, and onSuccess makes it visible once
		// data has arrived.
		getContainer().setVisibility(View.INVISIBLE);
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void afterCreate() {
		setTitle("支付凭证");
		
		// Defaults to 0 when the intent carries no "oid" extra, and that value is posted
		// unchanged.
		int oid=getIntent().getIntExtra("oid", 0);
		String url = "https://api.mealapp.example/309/index.php/mfastfood/payment/";
		post(url, "", CertifiDate.class, new FFNetWorkCallBack<CertifiDate>() {
			@Override
			public boolean onSuccess(CertifiDate response) {
				getContainer().setVisibility(View.VISIBLE);
				mPrice.setText("￥"+response.getData().getMoney());
				mNum.setText(response.getData().getOid());
				mName.setText(response.getData().getR_name());
				// When source is "5", only the alias is shown. For any other source the label
				// becomes a table seat and the value joins table type and table name, so type "A"
				// with name "12" shows "A12".
				if(response.getData().getSource().equals("5")){
					tv_getmnum.setText(response.getData().getAlias());
				}else{
					tv_getnum.setText("就餐桌位");
					tv_getmnum.setText(response.getData().getT_type()+response.getData().getT_name());
				}
				
				tv_ztais.setText(response.getData().getNow_state());
				tv_zfus.setText(response.getData().getPay_type());
				// The raw time string from the response is converted by Date_U.timet before it is
				// displayed.
				String time=response.getData().getTime();
				Date_U date=new Date_U();
				String times=date.timet(time);
				mTime.setText(times);
				return false;
			}

			@Override
			public boolean onFail(CertifiDate response) {
				// On failure the screen closes rather than staying blank.
				finish();
				return false;
			}
		}, 
		"oid",oid,
		"otoken",CurrentUserManager.getOtoken()
		);
	}
}
