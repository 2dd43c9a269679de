/*
 * The first constructor call fixes one device UUID: it reads a saved value from private
 * SharedPreferences, otherwise derives one from ANDROID_ID, otherwise uses a random one, then
 * saves it. The volatile static field with double-checked locking on the class lets concurrent
 * first calls agree on one value. getDeviceUuid returns null until a constructor has run.
 */
package com.melnovel.kuaigo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备唯一标识：由ANDROID_ID生成，取不到时随机生成；保存后不再改变。
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	/** 部分设备共用的错误ANDROID_ID */
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";

	private static volatile UUID uuid;

	public DeviceUuidFactory(Context context) {
		if (uuid != null) {
			return;
		}
		synchronized (DeviceUuidFactory.class) {
			if (uuid != null) {
				return;
			}
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String id = prefs.getString(PREFS_DEVICE_ID, null);
			if (id != null) {
				uuid = UUID.fromString(id);
				return;
			}
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			UUID newUuid = null;
			if (!TextUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
				try {
					// nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID always
					// maps to the same UUID.
					newUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				} catch (UnsupportedEncodingException e) {
					newUuid = null;
				}
			}
			if (newUuid == null) {
				newUuid = UUID.randomUUID();
			}
			// commit writes synchronously, so the value is on disk before uuid is published to
			// other threads.
			prefs.edit().putString(PREFS_DEVICE_ID, newUuid.toString()).commit();
			uuid = newUuid;
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
