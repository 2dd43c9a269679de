/*
 * Serializable bean for the signed-in user: id, a numeric user type code, name, portrait, phone,
 * email, and the company the user belongs to. Every field is a boxed type or String, so any of
 * them may be null when the source leaves it out.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;// 用户id
	/**
	 * userType is a boxed Integer: unboxing a null value, for example in a switch or an int
	 * comparison, throws NullPointerException, so check it for null first.
	 */
	private Integer userType;// 用户类型 0 会计 1 专家 2 企业管理员 3 企业员工
	private String username;// 用户名
	private String headPortrait;// 头像
	private String mobile;// 手机号码
	private String email;// 邮箱
	private Integer companyId;// 所属公司id
	private String companyName;// 所属公司名称

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

}
