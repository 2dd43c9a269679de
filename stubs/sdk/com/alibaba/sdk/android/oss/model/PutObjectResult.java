/*
 * Stand-in for Aliyun OSS's upload answer (com.alibaba.sdk.android.oss.model.PutObjectResult):
 * HTTP status, ETag and request id headers of the server's answer.
 */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {

	private final int mStatusCode;
	private final String mETag;
	private final String mRequestId;

	public PutObjectResult(int statusCode, String eTag, String requestId) {
		mStatusCode = statusCode;
		mETag = eTag;
		mRequestId = requestId;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public String getETag() {
		return mETag;
	}

	public String getRequestId() {
		return mRequestId;
	}
}
