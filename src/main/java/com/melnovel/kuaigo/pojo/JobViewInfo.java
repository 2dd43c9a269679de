/*
 * Serializable read model of one job listing. It holds the posting's own fields together with text
 * fields such as company name, three area levels, area name, work-year name and industry name.
 * Setters and getters are grouped separately in no particular order, and none of them does more
 * than store or return its field.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

public class JobViewInfo implements Serializable {
  private int id;
  private String jobName;
  private int companyId;
  private String companyName;
  private String area1st;
  private String area2nd;
  private String area3rd;
  /**
   * workYear, industry and workArea are primitive ints defaulting to 0, while salary is a nullable
   * Double. So an unset code reads as 0, but an unset salary reads as null.
   */
  private int workYear;
  private Double salary;
  private String jobType;
  private int industry;
  private String status;
  private int workArea;
  private String expRequirement;
  /**
   * Each numeric code sits next to a String with a matching name: industry with industryName,
   * workArea with areaName, workYear with workYearName. Nothing here ties the two together, so
   * whoever builds the object must fill both.
   */
  private String areaName;
  private String workYearName;
  private String industryName;
  /**
   * publishTime is a Date but lastModified is a String; neither is converted here.
   */
  private String lastModified;
  private Date publishTime;
  /**
   * candidateCount is a String here, not a number, so summing or comparing counts needs parsing
   * first.
   */
  private String candidateCount;
  private String jobRequirement;
  /**
   * One String with no splitting or checks in this class.
   */
  private String expertiseIds;

  public void setJobType(String jobType) {
    this.jobType = jobType;
  }

  public void setArea1st(String area1st) {
    this.area1st = area1st;
  }

  public void setWorkArea(int workArea) {
    this.workArea = workArea;
  }

  public void setIndustryName(String industryName) {
    this.industryName = industryName;
  }

  public void setLastModified(String lastModified) {
    this.lastModified = lastModified;
  }

  public void setPublishTime(Date publishTime) {
    this.publishTime = publishTime;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setExpRequirement(String expRequirement) {
    this.expRequirement = expRequirement;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public void setWorkYear(int workYear) {
    this.workYear = workYear;
  }

  public void setJobName(String jobName) {
    this.jobName = jobName;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setCandidateCount(String candidateCount) {
    this.candidateCount = candidateCount;
  }

  public void setArea2nd(String area2nd) {
    this.area2nd = area2nd;
  }

  public void setAreaName(String areaName) {
    this.areaName = areaName;
  }

  public void setJobRequirement(String jobRequirement) {
    this.jobRequirement = jobRequirement;
  }

  public void setExpertiseIds(String expertiseIds) {
    this.expertiseIds = expertiseIds;
  }

  public void setWorkYearName(String workYearName) {
    this.workYearName = workYearName;
  }

  public void setCompanyId(int companyId) {
    this.companyId = companyId;
  }

  public void setSalary(Double salary) {
    this.salary = salary;
  }

  public void setIndustry(int industry) {
    this.industry = industry;
  }

  public void setArea3rd(String area3rd) {
    this.area3rd = area3rd;
  }

  public String getJobType() {
    return jobType;
  }

  public String getArea1st() {
    return area1st;
  }

  public int getWorkArea() {
    return workArea;
  }

  public String getIndustryName() {
    return industryName;
  }

  public String getLastModified() {
    return lastModified;
  }

  public Date getPublishTime() {
    return publishTime;
  }

  public String getStatus() {
    return status;
  }

  public String getExpRequirement() {
    return expRequirement;
  }

  public String getCompanyName() {
    return companyName;
  }

  public int getWorkYear() {
    return workYear;
  }

  public String getJobName() {
    return jobName;
  }

  public int getId() {
    return id;
  }

  public String getCandidateCount() {
    return candidateCount;
  }

  public String getArea2nd() {
    return area2nd;
  }

  public String getAreaName() {
    return areaName;
  }

  public String getJobRequirement() {
    return jobRequirement;
  }

  public String getExpertiseIds() {
    return expertiseIds;
  }

  public String getWorkYearName() {
    return workYearName;
  }

  public int getCompanyId() {
    return companyId;
  }

  public Double getSalary() {
    return salary;
  }

  public int getIndustry() {
    return industry;
  }

  public String getArea3rd() {
    return area3rd;
  }

}
