/*
 * Response bean whose Data carries the created order id as a String and a deskwait flag, through
 * getters and setters only.
 */
package com.norlarex.mdm.bean;

/**
 * 提交菜品的返回：订单号及是否等桌
 */
public class ShopCarSaveRes extends BaseResult {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private String oid;
		/**
		 * An int flag whose values are not fixed by this class.
		 */
		private int deskwait;

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		public int getDeskwait() {
			return deskwait;
		}

		public void setDeskwait(int deskwait) {
			this.deskwait = deskwait;
		}
	}
}
