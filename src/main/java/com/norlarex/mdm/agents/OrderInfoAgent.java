/*
 * Binds one order-detail payload to an already inflated order page and handles every action on it.
 * The constructor looks up all widgets once from the given root view and wires the shop name and
 * address taps. setData then fills the header, picks the visibility and labels of four bottom
 * buttons from the order state and pay-another flags, and rebuilds the dish list. The shared
 * onClick dispatches on the pressed button's current label, so the labels set in setData decide
 * the action. Dish praise and comment rows share mCookie, mDishLayout and mLl_comment_btncontainer
 * with onActivityResult and OnInterceptTouchEvent, which run only when the host activity calls
 * them.
 */
package com.norlarex.mdm.agents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;
import com.norlarex.mdm.Tuijian_pop;
import com.norlarex.mdm.activity.ChoosePayTypeActivity;
import com.norlarex.mdm.activity.CommentDishActivity;
import com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity;
import com.norlarex.mdm.activity.OrderInfoActivity;
import com.norlarex.mdm.activity.RestInfoActivity;
import com.norlarex.mdm.activity.RestaurantInOreder;
import com.norlarex.mdm.bean.BaseResult;
import com.norlarex.mdm.bean.ChoosePayInfoRes;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.bean.MyOrderDishDetailRes;
import com.norlarex.mdm.bean.OrderArcDishRes;
import com.norlarex.mdm.bean.OrderInfoResult;
import com.norlarex.mdm.bean.OrderInfoResult.OrderDish;
import com.norlarex.mdm.bean.ShareResult;
import com.norlarex.mdm.navi.NaviStartActivity;
import com.norlarex.mdm.util.DoubleClick_U;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 负责订单详情页中订单的初始化,点击事件,操作
 * 
 */
public class OrderInfoAgent implements OnClickListener {
	/**
	 * Request code handed to CommentDishActivity when a dish row's comment button is tapped; the
	 * result comes back through onActivityResult.
	 */
	public static final int REQUEST_COMMENT = 0;
	View view;
	OrderInfoActivity activity;
	/**
	 * Order last passed to setData, null before that; the shop listeners and every action read it,
	 * so setData must run before any of them can fire.
	 */
	private OrderInfoResult.OrderInfo data;
	/**
	 * Order id passed into setData, kept apart from data.getId(); share() sends it and the cancel
	 * pay-another success path reloads with it.
	 */
	private int oid;

