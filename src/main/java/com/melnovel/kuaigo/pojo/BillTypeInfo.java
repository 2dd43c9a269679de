/*
 * Serializable pair of a primitive id, which is 0 when absent from the JSON, and a type name,
 * which stays null when absent.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 票据类型
 */
public class BillTypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;// 主键
	private String typeName;// 类型名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
