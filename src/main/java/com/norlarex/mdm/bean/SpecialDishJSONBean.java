/*
 * Describes one dish line as public fields. standard and taste default to the String "0", and the
 * two garnish lists are held as fastjson JSONArray values, which stay null until assigned.
 */
package com.norlarex.mdm.bean;

import com.alibaba.fastjson.JSONArray;

public class SpecialDishJSONBean {
	public String d_id;
	public String num;
	public String standard="0";
	public String taste="0";//口味 默认0
	public String wish_num;
	public JSONArray free_garnishing;//免费配菜
	public JSONArray garnishing;//配菜
	/**
	 * Two small holders of public Strings: GrainishingBean has an id and a num, GraimishingFree a
	 * name and a num.
	 */
	public static class GrainishingBean{
		public String id;
		public String num;
	}
	public static class GraimishingFree{
		public String name;
		public String num;
		}
}
