/*
 * Wraps a list of DiscountList entries, each pairing an int d_id with a float discount. It does
 * not extend BaseResult, so it carries no status or judge() check.
 */
package com.norlarex.mdm.bean;

import java.util.List;

public class DiscountAgainBean {

	private List<DiscountList> data;

	public List<DiscountList> getData() {
		return data;
	}

	public void setData(List<DiscountList> data) {
		this.data = data;
	}

	public static class DiscountList {
		private int d_id;
		private float discount;

		public int getD_id() {
			return d_id;
		}

		public void setD_id(int d_id) {
			this.d_id = d_id;
		}

		public float getDiscount() {
			return discount;
		}

		public void setDiscount(float discount) {
			this.discount = discount;
		}

	}
}
