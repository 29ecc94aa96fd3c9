/*
 * Response bean whose data is a list of TimeFrameInfo periods. Each period holds its start, end,
 * discount text and restaurant id, through getters and setters only.
 */
package com.norlarex.mdm.bean;

import java.util.ArrayList;

/**
 * 餐厅某天的分时段折扣 r/getRTimeDiscount
 */
public class TimeFrameDiscountsBean extends BaseResult {

	private ArrayList<TimeFrameInfo> data;

	public ArrayList<TimeFrameInfo> getData() {
		return data;
	}

	public void setData(ArrayList<TimeFrameInfo> data) {
		this.data = data;
	}

	/**
	 * 一个时段：开始、结束为当天的秒数
	 */
	public static class TimeFrameInfo {
		/**
		 * A boxed Long, so a missing value stays null and unboxing it throws NullPointerException.
		 * As seconds of the day, 3600 means 01:00 and 45000 means 12:30.
		 */
		private Long begin_time;
		private Long end_time;
		private String discount;
		private String r_id;

		public Long getBegin_time() {
			return begin_time;
		}

		public void setBegin_time(Long begin_time) {
			this.begin_time = begin_time;
		}

		public Long getEnd_time() {
			return end_time;
		}

		public void setEnd_time(Long end_time) {
			this.end_time = end_time;
		}

		public String getDiscount() {
			return discount;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getR_id() {
			return r_id;
		}

		public void setR_id(String r_id) {
			this.r_id = r_id;
		}
	}
}
