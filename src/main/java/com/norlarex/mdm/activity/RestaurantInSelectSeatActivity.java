/*
 * Lets the user choose a dine-in table. initView reads the seat id, restaurant id and rtype from
 * the intent, then posts otoken and rid to fetch seats. The response's hall and room lists each
 * become a titled section: an inflated layout with a SeatGridView whose column count comes from
 * calculateColumnWidthAndCountInRow. Tapping a seat starts NewTheShopOrderInfoActivity with that
 * seat plus the passed-through orderInfo, rid and rtype, then finishes. Back also returns to that
 * activity.
 */
package com.norlarex.mdm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.adapter.RestaurantSeatAdapter;
import com.norlarex.mdm.agents.SeatGridView;
import com.norlarex.mdm.bean.RestaurantSeatBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @ClassName:RestaurantInSelectSeatActivity<br/>
 * @Description：商家堂食内【选择座位】页面
 */
public class RestaurantInSelectSeatActivity extends BaseActivity {

	/**
	 * Defaults to -1 when no "tid" extra is given. Both adapters receive it through setSeatId.
	 */
	private int seatId;							 // 座位ID
	private LinearLayout seatOverallLayout;      // 【座位选择】Item 容器
	/**
	 * Set in initView as the display width minus 20 dp converted to pixels. It must be set before
	 * the seat response arrives, because both grid widths use it.
	 */
	private int width;							 // 座位区域宽度（像素）
	private RestaurantSeatAdapter hallRestaurantSeatAdapter;  // 大厅座位数据适配器
	private RestaurantSeatAdapter roomRestaurantSeatAdapter;  // 包厢座位数据适配器
	/**
	 * Sent with the seat request and passed back in every intent this screen starts.
	 */
	private String rid;			
	/**
	 * Read with a default of 0 and forwarded unchanged to NewTheShopOrderInfoActivity.
	 */
	private int rtype;
	private List<RestaurantSeatBean.SeatInfo> seatHallList;		// 大厅座位列表
	private List<RestaurantSeatBean.SeatInfo> seatRoomList;		// 包房座位列表
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_resta_seat;
	}
	@Override
	public void findView() {
		// 【座位选择】Item 容器
		seatOverallLayout=(LinearLayout) findViewById(R.id.ll_resta_seat_layout);
	}
	@Override
	public void initView() {
		//屏幕宽度减去边距
		width= FFUtils.getDisWidth()-FFUtils.getPx(20.0F);
		// 座位ID
		seatId=getIntent().getIntExtra("tid", -1);
		// 商家ID
		rid=getIntent().getStringExtra("rid");
		rtype=getIntent().getIntExtra("rtype",0);
		// 获取堂食座位信息
		getRestaSeat();
	}
	@Override
	public void setListener() {

	}
	@Override
	public void afterCreate() {
		
	}

	/**
	 * Back opens the order-info screen with only rid and rtype, then finishes this one.
	 */
	@Override
	public void onBackPressed() {
		Intent it=new Intent(RestaurantInSelectSeatActivity.this,NewTheShopOrderInfoActivity.class);
		it.putExtra("rid",rid );
		it.putExtra("rtype",rtype);
		startActivity(it);
		finish();
	}
	/**
	 * 添加堂食座位信息
	 */
	private void addRestaSeat(final List<RestaurantSeatBean.SeatInfo> seatHallLists,final List<RestaurantSeatBean.SeatInfo> seatRoomLists){
		LayoutInflater mLayoutInflater= getLayoutInflater();
		// Clearing the container first means each response rebuilds the sections instead of adding
		// to them.
		seatOverallLayout.removeAllViews();
		// 大厅
		if(seatHallLists!=null&&seatHallLists.size()>0){
			LinearLayout hallSeatLayout=(LinearLayout)mLayoutInflater.inflate(R.layout.resta_seat_item,null);
			TextView hallTypeView=(TextView) hallSeatLayout.findViewById(R.id.tv_seat_type);
			SeatGridView hallNameView=(SeatGridView) hallSeatLayout.findViewById(R.id.gv_seat_name);
			hallTypeView.setText("大厅");
			hallNameView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Targets 150 dp columns with 10 dp spacing.
			ColumnInfo colInfo = calculateColumnWidthAndCountInRow(width, 150, 10);
			// The cast relies on the grid's parent in resta_seat_item being a LinearLayout.
			LinearLayout.LayoutParams	lp = (LinearLayout.LayoutParams) hallNameView.getLayoutParams();
			lp.width = width;
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
			hallNameView.setLayoutParams(lp);
			hallNameView.setNumColumns(colInfo.countInRow);
			hallNameView.setGravity(Gravity.CENTER);
			hallNameView.setHorizontalSpacing(10);
			hallNameView.setVerticalSpacing(10);
			// Stretch mode widens the columns to share any leftover width.
			hallNameView.setStretchMode(hallNameView.STRETCH_COLUMN_WIDTH);
			hallRestaurantSeatAdapter=new RestaurantSeatAdapter(this, seatHallLists);
			hallNameView.setAdapter(hallRestaurantSeatAdapter);
			hallRestaurantSeatAdapter.setSeatId(seatId);
			seatOverallLayout.addView(hallSeatLayout);
			hallNameView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							// Marks the tapped cell, then passes that seat's id, name and type
							// forward by its position in the same list the adapter shows.
							hallRestaurantSeatAdapter.setSeclection(position);
							hallRestaurantSeatAdapter.notifyDataSetChanged();
							Intent it=new Intent(RestaurantInSelectSeatActivity.this,NewTheShopOrderInfoActivity.class);
							it.putExtra("orderInfo",getIntent().getStringExtra("orderInfo"));
							it.putExtra("tid",seatHallLists.get(position).getId());
							it.putExtra("tName",seatHallLists.get(position).getName());
							it.putExtra("tType",seatHallLists.get(position).getType());
							it.putExtra("rid",rid);
							it.putExtra("rtype",rtype);
							startActivity(it);
							finish();
					}
			});
		}
		
		// 包房
		if(seatRoomLists!=null&&seatRoomLists.size()>0){
			LinearLayout roomSeatLayout=(LinearLayout)mLayoutInflater.inflate(R.layout.resta_seat_item,null);
			TextView roomTypeView=(TextView) roomSeatLayout.findViewById(R.id.tv_seat_type);
			SeatGridView roomNameView=(SeatGridView) roomSeatLayout.findViewById(R.id.gv_seat_name);
			roomTypeView.setText("包厢");
			roomNameView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			ColumnInfo colInfo = calculateColumnWidthAndCountInRow(width, 150, 10);
			LinearLayout.LayoutParams	lp = (LinearLayout.LayoutParams) roomNameView.getLayoutParams();
			lp.width = width;
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
			roomNameView.setLayoutParams(lp);
			roomNameView.setNumColumns(colInfo.countInRow);
			roomNameView.setGravity(Gravity.CENTER);
			roomNameView.setHorizontalSpacing(10);
			roomNameView.setVerticalSpacing(10);
			roomNameView.setStretchMode(roomNameView.STRETCH_COLUMN_WIDTH);
			roomRestaurantSeatAdapter=new RestaurantSeatAdapter(this, seatRoomLists);
			roomNameView.setAdapter(roomRestaurantSeatAdapter);
			seatOverallLayout.addView(roomSeatLayout);
			roomRestaurantSeatAdapter.setSeatId(seatId);
			roomNameView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							roomRestaurantSeatAdapter.setSeclection(position);
							roomRestaurantSeatAdapter.notifyDataSetChanged();
							Intent it=new Intent(RestaurantInSelectSeatActivity.this,NewTheShopOrderInfoActivity.class);
							it.putExtra("orderInfo",getIntent().getStringExtra("orderInfo"));
							it.putExtra("tid",seatRoomLists.get(position).getId());
							it.putExtra("tName",seatRoomLists.get(position).getName());
							it.putExtra("tType",seatRoomLists.get(position).getType());
							it.putExtra("rid",rid);
							it.putExtra("rtype",rtype);
							startActivity(it);
							finish();
					}
			});
		}
	}
	
	/**
	 * 获取堂食座位信息
	 */
	private void getRestaSeat(){
		String url = "https://api.dining.example/309/index.php/mfastfood/tlist";
		post(url, "正在获取座位信息", RestaurantSeatBean.class,
				new FFNetWorkCallBack<RestaurantSeatBean>() {

			// getT_0 supplies the hall list and getT_1 the room list. response.getData() is used
			// without a null check.
			@Override
			public boolean onSuccess(RestaurantSeatBean response) {
				// 大厅座位
				seatHallList=response.getData().getT_0();
				// 包房
				seatRoomList=response.getData().getT_1();
				addRestaSeat(seatHallList,seatRoomList);
				return false;
			}

			@Override
			public boolean onFail(RestaurantSeatBean response) {
				return false;
			}
		},"otoken",CurrentUserManager.getOtoken(),"rid",rid);
	}
	/**
	 * 保留两位小数
	 * @param value 要格式化的小数
	 * @return 格式化后的小数字符串值
	 */
	public static String getSubFloat(float value) {
		DecimalFormat  fnum  =   new  DecimalFormat("##0.00");
		return fnum.format(value);
	}
	/**
	 * 根据列宽和间距宽度计算适合的列宽和一行的列数
	 * @desc 根据是否可以整除的情况
	 * 
	 * 1.首先判断屏幕宽能否被列宽整除，能则列数为商
	 * 
	 * 2.如果不能被整除，则判断余数是否不小于列宽的一半
	 * 
	 * 3.如果不小于一半，则列数为屏幕宽除以列宽的商，列宽加上（列宽-余数）/列数，这样列表会均匀地散开
	 * 4.如果小于一半，则列数为屏幕宽除以列宽的商+1，列宽减去余数/列数，这样列表会均匀地靠拢
	 * @param screenWidth 可用宽度（像素）
	 * @param width 列宽（dp）
	 * @param padding 间距（dp）
	 * 
	 * @return 包含了适配后的列宽和一行的列数
	 */
	public static ColumnInfo calculateColumnWidthAndCountInRow(int screenWidth, int width, int padding) {
		// Both dp inputs are converted to pixels first, so all the arithmetic below works in
		// pixels.
		padding = FFUtils.getPx(padding);
		width=FFUtils.getPx(width);
		ColumnInfo colInfo = new ColumnInfo();
		int remainder = screenWidth % width;
		int countInRow = 0, widthPx = width;
		// Worked example with 300 px columns: a width of 1060 leaves remainder 160, which is at
		// least 150, so the row keeps 3 columns and each grows by 140/3 to 346. A width of 1000
		// leaves remainder 100, so the row takes 4 columns and each shrinks by 100/4 to 275.
		if (remainder == 0) {
			countInRow = screenWidth / widthPx;
		} else {
			int zeroplusOne = remainder - widthPx / 2;
			if (zeroplusOne >= 0) {
				countInRow = screenWidth / widthPx;
				widthPx+= (widthPx - remainder) / countInRow;
			} else {
				countInRow = screenWidth / widthPx + 1;
				widthPx-= remainder/ countInRow;
			}
		}
		colInfo.countInRow = countInRow;
		// Takes spacing for countInRow+1 gaps out of each column using integer division. With 4
		// columns and 30 px padding, 5*30/4 = 37, so 275 becomes 238.
		colInfo.width = widthPx-((countInRow+1)*padding/countInRow);
		return colInfo;
	}

	
	/**
	 * Result holder: width is the column width in pixels after spacing is removed, and countInRow
	 * is the number of columns per row.
	 */
	public static class ColumnInfo {
		public int width = 0;
		public int countInRow = 0;
	}

}
