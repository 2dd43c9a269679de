/*
 * Serializable bean for one push notification, filled by JsonNode.jsonPushMessage from the pushed
 * JSON. Its fields are plain values with no checks; pushTime stays a String in whatever form it
 * arrives.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 推送消息，保存在本机数据库（见 database.PushInfo）
 */
public class PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer type;// 消息类型
	private String title;// 标题
	private String message;// 内容
	private String pushTime;// 推送时间
	private String uri;// 链接
	/**
	 * Being a primitive int, isRead is 0, which the field comment defines as unread, for any
	 * message parsed from JSON that lacks this key.
	 */
	private int isRead;// 是否已读 0 未读 1 已读

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

}
