/*
 * Order-confirmation screen for dine-in orders: it splits the shared cart in MyConstant.dishList
 * into regular and special-price rows, loads the server's extra fees and time discounts, shows
 * totals, and submits the order. initView expands the cart into commonDish and specialDish.
 * afterCreate then requests fees, and a successful fee reply chains the discount request.
 * showDianCaiInfo recomputes the totals whenever quantities change. The invoice choice lives in
 * invoice_type, kept in step by the checkbox and radio-group listeners and handed to
 * CurrentUserManager; paying validates the input, then uploadDishes serializes dishes and fees,
 * clears the shared cart on success and opens payment with the returned order id.
 */
package com.norlarex.mdm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.NewMainActivity;
import com.norlarex.mdm.R;
import com.norlarex.mdm.adapter.NewShowOrderDishAdapter;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.bean.FastFoodDiscountResult;
import com.norlarex.mdm.bean.KCFeesRes;
import com.norlarex.mdm.bean.NewFoodRequestData;
import com.norlarex.mdm.bean.NewFoodRequestVo;
import com.norlarex.mdm.bean.ShopCarSaveRes;
import com.norlarex.mdm.bean.SpecialDish;
import com.norlarex.mdm.bean.SpecialDishJSONBean;
import com.norlarex.mdm.fragment.IDianCai;
import com.norlarex.mdm.widget.MDMMeasureListView;
import com.norlarex.mdm.widget.MySelectNumberDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Passes itself as the IDianCai to every NewShowOrderDishAdapter it creates; showDianCaiInfo is
 * that interface's method.
 */
public class NewTheShopOrderInfoActivity extends BaseActivity implements View.OnClickListener, IDianCai {
	private LinearLayout fapiaoLlyt;
	private EditText mTicketInfo;// 发票抬头
	private TextView mDishPrice, mDishNum;
	private Button mGoPayBtn;
	private String rid;
	private View ll_feesTitle;
	/**
	 * Replaced wholesale by the server list in getAllFees; each fee's num is the quantity sent as
	 * o_fees and counted in the totals.
	 */
	private List<Dish> fees = new ArrayList<Dish>();// 费用列表
	private CheckBox mIssueInvoice;// 是否开发票
	/**
	 * Checked when paying, where 2 requires a header, and sent as invoice_type.
	 */
	private int invoice_type;// 发票类型 0不开发票 1代表个人 2代表单位

	private EditText mContent;

	private RadioGroup mChooseInvoiceType;
	private TextView tv_nodiscount_price;
	protected ArrayList<FastFoodDiscountResult.FastFoodDiscount> discounts;
	private String oid;
	private int rtype;
	private PopupWindow pw;
	private TextView totalMoney;
	private ListView mOtherDishLv, mDishLv;
	private NewShowOrderDishAdapter mDishAdapter, mOtherDishAdapter;

	/**
	 * Stays -1 when the launching intent has no tid; it is sent only with a pay-now order.
	 */
	private int tid = -1;// 餐桌 id
	private String tName;
	private int tType;
	private TextView seat;
	private TextView personNum;
	private RelativeLayout selectPerosn;

	/**
	 * Rebuilt in initView. Plain dishes are the cart's own objects, while dishes with options are
	 * fresh copies, one per option set, each with num 1.
	 */
	private List<Dish> commonDish;// 普通菜
	private List<Dish> specialDish;// 特殊菜
	private ListView mSpecialDishList;
	private NewShowOrderDishAdapter mSpecialDishAdapter;
	private String seatNum;
	/**
	 * Sum of sell price times num over fees only, recomputed by showDianCaiInfo for the fees popup
	 * total.
	 */
	private float feesPrice;
	private RelativeLayout mShopOrderSeat;

	@Override
	public int getContentViewId() {
		return R.layout.activity_theshoporder_finishinfo;
	}

