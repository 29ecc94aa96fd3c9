/*
 * Lists the special set-dish groups of one ordered dish, chosen by the "did" extra, from the
 * shared ordered-dish list MyConstant.dishList. Each group becomes its own row, built as a copy of
 * the parent dish with quantity 1. Leaving by the back key or by the finish button sets result
 * code 2 and broadcasts "special_dish".
 */
package com.norlarex.mdm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;
import com.norlarex.mdm.adapter.NewShowOrderDishAdapter;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.fragment.IDianCai;

import java.util.ArrayList;
import java.util.List;

/**菜单栏，已点界面——特色硬菜*/
public class SpecialDishSubActivity extends BaseActivity implements IDianCai,View.OnClickListener{
	private ListView dishSpecialView;
	private NewShowOrderDishAdapter mSpecialDishAdapter;
	private List<Dish> specialDish;
	private int did;
	private TextView completeView;
	private String dName;
	private TextView titleName;
	@Override
	public int getContentViewId() {
		return R.layout.activity_special_dish_sub;
	}

	@Override
	public void findView() {
		
		dishSpecialView = (ListView) findViewById(R.id.mdmlv_special_dish_sub_list);
		completeView = (TextView) findViewById(R.id.tv_message_title_compile);
		titleName = (TextView) findViewById(R.id.tv_message_title_name);
	}

	@Override
	public void initView() {
		setNoTitle();
		dName = getIntent().getStringExtra("dName");
		titleName.setText(dName);
		
	}

	@Override
	public void setListener() {
		completeView.setOnClickListener(this);
	}

	@Override
	public void afterCreate() {
		// A missing extra gives 0, which matches only a dish whose id parses to 0.
		did = getIntent().getIntExtra("did", 0);
		//取出点过的所有的菜
		List<Dish> mDishList = MyConstant.dishList;
		//定义一个保存特色菜实体集合
		specialDish = new ArrayList<Dish>();
		//遍历点过的所有菜，筛选特色硬菜
		for (Dish dish : mDishList) {
			// Dish ids are strings parsed to int; when did is 12, a dish with id "12" and three
			// special groups yields three rows.
			if (did == Integer.parseInt(dish.getId()) && dish.getSpecialDishDish() != null) {
				for (Dish.SpecialDishDish dishGroup : dish.getSpecialDishDish()) {
					//如果菜品里套菜组不为空，执行以下流程
					if(dish.getSpecialDishDish()!=null&&dish.getSpecialDishDish().size()>0){
						// The copy carries name, price, id, unit and sell price plus a single
						// group, so each row shows one group.
						Dish newDish = new Dish();
						specialDish.add(newDish);
						newDish.setName(dish.getName());
						newDish.setNum(1);
						newDish.setPrice(dish.getPrice());
						newDish.setId(dish.getId());
						newDish.setD_unit(dish.getD_unit());
						newDish.setSell_price(dish.getSell_price());
						newDish.setDish(dishGroup);
					}
				}
			}
		}
		// 绑定适配器
		mSpecialDishAdapter = new NewShowOrderDishAdapter(this, specialDish, this);
		// Set before the adapter is attached to the list.
		mSpecialDishAdapter.setIsSpecialDish(true);
		dishSpecialView.setAdapter(mSpecialDishAdapter);
		
	}


	@Override
	public void showDianCaiInfo() {
	}
	/**
	 * 返回的结果码为2
	 */
	@Override
	public void onBackPressed() {
		// setResult comes before leaving, so the calling activity receives code 2.
		setResult(2);
		super.onBackPressed();
		Intent intent = new Intent();
		intent.setAction("special_dish");
		sendBroadcast(intent);
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.tv_message_title_compile:
			// Same result code and broadcast as onBackPressed, but the screen closes through
			// finish instead of the back handling.
			setResult(2);
			finish();
			Intent intent = new Intent();
			intent.setAction("special_dish");
			sendBroadcast(intent);
			break;

		default:
			break;
		}
		
	}
	
}
