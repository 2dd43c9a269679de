package com.melnovel.kuaigo.network;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the server: its URL, method, parameters and the listener that gets the Session.
 * POST sends the parameters as JSON in the form field "data" (or the text given to setGsonString);
 * GET sends them in the query string.
 */
public class CoreNetRequest {

	public static final String METHOD_GET = "get";
	public static final String METHOD_POST = "post";

	private String url;
	private String mothed = METHOD_GET;
	private OnRequestListener listener;
	/**
	 * Insertion order is kept, so the query and the JSON list parameters in put() order. Putting a
	 * key again replaces the value but keeps its first position.
	 */
	private Map<String, Object> params = new LinkedHashMap<String, Object>();
	private boolean isCancel;
	private boolean isLogin;
	private boolean isGsonDate;
	private String gsonString;

	public CoreNetRequest(String url, OnRequestListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public String getUrl() {
		return url;
	}

	public OnRequestListener getListener() {
		return listener;
	}

	public String getMothed() {
		return mothed;
	}

	public void setMothed(String mothed) {
		this.mothed = mothed;
	}

	/**
	 * Any method other than "post", in any letter case, is sent as GET.
	 */
	public boolean isPost() {
		return METHOD_POST.equalsIgnoreCase(mothed);
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isGsonDate() {
		return isGsonDate;
	}

	public String getGsonString() {
		return gsonString;
	}

	/**
	 * 直接使用已序列化好的JSON作为data提交
	 */
	public void setGsonString(String gsonString) {
		this.gsonString = gsonString;
		// An empty text still sets the flag, but getURLParams then falls back to the put()
		// parameters.
		this.isGsonDate = true;
	}

	/**
	 * JSON of the put() parameters; empty when there are none.
	 */
	public String getParamsByJsonString() {
		if (params.isEmpty()) {
			return "";
		}
		return new Gson().toJson(params);
	}

	/**
	 * GET url whose query holds each parameter as name=value.
	 */
	public String getNormalURLParams() {
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.contains("?") ? "&" : "?");
		boolean first = true;
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			if (!first) {
				sb.append("&");
			}
			sb.append(encode(entry.getKey())).append("=").append(encode(String.valueOf(entry.getValue())));
			first = false;
		}
		return sb.toString();
	}

	/**
	 * GET url whose query holds the whole parameter JSON in "data", the same text a POST sends.
	 */
	public String getURLParams() {
		String data = isGsonDate && !TextUtils.isEmpty(gsonString) ? gsonString : getParamsByJsonString();
		// With no parameters and no JSON text this sends an empty "data=".
		return url + (url.contains("?") ? "&" : "?") + "data=" + encode(data);
	}

	private static String encode(String value) {
		try {
			// URLEncoder uses form encoding, so a space becomes "+".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
