/*
 * Holds a restaurant's extra fee items, reusing the Dish type for each fee, plus its opening and
 * closing times as strings.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 餐厅的其他费用（如餐具费）及营业时间
 */
public class KCFeesRes extends BaseResult {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private List<Dish> fees;
		/**
		 * Opening and closing times are text with no format fixed here, so they must be parsed
		 * wherever they are used.
		 */
		private String open_time;
		private String close_time;

		public List<Dish> getFees() {
			return fees;
		}

		public void setFees(List<Dish> fees) {
			this.fees = fees;
		}

		public String getOpen_time() {
			return open_time;
		}

		public void setOpen_time(String open_time) {
			this.open_time = open_time;
		}

		public String getClose_time() {
			return close_time;
		}

		public void setClose_time(String close_time) {
			this.close_time = close_time;
		}
	}
}
