/*
 * Response bean listing a restaurant's tables in two lists of SeatInfo entries. Each entry stores
 * an id, a name and a type code, through getters and setters with no checks.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 餐厅的餐桌：t_0 大厅，t_1 包厢
 */
public class RestaurantSeatBean extends BaseResult {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private List<SeatInfo> t_0;
		private List<SeatInfo> t_1;

		public List<SeatInfo> getT_0() {
			return t_0;
		}

		public void setT_0(List<SeatInfo> t_0) {
			this.t_0 = t_0;
		}

		public List<SeatInfo> getT_1() {
			return t_1;
		}

		public void setT_1(List<SeatInfo> t_1) {
			this.t_1 = t_1;
		}
	}

	/** type 0 大厅 1 包厢 */
	public static class SeatInfo {
		private int id;
		private String name;
		/**
		 * Repeats the split already made by t_0 and t_1. Nothing here checks that the two agree.
		 */
		private int type;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
