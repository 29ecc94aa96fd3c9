/*
 * Restaurant screen with two swipeable pages, page 0 a RestAllDishFragment for browsing and
 * ordering dishes and page 1 a RestInfoFragment with restaurant details, kept in step with a radio
 * group by FragmentViewPagerAdapter. initView adds three action-bar buttons and places a cursor
 * image under the tabs; the fragments are built with those buttons, so initView must run before
 * afterCreate calls initData. Selecting a page swaps which buttons are visible, changes the
 * soft-input mode and slides the cursor. Ordered dishes live in the static MyConstant.dishList,
 * which the back key checks before leaving. skipTo packs the launch extras, including
 * chooseDishType, which decides whether the info page is shown first.
 */
package com.norlarex.mdm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.fan.framework.base.FFApplication;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseFragmentActivity;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.MyDialog;
import com.norlarex.mdm.R;
import com.norlarex.mdm.adapter.FragmentViewPagerAdapter;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.fragment.IDianCai;
import com.norlarex.mdm.fragment.RestAllDishFragment;
import com.norlarex.mdm.fragment.RestInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class NewRestDishDetailFragmentActivity extends BaseFragmentActivity implements View.OnClickListener,IDianCai{
	// 标签下方的游标
	private ImageView       cursor;
	/**
	 * ivCursorWidth is the cursor's pixel width, tabWidth half the screen width, and offset the x
	 * at which the cursor's right edge meets the screen middle.
	 */
	private int             ivCursorWidth, offset;
	private int             tabWidth;

	private RadioGroup mGroup;
	private ViewPager mViewpager;
	private FragmentViewPagerAdapter mDdapter;
	/**
	 * Page order matters: index 0 must be radf and index 1 rccf, because the page listener and the
	 * chooseDishType check use those indexes.
	 */
	private ArrayList<Fragment> mList = new ArrayList<Fragment>();
	private ImageButton  searchImb,     collectionImb,  shareImb; 
	private String      name; 
	//Fragment
	RestAllDishFragment radf;
	RestInfoFragment rccf;
	public List<Dish> mDishList = new ArrayList<Dish>();
	
	/**
	 * Read from the launching intent; 3 opens the info page first, and skipTo never passes 0,
	 * which it turns into 2.
	 */
	private int chooseDishType = 0;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_new_restdish;
	}

	@Override
	public void findView() {
		cursor               = (ImageView) findViewById(R.id.cursor);
		mGroup               = (RadioGroup) findViewById(R.id.rg_radioGroup);
		mViewpager           = (ViewPager) findViewById(R.id.viewpager_advace_type);
	}
	
	public void setlist(){
		//搜索
		radf = new RestAllDishFragment(searchImb, this);
		//餐厅信息
		rccf = new RestInfoFragment(this,collectionImb,shareImb,chooseDishType);
		mList.add(radf);
		mList.add(rccf);
	}
	
	@Override
	public ImageButton addMenu(int iconRid, View.OnClickListener listener) {
		ImageButton iv = (ImageButton) getLayoutInflater().inflate(
				R.layout.view_menu, null);
		iv.setLayoutParams(new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(
						R.dimen.actionBar_menuWidth), getResources()
						.getDimensionPixelSize(R.dimen.actionbarHight)));
		// Equal padding on all sides centres the icon; for example a 48-pixel bar with a 24-pixel
		// icon gives (48 - 24) / 2 = 12 pixels per side.
		int padding = (getResources().getDimensionPixelSize(R.dimen.actionbarHight) - getResources()
						.getDimensionPixelSize(R.dimen.actionBar_icon_size)) / 2;
		iv.setPadding(padding, padding, padding, padding);
		iv.setOnClickListener(listener);
		iv.setImageResource(iconRid);
		((LinearLayout) findViewById(R.id.llyt_actionBar_menu_container)).addView(iv);
		return iv;		
	}

	public void changeItem(int position){
		if(mViewpager != null) mViewpager.setCurrentItem(position);
	}
	@Override
	public void initView() {
		// The listeners are null here; the buttons are handed to the fragments, which can attach
		// their own behaviour.
		searchImb = addMenu(R.drawable.ic_menu_search, null);
		shareImb = addMenu(R.drawable.ic_share, null);
		collectionImb = addMenu(R.drawable.heart_rest_info, null);
		searchImb.setVisibility(View.VISIBLE);
		shareImb.setVisibility(View.GONE);
		collectionImb.setVisibility(View.GONE);
		
		chooseDishType = getIntent().getIntExtra("chooseDishType", 0);
		// name is read here because afterCreate uses it as the title.
		name = getIntent().getStringExtra("rname");
		// 游标初始位置
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;
		ivCursorWidth = FFUtils.getPx(50);// 获取图片宽度
		tabWidth = screenW / 2;// 横向滚轴单页宽度
		// Worked example: a 1080-pixel screen and a 150-pixel cursor give tabWidth 540 and offset
		// 390, so the cursor ends just left of the screen middle under the first tab.
		offset = tabWidth - ivCursorWidth;
		Animation animation = new TranslateAnimation(0, offset, 0, 0);
		// setFillAfter keeps the cursor at the end position, since a TranslateAnimation does not
		// move the view itself.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				cursor.setVisibility(View.VISIBLE);
			}
		});
		cursor.startAnimation(animation);
	}
	
	@Override
	public void setListener() {
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void afterCreate() {
		setNoTitle();
		setTitle(name);
		initData();
	}
	/** 初始化数据 */
	private void initData() {
		// The adapter and page list are built only once; a later call just refreshes the existing
		// adapter, so fragments are not added twice.
		if (mDdapter == null) {
			setlist();
			mDdapter = new FragmentViewPagerAdapter(
							getSupportFragmentManager(), mViewpager, mList,
							mGroup);
			mDdapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
				@Override
				public void onExtraPageSelected(int i) {		
					if(i == 0){
						// The dish page resizes the window above the keyboard while the info page
						// pans it, as radf also reacts to keyboard height through
						// onSoftInputMethVis.
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					}else{
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					}
					
					if(cursor.getVisibility() != View.VISIBLE){
						cursor.setVisibility(View.VISIBLE);
					}
					Animation animation = null;
					if(i == 0){//搜索
						searchImb.setVisibility(View.VISIBLE);
						shareImb.setVisibility(View.GONE);
						collectionImb.setVisibility(View.GONE);
						// Moves from tabWidth back to offset (540 to 390 in the example) and back
						// under the first tab; the second tab's animation goes from offset to
						// tabWidth plus ten dp, the reverse direction.
						animation = new TranslateAnimation(tabWidth, offset, 0, 0);
					}else{//餐厅信息
						// Before the info page takes over, cancelReview is called on the dish
						// fragment whenever isShowOrderVisible reports true.
						if(radf.isShowOrderVisible()){radf.cancelReview();}
						searchImb.setVisibility(View.GONE);
						shareImb.setVisibility(View.VISIBLE);
						collectionImb.setVisibility(View.VISIBLE);
						animation = new TranslateAnimation(offset, tabWidth + FFUtils.getPx(10), 0, 0);
					}
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
			});
		} else {
			mDdapter.notifyDataSetChanged();
		}
		//chooseDishType为3时定位到餐厅信息页面
		if(chooseDishType == 3) mDdapter.onPageSelected(1);
	}

	@Override
	public void onSoftInputMethInvis(int softInputHight) {
		super.onSoftInputMethInvis(softInputHight);
		// radf is null until initData has run, hence the check before forwarding keyboard events.
		if(radf != null){radf.onSoftInputMethInvis(softInputHight);}
	}

	@Override
	public void onSoftInputMethVis(int softInputHight) {
		super.onSoftInputMethVis(softInputHight);
		if(radf != null){radf.onSoftInputMethVis(softInputHight);}
	}
	
	@Override
	public void onBackPressed() {
		// A non-empty shared dish list means dishes were ordered, so leaving first asks for
		// confirmation instead of closing at once.
		if(MyConstant.dishList.size() > 0){
			clearShopData();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * 清除购物菜单数据
	 */
	private void clearShopData(){
		MyDialog mDialog = new MyDialog(this, "此操作将删除您点的菜品，是否删除", "是", "否", new MyDialog.DialogClickListener() {
			
			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
			
			@Override
			public void onEnsureClick(Dialog dialog) {
				// Clears the static list shared with other screens, then tells the dish fragment
				// to refresh its adapter before the activity closes.
				MyConstant.dishList.clear();
				radf.restAdapter();
				dialog.dismiss();
				finish();
			}
		});
		mDialog.show();
	}
	
	@Override
	public void onClick(View v) {
	}

	public static void skipTo(Context context, String r_id, int chooseDishType,
			String o_id, String r_name, boolean isNeedShowDish, String fromActivity, 
			int requestCode, String cartid, String content, boolean isNeedShowSoldout, String qid, String time) {
		
		// A chooseDishType of 0 is stored as 2, so the activity never receives 0 from this method.
		if(chooseDishType==0){
			chooseDishType=2;
		}
		FFApplication.showToast(null, "chooseDishType="+chooseDishType);
		
		Bundle extras = new Bundle();
		extras.putBoolean("isNeedShowDish", isNeedShowDish);
		extras.putBoolean("isNeedShowSoldout", isNeedShowSoldout);
		extras.putString("rid", r_id);
		extras.putString("rname", r_name);
		extras.putString("oid", o_id);
		extras.putString("qid", qid);
		extras.putString("content", content);
		extras.putString("cartid", cartid);
		extras.putString("time", time);
		extras.putString("fromActivity", fromActivity);
		extras.putInt("chooseDishType", chooseDishType);
		// Integer.MIN_VALUE marks a plain launch with no result; any other request code casts
		// context to Activity, so callers passing a real code must pass an Activity.
		if(requestCode == Integer.MIN_VALUE){
			skipTo(context, NewRestDishDetailFragmentActivity.class, extras);
		}else{
			((Activity)context).startActivityForResult(new Intent(context, NewRestDishDetailFragmentActivity.class).putExtras(extras), requestCode);
		}
	}

	@Override
	public void showDianCaiInfo() {
	}
}
