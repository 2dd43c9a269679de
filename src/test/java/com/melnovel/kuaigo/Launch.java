package com.melnovel.kuaigo;

import android.app.Activity;

import com.melnovel.kuaigo.activity.LinkPageActivity;
import com.melnovel.kuaigo.activity.LoginActivity;
import com.melnovel.kuaigo.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the stand-in server and the app, and prints each screen it goes
 * through, the way a user would go on: splash, first-run guide, login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		// The server must be running before the splash makes its first request.
		AppDriver.server();
		Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		show(splash);
		// Runs the looper 2000 ms so the splash's timed move to the guide takes place.
		AppDriver.idleFor(2000);
		Activity guide = AppDriver.follow(splash, LinkPageActivity.class);
		show(guide);
		AppDriver.tap(guide.findViewById(R.id.btn_link_start));
		show(AppDriver.follow(guide, LoginActivity.class));
	}

	private static void show(Activity screen) {
		// Prints, for example, KuaiGo screen: LoginActivity "title".
		System.out.println("KuaiGo screen: " + screen.getClass().getSimpleName() + " \"" + AppDriver.title(screen) + "\"");
	}
}
