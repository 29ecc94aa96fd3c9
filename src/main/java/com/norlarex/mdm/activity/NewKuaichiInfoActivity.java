/*
 * Collects the details for a fast-food reservation order and submits it. It splits the shared
 * MyConstant.dishList into plain dishes and variant or set items, lists them with the restaurant's
 * extra fees, and keeps a running total. The total separates the amount payable now from the
 * amount still to be confirmed. afterCreate reads the intent extras, restores the saved customer
 * info and calls getAllFees; that request's success starts getDiscountInfo. A new time picked in
 * showSelect triggers getDiscountAgain, whose per-dish discounts feed showDianCaiInfo. The pay
 * button validates the form, and uploadDishes posts the order, saves the form and opens the
 * payment screen with the returned oid.
 */
package com.norlarex.mdm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.MySelectEatTimeDialog;
import com.norlarex.mdm.R;
import com.norlarex.mdm.adapter.NewShowOrderDishAdapter;
import com.norlarex.mdm.bean.DiscountAgainBean;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.bean.FastFoodDiscountResult;
import com.norlarex.mdm.bean.KCFeesRes;
import com.norlarex.mdm.bean.NewFoodRequestData;
import com.norlarex.mdm.bean.NewFoodRequestVo;
import com.norlarex.mdm.bean.ShopCarSaveRes;
import com.norlarex.mdm.bean.SpecialDish;
import com.norlarex.mdm.bean.SpecialDishJSONBean;
import com.norlarex.mdm.fragment.IDianCai;
import com.norlarex.mdm.util.Date_U;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 快餐填写自选菜信息
 */
public class NewKuaichiInfoActivity extends BaseActivity implements View.OnClickListener, IDianCai {
	/**
	 * Replaced as a whole by the getAllFees response; each entry's num multiplies its sell price
	 * into both totals and decides whether it is sent in o_fees.
	 */
	private List<Dish> fees = new ArrayList<Dish>(); //外卖费用 
	
	private NewShowOrderDishAdapter mOtherDishAdapter; // 适配器
	private NewShowOrderDishAdapter mDishAdapter; //订单菜单 
	private NewShowOrderDishAdapter mSpecialDishAdapter; //特制菜品
	
	private ImageView wantImage;//图片
	private ListView mDishLv, mOtherDishLv ;//点菜列表、其他费用
	private View ll_feesTitle;//外加费用
	private TextView mDishNum; //菜品数量
	private TextView mChiefPrice;//总金额
	private TextView mSavePrice;//省钱金额
	private TextView mWantPrice;//额定支付金额
	private TextView mWaitPrice;//待确定金额
	private TextView feedNum;//费用项数
	private TextView mSpecialDishNum;//特殊菜品数量
	private TextView mContent; // 留言
	private TextView mKCTime, mKCPeopleNum;//订座人数-预定时间
	private TextView tv_discount;//折扣
	private RadioGroup mChooseSexRG;//性别 
	private CheckBox mIssueInvoice;//开具发票选择 
	private RelativeLayout tv_discount_bg; //订单折扣背景
	
	private RadioGroup mChooseInvoiceType;//发票类型
	private EditText mCustomerName, mTicketInfo;//姓名。发票信息 
	private LinearLayout fapiaoLlyt; //发票 
	private Button mGoPayBtn;//去结算
	private List<Dish> commonDish;//公共菜品
	private List<Dish> specialDish;//特殊菜品 ： 菜品名称将拼接  套餐
	private ListView mSpecialDishList;
	private ImageView arrows_right; //箭头
	
	/**
	 * Stays null until getDiscountInfo succeeds, and is an empty list when the server's time
	 * discount is off; showSelect only opens the picker once this is non-null.
	 */
	protected ArrayList<FastFoodDiscountResult.FastFoodDiscount> discounts;
	/**
	 * Filled by getDiscountAgain; showDianCaiInfo copies each entry's discount onto every dish
	 * with the same id before summing.
	 */
	private List<DiscountAgainBean.DiscountList>  dishDiscountLists; //改变时间后的折扣信息

	/**
	 * 0 means no invoice, 1 a personal title and 2 a company title, as set by initPage and the two
	 * invoice listeners and sent as invoice_type.
	 */
	private int invoice_type;
	private String rid;//餐厅ID
	private int sex;//性别
	/**
	 * Null on the first submission; uploadDishes stores the server's oid here, so a later
	 * submission from the same screen carries it.
	 */
	private String oid;//订单ID
	/**
	 * A timestamp in seconds, passed as the "time" extra; "000" is appended before formatting to
	 * turn it into milliseconds.
	 */
	private String selectTime;//选择的时间
	private String openTime, close_time;
	/**
	 * When this is 1, initPage hides the people count and the invoice section and forces
	 * invoice_type to 0.
	 */
	private int rtype;//快餐
	/**
	 * Sent as the "keywords" parameter on every submission; onActivityResult replaces it when the
	 * payment screen returns result 2.
	 */
	private String mUUID = UUID.randomUUID().toString(); // 订单的标记ID，支付返回后重新生成
	/**
	 * Parsed from the "cartid" extra; only values strictly between 0 and 10 are shown, as "n折".
	 */
	private float orderDiscount = 0; //订单折扣

	@Override
	public int getContentViewId() {
		return R.layout.activity_kuaichi_finishinfo;
	}

