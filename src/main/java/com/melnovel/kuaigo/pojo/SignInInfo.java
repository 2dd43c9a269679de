/*
 * Sign-in record whose public fields are read and written directly, with no accessors.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

public class SignInInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id
	 */
	public Integer id;
	/**
	 * 会计师Id
	 */
	public Integer userId;
	/**
	 * 签到日期
	 */
	public Date signInTime;
	/**
	 * 签到日的day
	 */
	public Integer day;

	/**
	 * // 签到日的month
	 */
	public Integer month;
	/**
	 * // 签到日的year
	 */
	public Integer year;
	/**
	 * // 签到备注
	 */
	public String comment;
	/**
	 * // 减免学时
	 */
	public String exp;
	/**
	 * // 签到方式
	 */
	public String signType;
	public Integer siId;
	/**
	 * These primitive doubles read 0.0 when unset, while the boxed fields read null; nothing keeps
	 * day, month and year in line with signInTime.
	 */
	public double longitude;
	public double latitude;
	public String realLocation;
	
}
