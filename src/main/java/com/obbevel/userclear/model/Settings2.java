package com.obbevel.userclear.model;

public class Settings2 {
	public static boolean debug;
}
