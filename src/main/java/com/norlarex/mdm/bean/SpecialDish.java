/*
 * Response bean for one special dish's option groups. Data holds four groups, each a subclass of
 * Group; only free_garnishingMsg adds anything, its num limit. Every Group pairs a name with a
 * list of SpecialDishBean items. Each item carries its own price, quantity, kind code and checked
 * state, so selection lives on the item objects. Nothing here computes totals or enforces limits.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * d/anothermsg 的返回：一道特色菜的规格、口味、免费配菜和收费配菜
 */
public class SpecialDish extends BaseResult {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		/**
		 * Each field shares its name with its nested class type. In each declaration Java reads
		 * the first word as the type and the second as the field.
		 */
		private standardMsg standardMsg;
		private tasteMsg tasteMsg;
		private garnishingMsg garnishingMsg;
		private free_garnishingMsg free_garnishingMsg;

		public standardMsg getStandardMsg() {
			return standardMsg;
		}

		public void setStandardMsg(standardMsg standardMsg) {
			this.standardMsg = standardMsg;
		}

		public tasteMsg getTasteMsg() {
			return tasteMsg;
		}

		public void setTasteMsg(tasteMsg tasteMsg) {
			this.tasteMsg = tasteMsg;
		}

		public garnishingMsg getGarnishingMsg() {
			return garnishingMsg;
		}

		public void setGarnishingMsg(garnishingMsg garnishingMsg) {
			this.garnishingMsg = garnishingMsg;
		}

		public free_garnishingMsg getFree_garnishingMsg() {
			return free_garnishingMsg;
		}

		public void setFree_garnishingMsg(free_garnishingMsg free_garnishingMsg) {
			this.free_garnishingMsg = free_garnishingMsg;
		}
	}

	/** 一组选项：组名及其中各项 */
	public static class Group {
		private String name;
		/**
		 * Items are kept as given: a null or empty list is neither replaced nor checked.
		 */
		private List<SpecialDishBean> list;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<SpecialDishBean> getList() {
			return list;
		}

		public void setList(List<SpecialDishBean> list) {
			this.list = list;
		}
	}

	/** 规格 */
	public static class standardMsg extends Group {
	}

	/** 口味 */
	public static class tasteMsg extends Group {
	}

	/** 收费配菜 */
	public static class garnishingMsg extends Group {
	}

	/** 免费配菜，最多选 num 份 */
	public static class free_garnishingMsg extends Group {
		private int num;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}

	public static class SpecialDishBean {
		private int id;
		private String name;
		private float price;
		/**
		 * Public as well as having getNum and setNum, so code may change it directly without the
		 * setter.
		 */
		public int num;
		/** 1 口味，2 规格，3 免费配菜，其它为收费配菜 */
		private int pretendSortID;
		/**
		 * Selection is stored on the item itself, so every view that shares the same object sees
		 * the same checked state.
		 */
		private boolean checkedSort;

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

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getPretendSortID() {
			return pretendSortID;
		}

		public void setPretendSortID(int pretendSortID) {
			this.pretendSortID = pretendSortID;
		}

		public boolean isCheckedSort() {
			return checkedSort;
		}

		public void setCheckedSort(boolean checkedSort) {
			this.checkedSort = checkedSort;
		}
	}
}
