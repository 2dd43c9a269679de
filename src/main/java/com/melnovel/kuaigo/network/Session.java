/*
 * Handed to the listener so it can tell which request an answer belongs to; toString gives the raw
 * response text, or null without a response.
 */
package com.melnovel.kuaigo.network;

/**
 * A finished request together with the parsed response.
 */
public class Session {

	private CoreNetRequest request;
	private ResponseData response;

	public Session(CoreNetRequest request, ResponseData response) {
		this.request = request;
		this.response = response;
	}

	public CoreNetRequest getRequest() {
		return request;
	}

	public ResponseData getResponse() {
		return response;
	}

	@Override
	public String toString() {
		return response != null ? response.getResult() : null;
	}
}
