/*
 * Mutable record of one accountant's rank for a given month and year, with the user and company
 * names alongside. Accessors pass values through with no checks.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

public class MyRankInfo implements Serializable {
	private int id;
	private int accountantId;
	/**
	 * Month and year are separate ints with no range check, so values like 0 or 13 are stored as
	 * given; an unset field reads 0.
	 */
	private int rankMonth;
	/**
	 * Primitive, so an unset rank reads 0 and cannot be told apart from a stored 0.
	 */
	private int rank;
	private String lastModified;
	private int rankYear;
	private String userName;
	private int companyId;
	private String companyName;
	

	public void setId(int id) {
		this.id = id;
	}

	public void setAccountantId(int accountantId) {
		this.accountantId = accountantId;
	}

	public void setRankMonth(int rankMonth) {
		this.rankMonth = rankMonth;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setRankYear(int rankYear) {
		this.rankYear = rankYear;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public int getRankMonth() {
		return rankMonth;
	}

	public int getRank() {
		return rank;
	}

	public String getLastModified() {
		return lastModified;
	}

	public int getRankYear() {
		return rankYear;
	}

	public String getUserName() {
		return userName;
	}

	public int getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}


}
