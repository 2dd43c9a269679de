/*
 * Holds what a login returns to the caller: a token, a second token with its user name, the
 * default area id and name, and a server prefix. Unlike the other beans here, it does not
 * implement Serializable.
 */
package com.melnovel.kuaigo.pojo;

public class LoginReturnData {

    private String token;

    private String mcToken;

    private String mcUserName;

	private String areaName;
	
	/**
	 * Boxed Integer, so it may be null when no default area was set.
	 */
	private Integer defaultArea;

    private String serverPrefix;
	
	public Integer getDefaultArea() {
		return defaultArea;
	}

	public void setDefaultArea(Integer defaultArea) {
		this.defaultArea = defaultArea;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMcToken() {
		return mcToken;
	}

	public void setMcToken(String mcToken) {
		this.mcToken = mcToken;
	}

	public String getMcUserName() {
		return mcUserName;
	}

	public void setMcUserName(String mcUserName) {
		this.mcUserName = mcUserName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getServerPrefix() {
		return serverPrefix;
	}

	public void setServerPrefix(String serverPrefix) {
		this.serverPrefix = serverPrefix;
	}
}
