/*
 * Holds ReviewDish entries, each with a name and two string ids that must not be mixed up: the
 * same dish ordered on two orders gives two different ids but one d_id.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 待评价订单的菜品
 */
public class OrderItemDishReview extends BaseResult {
	/**
	 * data is null when unset; an empty list and a missing one are different cases for readers.
	 */
	private List<ReviewDish> data;

	public List<ReviewDish> getData() {
		return data;
	}

	public void setData(List<ReviewDish> data) {
		this.data = data;
	}

	public static class ReviewDish {
		private String id;// 订单菜品id
		private String name;
		private String d_id;// 菜品id

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getD_id() {
			return d_id;
		}

		public void setD_id(String d_id) {
			this.d_id = d_id;
		}
	}
}
