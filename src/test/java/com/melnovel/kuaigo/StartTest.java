/*
 * Covers the splash screen's routing: the first launch goes through the guide to the login screen,
 * a later launch skips the guide, and a newer server version holds the splash on an update dialog
 * instead of moving on. Before each test the saved login is cleared; after it the server's version
 * goes back to 1.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.melnovel.kuaigo.activity.LinkPageActivity;
import com.melnovel.kuaigo.activity.LoginActivity;
import com.melnovel.kuaigo.activity.StartActivity;
import com.melnovel.kuaigo.pojo.AppParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void nobodyLoggedIn() {
		// With nobody logged in, the splash ends on the guide or the login screen rather than on
		// the main screen.
		AppParams.getInstance().logout();
	}

	@After
	public void sameVersionAgain() {
		AppDriver.server().setAppVersion(1, "1.0", "", false);
	}

	@Test
	public void firstRunShowsTheGuideThenTheLoginScreenAndTheNextRunGoesStraightToLogin() {
		AppDriver.server();
		Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The splash waits before moving on, so two seconds of time are let pass before following
		// it.
		AppDriver.idleFor(2000);
		Activity guide = AppDriver.follow(splash, LinkPageActivity.class);
		AppDriver.tap(guide.findViewById(R.id.btn_link_start));
		LoginActivity login = AppDriver.follow(guide, LoginActivity.class);
		assertEquals("登录", AppDriver.title(login));

		Activity secondSplash = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppDriver.idleFor(2000);
		// The same test's second launch goes straight to login because the first run has already
		// shown the guide.
		AppDriver.follow(secondSplash, LoginActivity.class);
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialogAndTheSameVersionDoesNot() {
		Activity sameVersion = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppDriver.idleFor(2000);
		AppDriver.follow(sameVersion, LinkPageActivity.class);
		// A matching version must leave no dialog showing.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		AppDriver.server().setAppVersion(2, "2.0", "新版本", false);
		final Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppDriver.idleFor(2000);
		AppDriver.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing();
		});
		// While the update dialog shows, the splash starts no other screen.
		assertTrue(shadowOf(splash).getNextStartedActivity() == null);
	}
}
