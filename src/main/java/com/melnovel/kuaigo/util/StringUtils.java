/*
 * Validates account, password, code and mobile formats with regular expressions, and formats money
 * and dates as text; each method is independent and keeps no state.
 */
package com.melnovel.kuaigo.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtils {

	/** 用户名：4-20位字母或数字 */
	public static boolean isValideAccount(String account) {
		// String.matches must match the whole input, so "abc12 " with a trailing space fails; the
		// isEmpty check keeps null away from it.
		return !TextUtils.isEmpty(account) && account.matches("[A-Za-z0-9]{4,20}");
	}

	/** 密码：6-12位字母或数字 */
	public static boolean isValidePwd(String pwd) {
		return !TextUtils.isEmpty(pwd) && pwd.matches("[A-Za-z0-9]{6,12}");
	}

	/** 验证码：6位数字 */
	public static boolean isValideVerify(String verify) {
		return !TextUtils.isEmpty(verify) && verify.matches("\\d{6}");
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isMobileLawful(String mobile) {
		return !TextUtils.isEmpty(mobile) && mobile.matches("1\\d{10}");
	}

	/**
	 * 金额保留两位小数，如 1234.5 -> 1234.50
	 */
	public static String formatMoneyWithoutRMB(double money) {
		// DecimalFormat rounds half-even by default, so 0.125 gives "0.12"; the decimal separator
		// follows the default locale.
		return new DecimalFormat("0.00").format(money);
	}

	/**
	 * 金额千分位，保留两位小数，如 12345.6 -> 12,345.60
	 */
	public static String formatThousandDoubleToString(double money) {
		return new DecimalFormat("#,##0.00").format(money);
	}

	/**
	 * @param style "SHORT"、"MEDIUM"、"LONG"、"FULL" 中的一种，其余按 yyyy-MM-dd HH:mm:ss
	 */
	public static String dateToString(Date date, String style) {
		if (date == null) {
			return "";
		}
		// Comparing against the literal keeps a null style safe from exceptions; it falls to the
		// full date-time pattern. The four named styles print the date only.
		DateFormat format;
		if ("SHORT".equalsIgnoreCase(style)) {
			format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.CHINA);
		} else if ("MEDIUM".equalsIgnoreCase(style)) {
			format = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINA);
		} else if ("LONG".equalsIgnoreCase(style)) {
			format = DateFormat.getDateInstance(DateFormat.LONG, Locale.CHINA);
		} else if ("FULL".equalsIgnoreCase(style)) {
			format = DateFormat.getDateInstance(DateFormat.FULL, Locale.CHINA);
		} else {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		}
		return format.format(date);
	}
}
