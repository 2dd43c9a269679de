/*
 * Formats the current time or a given Date into fixed patterns through one private helper, which
 * builds a new SimpleDateFormat with Locale.CHINA on each call and returns an empty string for a
 * null Date. Using a fresh formatter each time means no SimpleDateFormat instance, which is not
 * thread-safe, is ever shared.
 */
package com.melnovel.kuaigo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

	private static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getCurrentDateTime() {
		return format(new Date(), "yyyy-MM-dd");
	}

	/** 当前时间 */
	public static Date getCurrentDateTime_2() {
		return new Date();
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentDetailTime() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/** 当前时间 HH:mm */
	public static String getCurrentDetailTime_3() {
		return format(new Date(), "HH:mm");
	}

	/** 当前日期 yyyy年MM月dd日 EEEE */
	public static String getCurrentDetailTime_4() {
		// EEEE under Locale.CHINA prints the full Chinese weekday name, such as 星期一.
		return format(new Date(), "yyyy年MM月dd日 EEEE");
	}

	/** 当前年月 yyyy年M月 */
	public static String getCurrentDateMouth() {
		return format(new Date(), "yyyy年M月");
	}

	/** 当前年份 yyyy */
	public static String getCurrentYear() {
		return format(new Date(), "yyyy");
	}

	/** 当前月份 M */
	public static String getCurrentMouth() {
		// A single M leaves months unpadded, so March prints as 3 rather than 03.
		return format(new Date(), "M");
	}

	/** yyyy-MM-dd */
	public static String simpleDateFormat(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	/** yyyy-MM-dd HH:mm */
	public static String simpleDateFormat2(Date date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}
}
