/*
 * Stand-in for Aliyun OSS's upload request (com.alibaba.sdk.android.oss.model.PutObjectRequest):
 * bucket, object key, the local file to send and an optional progress callback.
 */
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

public class PutObjectRequest {

	private final String mBucketName;
	private final String mObjectKey;
	private final String mUploadFilePath;
	private OSSProgressCallback<PutObjectRequest> mProgressCallback;

	public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
		mBucketName = bucketName;
		mObjectKey = objectKey;
		mUploadFilePath = uploadFilePath;
	}

	public String getBucketName() {
		return mBucketName;
	}

	public String getObjectKey() {
		return mObjectKey;
	}

	public String getUploadFilePath() {
		return mUploadFilePath;
	}

	public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
		mProgressCallback = progressCallback;
	}

	public OSSProgressCallback<PutObjectRequest> getProgressCallback() {
		return mProgressCallback;
	}
}
