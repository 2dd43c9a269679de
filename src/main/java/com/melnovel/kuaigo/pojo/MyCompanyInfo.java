/*
 * Mutable record of one contract between an accountant and a company. It holds the parties, the
 * start, end and next payment dates, the price, the pay interval, a comment and a validity flag.
 * Setters store what they are given and getters return it unchanged.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * Bean for a company served by an accountant (contract, price, next payment). No explicit serialVersionUID is declared, so the JVM derives one
 * from the class shape, and adding or removing a field breaks deserialization of previously
 * serialized instances.
 */
public class MyCompanyInfo implements Serializable {

	private String accountantName;
	/**
	 * Kept as a String, unlike the Date fields.
	 */
	private String lastModified;
	/**
	 * Date fields keep the caller's reference: the setter stores it and the getter returns the
	 * same object, so changing a returned Date also changes this bean.
	 */
	private Date nextPayTime;
	private String companyName;
	private Date endTime;
	/**
	 * Boxed Double, so an unset price is null, and unboxing it without a check throws
	 * NullPointerException.
	 */
	private Double contractPrice;
	private int accountantId;
	private int id;
	private Date startTime;
	private int companyId;
	private String comment;
	/**
	 * With setIsValid and isIsValid as its accessors, bean tools see the property as isValid; it
	 * is primitive, so it defaults to false.
	 */
	private boolean isValid;
	private String payInterval;

	public void setAccountantName(String accountantName) {
		this.accountantName = accountantName;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setNextPayTime(Date nextPayTime) {
		this.nextPayTime = nextPayTime;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setContractPrice(Double contractPrice) {
		this.contractPrice = contractPrice;
	}

	public void setAccountantId(int accountantId) {
		this.accountantId = accountantId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}

	public void setPayInterval(String payInterval) {
		this.payInterval = payInterval;
	}

	public String getAccountantName() {
		return accountantName;
	}

	public String getLastModified() {
		return lastModified;
	}

	public Date getNextPayTime() {
		return nextPayTime;
	}

	public String getCompanyName() {
		return companyName;
	}

	public Date getEndTime() {
		return endTime;
	}

	public Double getContractPrice() {
		return contractPrice;
	}

	public int getAccountantId() {
		return accountantId;
	}

	public int getId() {
		return id;
	}

	public Date getStartTime() {
		return startTime;
	}

	public int getCompanyId() {
		return companyId;
	}

	public String getComment() {
		return comment;
	}

	public boolean isIsValid() {
		return isValid;
	}

	public String getPayInterval() {
		return payInterval;
	}

}
