/*
 * Static and instance helpers that format and parse dates with SimpleDateFormat, using
 * Locale.CHINA and the default time zone. Seconds arrive as decimal strings and become
 * milliseconds by appending "000".
 */
package com.norlarex.mdm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class Date_U {

	/**
	 * 当前时间，如 "2015-06-01 12:30"
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * 毫秒数按 pattern 格式化
	 */
	public static String getDateTimeByMillisecond(String millisecond, String pattern) {
		// Long.parseLong throws NumberFormatException when millisecond is not a plain decimal
		// number.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millisecond)));
	}

	/**
	 * "yyyy年M月d日" 当天0点的秒数
	 */
	public String data1(String date) {
		return dataTwo(date, "yyyy年M月d日");
	}

	/**
	 * 按 pattern 解析 text，返回秒数；解析不了返回 "0"
	 */
	public String dataTwo(String text, String pattern) {
		try {
			// Integer division drops the milliseconds, so 12:30:45.900 and 12:30:45.000 give the
			// same number of seconds.
			return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime() / 1000);
		} catch (ParseException e) {
			return "0";
		}
	}

	/**
	 * 一天中的秒数转成 "HH:mm"
	 */
	public static String secToTime(int secs) {
		// For 45296: 45296/3600 = 12 hours, and the remainder 2096/60 = 34 minutes, giving
		// "12:34". Leftover seconds are dropped. Values past one day give hours over 23, for
		// example 90000 gives "25:00".
		return String.format(Locale.CHINA, "%02d:%02d", secs / 3600, secs % 3600 / 60);
	}

	/**
	 * 秒数转成 "yyyy年MM月dd日"
	 */
	public static String time(String secs) {
		// Appending "000" multiplies by 1000 as text, so secs must be a plain integer string.
		return getDateTimeByMillisecond(secs + "000", "yyyy年MM月dd日");
	}

	/**
	 * 秒数转成 "yyyy-MM-dd HH:mm"
	 */
	public String times1(String secs) {
		return getDateTimeByMillisecond(secs + "000", "yyyy-MM-dd HH:mm");
	}

	/**
	 * 秒数（文字）转成 "yyyy-MM-dd HH:mm"
	 */
	public String timet(String secs) {
		// Gives the same output as times1.
		return getDateTimeByMillisecond(secs + "000", "yyyy-MM-dd HH:mm");
	}
}
