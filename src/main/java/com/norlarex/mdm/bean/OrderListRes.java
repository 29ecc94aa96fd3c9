/*
 * Holds order list pages: OrderListData carries two lists of the same OrderListItem type, list and
 * oclist. Each item keeps its id, state, photo, name, dish count, price, times, source, comment
 * and pay-another flags, and table, mixing ints, longs and strings. Nothing here checks or
 * converts any value.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListRes extends BaseResult {
	private OrderListData data;

	public OrderListData getData() {
		return data;
	}

	public void setData(OrderListData data) {
		this.data = data;
	}

	public static class OrderListData {
		/**
		 * list and oclist share one item type; this class does not decide which orders go in
		 * which, and either may be null.
		 */
		private List<OrderListItem> list;
		private List<OrderListItem> oclist;

		public List<OrderListItem> getList() {
			return list;
		}

		public void setList(List<OrderListItem> list) {
			this.list = list;
		}

		public List<OrderListItem> getOclist() {
			return oclist;
		}

		public void setOclist(List<OrderListItem> oclist) {
			this.oclist = oclist;
		}
	}

	public static class OrderListItem {
		/**
		 * id is an int here, while OrderInfoResult.OrderInfo keeps its id as a string, so matching
		 * the two needs a conversion.
		 */
		private int id;
		private int state;
		private String s_photo;
		private String name;
		private String d_num;
		private String real_price;
		/**
		 * time is seconds in a string and createtime seconds in a long; for a Date, time "1500"
		 * needs Long.parseLong and then multiplying by 1000, while createtime only needs the
		 * multiplication.
		 */
		private String time;// 秒
		private String source;// 3 店内点菜
		/**
		 * Because createtime is a long, two rows can be compared directly, with no parsing as time
		 * would need.
		 */
		private long createtime;// 秒，店内订单分页用
		/**
		 * is_comment, pay_another and payanother_state are int flags that read 0 when unset; the
		 * last two share names with fields on OrderInfoResult.OrderInfo.
		 */
		private int is_comment;
		private int pay_another;
		private int payanother_state;
		/**
		 * t_type and t_name are the same pair of table strings as in CertifiDate.Certifi and
		 * OrderInfoResult.OrderInfo.
		 */
		private String t_type;
		private String t_name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public String getS_photo() {
			return s_photo;
		}

		public void setS_photo(String s_photo) {
			this.s_photo = s_photo;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getD_num() {
			return d_num;
		}

		public void setD_num(String d_num) {
			this.d_num = d_num;
		}

		public String getReal_price() {
			return real_price;
		}

		public void setReal_price(String real_price) {
			this.real_price = real_price;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public long getCreatetime() {
			return createtime;
		}

		public void setCreatetime(long createtime) {
			this.createtime = createtime;
		}

		public int getIs_comment() {
			return is_comment;
		}

		public void setIs_comment(int is_comment) {
			this.is_comment = is_comment;
		}

		public int getPay_another() {
			return pay_another;
		}

		public void setPay_another(int pay_another) {
			this.pay_another = pay_another;
		}

		public int getPayanother_state() {
			return payanother_state;
		}

		public void setPayanother_state(int payanother_state) {
			this.payanother_state = payanother_state;
		}

		public String getT_type() {
			return t_type;
		}

		public void setT_type(String t_type) {
			this.t_type = t_type;
		}

		public String getT_name() {
			return t_name;
		}

		public void setT_name(String t_name) {
			this.t_name = t_name;
		}
	}
}
