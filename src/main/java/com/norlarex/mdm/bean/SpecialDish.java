package com.norlarex.mdm.bean;

public class SpecialDish {

	public static class SpecialDishBean {
	}
}
