/*
 * Serializable holder for one bill group. The id is a primitive while every other number is boxed,
 * so only the id defaults to 0 when a key is missing.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 票据分组（某公司某年某月的一组票据）
 */
public class BillGroupViewInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;// 主键
	private Integer companyId;// 公司id
	private String billGroupName;// 分组名称
	/**
	 * Year and month arrive as separate numbers; nothing here limits the month to 1 to 12.
	 */
	private Integer billDateYear;// 票据年份
	private Integer billDateMonth;// 票据月份
	private Integer billCount;// 票据张数
	/**
	 * Boxed, and isIsChecked returns the Boolean itself, so testing it directly in an if throws
	 * NullPointerException when the key was missing.
	 */
	private Boolean isChecked;// 是否已审核

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public String getBillGroupName() {
		return billGroupName;
	}

	public void setBillGroupName(String billGroupName) {
		this.billGroupName = billGroupName;
	}

	public Integer getBillDateYear() {
		return billDateYear;
	}

	public void setBillDateYear(Integer billDateYear) {
		this.billDateYear = billDateYear;
	}

	public Integer getBillDateMonth() {
		return billDateMonth;
	}

	public void setBillDateMonth(Integer billDateMonth) {
		this.billDateMonth = billDateMonth;
	}

	public Integer getBillCount() {
		return billCount;
	}

	public void setBillCount(Integer billCount) {
		this.billCount = billCount;
	}

	public Boolean isIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}

}
