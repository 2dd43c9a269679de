/*
 * Stand-in for Aliyun OSS's server failure (com.alibaba.sdk.android.oss.ServiceException): the
 * storage server answered with an error status.
 */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

	private final int mStatusCode;
	private final String mErrorCode;
	private final String mRequestId;
	private final String mHostId;
	private final String mRawMessage;

	public ServiceException(int statusCode, String message, String errorCode, String requestId,
			String hostId, String rawMessage) {
		super(message);
		mStatusCode = statusCode;
		mErrorCode = errorCode;
		mRequestId = requestId;
		mHostId = hostId;
		mRawMessage = rawMessage;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	public String getRequestId() {
		return mRequestId;
	}

	public String getHostId() {
		return mHostId;
	}

	public String getRawMessage() {
		return mRawMessage;
	}
}
