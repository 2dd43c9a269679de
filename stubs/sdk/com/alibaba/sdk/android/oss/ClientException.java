/*
 * Stand-in for Aliyun OSS's local failure (com.alibaba.sdk.android.oss.ClientException): the
 * request did not get an answer (network error, file not readable, no credentials).
 */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

	public ClientException(String message) {
		super(message);
	}

	public ClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
