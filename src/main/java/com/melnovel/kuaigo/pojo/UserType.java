/*
 * Maps the logged-in user's numeric userType, read from the AppParams singleton, to a Type value,
 * and builds one boolean role check on that mapping.
 */
package com.melnovel.kuaigo.pojo;

/**
 * 用户类型类
 * 
 */

public class UserType {

	public enum Type {
		ACCOUNT, EXPERT, MANAGER, STAFF, NONE
	}

	/** 根据当前用户的 userType（0-3）得到用户类型，其余情况为 NONE */
	public static Type getCurrentUserType() {
		// Starts as NONE, so any userType outside 0 to 3, such as 7, falls through every branch
		// and still returns NONE.
		Type type = Type.NONE;

		if (AppParams.getInstance().getUser() == null|| AppParams.getInstance().getUser().getUserType()==null) {
			type = Type.NONE;
		} else {
			
			int currentUserType = AppParams.getInstance().getUser().getUserType();

			if (currentUserType==0) {
				type = Type.ACCOUNT;
			} else if (currentUserType==1) {
				type = Type.EXPERT;
			} else if (currentUserType==2) {
				type = Type.MANAGER;
			} else if (currentUserType==3) {
				type = Type.STAFF;
			}
		}
		return type;
	}

	/** 是否是会计师 */
	public static boolean isAccount() {
		// Each check reads the current user again, so the answer follows whichever user AppParams
		// holds when it is called.
		return getCurrentUserType() == Type.ACCOUNT;
	}
	/** 是否是专家*/
	public static boolean isExpert() {
		return getCurrentUserType() == Type.EXPERT;
	}
	/** 是否是事务所经理 */
	public static boolean isCompanyManager() {
		return getCurrentUserType() == Type.MANAGER;
	}
	/** 是否是事务所员工 */
	public static boolean isStaff() {
		return getCurrentUserType() == Type.STAFF;
	}
}
