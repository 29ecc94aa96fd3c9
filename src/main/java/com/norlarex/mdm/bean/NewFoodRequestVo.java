/*
 * Wraps a public ArrayList of NewFoodRequestData entries under food; the list is null until
 * assigned.
 */
package com.norlarex.mdm.bean;

import java.util.ArrayList;

public class NewFoodRequestVo {
	public ArrayList<NewFoodRequestData> food;
}
