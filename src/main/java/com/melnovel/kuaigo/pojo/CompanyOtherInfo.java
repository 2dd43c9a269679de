/*
 * Serializable holder linking one titled picture to a company through companyId; the id is
 * primitive and reads as 0 when missing.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 公司其他资料（标题和图片）
 */
public class CompanyOtherInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;// 主键
	private Integer companyId;// 公司id
	private String otherName;// 资料名称
	/**
	 * Kept as the text the server sends; this class does not load or check it.
	 */
	private String picUrl;// 图片地址

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
