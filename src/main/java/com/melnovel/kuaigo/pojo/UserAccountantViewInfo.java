package com.melnovel.kuaigo.pojo;

/**
 * 当前会计用户的求职资料（读取、编辑后再提交）
 * <p>
 * The same accountant entity as UserAccountDetail, whose fields it takes over.
 */
public class UserAccountantViewInfo extends UserAccountDetail {

	/**
	 * The subclass's fixed id keeps its serialized form stable regardless of its shape.
	 */
	private static final long serialVersionUID = 1L;

}
