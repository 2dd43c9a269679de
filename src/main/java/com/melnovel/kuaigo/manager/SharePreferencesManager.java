/*
 * Reads and writes typed values in one private SharedPreferences file named by the caller; each
 * getter returns the given default when the key is absent.
 */
package com.melnovel.kuaigo.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SharePreferencesManager {

	private SharedPreferences mPreferences;

	public SharePreferencesManager(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		// commit writes to disk synchronously before returning, and every setter and remove here
		// uses it, so each call costs a disk write on the calling thread.
		mPreferences.edit().putInt(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void setString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
