/*
 * Nests five String fields, r_name, rid, t_name, cartid and oid, in Data under data. A caller
 * reaches the table name through getData().getT_name() and gets a NullPointerException if data was
 * never set.
 */
package com.norlarex.mdm.bean;

public class ZxingResDate extends BaseResult {
	/**
	 * 二维码扫描后返回的类
	 */
	private Data data;
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data{
		private String r_name;
		private String rid;
		private String t_name;
		/**
		 * cartid is a String here as in MyOrderDishDetail, so the value can be passed between the
		 * two without conversion.
		 */
		private String cartid;
		private String oid;
		
		public String getR_name() {
			return r_name;
		}
		public void setR_name(String r_name) {
			this.r_name = r_name;
		}
		public String getRid() {
			return rid;
		}
		public void setRid(String rid) {
			this.rid = rid;
		}
		public String getT_name() {
			return t_name;
		}
		public void setT_name(String t_name) {
			this.t_name = t_name;
		}
		public String getCartid() {
			return cartid;
		}
		public void setCartid(String cartid) {
			this.cartid = cartid;
		}
		public String getOid() {
			return oid;
		}
		public void setOid(String oid) {
			this.oid = oid;
		}
	}
}
