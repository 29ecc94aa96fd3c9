package com.norlarex.mdm.bean;

public class MyCollection extends BaseResult {

	public static class Shop {
	}
}
