/*
 * Serializable bean for one message in the company and accountant workbench: which company it
 * belongs to, who sent it, whether the company side sent it, the content kind, the content and the
 * send time.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 工作台消息（企业与会计之间）
 */
public class WorkMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// 主键
	private int companyId;// 公司id
	private String username;// 发送人
	/**
	 * isCompany is a boxed Boolean, so getIsCompany can return null, and using that null directly
	 * in an if condition throws NullPointerException.
	 */
	private Boolean isCompany;// 是否由企业发送
	/**
	 * messageType is a String, so matching it against a kind needs equals rather than ==.
	 */
	private String messageType;// 消息类型：文本/图片
	private String messageContent;// 文本内容或图片地址
	/**
	 * messageTime is a mutable Date passed by reference through its getter and setter.
	 */
	private Date messageTime;// 发送时间

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Boolean getIsCompany() {
		return isCompany;
	}

	public void setIsCompany(Boolean isCompany) {
		this.isCompany = isCompany;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public Date getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(Date messageTime) {
		this.messageTime = messageTime;
	}

}
