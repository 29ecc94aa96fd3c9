/*
 * Holds a restaurant's time-based discount settings: whether the feature is on, the current rate,
 * the server time, and a list of time ranges with their own rates.
 */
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
		/**
		 * discounts stays null when unset, which is different from an empty list of ranges.
		 */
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

	/** 一个时段的折扣（选时间的对话框使用）：开始、结束为当天的秒数，discount 0-10 */
	public static class FastFoodDiscount {
		/**
		 * To find the range a moment falls in, take its seconds since midnight and check it
		 * against begin_time and end_time; e.g. 12:30 is 45000, which lies between 41400 (11:30)
		 * and 50400 (14:00).
		 */
		private long begin_time;
		private long end_time;
		/**
		 * A range's rate is a string while Data.discount is a float, so it has to be parsed before
		 * the two can be compared.
		 */
		private String discount;

		public long getBegin_time() {
			return begin_time;
		}

		public void setBegin_time(long begin_time) {
			this.begin_time = begin_time;
		}

		public long getEnd_time() {
			return end_time;
		}

		public void setEnd_time(long end_time) {
			this.end_time = end_time;
		}

		public String getDiscount() {
			return discount;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}
	}
}
