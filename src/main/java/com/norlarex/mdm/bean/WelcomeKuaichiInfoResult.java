/*
 * Response bean for the restaurant list screen. Its data is an Info holding the restaurants
 * (RList), the cuisines with their dish types, the scenes and the query time. Cuisine sits inside
 * Info, while DishType, Scene and RList are direct members of the outer class, so their qualified
 * names differ in depth. Cuisine links down to DishType through child, and DishType links back
 * through parent_id, but nothing keeps the two in step. No class parses its numeric-looking String
 * fields.
 */
package com.norlarex.mdm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐厅列表 r/rlist 的返回：餐厅、菜系、场景和时间
 */
public class WelcomeKuaichiInfoResult extends BaseResult {

	private Info data;

	public Info getData() {
		return data;
	}

	public void setData(Info data) {
		this.data = data;
	}

	public static class Info {
		/**
		 * The getter and setter are named getRList and setRList, with a capital R rather than the
		 * field's lower-case r.
		 */
		private List<RList> rList;
		private ArrayList<Cuisine> cuisine;
		private ArrayList<Scene> scene;
		// 查询所用的时间（秒）
		private String time;

		public List<RList> getRList() {
			return rList;
		}

		public void setRList(List<RList> rList) {
			this.rList = rList;
		}

		public ArrayList<Cuisine> getCuisine() {
			return cuisine;
		}

		public void setCuisine(ArrayList<Cuisine> cuisine) {
			this.cuisine = cuisine;
		}

		public ArrayList<Scene> getScene() {
			return scene;
		}

		public void setScene(ArrayList<Scene> scene) {
			this.scene = scene;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		/**
		 * 菜系，child 为它的菜品分类
		 */
		public static class Cuisine {
			/**
			 * An int id, while DishType.parent_id is a String, so matching needs conversion, e.g.
			 * String.valueOf(12).equals("12").
			 */
			private int id;
			private String name;
			private List<DishType> child;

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

			public List<DishType> getChild() {
				return child;
			}

			public void setChild(List<DishType> child) {
				this.child = child;
			}
		}
	}

	/**
	 * 菜品分类，parent_id 为所属菜系
	 */
	public static class DishType {
		private int id;
		private String name;
		private String parent_id;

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

		public String getParent_id() {
			return parent_id;
		}

		public void setParent_id(String parent_id) {
			this.parent_id = parent_id;
		}
	}

	/**
	 * 就餐场景
	 */
	public static class Scene {
		private String name;
		/**
		 * Kept as a String code. Its values are not defined here.
		 */
		private String type;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * 列表中的一家餐厅
	 */
	public static class RList {
		private String id;
		private String name;
		private String s_photo;
		private String cname;
		private String average_price;
		private String area;
		private String score;
		/**
		 * Distance, price and score are Strings, so sorting by them needs parsing. As text, "10"
		 * sorts before "9".
		 */
		private String length;
		private String recommend;
		/**
		 * The only numeric field in RList. TimeFrameInfo.discount, by contrast, is a String.
		 */
		private float now_discount;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getS_photo() {
			return s_photo;
		}

		public void setS_photo(String s_photo) {
			this.s_photo = s_photo;
		}

		public String getCname() {
			return cname;
		}

		public void setCname(String cname) {
			this.cname = cname;
		}

		public String getAverage_price() {
			return average_price;
		}

		public void setAverage_price(String average_price) {
			this.average_price = average_price;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getLength() {
			return length;
		}

		public void setLength(String length) {
			this.length = length;
		}

		public String getRecommend() {
			return recommend;
		}

		public void setRecommend(String recommend) {
			this.recommend = recommend;
		}

		public float getNow_discount() {
			return now_discount;
		}

		public void setNow_discount(float now_discount) {
			this.now_discount = now_discount;
		}
	}
}
