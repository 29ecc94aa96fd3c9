package com.norlarex.mdm.bean;

import java.util.ArrayList;

/**
 * 餐厅的时段折扣
 */
public class FastFoodDiscountResult extends BaseResult {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/** time_discount_open 1 开启；discount 当前折扣 0-10；time 服务器时间（秒） */
	public static class Data {
		private int time_discount_open;
		private ArrayList<FastFoodDiscount> discounts;
		private float discount;
		private long time;

		public int getTime_discount_open() {
			return time_discount_open;
		}

		public void setTime_discount_open(int time_discount_open) {
			this.time_discount_open = time_discount_open;
		}

		public ArrayList<FastFoodDiscount> getDiscounts() {
			return discounts;
		}

		public void setDiscounts(ArrayList<FastFoodDiscount> discounts) {
			this.discounts = discounts;
		}

		public float getDiscount() {
			return discount;
		}

		public void setDiscount(float discount) {
			this.discount = discount;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}

	/** 一个时段的折扣（选时间的对话框使用） */
	public static class FastFoodDiscount {
	}
}
