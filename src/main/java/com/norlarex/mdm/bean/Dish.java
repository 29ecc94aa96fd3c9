/*
 * Bean for one dish as parsed from server data, holding category, price, photo, counter and option
 * fields, plus nested child dishes and SpecialDishDish entries. Most fields are private with
 * accessors. typeid, typename, newDishType, bAvalid, num, isNeedShowChild and keyWord are public
 * and can also be set directly. clone() makes a shallow copy, so lists and nested objects stay
 * shared between the copy and the original.
 */
package com.norlarex.mdm.bean;

import java.util.List;

public class Dish implements Cloneable {
	private int d_c_id; // 菜品分类ID
	private String d_c_name;// 菜品分类名字
	private int num_comment;// 菜品评论数量
	private int is_chuxiao;// 是否促销
	private int is_sale;
	private String id;
	private String r_id; // 所属的餐馆ID
	private String name;// 菜名
	private String sell_price;// 出售价格
	private String score;// 菜品得分
	private String pic;// 菜品图片
	private int is_hot;// 是否是热门
	private String is_use;
	private String sort;
	private String s_photo;
	private String m_photo;
	private String b_photo;
	private String sell_out;

	/**
	 * Child dishes of this dish; a clone shares this same list object.
	 */
	private List<Dish> child;
	private int is_fastfood;
	private float f_discount;// 菜品的折扣数

	private String like;

	private String d_id;
	private String d_unit;
	/**
	 * Public, and also reachable through getTypeid and setTypeid; both routes read and write the
	 * same field.
	 */
	public int typeid;
	public String typename;

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public int getTypeid() {
		return typeid;
	}

	public NewDishType getNewDishType() {
		return newDishType;
	}

