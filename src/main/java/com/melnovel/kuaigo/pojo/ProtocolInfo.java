/*
 * Mutable contract record that carries its dates as Strings and its validity flag, ids and price
 * as primitives. Each setter stores its argument and each getter returns it unchanged.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * Same field set as MyCompanyInfo, but start and end times are Strings and the price is a
 * primitive int. A missing price reads as 0, never null.
 */
public class ProtocolInfo implements Serializable {
	private String accountantName;
	private String lastModified;
	/**
	 * Date text is neither parsed nor validated here, so any value is accepted, null included.
	 */
	private String nextPayTime;
	private String companyName;
	private String endTime;
	/**
	 * An int holds no fraction, so moving a price such as 99.5 over from a Double needs a cast,
	 * and that cast drops the .5.
	 */
	private int contractPrice;
	private int accountantId;
	private int id;
	private String startTime;
	private int companyId;
	private String comment;
	/**
	 * With setIsValid and isIsValid as its accessors, bean tools name the property isValid; unset,
	 * it reads false.
	 */
	private boolean isValid;
	/**
	 * The pay interval is free text, with no checked set of values.
	 */
	private String payInterval;

	public void setAccountantName(String accountantName) {
		this.accountantName = accountantName;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setNextPayTime(String nextPayTime) {
		this.nextPayTime = nextPayTime;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setContractPrice(int contractPrice) {
		this.contractPrice = contractPrice;
	}

	public void setAccountantId(int accountantId) {
		this.accountantId = accountantId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStartTime(String startTime) {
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

	public String getNextPayTime() {
		return nextPayTime;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getContractPrice() {
		return contractPrice;
	}

	public int getAccountantId() {
		return accountantId;
	}

	public int getId() {
		return id;
	}

	public String getStartTime() {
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
