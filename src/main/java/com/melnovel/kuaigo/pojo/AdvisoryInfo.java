/*
 * Serializable bean for one consultation question. It holds who asked, the type, price, expert,
 * question text, status, visibility and timestamps, plus display names, portraits, first reply,
 * last reply time and reply count. Most accessors are plain; getStatus, setStatus and
 * getAccountantName normalize values as they pass through.
 */
package com.melnovel.kuaigo.pojo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

public class AdvisoryInfo implements Serializable{
	private Integer id;
	private Integer userId;		// 咨询人Id
	private Integer typeId;
	private Double price;
	private Integer expertId;
	private String questionContent;
	private String status;
	/**
	 * Both getIsPublic and isIsPublic return this same Boolean, which may be null.
	 */
	private Boolean isPublic;
	private Date dateAdded;
	private Date lastModified;
	
	/**
	 * The fields below hold names, portraits and reply details next to the ids above; nothing in
	 * this class derives them from those ids.
	 */
	private String accountantName;
	private String accountantHeadPortrait;
	private String expertName;
	private String expertHeadPortrait;
	private String advisoryTypeName;
	private String firstReply;
	private Date lastReplyTime;
	/**
	 * A primitive int, so it reads 0 when never set, unlike the boxed fields, which read null.
	 */
	private int replyCount;
	public Date getLastReplyTime() {
		return lastReplyTime;
	}
	public void setLastReplyTime(Date lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}
	public String getFirstReply() {
		return firstReply;
	}
	public void setFirstReply(String firstReply) {
		this.firstReply = firstReply;
	}
	public Boolean getIsPublic() {
		return isPublic;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public Integer getExpertId() {
		return expertId;
	}
	public void setExpertId(Integer expertId) {
		this.expertId = expertId;
	}
	public Integer getTypeId() {
		return typeId;
	}
	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getQuestionContent() {
		return questionContent;
	}
	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}
	public String getStatus() {
		// The mapping happens on read only. The stored field keeps "已支付", so serialization and
		// setters see the raw value, while callers of this getter see "待咨询".
		return "已支付".equals(status) ? "待咨询" : status;
	}
	public void setStatus(String status) {
		// Only the exact empty string becomes null; whitespace and every other value are stored
		// unchanged.
		this.status = "".equals(status) ? null : status;
	}
	public Boolean isIsPublic() {
		return isPublic;
	}
	public void setIsPublic(Boolean isPublic) {
		this.isPublic = isPublic;
	}
	public Date getDateAdded() {
		return dateAdded;
	}
	public void setDateAdded(Date dateAdded) {
		this.dateAdded = dateAdded;
	}
	public Date getLastModified() {
		return lastModified;
	}
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}
	public String getAccountantName() {
		// Null or empty both come back as "", so callers can show the name without a null check.
		// The expert name getter has no such guard.
		return TextUtils.isEmpty(accountantName) ? "" : accountantName;
	}
	public void setAccountantName(String accountantName) {
		this.accountantName = accountantName;
	}
	public String getAccountantHeadPortrait() {
		return accountantHeadPortrait;
	}
	public void setAccountantHeadPortrait(String accountantHeadPortrait) {
		this.accountantHeadPortrait = accountantHeadPortrait;
	}
	public String getExpertName() {
		return expertName;
	}
	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}
	public String getExpertHeadPortrait() {
		return expertHeadPortrait;
	}
	public void setExpertHeadPortrait(String expertHeadPortrait) {
		this.expertHeadPortrait = expertHeadPortrait;
	}
	public String getAdvisoryTypeName() {
		return advisoryTypeName;
	}
	public void setAdvisoryTypeName(String advisoryTypeName) {
		this.advisoryTypeName = advisoryTypeName;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	
	
}
