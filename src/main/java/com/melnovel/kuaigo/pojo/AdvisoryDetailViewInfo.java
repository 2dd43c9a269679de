/*
 * Serializable data holder; Gson binds by field name, so reading or writing it with Gson never
 * goes through these accessors.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 咨询问题的一条对话（提问或专家回答）
 */
public class AdvisoryDetailViewInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// 主键
	private Integer advisoryId;// 所属咨询id
	/**
	 * Primitive, so a missing key reads as false, i.e. not an answer; the JSON key is isAnswer
	 * even though the accessors are isIsAnswer and setIsAnswer.
	 */
	private boolean isAnswer;// 是否为专家的回答
	private String username;// 发言人姓名
	private String answerContent;// 内容
	/**
	 * When NetworkManager's Gson parses it, TimestampTypeAdapter reads it, so both epoch
	 * milliseconds and yyyy-MM-dd strings work.
	 */
	private Date dateAdded;// 时间

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAdvisoryId() {
		return advisoryId;
	}

	public void setAdvisoryId(Integer advisoryId) {
		this.advisoryId = advisoryId;
	}

	public boolean isIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public Date getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(Date dateAdded) {
		this.dateAdded = dateAdded;
	}

}
