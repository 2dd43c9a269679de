/*
 * Stand-in for Aliyun OSS's completion callback (com.alibaba.sdk.android.oss.callback.OSSCompletedCallback).
 * Called on the worker thread that ran the request; one of the two exceptions is set on failure.
 */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface OSSCompletedCallback<T1, T2> {

	void onSuccess(T1 request, T2 result);

	void onFailure(T1 request, ClientException clientException, ServiceException serviceException);
}
