/*
 * Lets the user configure one ordered dish before it is kept: a weight for weighed dishes, one
 * standard and one taste chosen from radio lists, and free and paid garnishes with counts. It
 * reads the dish id and weigh flag from the intent, calls post with the user token and dish id,
 * and builds one section for each non-empty option group in the reply. The matching entry in the
 * shared MyConstant.dishList gets a new SpecialDishDish record, and the weight and picks are
 * written into that record and into specialDishList. Submitting inserts the standard and taste at
 * the front of that list and finishes with result 2. Back removes the pending record, or the whole
 * dish, and sends a special_dish broadcast.
 */
package com.norlarex.mdm.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;
import com.norlarex.mdm.agents.SeatListView;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.bean.SpecialDish;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecialDishActivity extends BaseActivity {
	private RelativeLayout weighLayout;
	private LinearLayout weightAddOrSub;
	private ImageView wigheSub,weigheAddTow;
	private TextView weightNumText;
	/**
	 * Holds only the starting weight, 2.0 when setNum is 1 and 0.0 otherwise; later steps change
	 * the record's weighNum, not this field.
	 */
	private float weigheNum=0.0f;
	/**
	 * Intent extra setNum, default 0; the value 1 shows the weight controls and starts the weight
	 * at 2.0.
	 */
	private int setNum;
	/**
	 * Intent extra did, matched against the ids in MyConstant.dishList and checked again by every
	 * row button before it edits the record.
	 */
	private String did;
	private LinearLayout mSpecialDishLayout;
	private Button specialDishRefer;
	/**
	 * Beans picked for the pending record: garnish picks are appended, and on submit the standard
	 * goes to index 0 and the taste to index 0 or 1.
	 */
	private List<SpecialDish.SpecialDishBean> specialDishList;
	private SpecialDish.standardMsg standardMsg;
	private SpecialDish.tasteMsg tasteMsg;
	private SpecialDish.garnishingMsg garnishingMsg;
	private SpecialDish.free_garnishingMsg free_garnishingMsg;
	public HashMap<Integer, Boolean> isSelectedStandard = new HashMap<Integer, Boolean>();
	/**
	 * Current standard pick, set to the first row when the list is first drawn and replaced on
	 * each later selection; specialTaste works the same way for the taste list.
	 */
	private SpecialDish.SpecialDishBean specialNorms;
	private SpecialDish.SpecialDishBean specialTaste;
    private List<Dish.SpecialDishDish> specialDishDishList;
    private Dish.SpecialDishDish specialDishDish;
    private Dish dish;
    /**
     * Free-garnish limit taken from the reply; freeGarnishNum counts the free units picked so far,
     * and adding is refused while the two are equal.
     */
    private int numLimit;
    private int freeGarnishNum;
    /**
     * Stays -1 when no entry in MyConstant.dishList has the id in did; afterCreate then closes
     * the screen and leaves the list untouched.
     */
    private int positionSpecial=-1;
	@Override
	public int getContentViewId() {
		return R.layout.activity_special_dish;
	}

	/**
	 * getSpecialDishList hides or shows weighLayout, and setListener attaches to specialDishRefer
	 * and the two weight buttons, so these views must be bound before those calls.
	 */
	@Override
	public void findView() {
		mSpecialDishLayout=(LinearLayout)findViewById(R.id.ll_special_dish_dish_layout);
		weigheAddTow=(ImageView)findViewById(R.id.iv_special_add_dish);
		wigheSub=(ImageView)findViewById(R.id.iv_special_minus_dish);
		weightNumText=(TextView)findViewById(R.id.iv_special_num_dish);
		weightAddOrSub=(LinearLayout)findViewById(R.id.ll_special_add_and_minus_dish_layout);
		weighLayout=(RelativeLayout)findViewById(R.id.rl_special_dish_dish_one);
		specialDishRefer=(Button)findViewById(R.id.btn_special_dish_dish_refer);
		
		
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void setListener() {
		
		specialDishRefer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For any non-zero setNum the weight must be above zero; the check compares the
				// shown text with "0.0", which is how 0.0f is printed by the float-to-string
				// concatenation.
				if (setNum!=0) {
					if (weightNumText.getText().toString().equals("0.0")) {
							Toast.makeText(SpecialDishActivity.this, "您还没选择重量哦!", Toast.LENGTH_SHORT).show();
							return;
						}
					
				}
				// Without a weight flag, a standard, a taste or any garnish in the record's list,
				// nothing was picked and the submission is refused.
				if (setNum==0&&specialNorms==null&&specialTaste==null&&(specialDishDish.getSpecialDishBeanList()==null||specialDishDish.getSpecialDishBeanList().size()<=0)) {
					Toast.makeText(SpecialDishActivity.this, "您还没选菜品哦!", Toast.LENGTH_SHORT).show();
					return;
				}
				// Order built here, e.g. list [garnishA] with standard S and taste T: inserting S
				// at 0 gives [S, garnishA], then T at 1 gives [S, T, garnishA]; the sort ids are 2
				// for a standard, 1 for a taste and 3 for a free garnish.
				if (specialNorms!=null) {
					specialDishDish.setPretendID(dish.num);
					specialNorms.setPretendSortID(2);//标准
					specialDishList.add(0, specialNorms);
					specialDishDish.setSpecialDishBeanList(specialDishList);
				}
				if (specialTaste!=null) {
					int tasteIndex=0;
					if (specialNorms!=null) {
						tasteIndex=1;
					}
					specialDishDish.setPretendID(dish.num);
					specialTaste.setPretendSortID(1);
					specialDishList.add(tasteIndex, specialTaste);
					specialDishDish.setSpecialDishBeanList(specialDishList);
				}
				// A weight-only order with no standard or taste still tags the record with
				// dish.num and attaches the list.
				if (specialNorms==null&&specialTaste==null&&setNum!=0) {
					specialDishDish.setPretendID(dish.num);
					specialDishDish.setSpecialDishBeanList(specialDishList);
				}
				
				// Result code 2 is also set by onBackPressed, so the caller gets the same code
				// whether the user submits or backs out.
				setResult(2);
				finish();
			
			}
		});
		wigheSub.setOnClickListener(new WeightDishAddOrSub(weightAddOrSub, weightNumText));
		weigheAddTow.setOnClickListener(new WeightDishAddOrSub(weightAddOrSub, weightNumText));
		
	}

	@Override
	public void afterCreate() {
		
			// Must come first: it fills did and setNum, which the lookup and weight setup below
			// use; the option sections are built later in its reply callback.
			getSpecialDishList();
			String dName=getIntent().getStringExtra("dName");
			if (dName!=null&&!dName.equals("")) {
				setTitle(dName);
			}
			// The loop does not stop at a match, so if two entries share did the last one becomes
			// dish.
			for (int i = 0; i < MyConstant.dishList.size(); i++) {
				String dishID=MyConstant.dishList.get(i).getId();
				if (did!=null&&dishID!=null) {
					if (dishID.equals(did)) {
						dish=MyConstant.dishList.get(i);
						positionSpecial=i;
					}
				}
			}
			if (dish==null) {//已点菜品中没有这道菜，关闭页面
				finish();
				return;
			}
			// An empty record is appended for this visit, and its weight is written at index
			// dish.num-1; with one earlier record and dish.num 2 the list has size 2 and index 1
			// is the new record.
			if (dish.getSpecialDishDish()!=null&&dish.getSpecialDishDish().size()>0) {//found
				specialDishDishList=dish.getSpecialDishDish();
				specialDishDish=new Dish.SpecialDishDish();
				specialDishDish.setPretendID(dish.num);
				specialDishDishList.add(specialDishDish);
				
				// setNum 1 starts a weighed dish at 2.0; every other value starts at 0.0, which
				// the submit check rejects while setNum is non-zero.
				if (setNum!=1) {
					weigheNum = 0.0f;
					weightNumText.setText(weigheNum + "");
					dish.getSpecialDishDish().get(dish.num-1).setWeighNum(weigheNum);
				} else {
					weigheNum = 2.0f;
					weightNumText.setText(weigheNum + "");
					dish.getSpecialDishDish().get(dish.num-1).setWeighNum(weigheNum);
				}
				if (specialDishList==null) {
					specialDishList=new ArrayList<SpecialDish.SpecialDishBean>();
				}
			}else{
					if (specialDishList==null) {
						specialDishList=new ArrayList<SpecialDish.SpecialDishBean>();
					}
					if (specialDishDish==null) {
						specialDishDish=new Dish.SpecialDishDish();
					}
					if (specialDishDishList==null) {//未找到
						specialDishDishList=new ArrayList<Dish.SpecialDishDish>();
					}
					
					if (specialDishDishList!=null) {
						specialDishDishList.clear();
					}
					specialDishDish.setPretendID(dish.num);
					specialDishDishList.add(specialDishDish);
					dish.setSpecialDishDish(specialDishDishList);
					if (setNum!=1) {
						weigheNum = 0.0f;
						weightNumText.setText(weigheNum + "");
						dish.getSpecialDishDish().get(dish.num-1).setWeighNum(weigheNum);
					} else {
						weigheNum = 2.0f;
						weightNumText.setText(weigheNum + "");
						dish.getSpecialDishDish().get(dish.num-1).setWeighNum(weigheNum);
					}
			}
				
	}
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed so it is in place when the activity
		// finishes; the cleanup below still runs after that call.
		this.setResult(2);
		super.onBackPressed();
		specialNorms = null;
		specialTaste = null;

		// With dish.num 2 or more only the pending record is dropped, e.g. dish.num 3 removes
		// record index 2 and the decrement leaves 2; below 2 the whole dish leaves the shared list
		// and the local lists are emptied.
		if (dish.num >= 0) {
			if (MyConstant.dishList.size() > 0 && positionSpecial != -1) {
				if (dish.num >= 2) {
						MyConstant.dishList.get(positionSpecial).getSpecialDishDish().remove(dish.num-1);
				} else if (dish.num < 2) {
					
						MyConstant.dishList.remove(positionSpecial);
						specialDishDish = new Dish.SpecialDishDish();
						specialDishDishList.clear();
						specialDishList.clear();
				}
			}
		}
		dish.num--;

		// Sends a broadcast with action special_dish once the shared list has been changed.
		Intent intent = new Intent();
		intent.setAction("special_dish");
		sendBroadcast(intent);

	}
	/**
	 * Serves both weight buttons and branches on the clicked view id; each click moves the current
	 * record's weighNum by 0.5 and shows the new value.
	 */
	private class WeightDishAddOrSub implements View.OnClickListener{
		private LinearLayout weightAddOrSubLayout;
		private TextView weightNumView;
		public WeightDishAddOrSub(LinearLayout weightAddOrSubLayout,TextView weightNumView){
			this.weightAddOrSubLayout=weightAddOrSubLayout;
			this.weightNumView=weightNumView;
		}
		
		@Override
		public void onClick(View v) {
		
			int vid=v.getId();
			switch (vid) {
			case R.id.iv_special_minus_dish://sub
					if (MyConstant.dishList!=null&&MyConstant.dishList.size()>0) {
						// Both ids go through Integer.parseInt, so a non-numeric dish id or did
						// throws NumberFormatException here.
						int tempId = Integer.parseInt(dish.getId());
						if (tempId == (Integer.parseInt(did))) {
							
								// Minus stops at zero: from 0.5 one click gives 0.0 and the next
								// only shows a toast; plus has no upper bound.
								if (dish.getSpecialDishDish().get(dish.num-1).weighNum <= 0) {
									Toast.makeText(SpecialDishActivity.this,"重量不能为零哦!",Toast.LENGTH_LONG).show();
								} else {
									dish.getSpecialDishDish().get(dish.num-1).weighNum = dish.getSpecialDishDish().get(dish.num-1).weighNum- 0.5f;
									dish.getSpecialDishDish().get(dish.num-1).setWeighNum(dish.getSpecialDishDish().get(dish.num-1).weighNum);
									
									weightNumView.setText(dish.getSpecialDishDish().get(dish.num-1).weighNum + "");
								}
							}
					}
				break;
			case R.id.iv_special_add_dish://add
						int tempId = Integer.parseInt(dish.getId());
						if (tempId == (Integer.parseInt(did))) {
							dish.getSpecialDishDish().get(dish.num-1).weighNum = dish.getSpecialDishDish().get(dish.num-1).weighNum + 0.5f;
							dish.getSpecialDishDish().get(dish.num-1).setWeighNum(dish.getSpecialDishDish().get(dish.num-1).weighNum);
							weightNumView.setText(dish.getSpecialDishDish().get(dish.num-1).weighNum + "");
						}
				break;
			default:
				break;
			}
			
		}
		
	}

	/**
	 * Reads the intent extras, shows the weight controls only when setNum is 1, then asks for the
	 * option groups. On success all four groups are stored and the sections are rebuilt.
	 */
	private void getSpecialDishList(){
		did=getIntent().getStringExtra("did");	
		setNum=getIntent().getIntExtra("setNum", 0);
		if (setNum!=1) {
			weighLayout.setVisibility(View.GONE);
		}else{
			weighLayout.setVisibility(View.VISIBLE);
		}
		String url="https://api.dishapp.example/309/index.php/d/anothermsg";
		post(url, "",SpecialDish.class,new FFNetWorkCallBack<SpecialDish>(){

			@Override
			public boolean onSuccess(SpecialDish response) {
				  standardMsg=response.getData().getStandardMsg();
				  tasteMsg=response.getData().getTasteMsg();
				  garnishingMsg=response.getData().getGarnishingMsg();
				  free_garnishingMsg=response.getData().getFree_garnishingMsg();
				 addSpecialDish();
				
				return false;
			}

			@Override
			public boolean onFail(SpecialDish response) {
				// On failure the submit button is hidden only while none of the four groups has
				// been loaded.
				if (standardMsg == null && tasteMsg == null && garnishingMsg == null&&free_garnishingMsg==null) {
					specialDishRefer.setVisibility(View.GONE);
				} else {
					specialDishRefer.setVisibility(View.VISIBLE);
				}
				return false;
			}
			
		},"ntoken",CurrentUserManager.getNtoken(),"did",did);
		
	}
	/**
	 * Rebuilds the sections in this order: standard, taste, free garnish, paid garnish; a group
	 * that is null or has an empty list gets no section.
	 */
	private void addSpecialDish(){
		mSpecialDishLayout.removeAllViews();
		LayoutInflater mLayoutInflater=getLayoutInflater();
		if (standardMsg!=null&&standardMsg.getList()!=null&&standardMsg.getList().size()>0) {
			LinearLayout  mAddLinearLayout=(LinearLayout) mLayoutInflater.inflate(R.layout.special_dish_item, mSpecialDishLayout,false);
			TextView specialItemName=(TextView)mAddLinearLayout.findViewById(R.id.tv_special_dish_name_item);
			SeatListView specialItemList=(SeatListView)mAddLinearLayout.findViewById(R.id.slv_special_dish_item);
			specialItemName.setText(standardMsg.getName());
			// Adapter type 1 writes the pick into specialNorms and type 2 into specialTaste, both
			// on first draw and on radio clicks.
			final SpecialDishAdatper specialDishAdatper=new SpecialDishAdatper(SpecialDishActivity.this,standardMsg.getList(),1);
			specialItemList.setAdapter(specialDishAdatper);
			mSpecialDishLayout.addView(mAddLinearLayout);
			specialItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Keeps one checked item per group and sets its count to 1 before it becomes
					// the current standard; the taste list below does the same for specialTaste.
					standardMsg.getList().get(position).setCheckedSort(true);
					for (int i = 0; i < standardMsg.getList().size(); i++) {
						if (i!=position) {
							standardMsg.getList().get(i).setCheckedSort(false);
						}
					}
					specialDishAdatper.notifyDataSetChanged();
					standardMsg.getList().get(position).setNum(1);
					specialNorms=standardMsg.getList().get(position);
				}
			});
		}
		if (tasteMsg!=null&&tasteMsg.getList()!=null&&tasteMsg.getList().size()>0) {
			LinearLayout mAddTasteMsgLayouts=(LinearLayout) mLayoutInflater.inflate(R.layout.special_dish_item, mSpecialDishLayout,false);
			TextView specialItemNames=(TextView)mAddTasteMsgLayouts.findViewById(R.id.tv_special_dish_name_item);
			SeatListView specialItemLists=(SeatListView)mAddTasteMsgLayouts.findViewById(R.id.slv_special_dish_item);
			specialItemNames.setText(tasteMsg.getName());
			final SpecialDishAdatper specialDishAdatpers=new SpecialDishAdatper(SpecialDishActivity.this,tasteMsg.getList(),2);
			specialItemLists.setAdapter(specialDishAdatpers);
			mSpecialDishLayout.addView(mAddTasteMsgLayouts);
			specialItemLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tasteMsg.getList().get(position).setCheckedSort(true);
					for (int i = 0; i < tasteMsg.getList().size(); i++) {
						if (i!=position) {
							tasteMsg.getList().get(i).setCheckedSort(false);
						}
					}
					specialDishAdatpers.notifyDataSetChanged();
					tasteMsg.getList().get(position).setNum(1);
					specialTaste=tasteMsg.getList().get(position);
				}
			});
		}
		
		if (free_garnishingMsg!=null&&free_garnishingMsg.getList()!=null&&free_garnishingMsg.getList().size()>0) {
			LinearLayout mAddMsgFree=(LinearLayout) mLayoutInflater.inflate(R.layout.special_dish_item, mSpecialDishLayout,false);
			TextView specialItemName=(TextView)mAddMsgFree.findViewById(R.id.tv_special_dish_name_item);
			SeatListView specialItemList=(SeatListView)mAddMsgFree.findViewById(R.id.slv_special_dish_item);
			numLimit=free_garnishingMsg.getNum();
			specialItemName.setText(free_garnishingMsg.getName()+"(限"+numLimit+"个"+")");
			// Flag 0 marks the free group, which counts against numLimit; flag 1 marks the paid
			// group below, which has no limit.
			final SpecialDishMsg specialDishMsg=new SpecialDishMsg(SpecialDishActivity.this,free_garnishingMsg.getList(),0);
			specialItemList.setAdapter(specialDishMsg);
			mSpecialDishLayout.addView(mAddMsgFree);
			specialItemList.setEnabled(false);//block the list's item click listener
		}
		if (garnishingMsg!=null&&garnishingMsg.getList()!=null&&garnishingMsg.getList().size()>0) {
			LinearLayout mAddMsgFree=(LinearLayout) mLayoutInflater.inflate(R.layout.special_dish_item, mSpecialDishLayout,false);
			TextView specialItemName=(TextView)mAddMsgFree.findViewById(R.id.tv_special_dish_name_item);
			SeatListView specialItemList=(SeatListView)mAddMsgFree.findViewById(R.id.slv_special_dish_item);
			specialItemName.setText(garnishingMsg.getName());
			final SpecialDishMsg specialDishMsg=new SpecialDishMsg(SpecialDishActivity.this,garnishingMsg.getList(),1);
			specialItemList.setAdapter(specialDishMsg);
			mSpecialDishLayout.addView(mAddMsgFree);
			specialItemList.setEnabled(false);//block the list's item click listener
		}
	}
	private class HolderView {
		private TextView dishItemName;
		private TextView dishItemPrice;
		private RadioButton dishItemRadio;
	}
	/**
	 * Radio-button list for the standard and taste groups. A new row view is inflated on every
	 * call, so old rows and their listeners are never reused.
	 */
	private class SpecialDishAdatper extends BaseAdapter {
		private List<SpecialDish.SpecialDishBean> specialDishList;
		private Context context;
		private int isType;
	    /**
	     * Cleared the first time position 0 is drawn, so the first item is preselected and made
	     * the default pick only once for each adapter.
	     */
	    private boolean isAfter=true;
			public SpecialDishAdatper(Context context,List<SpecialDish.SpecialDishBean> specialDishList,int isType){
				this.context=context;
				this.specialDishList=specialDishList;
				this.isType=isType;
			}
			@Override
			public int getCount() {
				return specialDishList.size();
			}
			@Override
			public Object getItem(int position) {
				return specialDishList.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final LayoutInflater inflater = LayoutInflater.from(context);
				final HolderView holderView = new HolderView();
				convertView=inflater.inflate(R.layout.special_dish_list_item_radio, null);
				convertView.setTag(holderView);
				holderView.dishItemName=(TextView)convertView.findViewById(R.id.special_dish_item_item_name);
				holderView.dishItemPrice=(TextView)convertView.findViewById(R.id.special_dish_item_item_price);
				holderView.dishItemRadio=(RadioButton)convertView.findViewById(R.id.rb_special_dish_radio_item_item);
				holderView.dishItemName.setText(specialDishList.get(position).getName());
				if (specialDishList.get(position).getPrice()<=0) {
					holderView.dishItemPrice.setVisibility(View.INVISIBLE);
				}else{
					holderView.dishItemPrice.setVisibility(View.VISIBLE);
					holderView.dishItemPrice.setText("¥"+specialDishList.get(position).getPrice());
				}
				// Each radio gets its row position as its id.
				holderView.dishItemRadio.setId(position);
				if ((position==0)&&(isAfter==true)) {
					isAfter=false;
					specialDishList.get(position).setCheckedSort(true);
					if (isType==1) {
						specialDishList.get(position).setNum(1);
						specialNorms=specialDishList.get(0);//default
					}else if (isType==2) {
						specialDishList.get(position).setNum(1);
						specialTaste=specialDishList.get(0);//default
					}
				}
				// The checked state is set before the listener is attached, so drawing a row does
				// not run the selection logic.
				holderView.dishItemRadio.setChecked(specialDishList.get(position)
						.isCheckedSort());

				holderView.dishItemRadio
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {// 当其改变时
								// Only a check event changes the selection; the
								// notifyDataSetChanged redraw then shows every other row
								// unchecked.
								if (isChecked) {// 当radio为check
									specialDishList.get(position)
											.setCheckedSort(true);
									for (int i = 0; i < specialDishList.size(); i++) {
										if (i!=position) {
											specialDishList.get(i).setCheckedSort(false);
										}
									}
									notifyDataSetChanged();
									if (isType==1) {
										specialNorms=specialDishList.get(position);
									}else if (isType==2) {
										specialTaste=specialDishList.get(position);
									}
								}
							}
						});
				return convertView;
			}

	}
	/**
	 * Row list for the garnish groups, with a pick button that swaps into a count with plus and
	 * minus buttons. Rows are recycled through convertView and their child views are fetched with
	 * ViewHolder_U.get.
	 */
	private class SpecialDishMsg extends BaseAdapter{ 
		private Context context;
		private List<SpecialDish.SpecialDishBean> specialDishMsgList;
		private int isSortDish;
		public SpecialDishMsg(Context context, List<SpecialDish.SpecialDishBean> specialDishMsgList,int isSortDish){
			this.context=context;
			this.specialDishMsgList=specialDishMsgList;
			this.isSortDish=isSortDish;
		}
		@Override
		public int getCount() {
			return specialDishMsgList.size();
		}

		@Override
		public Object getItem(int position) {
			return specialDishMsgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final LayoutInflater inflater=LayoutInflater.from(context);
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.special_dish_list_dish_item,parent,false);
			}
			final TextView mDishNameTv=ViewHolder_U.get(convertView, R.id.special_dish_lsit_dish_item_name);
			final TextView mDishPriceTv=ViewHolder_U.get(convertView, R.id.special_dish_lsit_dish_item_price);
			final TextView dishNumTv=ViewHolder_U.get(convertView, R.id.special_dish_lsit_dish_item_dish_count);
			final ImageView dishAdd=ViewHolder_U.get(convertView, R.id.special_dish_lsit_dish_item_add);
			final ImageView dishSub=ViewHolder_U.get(convertView, R.id.special_dish_lsit_dish_item_sub);
			final ImageView dishShop=ViewHolder_U.get(convertView, R.id.iv_special_new_caipin_item_shop);
			final LinearLayout dishAddOrSubLayout=ViewHolder_U.get(convertView, R.id.special_dish_lsit_dish_num_ll);
			final LinearLayout shopLayout=ViewHolder_U.get(convertView, R.id.ll_special_shop_layout);
			mDishNameTv.setText(specialDishMsgList.get(position).getName());
			if (specialDishMsgList.get(position).getPrice()<=0) {
				mDishPriceTv.setVisibility(View.INVISIBLE);
			}else{
				mDishPriceTv.setVisibility(View.VISIBLE);
				mDishPriceTv.setText("¥"+specialDishMsgList.get(position).getPrice());
			}
			final SpecialDish.SpecialDishBean specialDishBean=specialDishMsgList.get(position);
			// First pick of a garnish sets its count to 1, swaps the pick button for the counter
			// and appends the bean to specialDishList, which is then stored on the record.
			dishShop.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Equality is enough because each free unit raises freeGarnishNum by one. With
					// numLimit 3, picking an item (1) and adding twice (3) blocks the next pick.
					if (numLimit==freeGarnishNum&&isSortDish==0) {
						Toast.makeText(SpecialDishActivity.this, "客官手下留情,在点我们就赔光了!", Toast.LENGTH_SHORT).show();
					}else{
						specialDishBean.setNum(1);
						dishNumTv.setText(specialDishBean.getNum()+"");
						if (isSortDish==0) {
							specialDishBean.setPretendSortID(3);
							freeGarnishNum++;
						}
						shopLayout.setVisibility(View.GONE);
						dishAddOrSubLayout.setVisibility(View.VISIBLE);
						specialDishList.add(specialDishBean);
						specialDishDish.setSpecialDishBeanList(specialDishList);
					}
				}
				
			});
			dishAdd.setOnClickListener(new SpecialDishAddOrSub(specialDishBean,dishNumTv,dishAddOrSubLayout,shopLayout,isSortDish));
			dishSub.setOnClickListener(new SpecialDishAddOrSub(specialDishBean,dishNumTv,dishAddOrSubLayout,shopLayout,isSortDish));
			return convertView;
		}
	}
	/**
	 * Plus and minus for a garnish row; both look up the bean by id in the bean list of the record
	 * at dish.num-1 and only act when the dish id equals did.
	 */
	private class SpecialDishAddOrSub implements View.OnClickListener{
		private SpecialDish.SpecialDishBean specialDishBean;
		private TextView dishView;
		private LinearLayout addOrSubLayout,shopLayout;
		private int isSortDish;
		public SpecialDishAddOrSub(SpecialDish.SpecialDishBean specialDishBean,TextView dishView,LinearLayout  addOrSubLayout,LinearLayout shopLayout,int isSortDish ){
			this.specialDishBean=specialDishBean;
			this.dishView=dishView;
			this.addOrSubLayout=addOrSubLayout;
			this.shopLayout=shopLayout;
			this.isSortDish=isSortDish;
		}
		@Override
		public void onClick(View v) {
			int vid=v.getId();
			int position=-1;
			List<SpecialDish.SpecialDishBean> specialDishList = null;
			switch (vid) {
			case R.id.special_dish_lsit_dish_item_add://add
				String dishID=dish.getId();
				// The limit applies only to free garnishes; the check uses the same equality rule
				// as the pick button.
				if (numLimit==freeGarnishNum&&isSortDish==0) {
					Toast.makeText(SpecialDishActivity.this, "客官手下留情,再点我们就赔光了!", Toast.LENGTH_SHORT).show();
				}else{
					if (dishID.equals(did)) {
						 specialDishList = dish.getSpecialDishDish().get(dish.num-1).getSpecialDishBeanList();
						 for (int i = 0; i < specialDishList.size(); i++) {
							int sid=specialDishBean.getId();
							// Every entry with the same id is incremented, and for a free garnish
							// each match also raises freeGarnishNum.
							if (sid==specialDishList.get(i).getId()) {
								position=i;
								specialDishList.get(i).num++;
								if (isSortDish==0) {
									specialDishBean.setPretendSortID(3);
									freeGarnishNum++;
								}
								specialDishList.get(i).setNum(specialDishList.get(i).num);
								dishView.setText(specialDishList.get(i).num+"");
								
							}
						}
					}
				}
				break;
			case R.id.special_dish_lsit_dish_item_sub:
				  dishID=dish.getId();
				if (dishID.equals(did)) {
					specialDishList = dish.getSpecialDishDish().get(dish.num-1).getSpecialDishBeanList();
					
					 for (int i = 0; i < specialDishList.size(); i++) {
						 int sid=specialDishBean.getId();
						 	if (sid==specialDishList.get(i).getId()) {
						 		position=i;
						 		specialDishList.get(i).num--;
						 		// Minus gives a free unit back to the limit; when a count falls to
						 		// 0 or below, the row shows the pick button again.
						 		if (isSortDish==0) {
						 			freeGarnishNum--;
						 		}
								specialDishList.get(i).setNum(specialDishList.get(i).num);
								dishView.setText(specialDishList.get(i).num+"");
								
								if (specialDishList.get(i).num<=0) {
									addOrSubLayout.setVisibility(View.GONE);
									shopLayout.setVisibility(View.VISIBLE);
								}
							}
					}
					 
				}
				// After the loop, the last matching entry is removed if its count is 0 or below;
				// e.g. count 1, minus, count 0, entry removed, and a new pick appends it again
				// with count 1.
				if (specialDishList!=null&&position!=-1&&specialDishList.get(position).num<=0) {//remove
					if (specialDishList.size()>0) {
						specialDishList.remove(position);		
					}
						
				}
					
				break;
			default:
				break;
			}
			
		}
		
	}
	
}
