/*
 * Serializable bean holding one industry's id and name; the id is a boxed Integer, so it stays
 * null until set.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 行业
 */
public class IndustryInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// 主键
	private String industryName;// 行业名称

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

}
