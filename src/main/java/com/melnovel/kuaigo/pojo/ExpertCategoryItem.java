/*
 * Serializable holder for one category entry with a boxed id, so a missing id reads as null rather
 * than 0.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 专家分类（首页分类格子的一项）
 */
public class ExpertCategoryItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// 分类id
	private String categoryName;// 分类名称
	/**
	 * Picture location as text; this class neither loads nor checks it.
	 */
	private String typePicUrl;// 分类图片

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getTypePicUrl() {
		return typePicUrl;
	}

	public void setTypePicUrl(String typePicUrl) {
		this.typePicUrl = typePicUrl;
	}

}
