/*
 * Response bean whose data lists WalletReat entries. Each entry is a restaurant id, a name and a
 * card count, read and set through getters and setters.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 卡包：有优惠卡的餐厅
 */
public class WalletReatBean extends BaseResult {

	private List<WalletReat> data;

	public List<WalletReat> getData() {
		return data;
	}

	public void setData(List<WalletReat> data) {
		this.data = data;
	}

	public static class WalletReat {
		/**
		 * An int id, while restaurant ids in RestInfoResult are Strings.
		 */
		private int rid;
		private String name;
		private int count;// 优惠卡张数

		public int getRid() {
			return rid;
		}

		public void setRid(int rid) {
			this.rid = rid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
