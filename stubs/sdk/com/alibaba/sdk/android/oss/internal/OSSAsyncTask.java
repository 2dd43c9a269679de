/*
 * Stand-in for Aliyun OSS's background request handle (com.alibaba.sdk.android.oss.internal.OSSAsyncTask):
 * wraps the worker thread's Future.
 */
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.Future;

public class OSSAsyncTask<T> {

	private final Future<?> mFuture;

	public OSSAsyncTask(Future<?> future) {
		mFuture = future;
	}

	public void cancel() {
		mFuture.cancel(true);
	}

	/** Waits until the request and its callback have finished (or the task was cancelled). */
	public void waitUntilFinished() {
		try {
			mFuture.get();
		} catch (Exception e) {
			// cancelled, interrupted or failed: finished either way
		}
	}
}
