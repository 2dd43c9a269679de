package com.melnovel.kuaigo.pojo;

/**
 * 会计列表中的会计
 * <p>
 * The same server entity as UserAccountView: AccountIDetailsActivity reads the "itemuser" extra
 * as a UserAccountView, whichever list put it there.
 */
public class UserAccount extends UserAccountView {

	/**
	 * The subclass's fixed id keeps its serialized form stable regardless of its shape.
	 */
	private static final long serialVersionUID = 1L;

}
