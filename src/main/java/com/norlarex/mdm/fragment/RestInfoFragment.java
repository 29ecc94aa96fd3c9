/*
 * Shows a restaurant's detail page. A single request, keyed by the "rid" extra on the host
 * activity's intent, fills a list header with the restaurant's name, hours, rating, price,
 * address, phone, photo count, intro, comment count, coupon count and recommendation, and the
 * comments go into the list adapter. Taps on the header rows open a call dialog, navigation, the
 * coupon wallet or login. The title-bar share and favourite buttons given to the constructor drive
 * share() and fav(); fav() flips the state at once and syncs it through coll(), with at most one
 * favourite request in flight. Every request goes through the host BaseFragmentActivity's post
 * method.
 */
package com.norlarex.mdm.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseFragmentActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.MyDialog.DialogClickListener;
import com.norlarex.mdm.R;
import com.norlarex.mdm.SharePop;
import com.norlarex.mdm.activity.AllPictureOfShopActivity;
import com.norlarex.mdm.activity.LoginActivity;
import com.norlarex.mdm.activity.RestCommentActivity;
import com.norlarex.mdm.activity.WalletRestActivity;
import com.norlarex.mdm.adapter.RestInfo_item_Adaper;
import com.norlarex.mdm.bean.BaseResult;
import com.norlarex.mdm.bean.RestInfoResult;
import com.norlarex.mdm.bean.RestInfoResult.ShopCommentData;
import com.norlarex.mdm.bean.ShareResult;
import com.norlarex.mdm.navi.NaviStartActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RestInfoFragment extends Fragment implements OnClickListener {

	/** 正在请求 */
	private boolean isUploading = false;
	/** 看过忌口推荐对话框的标识 */
	private int chooseDishType = 0;
	private ListView listView;
	private RestInfo_item_Adaper adaper;
	private View header;
	protected ImageView heartImgBtn;
	private TextView preTxtView, timeTxtView, tv_img_num;
	private ImageView logoImgView;
	private RatingBar scoreRatBar;
	/**
	 * Current favourite state as shown on the heart button: 1 means favourited, 0 means not. It
	 * starts from the server's is_fav and is flipped locally by fav() before the server confirms.
	 */
	protected int coll;
	private TextView nameTxtView;
	/**
	 * Read once at construction, so the coupon checks use the ntoken from when the fragment was
	 * created. The otoken is read fresh at each use.
	 */
	private String ntoken;
	private TextView rest_textView_phone;
	private TextView rest_TextView_add;
	/**
	 * Share data cached after the first successful fetch, so later share taps open the popup
	 * without a new request.
	 */
	private ShareResult share;
	private TextView tv_comment_count;
	private LinearLayout llayout;
	private TextView rest_textView_introduce;
	private View ll_rest_introduce;
	/**
	 * Restaurant id taken from the activity intent in onCreateView. It is sent with the detail,
	 * share and favourite requests and passed to the comment screen.
	 */
	private String id;
	/**
	 * Null until the detail request succeeds. The address and wallet click handlers read it
	 * directly.
	 */
	protected RestInfoResult.RestInfoData shop;
	private BaseFragmentActivity activity;
	/**
	 * Line limit of the intro text, toggled between 2 (collapsed) and 40 (expanded) by the intro
	 * row.
	 */
	private int maxLine;
	private RelativeLayout phoneLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout wallLayout;
	private View iv_wifi;
	private TextView wallNumText;
	/**
	 * Coupon count from the last detail response. It decides both the wallet label and what a
	 * wallet tap does.
	 */
	private int couponNum;
	
	// 被推荐信息数据
	private RelativeLayout recomLayout;
	private TextView recomText;
	private ImageView iv_introduce_arrow;

	View mView;

	/**
	 * @param heartImgBtn "喜欢"按钮
	 * @param shareBtn "分享"按钮
	 * @param chooseDishType 看过忌口推荐对话框的标识
	 */
	public RestInfoFragment(BaseFragmentActivity activity,
			ImageButton heartImgBtn, ImageButton shareBtn, int chooseDishType) {
		// The title-bar buttons belong to the host activity, so their listeners are attached here
		// rather than in onCreateView, and they exist only when this constructor is used.
		this.heartImgBtn = heartImgBtn;
		this.chooseDishType = chooseDishType;
		shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});
		heartImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fav();
			}
		});
		this.activity = activity;
		ntoken = CurrentUserManager.getNtoken();
	}

	/**
	 * With this constructor, activity and heartImgBtn stay null. onCreateView fills activity from
	 * getActivity(), and the success callback skips updating the heart.
	 */
	public RestInfoFragment() {
		super();
		ntoken = CurrentUserManager.getNtoken();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_rest_info, container, false);

		findView(inflater);
		// Covers re-creation through the no-argument constructor. Without it, the adapter setup
		// and the intent lookup below would hit a null activity.
		if (activity == null) {
			activity = (BaseFragmentActivity) getActivity();
		}
		adaper = new RestInfo_item_Adaper(activity, header);
		listView.setAdapter(adaper);
		// Must be read before getData(), because the request sends id as its "rid" parameter.
		id = activity.getIntent().getStringExtra("rid");
		getData();

		return mView;
	}

	private void findView(LayoutInflater inflater) {
		listView = (ListView) mView.findViewById(R.id.listView1);
		// The header is inflated without a parent and handed to the adapter. All detail views live
		// in it, not in mView.
		header = inflater.inflate(R.layout.view_rest_info, null);
		iv_wifi = header.findViewById(R.id.iv_wifi);
		nameTxtView = (TextView) header.findViewById(R.id.rest_txtview_rest_name);
		 preTxtView = (TextView)header.findViewById(R.id.rest_txtview_rest_per);
		 timeTxtView = (TextView)header.findViewById(R.id.rest_txtview_rest_time);
		 logoImgView = (ImageView)header.findViewById(R.id.rest_imgview_rest_img);
		 tv_img_num = (TextView)header.findViewById(R.id.tv_img_num);
		 scoreRatBar = (RatingBar)header.findViewById(R.id.rest_rating_rest_score);
		rest_textView_phone = (TextView) header.findViewById(R.id.rest_textView_phone);
		rest_TextView_add = (TextView) header.findViewById(R.id.rest_TextView_add);
		tv_comment_count = (TextView) header.findViewById(R.id.tv_comment_count);
		llayout=(LinearLayout) header.findViewById(R.id.llayout);
		rest_textView_introduce=(TextView) header.findViewById(R.id.rest_textView_introduce);
		ll_rest_introduce = header.findViewById(R.id.ll_rest_introduce);
		iv_introduce_arrow = (ImageView) header.findViewById(R.id.iv_introduce_arrow);
		
		phoneLayout = (RelativeLayout) header.findViewById(R.id.rl_rest_info_phone_layout);
		addressLayout = (RelativeLayout) header.findViewById(R.id.rl_rest_info_address_layout);
		wallLayout = (RelativeLayout) header.findViewById(R.id.rl_rest_info_wall_layout);
		wallNumText = (TextView) header.findViewById(R.id.rl_rest_info_wall_num);
		
		recomLayout = (RelativeLayout) header.findViewById(R.id.rl_rest_info_recom_layout);
		recomText = (TextView) header.findViewById(R.id.tv_rest_info_recom);
		
		phoneLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		wallLayout.setOnClickListener(this);
		
		maxLine=2;
		// Example: the first tap raises the limit from 2 to 40 and shows the up arrow, and the
		// second tap restores 2 with the down arrow.
		ll_rest_introduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(maxLine==2){
					maxLine=40;
					rest_textView_introduce.setMaxLines(maxLine);
					iv_introduce_arrow.setImageResource(R.drawable.book_rest_arrow_up);
				}else{
					maxLine=2;
					rest_textView_introduce.setMaxLines(maxLine);
					iv_introduce_arrow.setImageResource(R.drawable.book_rest_arrow_down);
				}
			}
		});
	}

	private void getData() {
		// The whole layout stays hidden until onSuccess makes it visible, so the header rows
		// cannot be tapped before shop is set. After a failure it remains hidden.
		mView.setVisibility(View.INVISIBLE);
		String url = "https://api.restaurant.example/309/index.php/r/r";
		activity.post(url, "正在获取详情。。。", RestInfoResult.class, new FFNetWorkCallBack<RestInfoResult>() {
			
			@Override
			public boolean onSuccess(RestInfoResult respsonse) {
				shop=respsonse.getData();
				mView.setVisibility(View.VISIBLE);
				
				// With a non-empty SSID, the wifi icon is shown and FFUtils.connectWifi is called
				// with the SSID and password from the response.
				if(FFUtils.isStringEmpty(shop.getR().getWifi_ssid())){
					iv_wifi.setVisibility(View.GONE);
				} else{
					iv_wifi.setVisibility(View.VISIBLE);
					FFUtils.connectWifi(shop.getR().getWifi_ssid(), shop.getR().getWifi_pwd());
				}
				
				// A null heartImgBtn means the fragment was re-created without the title-bar
				// button, so only coll is recorded.
				coll = shop.getIs_fav();
				if (heartImgBtn == null) {
					// 系统重建时用无参构造，没有标题栏的"喜欢"按钮
				} else if (coll == 1) {
					heartImgBtn.setImageDrawable(getResources()
							.getDrawable(R.drawable.heart_rest_info_yes));
				}else{
					heartImgBtn.setImageDrawable(getResources()
							.getDrawable(R.drawable.heart_rest_info));
				}
				String name = shop.getR().getName();
				nameTxtView.setText(name);
				
				// Working time arrives as a JSON array of objects holding open_time and
				// close_time. A null or empty value hides the row.
				String timeJson = shop.getR().getWorking_time();
				if(timeJson==null||timeJson.equals("")){
					timeTxtView.setVisibility(View.GONE);
				}else{
					String workTime = "";
					try {
						JSONArray jsonArray = new JSONArray(timeJson);
						// Example: two entries 10:00–14:00 and 17:00–21:00 give " 10:00-14:00
						// 17:00-21:00". If parsing throws, the text built so far is still shown.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							workTime += " " + jsonObject.getString("open_time") + "-"
									+ jsonObject.getString("close_time");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					timeTxtView.setVisibility(View.VISIBLE);
					timeTxtView.setText("营业时间      " + workTime);
				}
				
				// A null or non-numeric score makes parseFloat throw, and the rating bar then
				// shows 0.
				float rating = 0;
				try {
					rating = Float.parseFloat(shop.getR().getScore());
				} catch (Exception e) {
				}
				scoreRatBar.setRating(rating);
				preTxtView.setText("￥" + shop.getR().getAverage_price()+ "/人");
				rest_TextView_add.setText(shop.getR().getAddr());
				rest_textView_phone.setText(shop.getR().getTel());
				
				SpannableString spanString = new SpannableString("餐厅介绍:"+ shop.getR().getDesc());
				ForegroundColorSpan span = new ForegroundColorSpan(0xfffa8511);
				// The span covers characters 0 to 5, which is exactly the five-character prefix
				// "餐厅介绍:".
				spanString.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				FFImageLoader.load_base(activity, shop.getR().getS_photo(),
						logoImgView, true, -1, -1,
						R.drawable.loading_bg1, false, null);
				// With no photos, the count badge is hidden and the logo's click listener is
				// cleared, so a tap does not open an empty gallery.
				int shopNum = FFUtils.isListEmpty(shop.getPhoto()) ? 0 : shop.getPhoto().size();
				if(shopNum != 0){
					tv_img_num.setVisibility(View.VISIBLE);
					tv_img_num.setText(shopNum+"");
					logoImgView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AllPictureOfShopActivity.skipTo(activity, shop.getPhoto());
						}
					});
				}else{
					tv_img_num.setVisibility(View.INVISIBLE);
					logoImgView.setOnClickListener(null);
				}				
				rest_textView_introduce.setText(shop.getR().getDesc());			

				// With no comments, the row says none yet and is not clickable. Otherwise the
				// comments are appended to the adapter, and the row shows the server's total count
				// and opens the full comment list.
				List<ShopCommentData> listComment = shop.getComment().getData();
				if(FFUtils.isListEmpty(listComment)){
					tv_comment_count.setText("评论(暂无)");
					llayout.setOnClickListener(null);
				}else{
					adaper.addData(listComment);
					tv_comment_count.setText("评论("+shop.getComment().getCount()+")");
					llayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(activity, "餐厅详情--点击评论");
							RestCommentActivity.skipTo(activity, id);
						}
					});
				}
				
				String recoString = shop.getR().getRecommend();
				couponNum = shop.getCouponcount();
				// Coupon count is shown only when both tokens exist and the count is positive.
				// Otherwise the label reads zero.
				if (ntoken == null || CurrentUserManager.getOtoken() == null || couponNum <= 0) {
					wallNumText.setText("0张");
				} else {
					wallNumText.setText(shop.getCouponcount() + "张");
				}
				
				if (recoString == null || recoString.equals("")) {
					recomLayout.setVisibility(View.GONE);
				} else {
					recomLayout.setVisibility(View.VISIBLE);
					recomText.setText(recoString);
				}
				
				return false;
			}
			
			@Override
			public boolean onFail(RestInfoResult response) {
				activity.showToast("餐厅信息加载失败",null);
				return true;
			}
		}, "ntoken", ntoken, "otoken", CurrentUserManager.getOtoken(), "rid",
				id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog's title is the displayed phone number. Confirming places the call directly
		// with ACTION_CALL, and any exception while starting it shows a not-supported toast.
		case R.id.rl_rest_info_phone_layout:
			//确认弹窗拨打电话
			MyDialog dialog = new MyDialog(
					activity,
					rest_textView_phone.getText().toString(),
					"拨打",
					"取消",
					new DialogClickListener() {
						@Override
						public void onEnsureClick(Dialog dialog) {
							try {
								String number = rest_textView_phone.getText().toString();
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number)); 
								startActivity(intent); 
							} catch (Exception e) {
								activity.showToast("当前设备不支持通话功能", null);
							}
						}
						@Override
						public void onCancelClick(Dialog dialog) {
						}
					});
			dialog.show();
			break;
		// Coordinates come from shop, not from the views. addr_x is passed as "lng" and addr_y as
		// "lat".
		case R.id.rl_rest_info_address_layout:
			Intent addrIntent = new Intent(activity, NaviStartActivity.class);
			String restName = nameTxtView.getText().toString();
			String restAddrAll = rest_TextView_add.getText().toString();
			addrIntent.putExtra("name", restName);
			addrIntent.putExtra("addr", restAddrAll);
			addrIntent.putExtra("lng",shop.getR().getAddr_x());
			addrIntent.putExtra("lat", shop.getR().getAddr_y());
			startActivity(addrIntent);
			break;
		case R.id.rl_rest_info_wall_layout:
			// Checked in order: logged in with no coupons shows a toast, logged in with coupons
			// opens the wallet for this restaurant, and not logged in opens login.
			if (ntoken != null && CurrentUserManager.getOtoken() != null && couponNum <= 0) {
				Toast.makeText(getActivity(), "您还没有该餐厅优惠券哦!", Toast.LENGTH_LONG).show();
			}else if (ntoken != null && CurrentUserManager.getOtoken() != null){
				Intent intent = new Intent(getActivity(),WalletRestActivity.class);
				intent.putExtra("ismy", "");
				intent.putExtra("rid", Integer.parseInt(shop.getR().getId()));
				getActivity().startActivity(intent);
			} else{
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), MyConstant.LOGIN_SUCESS);
			}
			break;
		}
		
	}

	/**
	 * 喜欢动作
	 */
	private void fav() {
		// Without an otoken, login is opened and the heart state is left unchanged.
		if (CurrentUserManager.getOtoken() == null) {
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			startActivityForResult(intent, 3);
			return;
		} else {
			// The icon changes right away, before the server answers. If a request is already
			// running, only coll changes, and the running request's callback reconciles it.
			coll = coll == 0 ? 1 : 0;
			if(coll == 1){
				heartImgBtn.setImageResource(R.drawable.heart_rest_info_yes);
				
			} else {
				heartImgBtn.setImageResource(R.drawable.heart_rest_info);
			}
			if (!isUploading) {
				coll(coll);
				
			}
		}
	}

	/**
	 * 分享动作
	 */
	private void share() {
		// The first tap fetches the share data. Later taps reuse the cached copy.
		if (share != null) {
			new SharePop(activity, share).showAtLocation(
					activity.getContainer(), Gravity.BOTTOM, 0, 0);
		} else { // 从服务器获取分享数据
			activity.post("https://api.restaurant.example/309/index.php/r/share/", "正在获取分享内容..",
					ShareResult.class, new FFNetWorkCallBack<ShareResult>() {
						@Override
						public boolean onSuccess(ShareResult response) {
							share = response;
							// The fetched data's oid is set to 0 before the popup is shown and
							// before the data is reused.
							share.getData().setOid(0);
							new SharePop(activity, share).showAtLocation(
									activity.getContainer(), Gravity.BOTTOM, 0,
									0);
							return false;
						}

						@Override
						public boolean onFail(ShareResult response) {
							// A null response shows a network toast. A non-null failure response
							// returns false with no toast.
							if (response == null) {
								activity.showToast("亲，由于您的网络状况不佳，获取分享内容失败！",
										null);
								return true;
							}
							return false;
						}
					}, "rid", id, "ntoken", CurrentUserManager.getNtoken());
		}
	}

	/**
	 * 向服务器提交喜欢数据
	 */
	private void coll(final int coll) {
		// Sets the flag that fav() checks to avoid a second concurrent request. Both callbacks
		// clear it.
		isUploading = true;
		String url;
		if (coll == 0) {
			url = "delrfav";
		} else {
			url = "addrfav";
		}
		final String action = coll == 0 ? "取消收藏" : "收藏";
		
		activity.post("https://api.restaurant.example/309/index.php/otoken/" + url + "/", null,
				BaseResult.class, new FFNetWorkCallBack<BaseResult>() {
					@Override
					public boolean onSuccess(BaseResult response) {
						isUploading = false;
						// Example: coll goes 0→1 and addrfav is sent. The user taps again during
						// the request, so coll is back to 0. On success 1≠0, so delrfav is sent to
						// match the screen.
						if (coll != RestInfoFragment.this.coll) {
							coll(RestInfoFragment.this.coll);
						}
						Toast.makeText(activity, action + "成功", Toast.LENGTH_LONG).show();
						return true;
					}

					@Override
					public boolean onFail(BaseResult response) {
						isUploading = false;
						
						// The state is reverted and the failure toast is shown only if the user
						// has not toggled again since this request was sent.
						if (coll == RestInfoFragment.this.coll) {
							Toast.makeText(activity, action + "失败", Toast.LENGTH_LONG)
									.show();
							RestInfoFragment.this.coll = coll == 0 ? 1 : 0;
							if (RestInfoFragment.this.coll == 1)
								heartImgBtn
										.setImageResource(R.drawable.heart_rest_info_yes);
							else
								heartImgBtn
										.setImageResource(R.drawable.heart_rest_info);
						}
						return true;
					}
				}, "otoken", CurrentUserManager.getOtoken(), "rid", id);
	}
}
