/*
 * Serializable bean describing one report file: its id, report name, report-type name, a file type
 * string, where the file is stored and when it was last changed. It carries no logic.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 报表文件
 */
public class ReportViewInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// 主键
	private String reportName;// 报表名称
	private String reportTypeName;// 报表类型名称
	/**
	 * type is a free String, separate from FileUtil.Type, which FileUtil derives from a path's
	 * extension instead.
	 */
	private String type;// 文件类型
	private String filePath;// 文件地址
	/**
	 * The mutable Date goes in and out by reference, so a caller changing the returned object also
	 * changes this record.
	 */
	private Date lastModified;// 最后修改时间

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportTypeName() {
		return reportTypeName;
	}

	public void setReportTypeName(String reportTypeName) {
		this.reportTypeName = reportTypeName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

}
