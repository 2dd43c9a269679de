/*
 * Stand-in for Aliyun OSS's credential source (com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider):
 * gives the temporary (STS) key the client signs its requests with.
 */
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {

	OSSFederationToken getFederationToken();
}
