/*
 * Shows one notice fetched from the server by the "id" extra, sent with the user's otoken. The
 * response fills the type label, title, content, time and, when a coupon is attached, a coupon
 * card, and stores the order id, restaurant id, type and source in fields. Those fields are read
 * later by the "look" button, so a click before the response arrives finds them unset. The button
 * is shown for every type except 1 and opens an order detail screen for type 2 or
 * WalletRestActivity for type 3.
 */
package com.norlarex.mdm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.BaseNewsDetails;
import com.norlarex.mdm.util.Date_U;

//消息详情
public class NewsDetails extends BaseActivity implements View.OnClickListener {
	
	private TextView    tvTitle, tvContent, tvTime, tvType;                               // 标题，内容，时间，类型
	private Button      btn_look;                                                         //查看详情
	private TextView    newSource,newGet,newTime,newDayTime;
	private RelativeLayout newPackage;
	private String orderId;
	private String r_id;
	/**
	 * Message type parsed from the response; 2 and 3 decide where the look button leads.
	 */
	private int typleNum;
	private TextView newPrice;
	/**
	 * Order source from the response; only "3" and "5" open an order screen.
	 */
	private String source;

	@Override
	public int getContentViewId() {
		return R.layout.activity_news_details;
	}

	@Override
	public void findView() {
		tvType    = (TextView) findViewById(R.id.tv_title);
		tvTitle   = (TextView) findViewById(R.id.tv_news_content);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvTime    = (TextView) findViewById(R.id.tv_news_time);
		btn_look  = (Button) findViewById(R.id.btn_look);
		newSource = (TextView) findViewById(R.id.tv_new_source);
		newGet = (TextView) findViewById(R.id.tv_new_get);
		newTime = (TextView) findViewById(R.id.tv_new_time);
		newDayTime = (TextView) findViewById(R.id.tv_new_day_tiem);
		newPackage = (RelativeLayout) findViewById(R.id.rl_new_package_image);
		newPrice = (TextView) findViewById(R.id.tv_new_price);
		btn_look.setOnClickListener(this);
	}

	@Override
	public void initView() {
	}

	@Override
	public void setListener() {
	}

	@Override
	public void afterCreate() {
			Intent sourceIntent = this.getIntent();
			final String id     = sourceIntent.getStringExtra("id");
			
			final String url = "https://api.foodapp.example/309/index.php/m/getNoticeMsg";
			// 加上otoken
			post(url, null, BaseNewsDetails.class, new FFNetWorkCallBack<BaseNewsDetails>() {
						@Override
						public boolean onSuccess(BaseNewsDetails response) {
							BaseNewsDetails.NewsDetails data   = response.getData();
							BaseNewsDetails.CouponList couponList =  data.getCoupon();
							orderId = data.getO_id();
							r_id = data.getR_id();
							source = data.getSource();
							// Any type other than 1 or 2 falls into the last branch and is
							// labelled as a merchant message.
							typleNum =  Integer.parseInt(data.getType());
							
							String typeName;
							// 1表示系统消息，2表示订单消息，3表示商家消息
							if (typleNum == 1) {
								typeName = "系统";
							} else if ((typleNum == 2)) {
								typeName = "订单";
								btn_look.setVisibility(View.VISIBLE);
							} else {
								typeName = "商家";
								btn_look.setVisibility(View.VISIBLE);
							}
							if(couponList !=null){//满减卡
								newPackage.setVisibility(View.VISIBLE);
								newSource.setText("满减卡");
								// A price of zero or below shows the fixed text "满0元可用" instead of
								// the amount.
								if(couponList.getPrice()<=0){
									newPrice.setText("满0元可用");
								}else{
									newPrice.setText(couponList.getPrice()+"");
								}
								newGet.setText("满"+couponList.getFull_money()+"减"+couponList.getPrice());
								// Appending "000" turns the seconds timestamp into milliseconds
								// for Date_U, e.g. 1700000000 becomes 1700000000000.
								newTime.setText("有效期至"+Date_U.getDateTimeByMillisecond(couponList.getOvertime()+"000", "yyyy-MM-dd"));
								// If either the daily start or end is 0 the coupon counts as
								// usable all day; otherwise both are formatted with
								// Date_U.secToTime.
								if(couponList.getDay_begin_time()==0||couponList.getDay_end_time()==0){
									newDayTime.setText("全天可用");
								}else{
									newDayTime.setText("当天"+Date_U.secToTime(couponList.getDay_begin_time())+"至"+Date_U.secToTime(couponList.getDay_end_time())+"可用");
								}
							}else{
								newPackage.setVisibility(View.GONE);
							}
							tvType.setText(typeName);
							tvTime.setText(new Date_U().times1(data.getCreatetime()));
							tvTitle.setText(data.getTitle());
							tvContent.setText(data.getContent());	
							return false;
						}

						@Override
						public boolean onFail(BaseNewsDetails response) {
							return false;
						}
					}, "otoken", CurrentUserManager.getOtoken(), "id",
					id);
	}

	//查看详情
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_look:
			if((typleNum == 2)){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// orderId is parsed to an int here, so it must hold a numeric id from the
				// response.
				bundle.putInt("oid", Integer.parseInt(orderId));
				// Source "3" opens TheShopOrderInfoActivity and source "5" opens
				// KuaichiOrderInfoActivity; both close this screen afterwards, and any other
				// source does nothing.
				if(source.equals("3")){
					bundle.putBoolean("isFromKC", true);
					bundle.putBoolean("isNewMessage", true);
					intent.setClass(this, TheShopOrderInfoActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else if(source.equals("5")){
					bundle.putBoolean("isFromKC", false);
					intent.setClass(this, KuaichiOrderInfoActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}else if(typleNum == 3){
				// Unlike the order branch this one leaves the notice screen open; r_id must parse
				// as an int.
				Intent intent  = new Intent(NewsDetails.this,WalletRestActivity.class);
				intent.putExtra("ismy", oid);
				intent.putExtra("rid", Integer.parseInt(r_id));
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}
	private String oid = "";
}