	@Override
	public void findView() {
		mDishLv = (ListView) findViewById(R.id.book_dish_listview);
		mDishNum = (TextView) findViewById(R.id.tv_dish_num);
		mSpecialDishList = (ListView) findViewById(R.id.mdmlv_special_dish_list);
		mSpecialDishNum = (TextView) findViewById(R.id.tv_special_dish_title_dish_num);
		// 外卖费用
		feedNum = (TextView) findViewById(R.id.tv_feed_food_feet_num);
		mOtherDishLv = (ListView) findViewById(R.id.book_other_dish_lv);
		
		mTicketInfo = (EditText) findViewById(R.id.et_ticket_info);//填写公司抬头
		mChooseInvoiceType = (RadioGroup) findViewById(R.id.rg_issue_invoice);//选择发票类型
		
		mChooseSexRG = (RadioGroup) findViewById(R.id.rg_choose_sex);//选择性别
		mCustomerName = (EditText) findViewById(R.id.et_c_name);//输入姓名
		
		mKCPeopleNum = (TextView) findViewById(R.id.tv_kc_people_num);//就餐人数
		mKCTime = (TextView) findViewById(R.id.tv_kc_time);//就餐时间

		tv_discount_bg = (RelativeLayout) findViewById(R.id.rl_order_bill_dis_layout);//订单折扣
		tv_discount = (TextView) findViewById(R.id.tv_order_bill_dis_num);
		arrows_right = (ImageView) findViewById(R.id.iv_order_bill_dis_image);
		mContent = (TextView) findViewById(R.id.et_content);//填写内容
		
		fapiaoLlyt = (LinearLayout) findViewById(R.id.fapiao);//发票
		
		mIssueInvoice = (CheckBox) findViewById(R.id.cb_issue_invoice);//开个发票
		
		ll_feesTitle = findViewById(R.id.ll_feesTitle);//外加费用
		// 汇总
		mChiefPrice = (TextView) findViewById(R.id.tv_feet_food_order_chief_price);//总金额
		mSavePrice = (TextView) findViewById(R.id.tv_feet_food_order_save);//节省金额
		mWantPrice = (TextView) findViewById(R.id.tv_feet_food_order_want_price);//额定金额
		mWaitPrice = (TextView) findViewById(R.id.tv_feet_food_order_wait_price);//待确定金额
		wantImage = (ImageView) findViewById(R.id.tv_feet_food_order_want_image);//提示图标
	
		mGoPayBtn = (Button)findViewById(R.id.btn_go_pay);//提交并去结算
		ll_info = findViewById(R.id.ll_info);
	}
	
	private View ll_info;

