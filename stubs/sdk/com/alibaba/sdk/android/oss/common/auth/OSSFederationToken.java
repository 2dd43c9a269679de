/*
 * Stand-in for Aliyun OSS's temporary key (com.alibaba.sdk.android.oss.common.auth.OSSFederationToken):
 * access key id, secret, security token and expiration, as given.
 */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {

	private final String mTempAK;
	private final String mTempSK;
	private final String mSecurityToken;
	private final String mExpiration;

	public OSSFederationToken(String tempAK, String tempSK, String securityToken, String expiration) {
		mTempAK = tempAK;
		mTempSK = tempSK;
		mSecurityToken = securityToken;
		mExpiration = expiration;
	}

	public String getTempAK() {
		return mTempAK;
	}

	public String getTempSK() {
		return mTempSK;
	}

	public String getSecurityToken() {
		return mSecurityToken;
	}

	public String getExpiration() {
		return mExpiration;
	}
}
