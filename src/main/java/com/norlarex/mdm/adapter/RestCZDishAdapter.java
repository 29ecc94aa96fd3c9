/*
 * Lists the dishes of a table's menu as rows and keeps each row's count in step with the shared
 * cart in MyConstant.dishList. getView first copies the cart's count into the row's Dish. It then
 * shows one of three things: the cart icon when the count is 0, the count stepper when the count
 * is above 0, or a sold-out label when sold-out display is on and the dish is sold out. Tapping
 * the cart icon puts the dish into the cart with count 1, and the plus and minus buttons change
 * the matching cart entry through addOrMinusClick. After each of these cart changes
 * mdcInterface.showDianCaiInfo is called and the list is redrawn, so rows re-read the cart.
 */
package com.norlarex.mdm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fan.framework.base.FFActivity;
import com.fan.framework.base.FFApplication;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.RestCommentActivity;
import com.norlarex.mdm.agents.SelectDishAnimAgent;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.fragment.IDianCai;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.ArrayList;
import java.util.List;

/**
 *餐桌 菜品list适配器
 */
public class RestCZDishAdapter extends BaseAdapter {

	private String Tag = "RestAllDishAdapter";
	private Activity cnt;
	/**
	 * Replaced by setData or by the second constructor; the first constructor starts with this
	 * empty list.
	 */
	private List<Dish> dishList = new ArrayList<Dish>();
	private View shopcart;
	/**
	 * When true, adding a dish also plays the fly-to-cart animation from the tapped view toward
	 * shopcart.
	 */
	private boolean isShowAnim = true;
	private IDianCai mdcInterface;
	
	/**
	 * Only when this is true does a dish whose sell_out is "1" show the sold-out label instead of
	 * its cart controls.
	 */
	public boolean isNeedShowSoldout = false;
	
	public RestCZDishAdapter(Activity cnt ,IDianCai mdcInterface) {
		this.cnt = cnt;
		this.mdcInterface = mdcInterface;
	}
	

	public RestCZDishAdapter(Activity cnt, List<Dish> dishList,IDianCai mdcInterface) {
		this.cnt = cnt;
		this.dishList = dishList;
		this.mdcInterface = mdcInterface;
		// Reads the flag from the hosting Activity's launch extras; a missing key gives false.
		this.isNeedShowSoldout = cnt.getIntent().getExtras().getBoolean("isNeedShowSoldout");
		// Target view of the add animation; the first constructor leaves it unset.
		this.shopcart = cnt.findViewById(R.id.new_restdish_bottom_menu_iv);
	}
	public void setShowAnim(boolean showAnim){
		isShowAnim = showAnim;
	}
	
