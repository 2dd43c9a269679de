/*
 * Serializable node in a three-level area tree: each area stores its level and its parent's id, so
 * an area's children are those whose parentId equals its id.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 工作区域（省/市/区三级）
 */
public class WorkAreaInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// 主键
	private String areaName;// 区域名称
	private int depth;// 级别 1 2 3
	/**
	 * parentId is a primitive int, so an area whose parent was never set reads as 0.
	 */
	private int parentId;// 上级区域id

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

}