	@Override
	public void findView() {
		mShopOrderSeat = (RelativeLayout) findViewById(R.id.rlyt_shoporder_seat_select);
		seat = (TextView) findViewById(R.id.et_shoporder_c_num);
		selectPerosn = (RelativeLayout) findViewById(R.id.rylt_select_person);
		personNum = (TextView) findViewById(R.id.tv_person_num);
		mDishLv = (ListView) findViewById(R.id.book_shoporder_dish_listview);// 显示菜单listview
		mOtherDishLv = (ListView) findViewById(R.id.book_shoporder_other_dish_lv);// 显示其它菜单的listview
		mGoPayBtn = (Button) findViewById(R.id.btn_shoporder_go_pay);// 去支付
		mDishPrice = (TextView) findViewById(R.id.tv_shoporder_dish_price);// 显示菜价的view
		ll_feesTitle = findViewById(R.id.ll_shoporder_feesTitle);
		mDishNum = (TextView) findViewById(R.id.tv_shoporder_dish_num);// 显示菜品的数量
		tv_nodiscount_price = (TextView) findViewById(R.id.tv_shoporder_nodiscount_price);
		// setFlags replaces every flag already on this paint with the strike-through flag alone.
		tv_nodiscount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置删除线
		mTicketInfo = (EditText) findViewById(R.id.et_shoporder_ticket_info);// 发票信息
		mChooseInvoiceType = (RadioGroup) findViewById(R.id.rg_shoporder_issue_invoice);// 选择发票类型
		mContent = (EditText) findViewById(R.id.et_shoporder_content);// 留言输入
		mIssueInvoice = (CheckBox) findViewById(R.id.cb_shoporder_issue_invoice);// 是否开发票
		fapiaoLlyt = (LinearLayout) findViewById(R.id.shoporder_fapiao);// 发票布局
		mSpecialDishList = (ListView) findViewById(R.id.mdmlv_rest_special_dish_list);// 特价菜列表展示
	}

	@Override
	public void initView() {
		// 筛选菜品
		if (commonDish != null)
			commonDish.clear();
		else
			commonDish = new ArrayList<Dish>();
		if (specialDish != null)
			specialDish.clear();
		else
			specialDish = new ArrayList<Dish>();
		// Each cart entry is routed by set_num. Non-zero means a special-price entry, expanded
		// into one Dish per SpecialDishDish. Zero means a regular dish, kept as is when it has no
		// standard, taste or garnish flags, and otherwise expanded the same way. For example, a
		// regular dish whose SpecialDishDish list holds two entries becomes two commonDish rows.
		for (int i = 0; i < MyConstant.dishList.size(); i++) {
			int has_standard = MyConstant.dishList.get(i).getHas_standard();
			int has_taste = MyConstant.dishList.get(i).getHas_taste();
			int has_free_gar = MyConstant.dishList.get(i).getHas_free_gar();
			int has_gar = MyConstant.dishList.get(i).getHas_gar();
			int set_num = MyConstant.dishList.get(i).getSet_num();

			if (set_num != 0) {// 是特价菜区

				for (Dish.SpecialDishDish dish : MyConstant.dishList.get(i).getSpecialDishDish()) {

					if (MyConstant.dishList.get(i).getSpecialDishDish() != null && MyConstant.dishList.get(i).getSpecialDishDish().size() > 0) {
						// The copy carries name, prices, unit, discount and the option set. num is
						// fixed at 1, and showDianCaiInfo prices each such row once via
						// optionPrice without multiplying by num.
						Dish newDish = new Dish();
						specialDish.add(newDish);
						newDish.setName(MyConstant.dishList.get(i).getName());
						newDish.setNum(1);
						newDish.setPrice(MyConstant.dishList.get(i).getPrice());
						newDish.setId(MyConstant.dishList.get(i).getId());
						newDish.setD_unit(MyConstant.dishList.get(i).getD_unit());
						newDish.setSell_price(MyConstant.dishList.get(i).getSell_price());
						newDish.setF_discount(MyConstant.dishList.get(i).getF_discount());
						newDish.setDish(dish);
					}
				}

			} else {// 是普通 菜区
				if (has_standard == 0 && has_taste == 0 && has_free_gar == 0 && has_gar == 0) {
					// The same object is added, not a copy, so any change to this row is also seen
					// through MyConstant.dishList.
					commonDish.add(MyConstant.dishList.get(i));
				} else {
					for (Dish.SpecialDishDish dishs : MyConstant.dishList.get(i).getSpecialDishDish()) {

						if (MyConstant.dishList.get(i).getSpecialDishDish() != null && MyConstant.dishList.get(i).getSpecialDishDish().size() > 0) {
							Dish newDish = new Dish();
							commonDish.add(newDish);
							newDish.setName(MyConstant.dishList.get(i).getName());
							newDish.setNum(1);
							newDish.setPrice(MyConstant.dishList.get(i).getPrice());
							newDish.setId(MyConstant.dishList.get(i).getId());
							newDish.setD_unit(MyConstant.dishList.get(i).getD_unit());
							newDish.setSell_price(MyConstant.dishList.get(i).getSell_price());
							newDish.setF_discount(MyConstant.dishList.get(i).getF_discount());
							newDish.setDish(dishs);
						}
					}
				}
			}
		}

		// 设置普通菜数据
		if (commonDish != null && commonDish.size() > 0) {
			// An empty list hides its ListView and sets no adapter, so mDishAdapter stays null in
			// that case.
			mDishLv.setVisibility(View.VISIBLE);
			((RelativeLayout) tv_nodiscount_price.getParent()).setVisibility(View.VISIBLE);// 原价
			mDishAdapter = new NewShowOrderDishAdapter(NewTheShopOrderInfoActivity.this, commonDish, this);
			mDishLv.setAdapter(mDishAdapter);
		} else {
			mDishLv.setVisibility(View.GONE);
			((RelativeLayout) tv_nodiscount_price.getParent()).setVisibility(View.GONE);// 原价
		}
		// 设置特价菜数据
		if (specialDish != null && specialDish.size() > 0) {
			mSpecialDishList.setVisibility(View.VISIBLE);
			((RelativeLayout) tv_nodiscount_price.getParent()).setVisibility(View.VISIBLE);// 原价
			mSpecialDishAdapter = new NewShowOrderDishAdapter(NewTheShopOrderInfoActivity.this, specialDish, this);
			mSpecialDishList.setAdapter(mSpecialDishAdapter);
			mSpecialDishAdapter.setIsSpecialDish(true);
		} else {
			mSpecialDishList.setVisibility(View.GONE);
			((RelativeLayout) tv_nodiscount_price.getParent()).setVisibility(View.GONE);// 原价
		}
		setTitle("店内点菜");
		// Seat details come from the launching intent. tType 1 prefixes the name with the
		// private-room label and 0 with the hall label. Any other value, including the -1 default,
		// leaves the seat text untouched, and the pay button rejects an empty seat.
		tid = getIntent().getIntExtra("tid", -1);
		tName = getIntent().getStringExtra("tName");
		tType = getIntent().getIntExtra("tType", -1);
		if (tType == 1) {
			seat.setText("包厢" + tName);
		} else if (tType == 0) {
			seat.setText("大厅" + tName);
		}
	}

