/*
 * Turns a sex code, as a string or an int, into a form of address: 1 gives 女士, and anything else,
 * including null, gives 先生.
 */
package com.norlarex.mdm.util;

public class ContextUtil {
	public static String getSex(String sex){
		if(sex == null) return "先生";
		return sex.equals("1")?"女士":"先生";
	}
	public static String getSex(int sex){
		return sex==1?"女士":"先生";
	}
	
	
}
