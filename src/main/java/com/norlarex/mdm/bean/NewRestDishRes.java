/*
 * Nests lists two deep: Data holds category entries, and each NewDishTypes holds its own id, name
 * and list of Dish items.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * d/dList 的返回：餐厅的菜品分类及其菜品
 */
public class NewRestDishRes extends BaseResult {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private List<NewDishTypes> list;

		public List<NewDishTypes> getList() {
			return list;
		}

		public void setList(List<NewDishTypes> list) {
			this.list = list;
		}
	}

	public static class NewDishTypes {
		private int id;
		private String name;
		/**
		 * The inner list stays null when unset, which is different from a category with an empty
		 * list.
		 */
		private List<Dish> list;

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

		public List<Dish> getList() {
			return list;
		}

		public void setList(List<Dish> list) {
			this.list = list;
		}
	}
}
