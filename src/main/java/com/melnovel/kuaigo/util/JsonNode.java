/*
 * Parses a push payload into a PushMessage with Gson; text that is empty, does not start with '{'
 * after trimming, or is rejected by Gson yields null.
 */
package com.melnovel.kuaigo.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melnovel.kuaigo.pojo.PushMessage;

/**
 * 推送透传数据解析
 */
public class JsonNode {

	/**
	 * @return 解析出的推送消息；不是JSON对象时为null
	 */
	public static PushMessage jsonPushMessage(String json) {
		if (TextUtils.isEmpty(json) || !json.trim().startsWith("{")) {
			return null;
		}
		try {
			return new Gson().fromJson(json, PushMessage.class);
		} catch (JsonParseException e) {
			CommonUtils.printStackTrace(e);
			return null;
		}
	}
}
