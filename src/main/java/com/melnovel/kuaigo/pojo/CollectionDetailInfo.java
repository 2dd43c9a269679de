/*
 * Flat serializable record of one fee collection entry. It links an accountant and a company by
 * both id and name, and holds the fee's amount, description, pay type, interval and times. It has
 * only accessors and no checks.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

public class CollectionDetailInfo implements Serializable
{
   /**
    * The int fields default to 0 when never set, so 0 cannot be told apart from a missing id.
    */
   private int id;
   private int accountantId;
   private String feeDesc;
   private String accountantName;
   private String lastModified;
   /**
    * The amount is a double, so decimal sums such as 0.1 + 0.2 are not exact; round before display
    * or comparison.
    */
   private double feeAmount;
   /**
    * payTime is a Date while lastModified and nextPayTime are plain Strings. The class does no
    * parsing or formatting, so their text keeps whatever format the setter was given.
    */
   private String nextPayTime;
   private String payType;
   private int companyId;
   private String companyName;
   private Date payTime;
   private String payInterval;
   public void setId(int id) {
    this.id = id;
  }
  public void setAccountantId(int accountantId) {
    this.accountantId = accountantId;
  }
  public void setFeeDesc(String feeDesc) {
    this.feeDesc = feeDesc;
  }
  public void setAccountantName(String accountantName) {
    this.accountantName = accountantName;
  }
  public void setLastModified(String lastModified) {
    this.lastModified = lastModified;
  }
  public void setFeeAmount(double feeAmount) {
    this.feeAmount = feeAmount;
  }
  public void setNextPayTime(String nextPayTime) {
    this.nextPayTime = nextPayTime;
  }
  public void setPayType(String payType) {
    this.payType = payType;
  }
  public void setCompanyId(int companyId) {
    this.companyId = companyId;
  }
  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }
  public void setPayTime(Date payTime) {
    this.payTime = payTime;
  }
  public void setPayInterval(String payInterval) {
    this.payInterval = payInterval;
  }
  public int getId() {
    return id;
  }
  public int getAccountantId() {
    return accountantId;
  }
  public String getFeeDesc() {
    return feeDesc;
  }
  public String getAccountantName() {
    return accountantName;
  }
  public String getLastModified() {
    return lastModified;
  }
  public double getFeeAmount() {
    return feeAmount;
  }
  public String getNextPayTime() {
    return nextPayTime;
  }
  public String getPayType() {
    return payType;
  }
  public int getCompanyId() {
    return companyId;
  }
  public String getCompanyName() {
    return companyName;
  }
  public Date getPayTime() {
    return payTime;
  }
  public String getPayInterval() {
    return payInterval;
  }
   
}
