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
		private int id;
		private int state;
		private String s_photo;
		private String name;
		private String d_num;
		private String real_price;
		private String time;// 秒
		private String source;// 3 店内点菜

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
	}
}