	/**
	 * 初始化发票信息与发票类型
	 */
	private void initPage() {
		// The casts require getDNInfo to return a String for the header and an Integer for the
		// type, otherwise a ClassCastException is thrown.
		mTicketInfo.setText((String) CurrentUserManager.getDNInfo("invoiceContent", 0));
		invoice_type = (Integer) CurrentUserManager.getDNInfo("invoice_type", 1);
		// rtype is read in afterCreate just before this call. rtype 1 forces no invoice and hides
		// the whole invoice section, overriding the stored type.
		if (rtype == 1) {
			invoice_type = 0; // 发票类型改为不开发票
			fapiaoLlyt.setVisibility(View.GONE);// 发票布局隐藏
		}
		// Only type 2 shows the header field, since only company invoices need it; the other types
		// leave its visibility as it was.
		if (invoice_type == 0) {
			mIssueInvoice.setChecked(false);
		} else if (invoice_type == 1) {
			mIssueInvoice.setChecked(true);
			mChooseInvoiceType.check(R.id.rb_shoporder_personage);
		} else if (invoice_type == 2) {
			mIssueInvoice.setChecked(true);
			mChooseInvoiceType.check(R.id.rb_shoporder_firm);
			mTicketInfo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setListener() {
		mContent.setOnClickListener(this);
		mShopOrderSeat.setOnClickListener(this);
		// 开发票 的checkbox
		mIssueInvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When the box is checked, the type comes from the radio group: personal hides the
				// header and company shows it. If neither button is checked, invoice_type keeps
				// its previous value. Unchecking resets it to 0 and hides both the group and the
				// header.
				if (isChecked) {

					if (mChooseInvoiceType.getCheckedRadioButtonId() == R.id.rb_shoporder_personage) {
						invoice_type = 1; // 选择个人
						mTicketInfo.setVisibility(View.GONE);// 抬头隐藏
					} else if (mChooseInvoiceType.getCheckedRadioButtonId() == R.id.rb_shoporder_firm) {
						invoice_type = 2; // 选择单位
						mTicketInfo.setVisibility(View.VISIBLE);// 抬头显示
					}
					mChooseInvoiceType.setVisibility(View.VISIBLE);
				} else {
					invoice_type = 0; // 不开发票
					mChooseInvoiceType.setVisibility(View.GONE);
					mTicketInfo.setVisibility(View.GONE);

				}

			}
		});
		// 选择发票类型 个人还是单位
		mChooseInvoiceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching the button updates invoice_type at once, so uploadDishes always sends
				// the latest choice.
				if (checkedId == R.id.rb_shoporder_personage) {
					// 个人
					invoice_type = 1;
					mTicketInfo.setVisibility(View.GONE);
				} else if (checkedId == R.id.rb_shoporder_firm) {
					// 单位
					invoice_type = 2;
					mTicketInfo.setVisibility(View.VISIBLE);
				}
			}
		});
		// 去支付
		mGoPayBtn.setOnClickListener(this);
		selectPerosn.setOnClickListener(this);
	}

	@Override
	public void afterCreate() {
		// rtype and rid must be read before initPage and getAllFees, which use them.
		// showDianCaiInfo runs here while fees is still empty, so the first totals cover dishes
		// only until the fee reply arrives.
		rtype = getIntent().getIntExtra("rtype", 0);
		rid = getIntent().getStringExtra("rid");
		initPage();
		fees = new ArrayList<Dish>();
		getAllFees();// 获取费用
		showDianCaiInfo();
	}

	/**
	 * 获取当前时间段折扣
	 */
	private void getDiscountInfo() {
		post("https://api.example/309/index.php/mfastfood/gettimefastfooddiscount", "正在获取折扣信息。。", FastFoodDiscountResult.class, new FFNetWorkCallBack<FastFoodDiscountResult>() {

			@Override
			public boolean onSuccess(FastFoodDiscountResult response) {
				// discounts stays null until this request succeeds. time_discount_open 1 keeps the
				// server list, and any other value stores an empty list.
				if (response.getData().getTime_discount_open() == 1) {
					discounts = response.getData().getDiscounts();
				} else {
					discounts = new ArrayList<FastFoodDiscountResult.FastFoodDiscount>();
				}
				return false;
			}

			@Override
			public boolean onFail(FastFoodDiscountResult response) {
				return false;
			}
		}, "rid", rid, "otoken", CurrentUserManager.getOtoken());
	}

	/**
	 * 所有费用
	 */
	private void getAllFees() {
		post("https://api.example/309/index.php/mfastfood/getallfees", "正在获取餐厅信息。。", KCFeesRes.class, new FFNetWorkCallBack<KCFeesRes>() {

			@Override
			public boolean onSuccess(KCFeesRes response) {
				// The server list replaces fees, so the quantities restored below apply to the
				// fresh objects.
				fees = response.getData().getFees();
				// orderInfo has the same format the seat-select click builds: the person text,
				// then one quantity per fee in list order. For "4人,4,0", personNum shows "4人", the
				// first fee gets 4 and the second 0. The loop stops when either fees or the
				// numbers run out, and a non-numeric quantity makes parseInt throw. Totals are
				// recomputed here only when orderInfo is present.
				String orderInfo = getIntent().getStringExtra("orderInfo");// 选座前的人数与费用数量
				if (orderInfo != null) {
					String[] nums = orderInfo.split(",");
					personNum.setText(nums[0]);
					for (int i = 0; i < fees.size() && i + 1 < nums.length; i++) {
						fees.get(i).setNum(Integer.parseInt(nums[i + 1]));
					}
					showDianCaiInfo();
				}
				// The fees adapter and header are set up only after the list arrives. Because
				// getDiscountInfo is chained here, discounts are requested only when the fee
				// request succeeds.
				initOtherDish(fees);
				getDiscountInfo();
				return false;
			}

			@Override
			public boolean onFail(KCFeesRes response) {
				return false;
			}
		}, "rid", rid, "otoken", CurrentUserManager.getOtoken());
	}

	/**
	 * 初始化 其它费用
	 * 
	 * @param feeDishes
	 */
	protected void initOtherDish(List<Dish> feeDishes) {
		// Built over the list passed in. The person dialog calls notifyDataSetChanged on this
		// adapter, so initOtherDish must have run before that dialog is used.
		mOtherDishAdapter = new NewShowOrderDishAdapter(NewTheShopOrderInfoActivity.this, feeDishes, this);
		mOtherDishAdapter.setIsOtherDish(true);
		if (FFUtils.isListEmpty(feeDishes)) {
			ll_feesTitle.setVisibility(View.GONE);
		} else {
			ll_feesTitle.setVisibility(View.VISIBLE);
		}
		mOtherDishLv.setAdapter(mOtherDishAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_lables1:
		case R.id.tv_lables2:
		case R.id.tv_lables3:
		case R.id.tv_lables4:
			// A quick-note label is appended with a comma separator, but only when its text is not
			// already in the message. With message "A", label "B" gives "A,B", and clicking "B"
			// again changes nothing.
			String lable = ((TextView) v).getText().toString();
			String currentContent = mContent.getText().toString();
			if (!currentContent.contains(lable)) {
				mContent.setText(currentContent + "," + lable);
			}

			break;
		/** 点击店内购买座位号 **/
		case R.id.rlyt_shoporder_seat_select:
			// Table id, order id, rid and rtype go into the intent. This activity finishes right
			// after, so the person count and fee quantities are packed into orderInfo, for example
			// "3人,3,0" with two fees. The invoice entries are passed to saveDnInfo.
			Intent intent = new Intent(this, RestaurantInSelectSeatActivity.class);
			intent.putExtra("tid", tid);
			intent.putExtra("oid", oid);
			intent.putExtra("rid", rid);
			intent.putExtra("rtype", rtype);
			StringBuffer buffer = new StringBuffer();
			String num = personNum.getText().toString();
			buffer.append(num + ",");
			for (int i = 0; i < fees.size(); i++) {
				if (i == fees.size() - 1) {
					buffer.append(fees.get(i).getNum());
				} else {
					buffer.append(fees.get(i).getNum() + ",");
				}
			}
			showToast(buffer.toString(), "");
			intent.putExtra("orderInfo", buffer.toString());
			startActivity(intent);
			saveDnInfo();
			finish();
			buffer.setLength(0);
			break;
		/** 点击选择 人数 **/
		case R.id.rylt_select_person:
			new MySelectNumberDialog(this, null, "确定", "取消", new MySelectNumberDialog.OnNumberSelectedListener() {
				@Override
				public void onNumberSelected(int number) {
					// The selected number plus one becomes the count, so 0 shows "1人". Every fee
					// quantity is set to that count, which recomputes the totals, and then the
					// fees list is refreshed.
					personNum.setText((number + 1) + "人");
					changeFeesNum(number + 1);
					mOtherDishAdapter.notifyDataSetChanged();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {// cancle
				}
			}, personNum.getText()).show();
			break;
		/** 去支付 **/
		case R.id.btn_shoporder_go_pay:
			// The checks run in order: a seat must be chosen, a company invoice needs a header,
			// and if no fee has a positive quantity the user must confirm. Only the first failing
			// check is reported.
			seatNum = seat.getText().toString().trim();
			boolean isFeesNum = false;
			for (int i = 0; i < fees.size(); i++) {
				if (fees.get(i).getNum() > 0) {
					isFeesNum = true;
				}
			}
			if (TextUtils.isEmpty(seatNum)) {
				new MyDialog(this, "请选择座位号", "知道了", "", new MyDialog.DialogClickListener() {
					@Override
					public void onEnsureClick(Dialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onCancelClick(Dialog dialog) {

					}
				}).show();
				return;
			}

			if (invoice_type == 2) {
				if (mTicketInfo.getText().toString().trim().equals("")) {
					showToast("亲!请输入发票抬头", null);
					return;
				}
			}
			// 判断有没有费用
			if (!isFeesNum) {
				// The ensure button ("继续") submits anyway. The other button ("选择") only closes the
				// dialog so fees can be picked.
				new MyDialog(this, "您没选择其他费用,是否继续下单!", "继续", "选择", new MyDialog.DialogClickListener() {

					@Override
					public void onEnsureClick(Dialog dialog) {
						dialog.dismiss();
						uploadDishes("https://api.example/309/index.php/otoken/foodorder", false);
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}
				}).show();
				return;
			}
			// Pay-now submits with isFlag false, so tid is sent and a successful reply opens the
			// payment screen.
			uploadDishes("https://api.example/309/index.php/otoken/foodorder", false);
			break;
		/** 保存点菜结果 **/
		case R.id.btn_shoporder_save_order:
			// Saving submits with isFlag true: no tid is sent, and success returns to the main
			// screen instead of payment.
			uploadDishes("https://api.example/309/index.php/otoken/saveorder", true);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化 弹出框
	 */
	private void initPopu() {
		// The popup is built once and reused. It shares mOtherDishAdapter with the fees list, so
		// initOtherDish must have run first. It also sets totalMoney, which showDianCaiInfo
		// updates only once it is non-null.
		if (pw == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.fees_info_popu, null);
			MDMMeasureListView feesLV = (MDMMeasureListView) view.findViewById(R.id.lv_fees);// 费用列表
			totalMoney = (TextView) view.findViewById(R.id.tv_fees_total_money);// 总金额
			TextView feesSure = (TextView) view.findViewById(R.id.tv_fees_sure);// 费用确认
			pw = new PopupWindow(view, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, true);
			pw.setFocusable(true);
			pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
			pw.setClippingEnabled(true);
			pw.setAnimationStyle(R.style.pop_menu_animation);
			feesLV.setAdapter(mOtherDishAdapter);
			feesSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming recomputes the totals before dismissing, so fee changes made in
					// the popup reach the price line.
					showDianCaiInfo();
					pw.dismiss();
				}
			});
		}

		pw.showAtLocation(getContainer(), Gravity.BOTTOM, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 改变其他费用人数
	 * 
	 * @param num
	 */
	protected void changeFeesNum(int num) {
		// Every fee gets the same quantity and the totals are recomputed at once; callers must
		// still refresh the fees adapter themselves.
		for (Dish dish : fees) {
			dish.setNum(num);
		}
		showDianCaiInfo();
	}

	@Override
	public void showDianCaiInfo() {
		// price collects the discounted regular dishes plus all fees at full price, and
		// discountSpecialPrice collects the discounted special entries; the shown total is their
		// sum. Example: a plain dish at "10" with num 2 and multiplier 0.8 adds 16, a fee at "5"
		// with num 3 adds 15, and a special entry with optionPrice 26 and multiplier 0.5 adds 13.
		// That gives 44, which FFUtils.getSubFloat then formats.
		float price = 0;
		float specialPrice = 0;
		float discountSpecialPrice = 0;
		float discountPrice = 0;
		// An empty shared cart ends the screen with result code 2, as the back button does. A
		// successful upload leaves the cart empty, so any later call closes this screen.
		if (MyConstant.dishList.size() != 0) {

			for (Dish dish : commonDish) {
				// f_discount divided by 10 is the price multiplier. A result of zero or below
				// means no discount, so 1 is used.
				float discount = dish.getF_discount() / 10;// 折扣
				if (discount <= 0) {
					discount = 1;
				}
				Dish.SpecialDishDish specialDishDish = dish.getDish();
				// Rows with an option set are priced once via optionPrice, and plain rows as sell
				// price times num. sell_price must parse as a float, or parseFloat throws.
				if (specialDishDish != null) {// 带规格或配菜的菜
					{
						float optionPrice = optionPrice(dish);
						discountPrice = discountPrice + optionPrice;
						price = price + optionPrice * discount;
					}
				} else {
					// 普通菜列表
					discountPrice = discountPrice + Float.parseFloat(dish.getSell_price()) * dish.getNum();
					price = price + Float.parseFloat(dish.getSell_price()) * discount * dish.getNum();
				}

			}
			for (Dish dish : specialDish) {
				float discount = dish.getF_discount() / 10;// 折扣
				if (discount <= 0) {
					discount = 1;
				}
				float optionPrice = optionPrice(dish);// 特价价格，加上配菜价格
				specialPrice = specialPrice + optionPrice;
				discountSpecialPrice = discountSpecialPrice + optionPrice * discount;
			}
			feesPrice = 0;
			for (Dish dish : fees) {// 计算fees的费用
				price = price + Float.parseFloat(dish.getSell_price()) * dish.getNum();
				feesPrice = feesPrice + Float.parseFloat(dish.getSell_price()) * dish.getNum();
			}
			// This counts rows, not quantities, so an expanded dish counts once per option set.
			int dishNum = commonDish.size() + specialDish.size();// 普通菜的数量+特价菜的数量
			mDishNum.setText(dishNum + "道菜");
			mDishPrice.setText(getResources().getString(R.string.new_dish_total_money, FFUtils.getSubFloat(price + discountSpecialPrice)));
			if (totalMoney != null) {
				totalMoney.setText(FFUtils.getSubFloat(feesPrice) + "");
			}
		} else {
			setResult(2);
			finish();
		}
	}

	/**
	 * 一份带规格或配菜的菜的价格：规格价（无则菜价）乘以斤数（有则乘），加上配菜价格
	 */
	private float optionPrice(Dish dish) {
		// Requires dish.getDish() to be non-null. Beans with sort ID 2 set the base price, and the
		// last such bean wins; every other bean adds price times num. With a sort-2 bean at 20 and
		// a garnish at 3 times 2, weighNum 0 becomes 1 and the result is 6 + 20 = 26. With no
		// sort-2 bean, sell price "15" and weighNum 2, the result is 6 + 30 = 36.
		float changs = 0, pay = 0;
		Dish.SpecialDishDish specialDishDish = dish.getDish();
		for (SpecialDish.SpecialDishBean specialDish : specialDishDish.getSpecialDishBeanList()) {
			if (specialDish.getPretendSortID() == 2) {
				changs = specialDish.getPrice();
			} else {
				pay = pay + specialDish.getPrice() * specialDish.getNum();
			}
		}
		float weighNum = specialDishDish.getWeighNum() > 0 ? specialDishDish.getWeighNum() : 1;
		return pay + (changs > 0 ? changs : Float.parseFloat(dish.getSell_price())) * weighNum;
	}

	/**
	 * 上传菜单
	 */
	private void uploadDishes(String url, final boolean isFlag) {
		// params alternates key and value and is passed to post as varargs, so every add must come
		// in pairs. Special entries come before regular ones in foods.
		List<String> params = new ArrayList<String>();

		// 菜单肴
		List<Dish> addDish = new ArrayList<Dish>();
		addDish.addAll(specialDish);
		addDish.addAll(commonDish);
		params.add("foods");
		params.add(dishOrSpecialToJSON(addDish));
		System.out.println(MyConstant.dishList.toString());
		// 内容
		params.add("content");
		params.add(mContent.getText().toString().trim());
		// 餐厅id
		params.add("rid");
		params.add(rid);
		params.add("otoken");
		params.add(CurrentUserManager.getOtoken());
		// 是否开发票
		params.add("invoice_type");
		params.add(invoice_type + "");

		// 发票抬头
		params.add("invoice_name");
		params.add(mTicketInfo.getText().toString().trim());
		// 其他费用项
		params.add("o_fees");
		params.add(dishToJSON(fees));
		params.add("keywords");
		// Each call sends a new random UUID as keywords.
		params.add(UUID.randomUUID().toString());
		// 添加人数
		params.add("num_peoper");
		params.add(personNum.getText() + "");
		if (!isFlag) {
			// 餐桌id
			params.add("tid");
			params.add(tid + "");
		}

		post(url, "正在保存..", ShopCarSaveRes.class, new FFNetWorkCallBack<ShopCarSaveRes>() {

			@Override
			public boolean onSuccess(ShopCarSaveRes response) {
				// The shared cart is emptied on every success before branching, so a later
				// showDianCaiInfo call would close this screen.
				MyConstant.dishList.clear();
				if (!isFlag) {
					oid = response.getData().getOid();
					skip2ChoosePay(oid);
				} else {
					Bundle mBundle = new Bundle();
					// Saving returns to NewMainActivity with POSITION "1" and isNeedChange2Order
					// true, then closes this screen.
					mBundle.putString("POSITION", "1");
					mBundle.putBoolean("isNeedChange2Order", true);
					NewMainActivity.skipTo(NewTheShopOrderInfoActivity.this, NewMainActivity.class, mBundle);
					finish();
				}
				return false;
			}

			@Override
			public boolean onFail(ShopCarSaveRes response) {
				return false;
			}
		}, params.toArray());
	}

	/**
	 * 跳转 选择支付方式
	 */
	private void skip2ChoosePay(String oid) {
		Intent intent = new Intent(this, TheShopOrderInfoActivity.class);
		Bundle bundle = new Bundle();
		// oid must be a decimal integer string, otherwise Integer.parseInt throws. The payment
		// screen is started with request code 1.
		bundle.putInt("oid", Integer.parseInt(oid));
		bundle.putBoolean("isFromKC", false);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);

	}

	/**
	 * 转json
	 * 
	 * @param list
	 * @return
	 */
	private String dishToJSON(List<Dish> list) {
		// Only entries with a non-zero num are included, each as did plus num as a string. An
		// all-zero list yields an empty food list, and objToJsonStr serializes the whole wrapper.
		NewFoodRequestVo mNewFoodRequestVo = new NewFoodRequestVo();
		ArrayList<NewFoodRequestData> foodDatas = new ArrayList<NewFoodRequestData>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Dish dish = list.get(i);
			if (dish.num != 0) {
				NewFoodRequestData mNewFoodRequestData = new NewFoodRequestData();
				mNewFoodRequestData.did = dish.getId();
				mNewFoodRequestData.num = String.valueOf(dish.num);
				foodDatas.add(mNewFoodRequestData);
			}
		}
		mNewFoodRequestVo.food = foodDatas;
		return objToJsonStr(mNewFoodRequestVo);
	}

	/**
	 * 特价菜转json
	 * 
	 * @param list
	 * @return
	 */
	private String dishOrSpecialToJSON(List<Dish> list) {
		// Builds one SpecialDishJSONBean per entry with a non-zero num. Option beans are sorted by
		// sort ID: 1 sets taste and 2 sets standard, and the last bean of each kind wins. Sort ID
		// 3 adds a free garnish by name and num, and any other ID adds a paid garnish by id and
		// num.
		ArrayList<SpecialDishJSONBean> foodDatas = new ArrayList<SpecialDishJSONBean>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Dish dish = list.get(i);
			if (dish.num != 0) {
				SpecialDishJSONBean specialDishJSONBean = new SpecialDishJSONBean();
				specialDishJSONBean.d_id = dish.getId();
				specialDishJSONBean.num = String.valueOf(dish.num);
				Dish.SpecialDishDish specialDishDish = list.get(i).getDish();
				JSONArray discount_labels = new JSONArray();
				JSONArray discounts = new JSONArray();
				if (specialDishDish != null && specialDishDish.getSpecialDishBeanList() != null && specialDishDish.getSpecialDishBeanList().size() > 0) {
					List<SpecialDishJSONBean.GrainishingBean> grainishingBeans = new ArrayList<SpecialDishJSONBean.GrainishingBean>();
					List<SpecialDishJSONBean.GraimishingFree> grainishingFree = new ArrayList<SpecialDishJSONBean.GraimishingFree>();
					for (int j = 0; j < specialDishDish.getSpecialDishBeanList().size(); j++) {
						SpecialDish.SpecialDishBean specialDishBean = specialDishDish.getSpecialDishBeanList().get(j);
						int pretendSortID = specialDishBean.getPretendSortID();
						if (pretendSortID == 1) {
							specialDishJSONBean.taste = String.valueOf(specialDishBean.getId());
						} else if (pretendSortID == 2) {
							specialDishJSONBean.standard = String.valueOf(specialDishBean.getId());
						} else if (pretendSortID == 3) {
							if (dish.num != 0) {
								SpecialDishJSONBean.GraimishingFree grainishingBeanFree = new SpecialDishJSONBean.GraimishingFree();
								grainishingBeanFree.name = specialDishBean.getName();
								grainishingBeanFree.num = String.valueOf(specialDishBean.getNum());
								grainishingFree.add(grainishingBeanFree);
							}
						} else {
							if (dish.num != 0) {
								SpecialDishJSONBean.GrainishingBean grainishingBean = new SpecialDishJSONBean.GrainishingBean();
								grainishingBean.id = String.valueOf(specialDishBean.getId());
								grainishingBean.num = String.valueOf(specialDishBean.getNum());
								grainishingBeans.add(grainishingBean);
							}
						}

					}
					// garnishing、free_garnishing 以 JSONArray 形式提交
					JSONArray dishFree = getJosnStrFree(grainishingFree);
					JSONArray dishIdOrNum = getJosnStr(grainishingBeans);

					specialDishJSONBean.free_garnishing = dishFree;
					specialDishJSONBean.garnishing = dishIdOrNum;
					// wish_num carries weighNum unchanged, even 0, unlike optionPrice, which
					// treats 0 as 1.
					specialDishJSONBean.wish_num = String.valueOf(specialDishDish.weighNum);
					foodDatas.add(specialDishJSONBean);
				} else {
					// Entries without option beans still get every key: empty garnish arrays,
					// empty taste and standard, and wish_num from weighNum when an option object
					// exists, or an empty string otherwise.
					if (dish.getDish() != null) {
						specialDishJSONBean.wish_num = String.valueOf(dish.getDish().weighNum);
					} else {
						specialDishJSONBean.wish_num = "";
					}
					specialDishJSONBean.free_garnishing = new JSONArray();
					specialDishJSONBean.garnishing = new JSONArray();
					specialDishJSONBean.taste = "";
					specialDishJSONBean.standard = "";
					foodDatas.add(specialDishJSONBean);
				}
			}
		}
		return objToJsonStr(foodDatas);
	}

	/**
	 * Turns paid garnishes into a JSONArray of {id, num} objects in list order. An empty list
	 * gives an empty array.
	 */
	public JSONArray getJosnStr(List<SpecialDishJSONBean.GrainishingBean> listStr) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < listStr.size(); i++) {
			JSONObject obj = new JSONObject();
			SpecialDishJSONBean.GrainishingBean bean = listStr.get(i);
			obj.put("id", bean.id);
			obj.put("num", bean.num);
			array.add(obj);
		}
		return array;
	}

	/**
	 * Builds the same shape for free garnishes, keyed by name instead of id.
	 */
	public JSONArray getJosnStrFree(List<SpecialDishJSONBean.GraimishingFree> listStr) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < listStr.size(); i++) {
			JSONObject obj = new JSONObject();
			SpecialDishJSONBean.GraimishingFree bean = listStr.get(i);
			obj.put("name", bean.name);
			obj.put("num", bean.num);
			array.add(obj);
		}
		return array;
	}

	/**
	 * 将POJO对象转换成JSON对象
	 * 
	 * @param obj
	 *            要转换的对象
	 * @return 转换成的json字符串
	 */
	public String objToJsonStr(Object obj) {
		// Serialization errors are swallowed, so callers can get null, which uploadDishes adds to
		// params as is.
		String temp = null;
		try {
			temp = JSON.toJSONString(obj);
		} catch (Exception e) {

		}
		return temp;
	}

	@Override
	public void onBackPressed() {
		// The result code is set before super.onBackPressed finishes the activity, and the invoice
		// entries are saved after it.
		setResult(2);
		super.onBackPressed();
		saveDnInfo();
	}

	private void saveDnInfo() {
		// Stores the trimmed header and the current invoice_type through
		// CurrentUserManager.saveDn. It is called on back press and before leaving for seat
		// selection.
		CurrentUserManager.saveDn(mTicketInfo.getText().toString().trim(), invoice_type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1246 with RESULT_OK is handled here; its "conent" extra replaces the
		// message text.
		if (requestCode == 1246 && resultCode == Activity.RESULT_OK) {
			mContent.setText(data.getStringExtra("conent"));
		}
	}
}
