/*
 * Serializable bean for one forum topic: its id, the poster's id and name, title, body and posting
 * time. Replies point back to it through TopicReplyViewInfo.topicId; the class itself holds no
 * reply list.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 话题
 */
public class TopicViewInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;// 主键
	/**
	 * posterId is a primitive int, so a topic whose poster was never set reads as 0.
	 */
	private int posterId;// 发帖人id
	private String username;// 发帖人姓名
	private String messageTitle;// 标题
	private String messageContent;// 内容
	/**
	 * postTime is a java.util.Date stored and returned as the same object, not a copy.
	 */
	private Date postTime;// 发帖时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPosterId() {
		return posterId;
	}

	public void setPosterId(int posterId) {
		this.posterId = posterId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public Date getPostTime() {
		return postTime;
	}

	public void setPostTime(Date postTime) {
		this.postTime = postTime;
	}

}