	public void setNewDishType(NewDishType newDishType) {
		this.newDishType = newDishType;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	/**
	 * Public and shared by reference with any clone of this dish.
	 */
	public NewDishType newDishType;
	public boolean bAvalid = true;// 该菜品是否有库存
	public int num = 0;// 菜品的数量
	private String content;

	public List<SpecialDishDish> getSpecialDishDish() {
		return specialDishDish;
	}

	public void setSpecialDishDish(List<SpecialDishDish> specialDishDish) {
		this.specialDishDish = specialDishDish;
	}

	/**
	 * Set through setSpecialDishDish; a clone points at the same list, so a change made through
	 * one copy shows in both.
	 */
	private List<SpecialDishDish> specialDishDish;
	private int set_num;
	private int has_taste;// 是否有做法
	private int has_standard; // 是否有规格
	private int has_free_gar;
	private int has_gar;
	private String other;
	private String tag;
	private int sell_num;
	private String price;
	/**
	 * Praise count that ShowDishCommentPop turns into text for its popup.
	 */
	private int praise_num;
	private int comment_good;
	private int have_garnish;
	private int parent_id;
	/**
	 * A separate float from f_discount; each has its own accessors, and neither is derived from
	 * the other in this class.
	 */
	private float discount;
	private String d_word;// 菜品描述
	public boolean isNeedShowChild = false;// 是否显示子菜品分类

	public String keyWord;

	public int getSet_num() {
		return set_num;
	}

	public void setSet_num(int set_num) {
		this.set_num = set_num;
	}

	public int getHas_standard() {
		return has_standard;
	}

	public void setHas_standard(int has_standard) {
		this.has_standard = has_standard;
	}

	public int getHas_taste() {
		return has_taste;
	}

	public void setHas_taste(int has_taste) {
		this.has_taste = has_taste;
	}

	public int getHas_free_gar() {
		return has_free_gar;
	}

	public void setHas_free_gar(int has_free_gar) {
		this.has_free_gar = has_free_gar;
	}

	public int getHas_gar() {
		return has_gar;
	}

	public void setHas_gar(int has_gar) {
		this.has_gar = has_gar;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public int getComment_good() {
		return comment_good;
	}

	public void setComment_good(int comment_good) {
		this.comment_good = comment_good;
	}

	public int getHave_garnish() {
		return have_garnish;
	}

	public void setHave_garnish(int have_garnish) {
		this.have_garnish = have_garnish;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public int getSell_num() {
		return sell_num;
	}

	public void setSell_num(int sell_num) {
		this.sell_num = sell_num;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	/**
	 * Reads the public bAvalid field, which starts as true.
	 */
	public boolean isbAvalid() {
		return bAvalid;
	}

	public void setbAvalid(boolean bAvalid) {
		this.bAvalid = bAvalid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getD_word() {
		return d_word;
	}

	public void setD_word(String d_word) {
		this.d_word = d_word;
	}

	public int getIs_chuxiao() {
		return is_chuxiao;
	}

	public void setIs_chuxiao(int is_chuxiao) {
		this.is_chuxiao = is_chuxiao;
	}

	public int getIs_sale() {
		return is_sale;
	}

	public void setIs_sale(int is_sale) {
		this.is_sale = is_sale;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getD_id() {
		return d_id;
	}

	public void setD_id(String d_id) {
		this.d_id = d_id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getR_id() {
		return r_id;
	}

	public void setR_id(String r_id) {
		this.r_id = r_id;
	}

	public int getD_c_id() {
		return d_c_id;
	}

	public void setD_c_id(int d_c_id) {
		this.d_c_id = d_c_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSell_price() {
		return sell_price;
	}

	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}

	public String getIs_use() {
		return is_use;
	}

	public void setIs_use(String is_use) {
		this.is_use = is_use;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getS_photo() {
		return s_photo;
	}

	public void setS_photo(String s_photo) {
		this.s_photo = s_photo;
	}

	public String getM_photo() {
		return m_photo;
	}

	public void setM_photo(String m_photo) {
		this.m_photo = m_photo;
	}

	/**
	 * The value ShowDishCommentPop hands to FFImageLoader for its dish image.
	 */
	public String getB_photo() {
		return b_photo;
	}

	public void setB_photo(String b_photo) {
		this.b_photo = b_photo;
	}

	public String getSell_out() {
		return sell_out;
	}

	public void setSell_out(String sell_out) {
		this.sell_out = sell_out;
	}

	/**
	 * Object.clone copies every field value, so primitive and String fields become independent,
	 * while child, specialDishDish, newDishType and dish are shared with the original.
	 */
	@Override
	public Dish clone() {
		Dish o = null;
		try {
			// Dish implements Cloneable, so super.clone() does not throw here and the catch branch
			// that leaves o null is not reached.
			o = (Dish) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public String getD_unit() {
		return d_unit;
	}

	public void setD_unit(String d_unit) {
		this.d_unit = d_unit;
	}

	/**
	 * ShowDishCommentPop reads this count for the comment-count text in its popup.
	 */
	public int getNum_comment() {
		return num_comment;
	}

	public void setNum_comment(int num_comment) {
		this.num_comment = num_comment;
	}

	public String getD_c_name() {
		return d_c_name;
	}

	public void setD_c_name(String d_c_name) {
		this.d_c_name = d_c_name;
	}

	public List<Dish> getChild() {
		return child;
	}

	public void setChild(List<Dish> child) {
		this.child = child;
	}

	public int getIs_fastfood() {
		return is_fastfood;
	}

	public void setIs_fastfood(int is_fastfood) {
		this.is_fastfood = is_fastfood;
	}

	public float getF_discount() {
		return f_discount;
	}

	public void setF_discount(float f_discount) {
		this.f_discount = f_discount;
	}

	public SpecialDishDish getDish() {
		return dish;
	}

	public void setDish(SpecialDishDish dish) {
		this.dish = dish;
	}

	/**
	 * A single SpecialDishDish, kept apart from the specialDishDish list above.
	 */
	private SpecialDishDish dish;
	/**
	 * Nested entry holding an int pretendID, a float weighNum and a list of
	 * SpecialDish.SpecialDishBean items. It has no clone of its own, so a cloned Dish shares these
	 * objects.
	 */
	public static class SpecialDishDish {
		private int pretendID;
		/**
		 * Public as well as exposed through getWeighNum and setWeighNum.
		 */
		public float weighNum;
		private List<SpecialDish.SpecialDishBean> specialDishBeanList;

		public int getPretendID() {
			return pretendID;
		}

		public void setPretendID(int pretendID) {
			this.pretendID = pretendID;
		}

		public float getWeighNum() {
			return weighNum;
		}

		public void setWeighNum(float weighNum) {
			this.weighNum = weighNum;
		}

		public List<SpecialDish.SpecialDishBean> getSpecialDishBeanList() {
			return specialDishBeanList;
		}

		public void setSpecialDishBeanList(List<SpecialDish.SpecialDishBean> specialDishBeanList) {
			this.specialDishBeanList = specialDishBeanList;
		}
	}
}
