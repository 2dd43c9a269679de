package com.melnovel.kuaigo.network;

/**
 * The server's answer {"success":…,"msg":…,"data":…,"total":…,"code":…}, with data already
 * parsed into the type the request asked for.
 */
public class ResponseData {

	private boolean success;
	private String message;
	/**
	 * Null when no type was asked for, the answer had no data, or the data could not be parsed.
	 */
	private Object data;
	private int total;
	private int code;
	/**
	 * May be null or empty when the request failed, and toString returns it as it is.
	 */
	private String result;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Error code the server sends with a failure (e.g. 402: no resume yet); 0 when none.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * The raw response text.
	 */
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return result;
	}
}
