/*
 * Converts text or a bitmap to a Base64 string and Base64 back to text with android.util.Base64,
 * turning empty input and every caught failure into an empty string instead of null or an
 * exception. Encoding uses NO_WRAP, so the output never contains line breaks.
 */
package com.melnovel.kuaigo.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base64编码工具类
 */
public class Base64Utils {

	/**
	 * Text is turned into UTF-8 bytes first, so "ab" becomes bytes 0x61 0x62 and encodes to
	 * "YWI=".
	 */
	public static String encode(String plain) {
		if (TextUtils.isEmpty(plain)) {
			return "";
		}
		try {
			return Base64.encodeToString(plain.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 解码；空串或非Base64内容返回空串
	 */
	public static String decode(String encoded) {
		if (TextUtils.isEmpty(encoded)) {
			return "";
		}
		try {
			return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 图片压缩为JPEG后转Base64字符串
	 */
	public static String bitmapToString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps JPEG at full quality with no size limit, unlike
		// BitmapUitl.compressImage; any transparency is lost because JPEG stores no alpha channel.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}
}