	public OrderInfoAgent(View view, OrderInfoActivity activity) {
		super();
		this.view = view;
		this.activity = activity;

		// Every lookup below runs against the root view given here, so that layout must hold all
		// of these ids.
		mLayoutInflater = activity.getLayoutInflater();
		iv_pic = findViewById(R.id.iv_pic);
		tv_shopName = findViewById(R.id.tv_shopName);
		tv_shopAddr = findViewById(R.id.tv_shopAddr);

		ll_comment = findViewById(R.id.ll_comment);
		ll_commented = findViewById(R.id.ll_commented);
		rb_commented = findViewById(R.id.rb_commented);
		tv_comment = findViewById(R.id.tv_comment);

		ll_do_comment = findViewById(R.id.ll_do_comment);
		rb_do_comment = findViewById(R.id.rb_do_comment);
		tv_do_comment_score = findViewById(R.id.tv_do_comment_score);
		et_do_comment = findViewById(R.id.et_do_comment);
		btn_submit = findViewById(R.id.btn_submit);

		btn_bottom1 = findViewById(R.id.btn_bottom1);
		btn_bottom2 = findViewById(R.id.btn_bottom2);
		btn_bottom3 = findViewById(R.id.btn_bottom3);
		btn_bottom4 = findViewById(R.id.btn_bottom4);

		tv_orderId = findViewById(R.id.tv_orderId);
		tv_tableDescribe = findViewById(R.id.tv_tableDescribe);
		tv_dishSum = findViewById(R.id.tv_dishSum);
		tv_dishPriceSum = findViewById(R.id.tv_dishPriceSum);
		tv_extraWord = findViewById(R.id.tv_extraWord);
		tv_reply = findViewById(R.id.tv_reply);
		tv_pay = findViewById(R.id.tv_dishPaySum);
		ll_dishContainer = findViewById(R.id.ll_dishContainer);

		// Strike-through because this view shows the original "原价" total, while tv_pay shows the
		// amount actually due or paid.
		tv_dishPriceSum.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_shopName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RestInfoActivity.skipTo(activity, false, data.getR_id(), false);
			}
		});

		tv_shopAddr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Coordinates go out as text extras by concatenating with an empty string, with
				// addr_x as "lng" and addr_y as "lat".
				Intent addrIntent = new Intent(activity, NaviStartActivity.class);
				String restName = data.getR_name();
				String restAddrAll = data.getAddr();
				addrIntent.putExtra("name", restName);
				addrIntent.putExtra("addr", restAddrAll);
				addrIntent.putExtra("lng", data.getAddr_x() + "");
				addrIntent.putExtra("lat", data.getAddr_y() + "");
				activity.startActivity(addrIntent);
			}
		});
	}

	private LayoutInflater mLayoutInflater;

	private ImageView iv_pic;

	private TextView tv_shopName;
	private TextView tv_shopAddr;

	private LinearLayout ll_comment;
	private LinearLayout ll_commented;
	private RatingBar rb_commented;
	private TextView tv_comment;

	private LinearLayout ll_do_comment;
	private RatingBar rb_do_comment;
	private TextView tv_do_comment_score;
	private EditText et_do_comment;
	private Button btn_submit;

	private Button btn_bottom1;
	private Button btn_bottom2;
	private Button btn_bottom3;
	private Button btn_bottom4;

	private TextView tv_orderId;
	private TextView tv_tableDescribe;
	private TextView tv_dishSum;
	private TextView tv_dishPriceSum;
	private TextView tv_extraWord;
	private TextView tv_reply;
	private TextView tv_pay;
	private LinearLayout ll_dishContainer;

	@SuppressWarnings("unchecked")
	private <T extends View> T findViewById(int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * isShared is read only in the state 5 branch; oid is stored for later share and reload
	 * requests.
	 */
	public void setData(OrderInfoResult.OrderInfo orderInfo, String isShared,int oid) {
		// Rows are only ever appended by addDias, so the list is emptied first or a second setData
		// call would duplicate every row.
		ll_dishContainer.removeAllViews();
		data = orderInfo;
		this.oid=oid;
		FFImageLoader.load_base(activity, orderInfo.getLogo(), iv_pic, true, -1, -1, R.drawable.loading_bg1, false, null);
		tv_shopAddr.setText(orderInfo.getAddr());
		tv_shopName.setText(orderInfo.getR_name());
		tv_tableDescribe.setText(orderInfo.getT_type() + " " + orderInfo.getT_name());

		// 重置各部分的可见性
		ll_comment.setVisibility(View.VISIBLE);
		// The same views are reused across setData calls, so visibility that an earlier state
		// branch hid is restored before the branches run again.
		btn_bottom2.setVisibility(View.VISIBLE);

		ll_commented.setVisibility(View.VISIBLE);
		ll_do_comment.setVisibility(View.VISIBLE);
		tv_reply.setVisibility(View.GONE);

		// 初始化click
		btn_bottom1.setOnClickListener(this);
		btn_bottom2.setOnClickListener(this);
		btn_bottom3.setOnClickListener(this);
		btn_bottom4.setOnClickListener(this);
		// 未到店的话不显示编号
		if (FFUtils.isStringEmpty(orderInfo.getId())) {
			tv_orderId.setText("未到店");
		} else {
			tv_orderId.setText("订单编号:" + orderInfo.getId());
		}
		// Chooses the row layout in addDias; only the state -1 branch clears it, so every other
		// state gets rows with praise and comment controls.
		boolean canComment = true;
		Log.e("zzw", "orderInfo.getState()======" + orderInfo.getState());
		Log.e("zzw", "data.getPay_another() ======" + data.getPay_another());
		Log.e("zzw", "data.getPayanother_state()======" + data.getPayanother_state());
		// 按订单状态设置按钮
		if (orderInfo.getState() == -1) {
			btn_bottom1.setText("修改");
			btn_bottom1.setBackgroundResource(R.drawable.selector_rectangle_cheng_nostork_corner);

			btn_bottom2.setText("扫码下单");

			ll_comment.setVisibility(View.GONE);
			// 未到店
			tv_orderId.setText("未到店");
			canComment = false;
			tv_pay.setText("需支付: ￥" + FFUtils.getSubFloat(orderInfo.getReal_sell_price()));
		} else if (orderInfo.getState() == 2) {
			// 已到店
			if (data.getPay_another() != 1) {
				tv_pay.setText("需支付: ￥" + FFUtils.getSubFloat(orderInfo.getReal_sell_price()));
				btn_bottom1.setText("加菜");
				btn_bottom1.setBackgroundResource(R.drawable.selector_rectangle_cheng_nostork_corner);

				btn_bottom2.setText("结账");
				btn_bottom3.setVisibility(View.GONE);
				btn_bottom4.setVisibility(View.GONE);
			}
			// 代付状态 1
			else if (data.getPay_another() == 1 && data.getPayanother_state() == 1) {
				btn_bottom1.setVisibility(View.GONE);
				btn_bottom2.setVisibility(View.GONE);
				btn_bottom3.setVisibility(View.VISIBLE);
				btn_bottom4.setVisibility(View.GONE);
				
			}
			// 代付状态 3
			else if (data.getPay_another() == 1 && data.getPayanother_state() == 3) {
				btn_bottom1.setVisibility(View.GONE);
				btn_bottom2.setVisibility(View.GONE);
				btn_bottom3.setVisibility(View.GONE);
				btn_bottom4.setVisibility(View.VISIBLE);
			}

			// Runs for every state 2 case, including both pay-another cases.
			initComment();
		} else if (orderInfo.getState() == 3) {
			// 代付订单
			if(data.getPay_another()==1){
				btn_bottom1.setVisibility(View.GONE);
				btn_bottom2.setVisibility(View.GONE);
				btn_bottom3.setVisibility(View.GONE);
				btn_bottom4.setVisibility(View.GONE);
			}
			if (data.getPay_another() != 1) {
				// 已结账
				tv_pay.setText("已支付: ￥" + FFUtils.getSubFloat(orderInfo.getReal_price()));

				btn_bottom1.setText("加菜");
				btn_bottom1.setBackgroundResource(R.drawable.selector_rectangle_cheng_nostork_corner);

				btn_bottom2.setVisibility(View.GONE);
				btn_bottom3.setVisibility(View.GONE);
				btn_bottom4.setVisibility(View.GONE);
				initComment();
			}
		} else if (orderInfo.getState() == 5) {
			// 5 已经完成
			boolean flag = data.getIs_shared().equals("1") ? true : false;

			tv_pay.setText("已支付: ￥" + FFUtils.getSubFloat(orderInfo.getReal_price()));
			// "0" shows the share button, whose label routes onClick to share(); "1" hides all
			// four buttons.
			if (isShared.equals("0")) {
				btn_bottom1.setVisibility(View.VISIBLE);
				btn_bottom1.setText("分享得粮票");
				btn_bottom1.setBackgroundResource(R.drawable.sharered);
				btn_bottom2.setVisibility(View.GONE);
				btn_bottom3.setVisibility(View.GONE);
				btn_bottom4.setVisibility(View.GONE);
			} else if (isShared.equals("1")) {
				btn_bottom1.setVisibility(View.GONE);
				btn_bottom2.setVisibility(View.GONE);
				btn_bottom3.setVisibility(View.GONE);
				btn_bottom4.setVisibility(View.GONE);
			}

			btn_bottom2.setVisibility(View.GONE);
			initComment();
		} else {
			tv_pay.setText("");

			btn_bottom1.setVisibility(View.GONE);
			btn_bottom2.setVisibility(View.GONE);
		}

		// Ordered dishes come first; addRestFees then appends a separator followed by the
		// notsetfood list and the fee list.
		for (OrderDish dish : data.getFoods()) {
			addDias(dish, canComment, 0);
		}
		addRestFees(canComment);

		tv_dishSum.setText("共" + orderInfo.getD_num() + "份");
		tv_dishPriceSum.setText("原价: ￥" + FFUtils.getSubFloat(orderInfo.getPrice()));
		tv_extraWord.setText(orderInfo.getContent());
	}

	@SuppressLint("NewApi")
	private void addRestFees(boolean canComment) {
		// The separator row is added only when at least one of the two lists is non-null and
		// non-empty.
		if ((data.getNotsetfood() != null && data.getNotsetfood().size() > 0) || (data.getFees() != null && data.getFees().size() > 0)) {
			LinearLayout fees_ll = (LinearLayout) mLayoutInflater.inflate(R.layout.order_dish_detail_fees_item, null);
			fees_ll.findViewById(R.id.fees_line_xu).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			ll_dishContainer.addView(fees_ll);

			if (data.getNotsetfood() != null && data.getNotsetfood().size() > 0) {
				for (OrderDish dish : data.getNotsetfood()) {
					addDias(dish, canComment, 0);
				}
			}
			if (data.getFees() != null && data.getFees().size() > 0) {
				for (OrderDish dish : data.getFees()) {
					// Type 1 marks fee rows, which addDias shows without a usable praise or
					// comment control.
					addDias(dish, canComment, 1);
				}
			}
		}

	}

	/**
	 * arrived is the canComment flag from setData; only the layout inflated for true has the
	 * comment controls, so they are looked up only inside that branch.
	 */
	private void addDias(final OrderDish dish, boolean arrived, int type) {
		final LinearLayout mSubLinearLayout;
		if (arrived) {
			mSubLinearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.order_dish_detail_on_item, null);

		} else {
			mSubLinearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.order_dish_detail_on_item_nocomment, null);
		}
		TextView dishNameTv = mSubLinearLayout.findViewById(R.id.show_order_dish_item_name);
		TextView dishCountTv = mSubLinearLayout.findViewById(R.id.show_order_dish_item_count);
		TextView dishPriceTv = mSubLinearLayout.findViewById(R.id.show_order_dish_item_price);
		if (arrived) {

			final LinearLayout ll_comment_btncontainer = mSubLinearLayout.findViewById(R.id.ll_comment_btncontainer);
			TextView btn_comment = mSubLinearLayout.findViewById(R.id.btn_comment);
			final TextView btn_prise = mSubLinearLayout.findViewById(R.id.btn_prise);
			ImageButton btn_show_comment = mSubLinearLayout.findViewById(R.id.btn_show_comment);

			btn_show_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens this row's bar if a different bar is remembered or this one is hidden,
					// otherwise closes it; remembering the open bar lets OnInterceptTouchEvent
					// close it on an outside touch.
					if (mLl_comment_btncontainer != ll_comment_btncontainer || (ll_comment_btncontainer == mLl_comment_btncontainer && ll_comment_btncontainer.getVisibility() != View.VISIBLE)) {
						mLl_comment_btncontainer = ll_comment_btncontainer;
						ll_comment_btncontainer.setVisibility(View.VISIBLE);
						ll_comment_btncontainer.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.comment_in));
						if(dish.getIs_praise()==0){
							btn_prise.setText("赞");
						}else if(dish.getIs_praise()==1){
							btn_prise.setText("取消赞");
						}
						
					} else {
						invisibleCommentLL(ll_comment_btncontainer);
					}
				}
			});
			final LinearLayout layout = mSubLinearLayout;
			btn_prise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					invisibleCommentLL(ll_comment_btncontainer);
					// 0 未点赞，1 已点赞

					final int praise = dish.getIs_praise() == 0 ? 1 : 0;

					dish.setIs_praise(praise);
					initComment(dish, layout);

					activity.post("https://api.orders.example/309/index.php/otoken/praise", null, BaseResult.class, new FFNetWorkCallBack<BaseResult>() {

						@Override
						public boolean onSuccess(BaseResult response) {
							return false;
						}

						@Override
						public boolean onFail(BaseResult response) {
							dish.setIs_praise(dish.getIs_praise() == 0 ? 1 : 0);
							initComment(dish, layout);
							String action = praise == 1 ? "赞" : "取消赞";
							if (response != null) {
								String reson = "";
								// Status 54 adds a reason that the dish has been taken off sale; a
								// null response is treated as a network failure.
								if (response.getStatus() == 54) {
									reson = "此菜已下架。";
								}
								activity.showToast("亲，" + action + "失败了！" + reson, null);
							} else {
								activity.showToast("亲，由于您的网络状况不佳，" + action + "失败了", null);
							}
							return true;
						}
					}, "otoken", CurrentUserManager.getOtoken(), "odid", dish.getId(), "praise", praise);
				}
			});
			
			// Fee rows keep the show-comment button's space (INVISIBLE) and skip the
			// praise/comment badge setup.
			if (type == 1) {
				// 附加费用不能点赞评论
				btn_show_comment.setVisibility(View.INVISIBLE);
			} else {
				initComment(dish, mSubLinearLayout);
			}
			
			btn_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					invisibleCommentLL(ll_comment_btncontainer);
					// Each dish can be commented once; otherwise the dish and its row are
					// remembered so onActivityResult can post the text and redraw that row.
					if (!FFUtils.isStringEmpty(dish.getD_comment_content())) {
						activity.showToast("亲，您已经评论过了  不能再评论了~", null);
					} else {
						mCookie = dish;
						mDishLayout = layout;
						isCommentBack = true;
						CommentDishActivity.skipTo(activity, REQUEST_COMMENT);
					}
				}
			});

			TextView dishDetailTv = mSubLinearLayout.findViewById(R.id.tv_sale);
			// Sold-out rows are greyed and their comment toggle disabled; otherwise send_back_num
			// 0 shows no tag, a full return (num parses to 0) greys and disables, and a partial
			// return shows the returned count.
			if (dish.getSell_out() == 1) {// 已售完
				dishDetailTv.setVisibility(View.VISIBLE);
				dishDetailTv.setText("已售完");
				dishDetailTv.setBackgroundResource(R.color.tuicai_bg);
				dishNameTv.setTextColor(activity.getResources().getColor(R.color.text_color_gray));
				dishCountTv.setTextColor(activity.getResources().getColor(R.color.text_color_gray));
				dishPriceTv.setTextColor(activity.getResources().getColor(R.color.text_color_gray));
				btn_show_comment.setImageResource(R.drawable.ic_show_no_comment);
				btn_show_comment.setEnabled(false);
			} else {
				if (dish.getSend_back_num() == 0) {

					dishDetailTv.setVisibility(View.GONE);

				} else if (dish.getSend_back_num() > 0 && Float.valueOf(dish.getNum()) == 0) {

					dishDetailTv.setVisibility(View.VISIBLE);
					dishDetailTv.setText("已退菜");
					dishDetailTv.setBackgroundResource(R.color.tuicai_bg);

					btn_show_comment.setImageResource(R.drawable.ic_show_no_comment);
					btn_show_comment.setEnabled(false);

					dishNameTv.setTextColor(activity.getResources().getColor(R.color.text_color_gray));
					dishCountTv.setTextColor(activity.getResources().getColor(R.color.text_color_gray));
					dishPriceTv.setTextColor(activity.getResources().getColor(R.color.text_color_gray));
				} else if (dish.getSend_back_num() > 0 && Float.valueOf(dish.getNum()) != 0) {
					dishDetailTv.setVisibility(View.VISIBLE);
					dishDetailTv.setText("已退菜" + dish.getSend_back_num());
					dishDetailTv.setBackgroundColor(0xB3B3B3);
				}
			}

		}

		dishNameTv.setText(dish.getName());
		dishCountTv.setText("x" + dish.getNum());
		// Line total is unit price times quantity, e.g. price 12.5 with num "2" gives 25 before
		// getSubFloat formats it into the price string resource.
		dishPriceTv.setText(activity.getResources().getString(R.string.order_dish_item_price, FFUtils.getSubFloat(dish.getPrice() * Float.valueOf(dish.getNum()))));

		ll_dishContainer.addView(mSubLinearLayout);
	}

	/**
	 * Restaurant-level comment: with no saved comment the entry form is wired up, otherwise the
	 * saved text, score and any shop reply are shown read-only.
	 */
	private void initComment() {
		if (FFUtils.isStringEmpty(data.getR_comment_content())) {
			ll_commented.setVisibility(View.GONE);
			// 评分
			rb_do_comment.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					String text = "很好!!";
					// The rating is truncated to an int, e.g. 3.5 becomes 3 and shows "好!"; a
					// value outside 0 to 5 keeps the initial "很好!!".
					switch ((int) rating) {
					case 0:
						text = "很差";
						break;
					case 1:
						text = "很差";
						break;
					case 2:
						text = "一般";
						break;
					case 3:
						text = "好!";
						break;
					case 4:
						text = "很好!!";
						break;
					case 5:
						text = "非常好!!!";
						break;

					default:
						break;
					}
					tv_do_comment_score.setText(text);
				}
			});
			// 综合评分
			btn_submit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String comment = et_do_comment.getText().toString();
					float score = rb_do_comment.getRating();
					// Checks the score before the text, so a missing score is reported even when
					// the text is empty too.
					if (score == 0) {
						activity.showToast("亲，请先评分哦！", null);
					} else if (FFUtils.isStringEmpty(comment)) {
						activity.showToast("请输入文字评论,谢谢!", null);
					} else {
						addDishRcomment(comment, score);
					}
				}
			});
		} else {
			ll_commented.setVisibility(View.VISIBLE);
			ll_do_comment.setVisibility(View.GONE);

			tv_comment.setText(data.getR_comment_content());
			float r_comment_score = FFUtils.getFloat(data.getR_comment_score(), 5);
			rb_commented.setRating(r_comment_score);

			if (!FFUtils.isStringEmpty(data.getR_comment_reply())) {
				tv_reply.setVisibility(View.VISIBLE);
				tv_reply.setText("商家回复\n\t" + data.getR_comment_reply());
			}
		}
	}

	protected void addDishRcomment(final String comment, final float score) {

		activity.post("https://api.orders.example/309/index.php/otoken/foodrcomment", null, MyOrderDishDetailRes.class, new FFNetWorkCallBack<MyOrderDishDetailRes>() {

			@Override
			public boolean onSuccess(MyOrderDishDetailRes response) {
				// 成功提交
				closeIME();
				// Saving the comment locally and re-running initComment sends it down the
				// read-only branch, which hides the form and shows what was just sent.
				data.setR_comment_content(comment);
				data.setR_comment_score(score + "");
				initComment();
				return false;
			}

			@Override
			public boolean onFail(MyOrderDishDetailRes response) {
				// 提交失败
				return false;
			}

		}, "otoken", CurrentUserManager.getOtoken(), "oid", data.getId(), "rid", data.getR_id(), "score", score, "content", comment);

	}

	private void closeIME() {
		// 隐藏输入法
		InputMethodManager inputManager = (InputMethodManager) btn_submit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the submit button's window token, the window holding the comment field.
		inputManager.hideSoftInputFromWindow(btn_submit.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		// Fast repeat taps are dropped; the label is read by casting to Button, which holds for
		// the four buttons registered in setData.
		if (!DoubleClick_U.isFastDoubleClick()) {

			String text = ((Button) v).getText().toString();
			// The analytics event name carries the label, so each action is counted separately.
			MobclickAgent.onEvent(activity, "订单详情--" + text);

			if (text.equals("加菜")) {
				NewRestDishDetailFragmentActivity.skipTo(activity, data.getR_id(), 1, data.getId(), data.getR_name(), false, "OrderInfo_addfood", Integer.MIN_VALUE, null, null, true, null, null);
			} else if (text.equals("店内点菜")) {
				Intent intent = new Intent();
				intent.setClass(activity, RestaurantInOreder.class);
				intent.putExtra("oid", data.getId());
				intent.putExtra("fromActivity", "NewRestDishDetailFragmentActivity");
				activity.startActivity(intent);
			}
			else if (text.equals("结账")) {
				// 判断菜品是否已经处理完成
				if (data.getReal_price() != 0 && data.getCook_state().equals("1")) {
					activity.startActivity(new Intent(activity, ChoosePayTypeActivity.class).putExtra("oid", data.getId()));
				} else {
					activity.showToast("亲，商家确认您点的菜呢，请稍等！~", null);
				}

				activity.startTransaction(true);

			} else if (text.equals("分享得粮票")) {
				share();
			} else if (text.equals("修改")) {
				// "修改" first fetches the order's current dishes into the shared cart, then opens
				// the dish screen in edit mode.
				getCartDishes(v, "https://api.orders.example/309/index.php/otoken/nowfood");
			} else if (text.equals("取消代付")) {
				// Each cancel request carries type 6 and a fresh random UUID as keywords; on
				// success only button 4 stays visible and the order is reloaded through
				// activity.getData with the stored oid.
				activity.post("https://api.orders.example/309/index.php/otoken/payanotherfail", null, BaseResult.class, new FFNetWorkCallBack<BaseResult>() {

					@Override
					public boolean onSuccess(BaseResult response) {
						btn_bottom1.setVisibility(View.GONE);
						btn_bottom2.setVisibility(View.GONE);
						btn_bottom3.setVisibility(View.GONE);
						btn_bottom4.setVisibility(View.VISIBLE);
						activity.getData("", oid);

						return false;

					}

					@Override
					public boolean onFail(BaseResult response) {
						return false;
					}

				}, "otoken", CurrentUserManager.getOtoken(), "oid", data.getId(), "type", 6, "keywords", UUID.randomUUID().toString());
			}else if(text.equals("去支付")){
				Intent intent=new Intent();
				intent.setClass(activity, ChoosePayTypeActivity.class);
				intent.putExtra("oid", data.getId());
				activity.startActivity(intent);
			}
		}

	}

	/**
	 * onFail returns true only for statuses 30, 37 and 54, each after its toast; any other status
	 * returns false.
	 */
	private void checkFoodIsDeal() {
		activity.post("https://api.orders.example/309/index.php/otoken/checkclosing", "请稍后...", ChoosePayInfoRes.class, new FFNetWorkCallBack<ChoosePayInfoRes>() {

			@Override
			public boolean onSuccess(ChoosePayInfoRes response) {
				return false;
			}

			@Override
			public boolean onFail(ChoosePayInfoRes response) {
				boolean flag = false;
				if (response.getStatus() == 30) {
					// 30 订单不存在
					activity.showToast("订单不存在!", null);
					flag = true;
				} else if (response.getStatus() == 37) {
					// 37 订单不需要结账
					activity.showToast("订单不需要结账!", null);
					flag = true;
				} else if (response.getStatus() == 54) {
					// 54 菜品未处理完成
					activity.showToast("亲，餐厅正在处理你的订单，稍后就可以结账啦...", null);
					flag = true;
				}
				return flag;

			}

		}, "otoken", CurrentUserManager.getOtoken(), "oid", data.getId());
	}

	private void getCartDishes(final View v, String url) {
		// The tapped button is disabled while the request is in flight and re-enabled in both
		// callbacks, so repeated taps cannot start parallel fetches.
		v.setClickable(false);
		v.setEnabled(false);
		activity.post(url, "请稍后...", OrderArcDishRes.class, new FFNetWorkCallBack<OrderArcDishRes>() {

			@Override
			public boolean onSuccess(OrderArcDishRes response) {
				// The static cart list is emptied first, so a null dish list from the server
				// leaves it empty rather than holding an earlier order's dishes.
				MyConstant.dishList.clear();
				List<Dish> mDishes = response.getData().getOds();
				if (mDishes == null) {
					mDishes = new ArrayList<Dish>();
				}
				for (Dish dish : mDishes) {
					Dish cartDish = new Dish();
					cartDish.setNum(dish.getNum());
					cartDish.setName(dish.getName());
					cartDish.setId(dish.getId());
					cartDish.setSell_price(dish.getSell_price());
					// The server's discount field is copied into f_discount; category name and id
					// go into the public typename and typeid fields.
					cartDish.setF_discount(dish.getDiscount());
					cartDish.typename = dish.getD_c_name();
					cartDish.typeid = dish.getD_c_id();
					MyConstant.dishList.add(cartDish);
				}

				NewRestDishDetailFragmentActivity.skipTo(activity, data.getR_id(), 1, data.getId(), null, false, "OrderInfoActivity_edit", Integer.MIN_VALUE, null, response.getData().getContent(), false, null, null);

				v.setEnabled(true);
				v.setClickable(true);
				return false;
			}

			@Override
			public boolean onFail(OrderArcDishRes response) {

				v.setEnabled(true);
				v.setClickable(true);
				return false;
			}

		}, "otoken", CurrentUserManager.getOtoken(), "oid", data.getId());
	}

	private void share() {
		activity.post("https://api.orders.example/309/index.php/coupon/sharemsg", "正在获取分享内容..", ShareResult.class, new FFNetWorkCallBack<ShareResult>() {

			@Override
			public boolean onSuccess(ShareResult response) {
				// The share payload is tagged with the stored oid before the popup is shown at the
				// bottom of the activity's container.
				response.getData().setOid(oid);
				new Tuijian_pop(activity, true, response,0).showAtLocation(activity.getContainer(), Gravity.BOTTOM, 0, 0);
				return false;
			}

			@Override
			public boolean onFail(ShareResult response) {
				boolean flag = false;
				// Only a null response gets a toast here; other failures return false.
				if (response == null) {
					activity.showToast("亲，由于您的网络状况不佳，获取分享内容失败！", null);
					flag = true;
				}
				return flag;
			}

		}, "otoken", CurrentUserManager.getOtoken(), "oid", oid);

	}

	/**
	 * Row and dish of the last dish comment tap, read by onActivityResult once the comment screen
	 * returns.
	 */
	protected LinearLayout mDishLayout;
	protected OrderDish mCookie;
	/**
	 * The praise/comment bar opened most recently, used to toggle it and to hide it on outside
	 * touches.
	 */
	protected LinearLayout mLl_comment_btncontainer;

	protected boolean isCommentBack;// 当从评论页返回时检查mCookie赋值

	private void invisibleCommentLL(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * The per-dish badge area shows when the dish is praised or has comment text;
	 * getD_comment_content must not be null, since its length is read directly.
	 */
	private void initComment(OrderInfoResult.OrderDish dish, final LinearLayout mSubLinearLayout) {
		LinearLayout ll_comment = mSubLinearLayout.findViewById(R.id.ll_comment);
		boolean praised = dish.getIs_praise() == 1 ? true : false;

		boolean commented = dish.getD_comment_content().length() != 0;

		ll_comment.setVisibility(View.GONE);
		if (praised || commented) {
			ll_comment.setVisibility(View.VISIBLE);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the "conent" extra; nothing is posted when it is missing or empty.
		final String content = data.getStringExtra("conent");
		if (content != null && content.length() != 0) {
			activity.post(MyConstant.DISH_ADD_REVIEW, null, BaseResult.class, new FFNetWorkCallBack<BaseResult>() {

				@Override
				public boolean onSuccess(BaseResult response) {
					// Storing the text on the remembered dish makes its comment button refuse a
					// second comment and shows the badge area after the redraw.
					mCookie.setD_comment_content(content);
					initComment(mCookie, mDishLayout);
					return false;
				}

				@Override
				public boolean onFail(BaseResult response) {
					activity.showToast("评论失败！", null);
					return true;
				}
			}, "otoken", CurrentUserManager.getOtoken(), "odid", mCookie.getId(), "content", content);
		}
	}

	/**
	 * 触摸点落在弹出的点赞/评论栏之外时将其隐藏
	 */
	public void OnInterceptTouchEvent(MotionEvent ev) {
		if (mLl_comment_btncontainer != null && mLl_comment_btncontainer.getVisibility() == View.VISIBLE) {
			float x = ev.getX();
			int location[] = new int[2];
			mLl_comment_btncontainer.getLocationInWindow(location);
			int commentLeft = location[0];
			// Window coordinates are shifted up by the action bar and status bar heights to match
			// the touch coordinates, e.g. window y 600, height 80, action bar 96 and status bar 48
			// give top 456 and bottom 536.
			int commentBottom = location[1] + mLl_comment_btncontainer.getBottom() - mLl_comment_btncontainer.getTop() - activity.getResources().getDimensionPixelSize(R.dimen.actionbarHight)-FFUtils.getStatusbarHight(activity);
			int commentTop = location[1] - activity.getResources().getDimensionPixelSize(R.dimen.actionbarHight)-FFUtils.getStatusbarHight(activity);

			float y = ev.getY();
			// Only the left edge is tested horizontally, so any x right of it counts as inside;
			// with the numbers above, y 500 keeps the bar open and y 540 hides it.
			if (!(x > commentLeft && y < commentBottom && y > commentTop)) {
				invisibleCommentLL(mLl_comment_btncontainer);
			}
		}
	}

	/**
	 * Returns the order last passed to setData, or null before the first call.
	 */
	public OrderInfoResult.OrderInfo getData() {
		return data;
	}

}
