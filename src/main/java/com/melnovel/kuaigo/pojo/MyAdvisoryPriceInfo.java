/*
 * Serializable bean for one advisory question with its price. It holds the asking user, the expert
 * and accountant with their names and portraits, the type, question text, first reply, status,
 * public and yearly flags, and timestamps kept as Strings. It holds data only; each method stores
 * or returns one field.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

public class MyAdvisoryPriceInfo implements Serializable{

  /**
   * The int ids default to 0 when never set, so 0 cannot be told from a missing id.
   */
  private int id;
  private String accountantHeadPortrait;
  private int userId;
  private int expertId;
  /**
   * typeId is a String here, not a number, so comparing it with numeric type ids needs conversion.
   */
  private String typeId;
  /**
   * isPublic and isYear are primitive booleans that default to false. Their getters, isIsPublic
   * and isIsYear, make JavaBeans introspection see the properties as isPublic and isYear, matching
   * setIsPublic and setIsYear.
   */
  private boolean isPublic;
  private String questionContent;
  /**
   * lastModified and dateAdded are plain Strings; no date parsing happens here.
   */
  private String lastModified;
  private String expertName;
  private String accountantName;
  private String advisoryTypeName;
  private String firstReply;
  private String status;
  /**
   * The price is a double, so decimal sums are not exact; round before showing or comparing
   * amounts.
   */
  private double price;
  private String dateAdded;
  private String expertHeadPortrait;

  private boolean isYear;

  public void setExpertHeadPortrait(String expertHeadPortrait) {
    this.expertHeadPortrait = expertHeadPortrait;
  }

  public void setAccountantName(String accountantName) {
    this.accountantName = accountantName;
  }

  public void setLastModified(String lastModified) {
    this.lastModified = lastModified;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setExpertId(int expertId) {
    this.expertId = expertId;
  }

  public void setQuestionContent(String questionContent) {
    this.questionContent = questionContent;
  }

  public void setExpertName(String expertName) {
    this.expertName = expertName;
  }

  public void setFirstReply(String firstReply) {
    this.firstReply = firstReply;
  }

  public void setDateAdded(String dateAdded) {
    this.dateAdded = dateAdded;
  }

  public void setAccountantHeadPortrait(String accountantHeadPortrait) {
    this.accountantHeadPortrait = accountantHeadPortrait;
  }

  public void setIsPublic(boolean isPublic) {
    this.isPublic = isPublic;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setPrice(double price) {
    this.price = price;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public void setIsYear(boolean isYear) {
    this.isYear = isYear;
  }

  public void setAdvisoryTypeName(String advisoryTypeName) {
    this.advisoryTypeName = advisoryTypeName;
  }

  public void setTypeId(String typeId) {
    this.typeId = typeId;
  }

  public String getExpertHeadPortrait() {
    return expertHeadPortrait;
  }

  public String getAccountantName() {
    return accountantName;
  }

  public String getLastModified() {
    return lastModified;
  }

  public String getStatus() {
    return status;
  }

  public int getExpertId() {
    return expertId;
  }

  public String getQuestionContent() {
    return questionContent;
  }

  public String getExpertName() {
    return expertName;
  }

  public String getFirstReply() {
    return firstReply;
  }

  public String getDateAdded() {
    return dateAdded;
  }

  public String getAccountantHeadPortrait() {
    return accountantHeadPortrait;
  }

  public boolean isIsPublic() {
    return isPublic;
  }

  public int getId() {
    return id;
  }

  public double getPrice() {
    return price;
  }

  public int getUserId() {
    return userId;
  }

  public boolean isIsYear() {
    return isYear;
  }

  public String getAdvisoryTypeName() {
    return advisoryTypeName;
  }

  public String getTypeId() {
    return typeId;
  }
  
}
