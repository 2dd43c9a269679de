/*
 * Serializable bean for one reply under a forum topic: the topic and replier ids, the replier's
 * display name and portrait, the reply text and time, and two flags marking accepted and
 * recommended replies. topicId links a reply to its topic by value only, and the class holds no
 * logic.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 话题的回复
 */
public class TopicReplyViewInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;// 主键
	private int topicId;// 话题id
	private int replyerId;// 回复人id
	private String replyerName;// 回复人姓名
	private String replyerHeadPortrait;// 回复人头像
	private String replyContent;// 回复内容
	/**
	 * replyTime is a mutable Date that the getter and setter pass by reference.
	 */
	private Date replyTime;// 回复时间
	/**
	 * Because the fields themselves start with "is", the accessors become
	 * isIsAccepted/setIsAccepted and isIsRecommand/setIsRecommand; any code that looks these up by
	 * name depends on that exact spelling, and both flags default to false.
	 */
	private boolean isAccepted;// 是否被采纳
	private boolean isRecommand;// 是否被推荐

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getReplyerId() {
		return replyerId;
	}

	public void setReplyerId(int replyerId) {
		this.replyerId = replyerId;
	}

	public String getReplyerName() {
		return replyerName;
	}

	public void setReplyerName(String replyerName) {
		this.replyerName = replyerName;
	}

	public String getReplyerHeadPortrait() {
		return replyerHeadPortrait;
	}

	public void setReplyerHeadPortrait(String replyerHeadPortrait) {
		this.replyerHeadPortrait = replyerHeadPortrait;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public Date getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(Date replyTime) {
		this.replyTime = replyTime;
	}

	public boolean isIsAccepted() {
		return isAccepted;
	}

	public void setIsAccepted(boolean isAccepted) {
		this.isAccepted = isAccepted;
	}

	public boolean isIsRecommand() {
		return isRecommand;
	}

	public void setIsRecommand(boolean isRecommand) {
		this.isRecommand = isRecommand;
	}

}
