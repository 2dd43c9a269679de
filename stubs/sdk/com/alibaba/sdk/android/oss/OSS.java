/*
 * Stand-in for Aliyun OSS's client interface (com.alibaba.sdk.android.oss.OSS): upload an object,
 * blocking or in the background.
 */
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface OSS {

	PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException;

	OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
			OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback);
}
