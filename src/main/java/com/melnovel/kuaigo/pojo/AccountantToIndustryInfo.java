/*
 * Serializable bean linking an accountant id to an industry id under its own id. The fields are
 * boxed Integers, so an unset value stays null rather than 0.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

public class AccountantToIndustryInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer accountantId;
	private Integer industryId;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getAccountantId() {
		return accountantId;
	}
	public void setAccountantId(Integer accountantId) {
		this.accountantId = accountantId;
	}
	public Integer getIndustryId() {
		return industryId;
	}
	public void setIndustryId(Integer industryId) {
		this.industryId = industryId;
	}
}
