/*
 * Serializable bean pairing an expert's name with one company that expert supervises and the start
 * and end of that period; it has no logic, and each getter returns its field as set. id and
 * companyId are primitive ints, so an unset value reads as 0 rather than null.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 专家监管的公司
 */
public class ExpertToCompanyVewInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;// 主键
	private int companyId;// 公司id
	private String companyName;// 公司名称
	private String expertName;// 专家姓名
	/**
	 * Both times are mutable java.util.Date objects; the getters hand out the stored instance
	 * itself, so a caller that changes it changes this record too.
	 */
	private Date startTime;// 开始时间
	private Date endTime;// 结束时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

}
