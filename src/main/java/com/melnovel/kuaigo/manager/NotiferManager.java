/*
 * Stores and reads a notifications-enabled flag in its own notification_preferences file, separate
 * from the account preferences.
 */
package com.melnovel.kuaigo.manager;

import android.content.Context;

public class NotiferManager {

	public static void setNotificationEnabled(Context context, boolean can) {
		SharePreferencesManager private_sharePreferencesManager = new SharePreferencesManager(
				context, "notification_preferences");
		private_sharePreferencesManager.setBoolean(
				"SETTINGS_NOTIFICATION_ENABLED", can);
	}

	public static boolean isNotificationEnaled(Context context) {
		SharePreferencesManager private_sharePreferencesManager = new SharePreferencesManager(
				context, "notification_preferences");
		// The default of true means notifications count as enabled until
		// setNotificationEnabled(false) is called.
		return private_sharePreferencesManager.getBoolean(
				"SETTINGS_NOTIFICATION_ENABLED", true);
	}
}
