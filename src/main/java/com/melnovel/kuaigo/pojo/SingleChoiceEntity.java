/*
 * Id and name pair for one entry in a single- or multi-choice dialog.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 单选/多选对话框的一项
 */
public class SingleChoiceEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// id
	private String name;// 名称

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SingleChoiceEntity() {
	}

	/**
	 * Builds a filled item in one step; the empty constructor above lets an item be created first
	 * and filled through the setters.
	 */
	public SingleChoiceEntity(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

}
