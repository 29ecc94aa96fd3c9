/*
 * Holds a message list along with unread counts for each kind of message. Each MyMessageOnly also
 * keeps two view-state fields, flag and isChecked, beside the message values, so selection state
 * lives on the same objects as the data.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 消息列表
 */
public class MyMessage extends BaseResult {

	private MyMessageData data;

	public MyMessageData getData() {
		return data;
	}

	public void setData(MyMessageData data) {
		this.data = data;
	}

	public static class MyMessageData {
		/**
		 * list stays null when unset; the three counts are separate fields and are not derived
		 * from it.
		 */
		private List<MyMessageOnly> list;
		private int ordercount;// 未读订单消息数
		private int shcount;// 未读商家消息数
		private int systemcount;// 未读系统消息数

		public List<MyMessageOnly> getList() {
			return list;
		}

		public void setList(List<MyMessageOnly> list) {
			this.list = list;
		}

		public int getOrdercount() {
			return ordercount;
		}

		public void setOrdercount(int ordercount) {
			this.ordercount = ordercount;
		}

		public int getShcount() {
			return shcount;
		}

		public void setShcount(int shcount) {
			this.shcount = shcount;
		}

		public int getSystemcount() {
			return systemcount;
		}

		public void setSystemcount(int systemcount) {
			this.systemcount = systemcount;
		}
	}

	public static class MyMessageOnly {
		private int id;
		/**
		 * type says which unread count a message belongs to: 1 goes with systemcount, 2 with
		 * ordercount, 3 with shcount.
		 */
		private int type;// 1 系统 2 订单 3 商家
		/**
		 * is_read is an int, not a boolean, so test it by comparing it with a number.
		 */
		private int is_read;
		private String title;
		private String content;
		private String createtime;
		private int flag;// 1 编辑状态
		/**
		 * isChecked is reached through getIsChecked and setIsChecked; each new object starts with
		 * it false and flag at 0.
		 */
		private boolean isChecked;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getIs_read() {
			return is_read;
		}

		public void setIs_read(int is_read) {
			this.is_read = is_read;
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

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public boolean getIsChecked() {
			return isChecked;
		}

		public void setIsChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
	}
}