	@Override
	public void initView() {
	        // Clears the lists if they already exist, so running initView again does not list the
	        // same dishes twice.
	        if(commonDish != null)
	        	commonDish.clear();
	        else 
	        	commonDish = new ArrayList<Dish>();
	        if(specialDish != null)
	        	specialDish.clear();
	        else
	        	specialDish = new ArrayList<Dish>();
	        // Three cases. A non-zero set_num makes one specialDish row per SpecialDishDish. All
	        // four has_* flags at 0 adds the dishList object itself to commonDish. Anything else
	        // makes one commonDish row per SpecialDishDish. Example: set_num 0, has_taste 1 and
	        // two SpecialDishDish entries give two commonDish rows, each with num 1.
	        for (int i = 0; i < MyConstant.dishList.size(); i++) {
					int has_standard = MyConstant.dishList.get(i).getHas_standard();
					int has_taste = MyConstant.dishList.get(i).getHas_taste();
					int has_free_gar = MyConstant.dishList.get(i).getHas_free_gar();
					int has_gar = MyConstant.dishList.get(i).getHas_gar();
					int set_num = MyConstant.dishList.get(i).getSet_num();
					if(set_num != 0){
						// Each copy takes its name, prices, unit and discount from the source dish
						// and holds exactly one SpecialDishDish via setDish; showDianCaiInfo
						// relies on that for special rows.
						for (Dish.SpecialDishDish dish : MyConstant.dishList.get(i).getSpecialDishDish()) {//==套餐
							if(MyConstant.dishList.get(i).getSpecialDishDish()!=null&&MyConstant.dishList.get(i).getSpecialDishDish().size()>0) {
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
					}else{
						if(has_standard == 0 &&has_taste == 0 &&has_free_gar == 0 &&has_gar == 0){//==普通菜品
							// The same object that sits in MyConstant.dishList, so a later
							// setF_discount on this row also changes the shared list entry.
							commonDish.add(MyConstant.dishList.get(i));
						}else{//==特殊菜
							for (Dish.SpecialDishDish dishs : MyConstant.dishList.get(i).getSpecialDishDish()) {
								if(MyConstant.dishList.get(i).getSpecialDishDish()!=null&&MyConstant.dishList.get(i).getSpecialDishDish().size()>0) {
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
	        // An empty group hides both the list and the RelativeLayout that holds its count
	        // header.
	        if (commonDish != null && commonDish.size() > 0) {
	        	mDishLv.setVisibility(View.VISIBLE);
	        	((RelativeLayout)mDishNum.getParent()).setVisibility(View.VISIBLE);
	            mDishAdapter = new NewShowOrderDishAdapter(this, commonDish, this);
	            mDishLv.setAdapter(mDishAdapter);
	        }else{
	        	mDishLv.setVisibility(View.GONE);
	        	((RelativeLayout)mDishNum.getParent()).setVisibility(View.GONE);
	        }
	        if(specialDish !=null && specialDish.size() > 0){
				mSpecialDishList.setVisibility(View.VISIBLE);
				((RelativeLayout) mSpecialDishNum.getParent()).setVisibility(View.VISIBLE);
				mSpecialDishAdapter = new NewShowOrderDishAdapter(this, specialDish, this);
				mSpecialDishList.setAdapter(mSpecialDishAdapter);
				// Flags the adapter as handling the special list; the fee list uses setIsOtherDish
				// instead.
				mSpecialDishAdapter.setIsSpecialDish(true);
			}else{
				mSpecialDishList.setVisibility(View.GONE);
				((RelativeLayout) mSpecialDishNum.getParent()).setVisibility(View.GONE);
			}
		setTitle("预约信息");
	}
	/**
	 * 使用保存信息进行页面初始化
	 */
	private void initPage(){
		// The casts expect getKCInfo to return a String for name and invoiceContent and an Integer
		// for sex and invoice_type; any other type throws ClassCastException.
		mCustomerName.setText((String)CurrentUserManager.getKCInfo("name", 0));//姓名
		mTicketInfo.setText((String)CurrentUserManager.getKCInfo("invoiceContent", 0));//发票抬头
		sex = (Integer) CurrentUserManager.getKCInfo("sex", 1);
		// A saved sex of 0 checks the man button and 1 the lady button; any other value leaves the
		// group unchecked.
		if(sex == 0){
			mChooseSexRG.check(R.id.rb_choose_man);
		}else if(sex == 1){
			mChooseSexRG.check(R.id.rb_choose_lady);
		}
		invoice_type = (Integer) CurrentUserManager.getKCInfo("invoice_type", 1);
		// 快餐：隐藏就餐人数和发票
		if (rtype == 1) {
			mKCPeopleNum.setVisibility(View.GONE);
			invoice_type = 0;
			fapiaoLlyt.setVisibility(View.GONE);
		}
		if(invoice_type == 0){//0 不需要发票
			mIssueInvoice.setChecked(false);
		}else if(invoice_type == 1){//1 个人抬头
			mIssueInvoice.setChecked(true);
			mChooseInvoiceType.check(R.id.rb_personage);
		}else if(invoice_type == 2){//2 公司抬头
			mIssueInvoice.setChecked(true);
			mChooseInvoiceType.check(R.id.rb_firm);
			// Only a company title needs the title field; a personal title keeps it as it was.
			mTicketInfo.setVisibility(View.VISIBLE);
		}		
	}

	@Override
	public void setListener() {
		// Tapping the info row opens the time and people picker, and tapping the message opens
		// InputMarkActivity.
		ll_info.setOnClickListener(this);//选择信息
		mContent.setOnClickListener(this);
		wantImage.setOnClickListener(this);
		//选择性别
		mChooseSexRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_choose_man){
					NewKuaichiInfoActivity.this.sex = 0;
				}
				else if (checkedId == R.id.rb_choose_lady){
					NewKuaichiInfoActivity.this.sex = 1;
			}
			}
		});
		//选择发票公司开具还是个人开具
		mIssueInvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When the box is checked, the type comes from the selected radio button. If
				// neither button is selected, invoice_type keeps its previous value while the type
				// group becomes visible.
				if(isChecked){
					if(mChooseInvoiceType.getCheckedRadioButtonId() == R.id.rb_personage){
						invoice_type = 1;
						mTicketInfo.setVisibility(View.GONE);
					}else if(mChooseInvoiceType.getCheckedRadioButtonId() == R.id.rb_firm){
						invoice_type = 2;
						mTicketInfo.setVisibility(View.VISIBLE);
					}
					mChooseInvoiceType.setVisibility(View.VISIBLE);
				}else{
					// Clearing the box resets the type to none and hides both the type group and
					// the company title field.
					invoice_type = 0;
					mChooseInvoiceType.setVisibility(View.GONE);
					mTicketInfo.setVisibility(View.GONE);
				}
				
			}
		});
		//选择发票个人抬头还是公司抬头
		mChooseInvoiceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The type group is only visible while the invoice box is checked, so this updates
				// the type chosen in that state.
				if(checkedId == R.id.rb_personage){
					invoice_type = 1;
					mTicketInfo.setVisibility(View.GONE);
				}else if(checkedId == R.id.rb_firm){
					invoice_type = 2;
					mTicketInfo.setVisibility(View.VISIBLE);
				}
			}
		});
		mGoPayBtn.setOnClickListener(this);
	}

	@Override
	public void afterCreate() {
		// A missing extra gives 0, which keeps the people count and invoice section visible.
		rtype = getIntent().getIntExtra("rtype", 0);
		rid = getIntent().getStringExtra("rid");
		selectTime = getIntent().getStringExtra("time");
		String cartid = getIntent().getStringExtra("cartid"); // 没有折扣时菜单传 null
		// A null cartid means no discount (0); any other value must parse as a float, for example
		// "8.5" becomes 8.5 and shows "8.5折".
		orderDiscount = cartid == null ? 0 : Float.parseFloat(cartid);
		if(selectTime != null && !selectTime.equals("")){
			// For selectTime "1700000000", the string passed on is "1700000000000". The tag keeps
			// the seconds value, which uploadDishes later sends as "time".
			String timeText = dateFormat(Date_U.getDateTimeByMillisecond(selectTime + "" + "000", "yyyy-MM-dd HH:mm"));
			mKCTime.setTag(selectTime);
			mKCTime.setText(timeText);
			// Default people count shown whenever a time is preset; showSelect replaces it with
			// the picker's value.
			mKCPeopleNum.setText("2人");
		}
		
		if(orderDiscount >0 && orderDiscount <10){
			tv_discount_bg.setVisibility(View.VISIBLE);
			tv_discount.setText(orderDiscount+"折");
			arrows_right.setVisibility(View.GONE);
		}
		
		initPage();
		
		// Reset before the asynchronous fee request, so the showDianCaiInfo call just below sums
		// an empty fee list.
		fees = new ArrayList<Dish>();
		getAllFees();//获取其他
		// Also closes the screen with result 2 when MyConstant.dishList is empty.
		showDianCaiInfo();
	}
	/**
     * 时间显示格式转换
     *
     * @param time
     * @return
     */
    private String dateFormat(String time) {
        // Turns a "yyyy-MM-dd HH:mm" string into a relative label: today, tomorrow or the day
        // after get "今天", "明天" or "后天" plus the "HH:mm" part. Any other day drops the year, giving
        // "MM-dd HH:mm". An empty or null input gives "".
        String str;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        if (time == null || "".equals(time)) {
        	str = "";
        } else {
            Date d = null;
            try {
                // The pattern has no time fields, and DateFormat.parse reads only the leading
                // date. The result is midnight of that day, so it can equal one of the zeroed
                // calendars below.
                d = dateFormat.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Each of the three calendars is midnight of a day: today, today plus one and today
            // plus two.
            Calendar today = Calendar.getInstance();
            Calendar todaydate = Calendar.getInstance();
            todaydate.set(Calendar.YEAR, today.get(Calendar.YEAR));
            todaydate.set(Calendar.MONTH, today.get(Calendar.MONTH));
            todaydate.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DATE));
            todaydate.set(Calendar.HOUR_OF_DAY, 0);
            todaydate.set(Calendar.MINUTE, 0);
            todaydate.set(Calendar.SECOND, 0);
            todaydate.set(Calendar.MILLISECOND, 0);

            Calendar tomorrowdate = Calendar.getInstance();
            tomorrowdate.set(Calendar.YEAR, today.get(Calendar.YEAR));
            tomorrowdate.set(Calendar.MONTH, today.get(Calendar.MONTH));
            // Calendar is lenient by default, so a day number past the end of the month rolls into
            // the next month.
            tomorrowdate
                    .set(Calendar.DAY_OF_MONTH, today.get(Calendar.DATE) + 1);
            tomorrowdate.set(Calendar.HOUR_OF_DAY, 0);
            tomorrowdate.set(Calendar.MINUTE, 0);
            tomorrowdate.set(Calendar.SECOND, 0);
            tomorrowdate.set(Calendar.MILLISECOND, 0);

            Calendar afterdate = Calendar.getInstance();
            afterdate.set(Calendar.YEAR, today.get(Calendar.YEAR));
            afterdate.set(Calendar.MONTH, today.get(Calendar.MONTH));
            afterdate.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DATE) + 2);
            afterdate.set(Calendar.HOUR_OF_DAY, 0);
            afterdate.set(Calendar.MINUTE, 0);
            afterdate.set(Calendar.SECOND, 0);
            afterdate.set(Calendar.MILLISECOND, 0);

            Calendar currentdate = Calendar.getInstance();

            currentdate.setTime(d);
            // compareTo returns 0 only on an exact millisecond match, which holds because both
            // sides sit at midnight in the default time zone.
            if (currentdate.compareTo(todaydate) == 0) {
                str = "今天 " + time.split(" ")[1];
            } else if (currentdate.compareTo(tomorrowdate) == 0) {
                str = "明天 " + time.split(" ")[1];
            } else if (currentdate.compareTo(afterdate) == 0) {
                str = "后天 " + time.split(" ")[1];
            } else {
                // Cutting after the first '-' removes the "yyyy-" prefix and keeps the month, day
                // and time.
                int indexof = time.indexOf("-");
                str = time.substring(indexof + 1, time.length());
            }
        }
        return str;
    }
	/**
	 * 首次进入页面，获取折扣信息
	 */
	private void getDiscountInfo(){
		// Only called after getAllFees succeeds, with the restaurant id and the user's token.
		String url = "https://api.dining.example/309/index.php/mfastfood/gettimefastfooddiscount";
		post(url, "正在获取折扣信息。。", FastFoodDiscountResult.class, new FFNetWorkCallBack<FastFoodDiscountResult>() {
			@Override
			public boolean onSuccess(FastFoodDiscountResult response) {
				// When the time discount is off, discounts becomes an empty list rather than null,
				// so showSelect can still open the picker.
				if(response.getData().getTime_discount_open() == 1){
					discounts = response.getData().getDiscounts();
					// A discount passed in the intent takes precedence; the server's default
					// discount is shown only when none was passed.
					if(orderDiscount <= 0){
						if(response.getData().getDiscount() >0 && response.getData().getDiscount() <10){
							tv_discount_bg.setVisibility(View.VISIBLE);
							tv_discount.setText(response.getData().getDiscount()+"折");
							arrows_right.setVisibility(View.GONE);
							
						}else{
							tv_discount_bg.setVisibility(View.GONE);
							arrows_right.setVisibility(View.GONE);
						}
					}
				}else{
					discounts = new ArrayList<FastFoodDiscountResult.FastFoodDiscount>();
				}
				// Without a time from the intent, the server's time, in seconds, becomes both the
				// tag that is submitted and the formatted label.
				if(selectTime == null || selectTime.equals("")){
					mKCTime.setTag(response.getData().getTime());
					String timeText = dateFormat(Date_U.getDateTimeByMillisecond(response.getData().getTime() + "" + "000", "yyyy-MM-dd HH:mm"));
					mKCTime.setText(timeText);
					mKCPeopleNum.setText("2人");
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
	 * 获取快餐费(取餐费，外卖费)
	 */
	private void getAllFees() {
		String url = "https://api.dining.example/309/index.php/mfastfood/getallfees";
		post(url, "正在获取餐厅信息。。", KCFeesRes.class, new FFNetWorkCallBack<KCFeesRes>() {
			@Override
			public boolean onSuccess(KCFeesRes response) {
				// The open and close times are kept for the picker. The fee count label and the
				// fee list are refreshed, and then the discount request starts, so the two
				// requests run one after the other.
				fees = response.getData().getFees();
				openTime = response.getData().getOpen_time();
				close_time = response.getData().getClose_time();
				feedNum.setText(fees.size() + "项");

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
	 * 就餐时间发生变化
	 * 重新请求折扣信息
	 * @param foods
	 */
	private void getDiscountAgain(JSONArray foods, String time){
		String url = "https://api.dining.example/309/index.php/mfastfood/changeFoodTime";
		post(url, "正在重新获取折扣信息", DiscountAgainBean.class, new FFNetWorkCallBack<DiscountAgainBean>() {
			@Override
			public boolean onSuccess(DiscountAgainBean response) {
				// Replaces any earlier discount list, and the totals are recomputed with the new
				// per-dish discounts.
				dishDiscountLists = response.getData();
				showDianCaiInfo();
				return false;
			}
			
			@Override
			public boolean onFail(DiscountAgainBean response) {
				return false;
			}
		}, "rid", rid, "otoken", CurrentUserManager.getOtoken(), "foods", foods, "time", time);
	}
	private void showSelect() {
		// Falls back to 10:00–22:00 as the selectable range when the server gave no hours.
		if(TextUtils.isEmpty(openTime)){
			openTime = "10:00";
		}
		if(TextUtils.isEmpty(close_time)){
			close_time = "22:00";
		}
		if(discounts != null && discounts.size() >= 0){
		// The number of selectable days is derived from the discounts list and passed to the
		// dialog.
		int dayNum = MySelectEatTimeDialog.initTimes(discounts);
		new MySelectEatTimeDialog(NewKuaichiInfoActivity.this, "确定", "取消", new MySelectEatTimeDialog.OnNumberSelectedListener() {
			@Override
			public void onNumberSelected(String date, String number,
					String discount, String numPoeple, long timestamp) {
				mKCPeopleNum.setText(numPoeple);
				
				// "无折扣" or "10" means no discount: the row turns INVISIBLE, which keeps its space,
				// and the arrow comes back.
				if(discount.equals("无折扣") || discount.equals("10")){//恢复默认
					tv_discount_bg.setVisibility(View.INVISIBLE);
					arrows_right.setVisibility(View.VISIBLE);
				}else{
					arrows_right.setVisibility(View.GONE);
					tv_discount.setText(discount);
					tv_discount_bg.setVisibility(View.VISIBLE);
				}
				// The dialog's timestamp is in milliseconds; dividing by 1000 stores seconds, the
				// same unit as selectTime and the server time.
				mKCTime.setTag(timestamp / 1000);
				mKCTime.setText(date+"    "+number);
				// The discount request is built from every entry of the unsplit
				// MyConstant.dishList, one {"d_id": id} per entry, and sent with the new time in
				// seconds.
				JSONArray foodsJSON = getJosnDiscount(MyConstant.dishList);
				getDiscountAgain(foodsJSON, mKCTime.getTag().toString());
			}
		}, null, dayNum, openTime, close_time).show();
		}else{
			// Reached when discounts is still null, meaning getDiscountInfo has not succeeded; the
			// screen then closes.
			Toast.makeText(NewKuaichiInfoActivity.this, "没有请求到折扣信息,请查看网络!", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
	
	/**
	 * 初始化其他菜品数据
	 */
	protected void initOtherDish(List<Dish> feeDishes) {
		// Fee rows use their own adapter flagged as other dishes; the fee header is hidden when
		// FFUtils reports the list as empty.
		mOtherDishAdapter = new NewShowOrderDishAdapter(this, feeDishes, this);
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
			// Adds the label's text after a comma, and only if the message does not already
			// contain it; on an empty message this gives ",label".
			String lable = ((TextView) v).getText().toString();
			String currentContent = mContent.getText().toString();
			if (!currentContent.contains(lable)) {
				mContent.setText(currentContent + "," + lable);
			}
			break;
		case R.id.et_content:
			// Request code 1246 is matched in onActivityResult to take back the edited message.
			InputMarkActivity.skipTo(this, 1246, mContent.getText().toString());
			break;
		case R.id.ll_info:
			showSelect(); // 选择预定时间
			break;
		case R.id.tv_feet_food_order_want_image:
			new MyDialog(this, "待餐厅确认后支付的费用", "知道了", "", new MyDialog.DialogClickListener() {
				@Override
				public void onEnsureClick(Dialog dialog) {
					dialog.dismiss();
				}
				@Override
				public void onCancelClick(Dialog dialog) {
				}
			}).show();
			break;
		case R.id.btn_go_pay://提交信息，去结账
			// Checks run in order: name, people count, time label, then the company title only
			// when invoice_type is 2. The first failure shows a toast and stops the submission.
			if (mCustomerName.getText().toString().trim().equals("")) {
				showToast("请填写姓名", null);
				return;
			}
			if (mKCPeopleNum.getText().toString().trim().equals("")) {
				showToast("请选择人数", null);
				return;
			}
			if (mKCTime.getText().toString().trim().equals("")) {
				showToast("请选择预定时间", null);
				return;
			}
			if(invoice_type == 2){//公司抬头
				if(mTicketInfo.getText().toString().trim().equals("")){
					showToast("请输入公司抬头", null);
					return;
				}
			}
			String url = "https://api.dining.example/309/index.php/mfastfood/foodorder";
			uploadDishes(url);
			break;
		default:
			break;
		}
	}
	/**
	 * 改变其他费用数量
	 * @param num
	 */
	protected void changeFeesNum(int num) {
		// Gives every fee the same count. A count of 0 adds nothing to the totals, and dishToJSON
		// leaves those fees out of o_fees.
		for (Dish dish : fees) {
			dish.num = num;
		}
		showDianCaiInfo();
	}

	@Override
	public void showDianCaiInfo() {
		// The variable named price adds up the discounted amount payable now. discountPrice adds
		// up the same items at full price. specialPrice and discountSpecialPrice do the same for
		// the special rows.
		float price = 0,specialPrice = 0;
		float discountPrice = 0,discountSpecialPrice = 0;
		if(MyConstant.dishList.size() != 0){
			// Dish ids are strings parsed as floats and compared with the integer id, so a
			// non-numeric id throws NumberFormatException.
			if(dishDiscountLists != null && dishDiscountLists.size() > 0){
				for (int i = 0; i < dishDiscountLists.size(); i++) {
					int againID = dishDiscountLists.get(i).getD_id();
					float againDiscount = dishDiscountLists.get(i).getDiscount();
						for (Dish dish : commonDish) {
							if(againID == Float.parseFloat(dish.getId())){
								 dish.setF_discount(againDiscount);
							}
						}
						for (Dish dish : specialDish) {
							if(againID == Float.parseFloat(dish.getId())){
								 dish.setF_discount(againDiscount);
							}
						}
				}
			}
			for (Dish dish : commonDish) {//普通菜品累计
				float changs = 0,specialNum = 0,speciPay = 0;
				// f_discount is on a scale of 10: 8.5 gives a factor of 0.85. A zero or negative
				// value gives 1, meaning full price.
				float discount = dish.getF_discount() / 10.0f;
				if(discount <= 0){
					discount = 1;
				}
				Dish.SpecialDishDish specialDishDish = dish.getDish();
				if(specialDishDish!= null){
				// A bean with pretendSortID 2 sets a base price that replaces the sell price.
				// Every other bean adds price × num. Example: base 20 plus a garnish at 3 × 2
				// gives 26 at full price and 22.1 at a factor of 0.85.
				for (SpecialDish.SpecialDishBean specialDish : specialDishDish.getSpecialDishBeanList()) {//==规格及配料
					if(specialDish.getPretendSortID() == 2){
						changs = specialDish.getPrice();
					}else {
						specialNum = specialDish.getNum();
						 speciPay += specialDish.getPrice()*specialDish.getNum();//每项总价
					}
				}
					if(changs >0){
						discountPrice += changs+speciPay;
						price += (changs+speciPay)*discount;//每个总价*个数
					}else{
						discountPrice +=  Float.parseFloat(dish.getSell_price())+speciPay;
						price +=  (Float.parseFloat(dish.getSell_price())+speciPay) * discount;//每个总价*个数
					}
					
				}else{
					// A row without a SpecialDishDish counts sell price × num; for example, 12 × 3
					// at 0.85 adds 36 at full price and 30.6 discounted.
					discountPrice +=  Float.parseFloat(dish.getSell_price())*dish.getNum() ;
					price +=  Float.parseFloat(dish.getSell_price()) * discount *dish.getNum();//每个总价*个数
				}
			}
			// Fees are never discounted and add the same amount to both running totals.
			for (Dish dish : fees) {//费用菜品累计
				price += Float.parseFloat(dish.getSell_price()) * dish.getNum();
				discountPrice += Float.parseFloat(dish.getSell_price()) * dish.getNum();
			}
			for (Dish dish : specialDish) {//特殊菜品累计
				// specialBefore records the running total, so specialPrice minus specialBefore is
				// this row's own amount, which is then discounted into discountSpecialPrice.
				float changs = 0 , specialDishPay = 0, specialBefore = specialPrice;
				float discount = dish.getF_discount() / 10.0f;
				if(discount <= 0){
					discount = 1;
				}
				Dish.SpecialDishDish specialDishDish = dish.getDish();
				// initView gives every specialDish entry a SpecialDishDish through setDish. Its
				// weighNum multiplies the base or sell price; extras are not multiplied.
				float weighNum = specialDishDish.getWeighNum();
				for (SpecialDish.SpecialDishBean specialDish : specialDishDish.getSpecialDishBeanList()) {//==规格及配料
					if(specialDish.getPretendSortID() == 2){
						changs = specialDish.getPrice();
					}else {
						int specialDishNum = specialDish.getNum();
						specialDishPay += specialDish.getPrice() *specialDishNum;//每项总价
					}
				}
				if(changs > 0){
					// Example: sell price 50, weighNum 1.5 and one extra at 5 add 80 to
					// specialPrice; at a factor of 0.9 that adds 72 to discountSpecialPrice.
					specialPrice += changs * weighNum+ specialDishPay;
				}else{
					specialPrice += Float.parseFloat(dish.getSell_price()) * weighNum + specialDishPay;
				}
				//折扣菜品的总价
				discountSpecialPrice += (specialPrice - specialBefore) * discount;
			}
			// Without special rows there is no amount to be confirmed, so the pending price and
			// its info icon are hidden.
			if(specialDish.size() <= 0){
				((RelativeLayout)mSpecialDishNum.getParent()).setVisibility(View.GONE);
				mWaitPrice.setVisibility(View.GONE);
				wantImage.setVisibility(View.GONE);

			}
			if(commonDish.size() <= 0){
				((RelativeLayout)mDishNum.getParent()).setVisibility(View.GONE);
			}
			mSpecialDishNum.setText(specialDish.size() + "道菜");
			mDishNum.setText(commonDish.size() + "道菜");
			// 总金额和节省金额
			mChiefPrice.setText("¥" + FFUtils.getSubFloat(discountPrice + specialPrice));//总金额
			mWantPrice.setText("此次应支付: ¥" +FFUtils.getSubFloat(price));//额定支付金额
			mWaitPrice.setText("待确定金额: ¥" + FFUtils.getSubFloat(specialPrice));
			// 计算省钱
			float savePrice = (discountPrice + specialPrice)  - (price + discountSpecialPrice);
			// The two sides are equal only when price + discountSpecialPrice is 0; that case shows
			// ¥0.00 instead of the whole total.
			if (savePrice == discountPrice + specialPrice) {
				mSavePrice.setText("¥0.00");
			} else {
				mSavePrice.setText("¥" + FFUtils.getSubFloat(savePrice));
			}
		}else{
			setResult(2);
			finish();// 快餐点菜为空，回到上一层
		}
	}
	
	// 将对象包装为JSON数组
	public String getJsonDish(Object obj) {
		// Returns the string form of a one-element JSON array holding obj.
		JSONArray array = new JSONArray();
		array.add(obj);
		return array.toString();
	}
	
	public JSONArray getJosnStr(List<SpecialDishJSONBean.GrainishingBean> listStr) {
		// Paid garnishes become [{"id": …, "num": …}]; an empty list gives [].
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
	
	public JSONArray getJosnStrFree(List<SpecialDishJSONBean.GraimishingFree> listStr) {
		// Free garnishes are sent by name rather than id, as [{"name": …, "num": …}].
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
	 * 提交订单
	 * 
	 * @param url
	 */
	private void uploadDishes(String url) {
		// post takes alternating keys and values, so each add of a key must be followed directly
		// by its value.
		List<String> params = new ArrayList<String>();
		List<Dish> addDish=new ArrayList<Dish>();
		// Special rows are sent before plain rows, in one foods array.
		addDish.addAll(specialDish);
		addDish.addAll(commonDish);
		params.add("foods");
		params.add(dishOrSpecialToJSON(addDish));
		params.add("content");
		params.add(mContent.getText().toString().trim());
		params.add("rid");
		params.add(rid);
		params.add("num");
		params.add(mKCPeopleNum.getText().toString().trim());
		params.add("name");
		params.add(mCustomerName.getText().toString().trim());
		params.add("sex");
		params.add(sex + "");
		params.add("time");
		// The tag holds seconds, either the String from the intent or server, or the Long set by
		// the picker; toString gives the same digits in each case.
		params.add(mKCTime.getTag().toString());
		params.add("mobile");
		params.add(CurrentUserManager.getPhoneNumber());
		params.add("otoken");
		params.add(CurrentUserManager.getOtoken());
		params.add("invoice_type");
		params.add(invoice_type + "");
		params.add("invoice_name");
		params.add(mTicketInfo.getText().toString().trim());
		params.add("o_fees");
		params.add(dishToJSON(fees));
		params.add("keywords");
		params.add(mUUID);
		params.add("oid");
		params.add(oid);

		post(url, "正在保存..", ShopCarSaveRes.class, new FFNetWorkCallBack<ShopCarSaveRes>() {
			@Override
			public boolean onSuccess(ShopCarSaveRes response) {
				// Keeps the returned oid for any later submission, saves the form for next time,
				// then opens the payment choice.
				oid = response.getData().getOid();
				saveKCInfo();
				skip2ChoosePay(oid);
				return false;
			}

			@Override
			public boolean onFail(ShopCarSaveRes response) {
				return false;
			}
		}, params.toArray());
	}

	private void skip2ChoosePay(String oid) {
		// Request code 1 is matched in onActivityResult; isFromKC tells the payment screen the
		// order came from this flow.
		Intent intent = new Intent(NewKuaichiInfoActivity.this, ChoosePayTypeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("oid", oid);
		bundle.putBoolean("isFromKC", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}
	
	// [{"d_id":"123"},…]
	public JSONArray getJosnDiscount(List<Dish> listStr) {
		// Produces [{"d_id": id}, …] in list order, one object per dish, including duplicates.
		JSONArray array = new JSONArray();
		for (int i = 0; i < listStr.size(); i++) {
			JSONObject obj = new JSONObject();
			String str = listStr.get(i).getId();
			obj.put("d_id", str);
			array.add(obj);
		}

		return array;
	}
	
	private String dishToJSON(List<Dish> list) {
		NewFoodRequestVo mNewFoodRequestVo = new NewFoodRequestVo();
		ArrayList<NewFoodRequestData> foodDatas = new ArrayList<NewFoodRequestData>();
		// Entries with num 0 are skipped. Each remaining fee becomes an id and count string in a
		// NewFoodRequestVo, which is then serialised.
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
	// 生成菜品列表JSON，含规格、口味及配料
	private String dishOrSpecialToJSON(List<Dish> list){
		ArrayList<SpecialDishJSONBean> foodDatas = new ArrayList<SpecialDishJSONBean>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Dish dish = list.get(i);
			// Rows with num 0 are left out of the order entirely.
			if (dish.num != 0) {
				SpecialDishJSONBean specialDishJSONBean = new SpecialDishJSONBean();
				specialDishJSONBean.d_id = dish.getId();
				specialDishJSONBean.num = String.valueOf(dish.num);
				Dish.SpecialDishDish specialDishDish = list.get(i).getDish();
				JSONArray dishIdOrNum;
				JSONArray dishFree;
				// A row with variant beans sends weighNum as wish_num. pretendSortID 1 sets taste,
				// 2 sets standard, 3 adds a free garnish and any other value adds a paid garnish.
				// A later taste or standard bean overwrites an earlier one.
				if(specialDishDish != null && specialDishDish.getSpecialDishBeanList() != null && specialDishDish.getSpecialDishBeanList().size() >0){
					//wish_num
					specialDishJSONBean.wish_num = String.valueOf(dish.getDish().weighNum);
					List<SpecialDishJSONBean.GrainishingBean> grainishingBeans = new ArrayList<>();
					List<SpecialDishJSONBean.GraimishingFree> grainishingFree = new ArrayList<>();
					
					for (int j = 0; j < specialDishDish.getSpecialDishBeanList().size(); j++){
							SpecialDish.SpecialDishBean specialDishBean = specialDishDish.getSpecialDishBeanList().get(j);
								int pretendSortID = specialDishBean.getPretendSortID();
								//free_garnishing  garnishing
								if(pretendSortID == 1){
									specialDishJSONBean.taste = String.valueOf(specialDishBean.getId());
								}else if(pretendSortID == 2){
									specialDishJSONBean.standard = String.valueOf(specialDishBean.getId());
								}else if(pretendSortID == 3){
									if( dish.num != 0){
										SpecialDishJSONBean.GraimishingFree grainishingBeanFree = new SpecialDishJSONBean.GraimishingFree();
										grainishingBeanFree.name = specialDishBean.getName();
										grainishingBeanFree.num = String.valueOf(specialDishBean.getNum());
										grainishingFree.add(grainishingBeanFree);
									}
								}else {
									if( dish.num != 0) {
										SpecialDishJSONBean.GrainishingBean grainishingBean = new SpecialDishJSONBean.GrainishingBean();
										grainishingBean.id = String.valueOf(specialDishBean.getId());
										grainishingBean.num = String.valueOf(specialDishBean.getNum());
										grainishingBeans.add(grainishingBean);
									}
								}
							}
					dishFree = getJosnStrFree(grainishingFree);
					dishIdOrNum = getJosnStr(grainishingBeans);
					specialDishJSONBean.free_garnishing = dishFree;
					specialDishJSONBean.garnishing = dishIdOrNum;
					foodDatas.add(specialDishJSONBean);
				}else{
					// A row with no variant list still sends empty garnish arrays and empty taste
					// and standard. wish_num is weighNum when a SpecialDishDish exists and ""
					// otherwise.
					if(dish.getDish() != null){
						specialDishJSONBean.wish_num = String.valueOf(dish.getDish().weighNum);
					}else{
						specialDishJSONBean.wish_num ="";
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
	public String objToJsonStr(Object obj) {
		// Any serialisation exception is swallowed, and the method then returns null.
		String temp = null;
		try {
			temp = JSON.toJSONString(obj);
		} catch (Exception e) {
		}
		return temp;
	}

	@Override
	public void onBackPressed() {
		// saveKCInfo runs after super.onBackPressed has started finishing the activity; the view
		// fields can still be read, so the form is still saved.
		setResult(2); // 直接返回到选菜页面
		super.onBackPressed();
		saveKCInfo(); //保存用户信息
	}

	private void saveKCInfo() {
		// Persists name, sex, people count, invoice type, invoice title and the fee list as JSON,
		// for initPage to restore next time.
		CurrentUserManager.saveKc(mCustomerName.getText().toString().trim(), sex, mKCPeopleNum.getText().toString()
				.trim(), invoice_type, mTicketInfo.getText().toString().trim(), objToJsonStr(fees));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 2 from the payment screen gives a fresh mUUID, so the next submission sends
		// a different keywords value.
		if (requestCode == 1 && resultCode == 2) {
			mUUID = UUID.randomUUID().toString(); // 生成新的订单号
		}else if(requestCode == 1246 && resultCode == RESULT_OK){
			// Reads the extra under the key "conent" as spelled; a RESULT_OK reply is expected to
			// carry data.
			mContent.setText(data.getStringExtra("conent"));
		}
	}
	
}
