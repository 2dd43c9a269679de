/*
 * Holder with public fields for storage access credentials, bucket, expiry and endpoint.
 */
package com.melnovel.kuaigo.pojo;

public class AliyunAccessInfo {
	public String accessKeyID;
	public String accessKeySecret;
	public String bucketName;
	public String securityToken;
	public String expiration;
	public String endPoint;
}
