/*
 * Holds an order's dishes as Dish items in ods, plus a content string, in one Data payload.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 订单当前的菜品（修改菜品时载入购物车）及留言
 */
public class OrderArcDishRes extends BaseResult {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		/**
		 * ods is null when unset, so check it before loading entries.
		 */
		private List<Dish> ods;
		private String content;

		public List<Dish> getOds() {
			return ods;
		}

		public void setOds(List<Dish> ods) {
			this.ods = ods;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
