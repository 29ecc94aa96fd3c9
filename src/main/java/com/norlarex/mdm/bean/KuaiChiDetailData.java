/*
 * Holds one quick order's details: ids, restaurant, state, dining time and party size, price,
 * opening hours, and two lists, foods and fees. KuaiChiFood extends KuaiChiFee, so every food item
 * also carries a name, num and price and can be handled wherever a fee is expected. Unlike most
 * result types here, it does not extend BaseResult.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 快吃订单详情
 */
public class KuaiChiDetailData {
	/**
	 * id is an int while r_id is a string, so the two ids are compared in different ways.
	 */
	private int id;
	private String r_id;
	private String r_name;
	private int state;
	private String time;// 就餐时间，秒
	private String num;// 就餐人数，如 "2人"
	private String name;
	private String content;
	/**
	 * real_price is text; parse it before doing any arithmetic with it.
	 */
	private String real_price;
	private String open_time;
	private String close_time;
	private List<KuaiChiFood> foods;
	private List<KuaiChiFee> fees;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getR_id() {
		return r_id;
	}

	public void setR_id(String r_id) {
		this.r_id = r_id;
	}

	public String getR_name() {
		return r_name;
	}

	public void setR_name(String r_name) {
		this.r_name = r_name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReal_price() {
		return real_price;
	}

	public void setReal_price(String real_price) {
		this.real_price = real_price;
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

	public List<KuaiChiFood> getFoods() {
		return foods;
	}

	public void setFoods(List<KuaiChiFood> foods) {
		this.foods = foods;
	}

	public List<KuaiChiFee> getFees() {
		return fees;
	}

	public void setFees(List<KuaiChiFee> fees) {
		this.fees = fees;
	}

	public static class KuaiChiFee {
		private String name;
		/**
		 * num and price are both strings, so a line total needs both parsed: num "2" and price
		 * "12.5" give 25.0.
		 */
		private String num;
		private String price;

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * o_id, sell_out, send_back_num and num1 have getters but no setters, so this class's methods
	 * cannot change them; when unset they read null or 0.
	 */
	public static class KuaiChiFood extends KuaiChiFee {
		/**
		 * This id is a string, while the outer order's id is an int.
		 */
		private String id;
		private String d_id;
		private String o_id;
		private String d_comment_content;
		/**
		 * The int counts here sit beside the inherited string num, so a food item holds quantities
		 * in two forms.
		 */
		private int sell_out;
		private int send_back_num;
		private int num1;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getD_id() {
			return d_id;
		}

		public void setD_id(String d_id) {
			this.d_id = d_id;
		}

		public String getO_id() {
			return o_id;
		}

		public String getD_comment_content() {
			return d_comment_content;
		}

		public void setD_comment_content(String d_comment_content) {
			this.d_comment_content = d_comment_content;
		}

		public int getSell_out() {
			return sell_out;
		}

		public int getSend_back_num() {
			return send_back_num;
		}

		public int getNum1() {
			return num1;
		}
	}
}
