/*
 * Stand-in for Aliyun OSS's STS credential source (com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider):
 * the app subclasses it to hand over the temporary key it fetched from its own server.
 */
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {

	@Override
	public abstract OSSFederationToken getFederationToken();
}
