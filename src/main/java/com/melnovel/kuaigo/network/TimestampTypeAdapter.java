/*
 * Deserializing builds the exact type asked for (Timestamp, java.sql.Date or plain Date) from the
 * same millisecond value, and returns null for JSON null or a blank string.
 */
package com.melnovel.kuaigo.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson adapter for java.sql.Timestamp (and java.util.Date): written as epoch milliseconds, read
 * from epoch milliseconds or from a date string such as "2016-05-20 10:30:00" or "2016-05-20".
 */
public class TimestampTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

	/**
	 * Longest pattern first: parse ignores any text after a match, so yyyy-MM-dd first would read
	 * 2016-05-20 10:30:00 as midnight.
	 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.getTime());
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		if (json == null || json.isJsonNull()) {
			return null;
		}
		if (!json.isJsonPrimitive()) {
			// Objects and arrays fail here; inside NetworkManager's parseResponse this ends as
			// DATA_ERROR.
			throw new JsonParseException("日期格式错误: " + json);
		}
		long time;
		JsonPrimitive primitive = json.getAsJsonPrimitive();
		if (primitive.isNumber()) {
			time = primitive.getAsLong();
		} else {
			String text = primitive.getAsString().trim();
			if (text.length() == 0) {
				return null;
			}
			time = parseTime(text);
		}
		if (typeOfT == Timestamp.class) {
			return new Timestamp(time);
		}
		if (typeOfT == java.sql.Date.class) {
			return new java.sql.Date(time);
		}
		return new Date(time);
	}

	private static long parseTime(String text) {
		// Digits with an optional minus are taken as milliseconds, so "1463711400000" and
		// 1463711400000 give the same time.
		if (text.matches("-?\\d+")) {
			return Long.parseLong(text);
		}
		for (String pattern : DATE_PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				// Strict, so 2016-02-30 fails instead of rolling into March; the text is read in
				// the device's default time zone.
				format.setLenient(false);
				return format.parse(text).getTime();
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		throw new JsonParseException("日期格式错误: " + text);
	}
}
