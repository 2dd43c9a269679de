/*
 * Carries one bill record between layers as a serializable bean with no logic. It holds the bill's
 * own columns (title, attachment path, year, month) alongside ids for type, company and
 * accountant, plus the display names for those ids and a list of bill ids. Nothing in the class
 * keeps an id and its name consistent, so whoever fills it must set both.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.List;

public class BillInfo implements Serializable {

    /**
     * 账单实体类
     */
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String billTitle;// 标题
    private String billPath;// 附件
    private Integer typeId;// 类型ID
    /**
     * Year and month are two separate nullable Integers rather than one date; null means unset,
     * and no range such as 1 to 12 is enforced here.
     */
    private Integer billDateYear;// 年度
    private Integer billDateMonth;// 月份
    private Integer companyId;// 发票购买方（企业）ID
    private Integer accountantId;// 会计师ID
    private String typeName;// 类型名称
    private String companyName;// 企业名称
    private String accountantName;// 会计师名称
    private List<Integer> listBillIds;// BillId

    public List<Integer> getListBillIds() {
        return listBillIds;
    }

    /**
     * Nullable; the setter stores the caller's list itself without copying, so later changes to
     * that list are seen through this object and the reverse.
     */
    public void setListBillIds(List<Integer> listBillIds) {
        this.listBillIds = listBillIds;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBillTitle() {
        return billTitle;
    }

    public void setBillTitle(String billTitle) {
        this.billTitle = billTitle;
    }

    public String getBillPath() {
        return billPath;
    }

    public void setBillPath(String billPath) {
        this.billPath = billPath;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public Integer getBillDateYear() {
        return billDateYear;
    }

    public void setBillDateYear(Integer billDateYear) {
        this.billDateYear = billDateYear;
    }

    public Integer getBillDateMonth() {
        return billDateMonth;
    }

    public void setBillDateMonth(Integer billDateMonth) {
        this.billDateMonth = billDateMonth;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getAccountantId() {
        return accountantId;
    }

    public void setAccountantId(Integer accountantId) {
        this.accountantId = accountantId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAccountantName() {
        return accountantName;
    }

    public void setAccountantName(String accountantName) {
        this.accountantName = accountantName;
    }
}
