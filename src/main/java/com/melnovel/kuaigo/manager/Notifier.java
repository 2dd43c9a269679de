/*
 * Posts one status-bar notification per push message that opens the given Intent when tapped.
 * Callers set the id with setType and the unread count with setUnReadNums before notify. notify
 * clears the count afterwards, also when notifications are off, so each count serves one call.
 */
package com.melnovel.kuaigo.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 推送消息通知栏提醒
 */
public class Notifier {

	private static final String CHANNEL_ID = "kuaigo_push";
	private static final String CHANNEL_NAME = "推送消息";

	private static Notifier instance;

	private Context mContext;
	private NotificationManager mNotificationManager;
	/** 通知id */
	private int mType;
	/** 未读消息条数，大于1时显示在通知上 */
	private int mUnReadNums;

	private Notifier(Context context) {
		mContext = context.getApplicationContext();
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static synchronized Notifier getInstance(Context context) {
		// Another application context replaces the instance, which resets the id and the count to
		// 0.
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new Notifier(context);
		}
		return instance;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setUnReadNums(int unReadNums) {
		mUnReadNums = unReadNums;
	}

	/**
	 * 显示通知，点击后打开intent
	 * 
	 * @param type 消息类型，作为通知的tag
	 */
	@SuppressWarnings("deprecation")
	public void notify(String type, String title, String message, String uri, Intent intent) {
		if (!NotiferManager.isNotificationEnaled(mContext)) {
			mUnReadNums = 0;
			return;
		}
		// NEW_TASK is required to start an activity from an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		// mType is both this request code and the notification id below; with UPDATE_CURRENT, a
		// repeat for one id swaps in the new extras.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, mType, intent, flags);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is created only the first time it is found missing.
			if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
				mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		// Falls back to a system icon when the app declares none (0).
		int icon = mContext.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat);
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setTicker(title);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		builder.setContentIntent(contentIntent);
		// The count shows only above one: 3 gives number 3 and the text 3条未读, while 1 adds
		// nothing.
		if (mUnReadNums > 1) {
			builder.setNumber(mUnReadNums);
			builder.setContentInfo(mUnReadNums + "条未读");
		}
		// A repeat with the same tag and id replaces the shown notification instead of adding one.
		mNotificationManager.notify(type, mType, builder.getNotification());
		mUnReadNums = 0;
	}
}
