/*
 * Serializable bean for a company's account details: id, name, address, head count and average
 * income, with no logic of its own.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 公司的账户信息
 */
public class UserCompanyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// 公司id
	private String companyName;// 公司名称
	private String address;// 地址
	/**
	 * workerCount and avgIncome are Strings rather than numbers, so they hold whatever text is set
	 * and must be parsed before any arithmetic.
	 */
	private String workerCount;// 员工人数
	private String avgIncome;// 平均收入

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWorkerCount() {
		return workerCount;
	}

	public void setWorkerCount(String workerCount) {
		this.workerCount = workerCount;
	}

	public String getAvgIncome() {
		return avgIncome;
	}

	public void setAvgIncome(String avgIncome) {
		this.avgIncome = avgIncome;
	}

}
