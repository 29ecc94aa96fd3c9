/*
 * Holds a menu category's id, name, a public count of portions ordered and a View; the view can be
 * set but has no getter in this class.
 */
package com.norlarex.mdm.bean;

import android.view.View;

/**
 * 点菜界面左侧的菜品分类
 */
public class NewDishType {
	private int id;
	private String name;
	/** 此分类中已点的份数 */
	public int num;
	private View view;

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

	public void setView(View view) {
		this.view = view;
	}
}
