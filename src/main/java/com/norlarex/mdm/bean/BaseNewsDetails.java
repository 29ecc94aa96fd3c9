/*
 * Carries one message's detail: BaseResult's fields plus a NewsDetails payload, which may in turn
 * hold a CouponList. All members are plain storage, and each getter returns whatever was last set,
 * or null and 0 when nothing was.
 */
package com.norlarex.mdm.bean;

/**
 * 消息详情
 */
public class BaseNewsDetails extends BaseResult {

	private NewsDetails data;

	public NewsDetails getData() {
		return data;
	}

	public void setData(NewsDetails data) {
		this.data = data;
	}

	/**
	 * coupon stays null unless set, so anyone reading coupon terms must check it first.
	 */
	public static class NewsDetails {
		private CouponList coupon;
		/**
		 * o_id and r_id are ids kept as text, so compare them with equals rather than ==.
		 */
		private String o_id;
		private String r_id;
		private String source;// 3 店内订单 5 快吃
		private String type;
		/**
		 * createtime is a plain string; this class fixes no format for it.
		 */
		private String createtime;
		private String title;
		private String content;

		public CouponList getCoupon() {
			return coupon;
		}

		public void setCoupon(CouponList coupon) {
			this.coupon = coupon;
		}

		public String getO_id() {
			return o_id;
		}

		public void setO_id(String o_id) {
			this.o_id = o_id;
		}

		public String getR_id() {
			return r_id;
		}

		public void setR_id(String r_id) {
			this.r_id = r_id;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	/**
	 * Coupon terms as whole numbers: price and full_money are ints, so a fractional amount such as
	 * 2.5 cannot be stored here.
	 */
	public static class CouponList {
		private int price;
		private int full_money;
		private String overtime;
		/**
		 * The daily begin and end times are ints while overtime is a string, so the two kinds of
		 * time are read differently.
		 */
		private int day_begin_time;
		private int day_end_time;

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getFull_money() {
			return full_money;
		}

		public void setFull_money(int full_money) {
			this.full_money = full_money;
		}

		public String getOvertime() {
			return overtime;
		}

		public void setOvertime(String overtime) {
			this.overtime = overtime;
		}

		public int getDay_begin_time() {
			return day_begin_time;
		}

		public void setDay_begin_time(int day_begin_time) {
			this.day_begin_time = day_begin_time;
		}

		public int getDay_end_time() {
			return day_end_time;
		}

		public void setDay_end_time(int day_end_time) {
			this.day_end_time = day_end_time;
		}
	}
}
