/*
 * Wraps a public ArrayList of SpecialDishJSONBean entries under food; the list is null until
 * assigned.
 */
package com.norlarex.mdm.bean;

import java.util.ArrayList;

public class SpecialDishJSONBeanList {
	public ArrayList<SpecialDishJSONBean> food;
}
