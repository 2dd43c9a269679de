/*
 * Serializable bean for one area of expertise: its name and the id of the industry it belongs to.
 * All three fields are boxed Integer or String, so any of them stays null when never set.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 擅长领域
 */
public class ExpertiseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// 主键
	private String expertiseName;// 擅长领域名称
	private Integer industry;// 所属行业id

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getExpertiseName() {
		return expertiseName;
	}

	public void setExpertiseName(String expertiseName) {
		this.expertiseName = expertiseName;
	}

	public Integer getIndustry() {
		return industry;
	}

	public void setIndustry(Integer industry) {
		this.industry = industry;
	}

}
