/*
 * A global debug flag, false unless set; when it is true, ServiceHelper.upload logs the event
 * count.
 */
package com.obbevel.userclear.model;

public class Settings {
	public static boolean debug;
}
