/*
 * Holds a list of shops, each with an int id and display values kept as strings: name, photo,
 * average price, area, recommendation, current discount, score and length.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 我的收藏
 */
public class MyCollection extends BaseResult {
	private List<Shop> data;

	public List<Shop> getData() {
		return data;
	}

	public void setData(List<Shop> data) {
		this.data = data;
	}

	/**
	 * Only id is numeric. Price, discount, score and length are text, so sorting them as stored
	 * goes by characters, e.g. "10" sorts before "9"; parse them before ordering.
	 */
	public static class Shop {
		private int id;
		private String name;
		private String s_photo;
		private String average_price;
		private String area;
		private String recommend;
		private String now_discount;
		private String score;
		/**
		 * length is stored as given; this class fixes no unit for it.
		 */
		private String length;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getS_photo() {
			return s_photo;
		}

		public void setS_photo(String s_photo) {
			this.s_photo = s_photo;
		}

		public String getAverage_price() {
			return average_price;
		}

		public void setAverage_price(String average_price) {
			this.average_price = average_price;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getRecommend() {
			return recommend;
		}

		public void setRecommend(String recommend) {
			this.recommend = recommend;
		}

		public String getNow_discount() {
			return now_discount;
		}

		public void setNow_discount(String now_discount) {
			this.now_discount = now_discount;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getLength() {
			return length;
		}

		public void setLength(String length) {
			this.length = length;
		}
	}
}
