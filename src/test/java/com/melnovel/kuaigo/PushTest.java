/*
 * Checks the app's push receiver by sending it broadcasts built in the test and running the main
 * looper until it has handled them. Action 10002 carries a client id, which is kept in the default
 * shared preferences and then seen by the test server at the next login. Action 10001 carries a
 * JSON payload that is stored in the local push table and shown as a notification. That
 * notification counts the unread messages of the same type and opens the start screen.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import com.melnovel.kuaigo.activity.StartActivity;
import com.melnovel.kuaigo.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The running Robolectric application; it sends the broadcasts and gives access to
	 * preferences, notifications and the database.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** A broadcast as Getui delivers it to the app's receiver. */
	private void deliver(Intent extras) {
		app.sendBroadcast(new Intent("com.igexin.sdk.action.com.melnovel.kuaigo").putExtras(extras));
		// Idling the main looper runs the receiver's onReceive before the caller asserts anything.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theClientIdIsStoredAndSentWithTheNextLoginAndAnEmptyOneIsNot() {
		deliver(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-push-1"));
		// A second delivery with an empty id must leave the first id in place; the assertion below
		// reads the preference back.
		deliver(new Intent().putExtra("action", 10002).putExtra("clientid", ""));
		assertEquals("cid-push-1", PreferenceManager.getDefaultSharedPreferences(app).getString("pushClientId", null));

		AppDriver.login("13800000001");
		// The login happens on its own, so the test waits until the test server has recorded the
		// client id for that mobile.
		AppDriver.waitFor(() -> "cid-push-1".equals(AppDriver.server().pushClientId("13800000001")));
	}

	@Test
	public void aMessageIsStoredAndNotifiedWithTheUnreadCountOfItsTypeAndOpensTheStartScreen() {
		// A payload that is not JSON must produce no notification and no stored row.
		deliver(new Intent().putExtra("action", 10001).putExtra("payload", "not json".getBytes()));
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(0, notifications.size());
		assertEquals(0, storedMessages());

		String payload = "{\"type\":3,\"title\":\"新账单\",\"message\":\"企业上传了账单\"}";
		deliver(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes()));
		// The same message is delivered twice, so there are two stored rows and the latest
		// notification reports an unread count of 2.
		deliver(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes()));

		assertEquals(2, storedMessages());
		Notification second = latest(notifications);
		assertEquals("新账单", second.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(2, second.number);
		// The saved intent of the notification's content intent shows which screen it opens and
		// with what message extra.
		Intent opens = shadowOf(second.contentIntent).getSavedIntent();
		assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("企业上传了账单", opens.getStringExtra("message"));
	}

	/** The newest notification: the receiver numbers them with a counter of its own. */
	private static Notification latest(ShadowNotificationManager notifications) {
		StatusBarNotification newest = null;
		for (StatusBarNotification n : notifications.getActiveNotifications()) {
			// The highest id wins, so the notification picked is the latest one posted.
			if (newest == null || n.getId() > newest.getId()) {
				newest = n;
			}
		}
		// The tag "3" matches the "type" in the payload the test sent.
		assertEquals("3", newest.getTag());
		return newest.getNotification();
	}

	private int storedMessages() {
		Cursor c = DatabaseManager.getInstance(app).selectPush();
		try {
			return c.getCount();
		} finally {
			// The cursor is closed in finally, so it is released even when getCount throws.
			c.close();
		}
	}
}
