package com.norlarex.mdm.bean;

/**
 * Plain dish data with public fields. It starts as available (bAvalid true) with num 0.
 */
public class DataShop {
	public String menu_id;// 菜品Id
	public String name;// 菜名
	public String sell_price;// 售价
	public String like;
	public String score;// 评分
	public String photo;// 菜品图片
	public int num;// 菜品的数量
	public boolean bAvalid = true;
}