	/**
	 * A null list empties the current list in place; any other list replaces the reference, so
	 * later changes made by the caller show after the next notify.
	 */
	public void setData(List<Dish> dishList) {
		if (dishList == null) {
			this.dishList.clear();
			notifyDataSetChanged();
		} else {
			this.dishList = dishList;
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return dishList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the dish id parsed as a decimal int, so ids must be numeric strings.
		return Integer.parseInt(dishList.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(cnt).inflate(R.layout.new_menu_dish_item, null);
		}
		
		//菜品图片
		ImageView mDishImgIv = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_iv);
		// The image height is the screen width divided by 1.8, so a 1080 px
		// wide screen gives 600 px.
		mDishImgIv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (FFUtils.getDisWidth()/1.8)));

		//菜品名
		TextView mDishNameTv = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_dishName_tv);

		//价格
		TextView mDishPriceTv = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_dishPrice_tv);
		//销量
		TextView mSellNumTv = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_sell_num_tv);
		
		//赞
		TextView mZanTv = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_zan_tv);
		
		ImageView mGouWu = ViewHolder_U.get(convertView, R.id.new_caipin_item_shop);

		
		LinearLayout mChangeNumLl  = ViewHolder_U.get(convertView, R.id.new_caipin_item_change_num_ll);
		
		ImageView dishAdd = ViewHolder_U.get(convertView, R.id.new_caipin_item_dish_add);
		ImageView dishSub = ViewHolder_U.get(convertView, R.id.new_caipin_item_sub);

		TextView view = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_right_type_iv);
		TextView mNumCmts = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_comments_tv);
		TextView mSoldout = ViewHolder_U.get(convertView, R.id.new_all_menu_dish_item_soldout_tv);
		// Each bind stores this row's stepper layout on the cart icon, so the icon's click handler
		// shows the right layout even after the row view is recycled.
		mGouWu.setTag(mChangeNumLl);
		final TextView dishNum = ViewHolder_U.get(convertView, R.id.new_caipin_item_dish_count);

		final Dish dish = dishList.get(position);
		
		//从已点菜品中同步数量
		for (Dish data : MyConstant.dishList) {
			if(data.getId().equals(dish.getId())){
				dish.setNum(data.getNum());
			}
		}
		
		// Reset first because a recycled row may still show the label from a sold-out dish.
		mSoldout.setVisibility(View.GONE);
		if(isNeedShowSoldout){
			if(dish.getSell_out().equals("1")){
				mGouWu.setVisibility(View.GONE);
				mChangeNumLl.setVisibility(View.GONE);
				mSoldout.setVisibility(View.VISIBLE);
			}else{
				if (dish.getNum() == 0) {
					mGouWu.setVisibility(View.VISIBLE);
					mChangeNumLl.setVisibility(View.GONE);
		 		}else{
		 			mGouWu.setVisibility(View.GONE);
					mChangeNumLl.setVisibility(View.VISIBLE);
		 			dishNum.setText(dish.getNum()+ "");
		 		}
			}
		}else{
	 		 if (dish.getNum() == 0) {
	 			mGouWu.setVisibility(View.VISIBLE);
				mChangeNumLl.setVisibility(View.GONE);
	 		}else{
	 			mGouWu.setVisibility(View.GONE);
				mChangeNumLl.setVisibility(View.VISIBLE);
	 			dishNum.setText(dish.getNum() + "");
	 		}
		}
		
		mNumCmts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no comments a toast is shown; otherwise the comment screen opens for this
				// dish id with requestType 1.
				if (dish.getNum_comment() == 0) {
					FFApplication.showToast("亲，还木有评论哦~", null);
				} else {
					cnt.startActivity(new Intent(cnt, RestCommentActivity.class) .putExtra("id", dish.getId()) .putExtra("requestType", 1));
				}
			}
		});
		
		mGouWu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isShowAnim){
					SelectDishAnimAgent.getInstance(cnt).setAnim(v ,shopcart, dish.getSell_price());
				}
				// The first unit is added here: the count becomes 1 and the row's Dish object
				// itself goes into the cart, so later plus and minus taps change this same entry.
				dish.setNum(1);
				dishNum.setText(dish.num + "");
				MyConstant.dishList.add(dish);
				v.setVisibility(View.GONE);
				((LinearLayout)v.getTag()).setVisibility(View.VISIBLE);
				mdcInterface.showDianCaiInfo();
			}
		});
		
		
		mDishImgIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// One listener class serves both buttons and tells them apart by the clicked view's id.
		dishSub.setOnClickListener(new addOrMinusClick(dish,mGouWu, mChangeNumLl, dishNum));
		dishAdd.setOnClickListener(new addOrMinusClick(dish,mGouWu, mChangeNumLl, dishNum));
		
		//设置数据
		FFImageLoader.load_base((FFActivity) cnt, dish.getB_photo(), mDishImgIv, true, -1, -1, R.drawable.no_dish_image_small, false, null);
		mDishNameTv.setText(dish.getName());
		// The price is followed by the unit, or by 份 when the unit is empty, e.g. price 12 with no
		// unit shows 12/份.
		mDishPriceTv.setText(dish.getSell_price() + "/" +(TextUtils.isEmpty(dish.getD_unit())?"份":dish.getD_unit()) );
		mSellNumTv.setText(cnt.getResources().getString(R.string.new_dish_sell_num, dish.getLike()));
		
		mZanTv.setText(dish.getPraise_num() + "");
		mNumCmts.setText(dish.getNum_comment() + "");
		return convertView;
	}
	
	/**
	 * Changes by one the count of a dish already in the cart; each instance holds the row's Dish
	 * and the views it must update.
	 */
	private class addOrMinusClick implements View.OnClickListener {
		private int id;
		private Dish dish;
		private ImageView gouwu;
		
		private LinearLayout mGouwuNum;
		private TextView dishCount;
		
		public addOrMinusClick(Dish dish, ImageView gouwuIv, LinearLayout numLl,
				TextView dishCount) {
			id = Integer.parseInt(dish.getId());
			this.gouwu = gouwuIv;
			this.mGouwuNum = numLl;
			this.dish = dish;
			this.dishCount = dishCount;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.new_caipin_item_dish_add:
				if(isShowAnim){
					SelectDishAnimAgent.getInstance(cnt).setAnim(v ,shopcart, dish.getSell_price());
				}
				// Only cart entries whose id matches are incremented; a dish not yet in the cart
				// is not added here, because the cart icon does that.
				int cartSize = MyConstant.dishList.size();
				for (int i = 0; i < cartSize; i++) {
					Dish data = MyConstant.dishList.get(i);
					int tempId = Integer.parseInt((data.getId()));

					if (tempId == Integer.parseInt(dish.getId())) {
						dish.num++;
						data.setNum(dish.num);
						dishCount.setText(dish.num + "");
					}

				}
				mdcInterface.showDianCaiInfo();
				break;
				
			case R.id.new_caipin_item_sub:
				// Holds the index of the matching cart entry, so that entry can be removed once
				// the count reaches zero.
				int position = -1;
				int size = MyConstant.dishList.size();
				// 获得全局变量
				for (int i = 0; i < size; i++) {
					Dish data = MyConstant.dishList.get(i);
					int tempId = Integer.parseInt((data.getId()));

					if (tempId == Integer.parseInt(dish.getId())) {
						position = i;
						dish.num--;
						data.setNum(dish.num);
						// At zero the row falls back to the cart icon, e.g. a count of 1 minus one
						// gives 0, which hides the stepper and shows the icon.
						if (dish.num == 0) {
							gouwu.setVisibility(View.VISIBLE);
							mGouwuNum.setVisibility(View.GONE);
							dish.bAvalid = false; 
						}
						dishCount.setText(dish.num + "");
					}

				}
				// Removes the entry found above, so a dish at count 0 no longer stays in the cart.
				if (dish.num == 0 && MyConstant.dishList.size() > 0) {
					MyConstant.dishList.remove(position);
				}
				mdcInterface.showDianCaiInfo();
				break;
				
			default:
				break;
			}
			// Redraws all rows, and getView copies the cart counts back into them.
			notifyDataSetChanged();//刷新它自己
		}
	}

}
