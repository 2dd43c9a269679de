/*
 * Serializable bean holding one company's registration numbers, its tax and bank credentials, and
 * links to a company id and a contract id. Each field is a plain value that its accessor pair sets
 * and reads with no checks, so any field may be null. toString prints every field but swaps the
 * four password values for a fixed mask, while the getters still return the real values.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

public class MyCompanyFinancialInfo implements Serializable{
	/**
	 * Fixed at 1, so adding or removing a field does not by itself stop older serialized instances
	 * from being read; fields added later come back null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integer, so an unset id is null rather than 0, and callers that unbox it need a null
	 * check.
	 */
	private Integer companyId;
	// 营业执照号码
	private String businessLicence;
	// 组织机构代码
	private String orgCode;
	// 国地税登记证号码
	private String taxRegistrationCertificate;
	// 账册号码
	private String accountLicence;
	// 计算机编码
	private String computerCode;
	// 地税办税员密码
	private String landTaxPassword;
	// 国税密码
	private String taxPassword;
	// 国税登记号
	private String taxRegCode;
	// 办税员密码(国税)
	private String stateTaxPassword;
	// 工行密码
	private String workPassword;
	// 合同id
	private Integer contractId;
	// 社保编码
	private String socialSecurityLicence;
	// 高新技术企业证书号
	private String highTechLicence;

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public String getBusinessLicence() {
		return businessLicence;
	}

	public void setBusinessLicence(String businessLicence) {
		this.businessLicence = businessLicence;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getTaxRegistrationCertificate() {
		return taxRegistrationCertificate;
	}

	public void setTaxRegistrationCertificate(String taxRegistrationCertificate) {
		this.taxRegistrationCertificate = taxRegistrationCertificate;
	}

	public String getAccountLicence() {
		return accountLicence;
	}

	public void setAccountLicence(String accountLicence) {
		this.accountLicence = accountLicence;
	}

	public String getComputerCode() {
		return computerCode;
	}

	public void setComputerCode(String computerCode) {
		this.computerCode = computerCode;
	}

	public String getLandTaxPassword() {
		return landTaxPassword;
	}

	public void setLandTaxPassword(String landTaxPassword) {
		this.landTaxPassword = landTaxPassword;
	}

	public String getTaxPassword() {
		return taxPassword;
	}

	public void setTaxPassword(String taxPassword) {
		this.taxPassword = taxPassword;
	}

	public String getTaxRegCode() {
		return taxRegCode;
	}

	public void setTaxRegCode(String taxRegCode) {
		this.taxRegCode = taxRegCode;
	}

	public String getStateTaxPassword() {
		return stateTaxPassword;
	}

	public void setStateTaxPassword(String stateTaxPassword) {
		this.stateTaxPassword = stateTaxPassword;
	}

	/**
	 * Returns the stored value unmasked; only toString hides the password fields.
	 */
	public String getWorkPassword() {
		return workPassword;
	}

	public void setWorkPassword(String workPassword) {
		this.workPassword = workPassword;
	}

	public Integer getContractId() {
		return contractId;
	}

	public void setContractId(Integer contractId) {
		this.contractId = contractId;
	}

	public String getSocialSecurityLicence() {
		return socialSecurityLicence;
	}

	public void setSocialSecurityLicence(String socialSecurityLicence) {
		this.socialSecurityLicence = socialSecurityLicence;
	}

	public String getHighTechLicence() {
		return highTechLicence;
	}

	public void setHighTechLicence(String highTechLicence) {
		this.highTechLicence = highTechLicence;
	}

	/**
	 * The mask is a literal, so the four password fields print as *** even when they are null or
	 * empty, and their real length never shows; other fields print as their value, or as null.
	 */
	@Override
	public String toString() {
		return "MyCompanyFinancialInfo [companyId=" + companyId
				+ ", businessLicence=" + businessLicence + ", orgCode="
				+ orgCode + ", taxRegistrationCertificate="
				+ taxRegistrationCertificate + ", accountLicence="
				+ accountLicence + ", computerCode=" + computerCode
				+ ", landTaxPassword=***, taxPassword="
				+ "***" + ", taxRegCode=" + taxRegCode
				+ ", stateTaxPassword=***, workPassword="
				+ "***" + ", contractId=" + contractId
				+ ", socialSecurityLicence=" + socialSecurityLicence
				+ ", highTechLicence=" + highTechLicence + "]";
	}

}
