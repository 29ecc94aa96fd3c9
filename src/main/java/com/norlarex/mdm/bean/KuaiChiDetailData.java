package com.norlarex.mdm.bean;

/**
 * 快吃订单详情
 */
public class KuaiChiDetailData {

	public static class KuaiChiFee {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public static class KuaiChiFood extends KuaiChiFee {
		private String id;
		private String d_id;
		private String o_id;
		private String d_comment_content;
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
