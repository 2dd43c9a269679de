/*
 * Mutable record of an invitation that links an accountant and a company, with a price, the
 * required experience, a state and times kept as text. Each accessor stores or returns its field
 * unchanged.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

public class MyInvitiionInfo implements Serializable {
	private int id;
	private int accountantId;
	private String accountantName;
	/**
	 * Boxed Double, so null marks an unset price, while the int ids default to 0.
	 */
	private Double price;
	private String lastModified;
	/**
	 * Times and state are plain Strings, and nothing here parses or checks their format.
	 */
	private String invitationTime;
	/**
	 * Stored as a String rather than a number, so comparing it with an experience value means
	 * parsing it first.
	 */
	private String expNeed;
	private String invitationState;
	private int companyId;
	private String companyName;

	public void setId(int id) {
		this.id = id;
	}

	public void setAccountantId(int accountantId) {
		this.accountantId = accountantId;
	}

	public void setAccountantName(String accountantName) {
		this.accountantName = accountantName;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setInvitationTime(String invitationTime) {
		this.invitationTime = invitationTime;
	}

	public void setExpNeed(String expNeed) {
		this.expNeed = expNeed;
	}

	public void setInvitationState(String invitationState) {
		this.invitationState = invitationState;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public int getId() {
		return id;
	}

	public int getAccountantId() {
		return accountantId;
	}

	public String getAccountantName() {
		return accountantName;
	}

	public Double getPrice() {
		return price;
	}

	public String getLastModified() {
		return lastModified;
	}

	public String getInvitationTime() {
		return invitationTime;
	}

	public String getExpNeed() {
		return expNeed;
	}

	public String getInvitationState() {
		return invitationState;
	}

	public int getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

}
