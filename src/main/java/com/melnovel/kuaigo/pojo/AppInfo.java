/*
 * Serializable holder for one version record; Gson, binding by field name, fills it from JSON keys
 * of the same names.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 服务器上当前的软件版本信息
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so a missing key gives 0; a missing forceUpdate likewise gives false, i.e. no
	 * forced update.
	 */
	private int versionCode;// 版本号
	private String versionName;// 版本名称
	/**
	 * Null when the key is absent, like versionName and url.
	 */
	private String appUpdateDesc;// 更新说明
	private boolean forceUpdate;// 是否强制更新
	private String url;// 安装包下载地址

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getAppUpdateDesc() {
		return appUpdateDesc;
	}

	public void setAppUpdateDesc(String appUpdateDesc) {
		this.appUpdateDesc = appUpdateDesc;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
