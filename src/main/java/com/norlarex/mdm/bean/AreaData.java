/*
 * Two separate holders that each carry only a name; nothing here links a child to its parent area.
 */
package com.norlarex.mdm.bean;

/**
 * 商圈及其子商圈
 */
public class AreaData {

	public static class Area {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public static class AreaChild {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
