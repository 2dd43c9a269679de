/*
 * Serializable holder carrying an article's title and content along with its expert's name, type
 * name and portrait; the only number is the boxed id.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 专家精选文章
 */
public class ExpertSelectInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so a missing id reads as null, and unboxing it throws.
	 */
	private Integer id;// 主键
	private String title;// 标题
	/**
	 * Kept as the server sends it; any markup in it is not processed here.
	 */
	private String content;// 内容
	private String expertName;// 专家姓名
	private String expertsTypeName;// 专家类型名称
	private String headPortrait;// 专家头像

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getExpertsTypeName() {
		return expertsTypeName;
	}

	public void setExpertsTypeName(String expertsTypeName) {
		this.expertsTypeName = expertsTypeName;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

}
