/*
 * Serializable bean for one job posting. It holds the job name, company id, salary, job type,
 * publish time, industry and work-area codes, requirement text, status, candidate count, a push
 * flag and a list of AccountantToIndustryInfo entries. Fields are declared between accessors
 * rather than grouped at the top; since no field has an initializer, that placement has no effect.
 * There is no logic, and every method reads or writes one field.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class JobRequirementinfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String jobName;
	/**
	 * expIds is one String; this class does not split or check it, and it is separate from
	 * expertiseString.
	 */
	private String expIds;
	public String getExpIds() {
    return expIds;
  }

  public void setExpIds(String expIds) {
    this.expIds = expIds;
  }

  public String getJobRequirement() {
    return jobRequirement;
  }

  public void setJobRequirement(String jobRequirement) {
    this.jobRequirement = jobRequirement;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  private Integer companyId;
	/**
	 * Boxed Double that is null until set; no currency or range is enforced here.
	 */
	private Double salary;
	private String jobType;		//Intern; Part time; Full time
	private Date publishTime;
	private Integer industry;	//行业类型
	private Date lastModified;
	private String industryString;
	private String expertiseString;
	/**
	 * The setter keeps the given list without copying, so later changes to that list show through;
	 * the field stays null until set.
	 */
	private List<AccountantToIndustryInfo> accountantToIndustryList;
	public Integer getCandidateCount() {
    return candidateCount;
  }

  public void setCandidateCount(Integer candidateCount) {
    this.candidateCount = candidateCount;
  }

  /**
   * Boxed Integer, so a null count is possible, and unboxing it into an int throws
   * NullPointerException.
   */
  private Integer candidateCount;
	private String jobRequirement;
	private String status;
	private Integer workYear;
	private Integer workArea;	//工作区域
	/**
	 * Primitive boolean, so it reads false until set. Its getter is named isIspush, so JavaBeans
	 * introspection sees the property as ispush.
	 */
	private boolean ispush;
	
	
	public String getExpertiseString() {
		return expertiseString;
	}
	public void setExpertiseString(String expertiseString) {
		this.expertiseString = expertiseString;
	}
	public List<AccountantToIndustryInfo> getAccountantToIndustryList() {
		return accountantToIndustryList;
	}
	public void setAccountantToIndustryList(List<AccountantToIndustryInfo> accountantToIndustryList) {
		this.accountantToIndustryList = accountantToIndustryList;
	}
	public String getIndustryString() {
		return industryString;
	}
	public void setIndustryString(String industryString) {
		this.industryString = industryString;
	}
	public Integer getWorkYear() {
		return workYear;
	}
	public void setWorkYear(Integer workYear) {
		this.workYear = workYear;
	}
	public boolean isIspush() {
		return ispush;
	}
	public void setIspush(boolean ispush) {
		this.ispush = ispush;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public Integer getCompanyId() {
		return companyId;
	}
	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}
	public Double getSalary() {
		return salary;
	}
	public void setSalary(Double salary) {
		this.salary = salary;
	}
	public String getJobType() {
		return jobType;
	}
	public void setJobType(String jobType) {
		this.jobType = jobType;
	}
	public Date getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}
	public Integer getIndustry() {
		return industry;
	}
	public void setIndustry(Integer industry) {
		this.industry = industry;
	}
	public Date getLastModified() {
		return lastModified;
	}
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}
	public Integer getWorkArea() {
		return workArea;
	}
	public void setWorkArea(Integer workArea) {
		this.workArea = workArea;
	}
	
	
}
