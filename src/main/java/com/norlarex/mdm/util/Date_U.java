package com.norlarex.mdm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class Date_U {

	/**
	 * 毫秒数（文字）按格式显示
	 */
	public static String getDateTimeByMillisecond(String millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}
}
