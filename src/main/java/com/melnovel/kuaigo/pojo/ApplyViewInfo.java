/*
 * Serializable bean for one application record linking a company and an accountant. It holds the
 * application content, picture, time, result, result comment and timestamps. Accessors are plain
 * apart from setApplyResult, which normalizes the empty string.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

public class ApplyViewInfo implements Serializable {
	/**
	 * Ids are boxed Integers, so a record that arrives without them keeps null instead of 0.
	 */
	private Integer id;
	private Integer companyId;
	private String companyName;
	private Integer accountantId;
	private String accountantName;
	private String applyContent;
	private String applyPic;
	private Date applyTime;
	private String applyResult;
	private String resultComment;
	private Date dateAdded;
	private Date lastModified;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getCompanyId() {
		return companyId;
	}
	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}
	public Integer getAccountantId() {
		return accountantId;
	}
	public void setAccountantId(Integer accountantId) {
		this.accountantId = accountantId;
	}
	public String getApplyContent() {
		return applyContent;
	}
	public void setApplyContent(String applyContent) {
		this.applyContent = applyContent;
	}
	public String getApplyPic() {
		return applyPic;
	}
	public void setApplyPic(String applyPic) {
		this.applyPic = applyPic;
	}
	public String getApplyResult() {
		return applyResult;
	}
	public void setApplyResult(String applyResult) {
		// The exact empty string is stored as null, so an empty result reads the same as one never
		// set; every other value is stored as given.
		this.applyResult = "".equals(applyResult) ? null : applyResult;
	}
	public String getResultComment() {
		return resultComment;
	}
	public void setResultComment(String resultComment) {
		this.resultComment = resultComment;
	}
	public Date getDateAdded() {
		return dateAdded;
	}
	public void setDateAdded(Date dateAdded) {
		this.dateAdded = dateAdded;
	}
	public Date getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}
	public Date getLastModified() {
		return lastModified;
	}
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getAccountantName() {
		return accountantName;
	}
	public void setAccountantName(String accountantName) {
		this.accountantName = accountantName;
	}
}
