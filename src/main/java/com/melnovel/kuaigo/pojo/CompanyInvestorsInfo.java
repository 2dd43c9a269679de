/*
 * Serializable holder for one investor, linked to a company by companyId; only the id is
 * primitive.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 公司投资人信息
 */
public class CompanyInvestorsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;// 主键
	private Integer companyId;// 公司id
	private String investorName;// 投资人姓名
	private Double investorAmount;// 投资金额
	/**
	 * Stored as sent: this class neither checks its range nor relates it to investorAmount, and
	 * both are null when their keys are missing.
	 */
	private Double percentage;// 持股比例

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

	public String getInvestorName() {
		return investorName;
	}

	public void setInvestorName(String investorName) {
		this.investorName = investorName;
	}

	public Double getInvestorAmount() {
		return investorAmount;
	}

	public void setInvestorAmount(Double investorAmount) {
		this.investorAmount = investorAmount;
	}

	public Double getPercentage() {
		return percentage;
	}

	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}

}
