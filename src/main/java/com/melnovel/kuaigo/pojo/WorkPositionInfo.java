/*
 * Serializable bean pairing a job position's Integer id with its postionName; both start as null
 * and nothing checks them.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 职位
 */
public class WorkPositionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// 主键
	private String postionName;// 职位名称

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPostionName() {
		return postionName;
	}

	public void setPostionName(String postionName) {
		this.postionName = postionName;
	}

}
