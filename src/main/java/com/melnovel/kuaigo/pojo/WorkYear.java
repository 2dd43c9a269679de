/*
 * Pairs a work-year id with its display name as a serializable bean; both fields are null until
 * their setters run.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 工作年限实体类
 * 
 */

public class WorkYear implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// 工作年限id
	private String workYearName;// 工作年限名称

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getWorkYearName() {
		return workYearName;
	}

	public void setWorkYearName(String workYearName) {
		this.workYearName = workYearName;
	}
}
