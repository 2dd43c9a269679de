/*
 * Serializable data holder; when read with Gson, which binds by field name, the JSON keys must
 * match these field names, not the accessor names.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 会计师与擅长领域的关联（擅长领域及其报价）
 */
public class AccountantToExpertiseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// 主键
	private Integer accountantId;// 会计师id
	private Integer expertiseId;// 擅长领域id
	private String expertiseName;// 擅长领域名称
	/**
	 * Boxed like the ids, so a key the server leaves out gives null rather than 0, and unboxing
	 * that null throws.
	 */
	private Double price;// 报价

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

	public Integer getExpertiseId() {
		return expertiseId;
	}

	public void setExpertiseId(Integer expertiseId) {
		this.expertiseId = expertiseId;
	}

	public String getExpertiseName() {
		return expertiseName;
	}

	public void setExpertiseName(String expertiseName) {
		this.expertiseName = expertiseName;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

}
