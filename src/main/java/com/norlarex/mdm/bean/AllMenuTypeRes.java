/*
 * Holds just the name of a dish category, nested in an otherwise empty outer class.
 */
package com.norlarex.mdm.bean;

public class AllMenuTypeRes {

	public static class DishType {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
