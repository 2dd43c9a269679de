package com.melnovel.kuaigo.pojo;

/**
 * 报表类型
 * <p>
 * Extends BillTypeInfo (id, typeName): UpdateBillActivity parses the new bill type with this
 * type and uses it as a BillTypeInfo.
 */
public class ReportTypeInfo extends BillTypeInfo {

	private static final long serialVersionUID = 1L;
	/**
	 * The setter writes only this field. It never fills any field inherited from BillTypeInfo.
	 */
	private String reportTypeName;// 报表类型名称

	public String getReportTypeName() {
		return reportTypeName;
	}

	public void setReportTypeName(String reportTypeName) {
		this.reportTypeName = reportTypeName;
	}

}
