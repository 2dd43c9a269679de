package com.melnovel.kuaigo.pojo;

/**
 * 职位信息（会计找工作列表、企业的我的需求）
 * <p>
 * The same server entity as JobViewInfo (both come from jobView_listJobViewInfo), so it only
 * takes over its fields.
 */
public class JobInfo extends JobViewInfo {

	/**
	 * The subclass declares its own fixed id, so its stream identity does not change with its
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

}
