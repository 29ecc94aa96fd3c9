/*
 * Holds a payment receipt: BaseResult's fields plus one Certifi that keeps every value, the amount
 * included, as a string.
 */
package com.norlarex.mdm.bean;

/**
 * 支付凭证 mfastfood/payment/
 */
public class CertifiDate extends BaseResult {
	private Certifi data;

	public Certifi getData() {
		return data;
	}

	public void setData(Certifi data) {
		this.data = data;
	}

	/** source "5" 快吃（alias 取餐号），否则店内（t_type+t_name 桌位）；time 秒 */
	public static class Certifi {
		/**
		 * money is text, so any sum or comparison has to parse it first.
		 */
		private String money;
		private String oid;
		private String r_name;
		private String source;
		private String alias;
		private String t_type;
		private String t_name;
		/**
		 * now_state and pay_type are codes kept as strings; compare them with equals, not ==.
		 */
		private String now_state;
		private String pay_type;
		/**
		 * time is seconds in a string; after parsing, multiply by 1000 for java.util.Date, which
		 * counts milliseconds, e.g. "1500" becomes 1500000.
		 */
		private String time;

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		public String getR_name() {
			return r_name;
		}

		public void setR_name(String r_name) {
			this.r_name = r_name;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getAlias() {
			return alias;
		}

		public void setAlias(String alias) {
			this.alias = alias;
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

		public String getNow_state() {
			return now_state;
		}

		public void setNow_state(String now_state) {
			this.now_state = now_state;
		}

		public String getPay_type() {
			return pay_type;
		}

		public void setPay_type(String pay_type) {
			this.pay_type = pay_type;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
