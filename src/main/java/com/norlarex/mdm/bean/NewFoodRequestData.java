/*
 * Pairs a dish id did with a quantity num, both as public String fields with no accessors.
 */
package com.norlarex.mdm.bean;

public class NewFoodRequestData {
	public String did;
	public String num;
}
