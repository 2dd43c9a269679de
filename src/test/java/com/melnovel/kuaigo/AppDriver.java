package com.melnovel.kuaigo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.LoginActivity;
import com.melnovel.kuaigo.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.StandInServer;

/** Drives the app's own screens in tests: the stand-in server, waiting for answers, following intents. */
public final class AppDriver {

	private static StandInServer server;

	private AppDriver() {
	}

	/**
	 * Starts the stand-in server once per Robolectric sandbox (each sandbox loads this class anew) and points
	 * the app at it (the kuaigo.server setting, which is one for the whole JVM).
	 */
	public static synchronized StandInServer server() {
		if (server == null) {
			server = StandInServer.start();
		}
		System.setProperty("kuaigo.server", server.url());
		return server;
	}

	/** Idles the main looper until the condition holds; answers arrive on worker threads. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for the screen");
				}
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits until the latest toast says the text. */
	public static void waitForToast(final String text) {
		try {
			waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			throw new AssertionError("expected the toast " + text + " but saw " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Lets the main looper's clock run on, e.g. past a splash delay. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits until the activity starts another screen, then builds and shows that screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(final Activity from, Class<T> expected) {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		if (!expected.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " but " + next[0].getComponent().getClassName() + " started");
		}
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** The seed's password of every seed user (stubs/server/StandInServer lists the seed logins). */
	public static final String PASSWORD = "123456";

	/** Opens the login screen as the splash does, and types in the given number and password. */
	public static LoginActivity loginScreen(String mobile, String password) {
		server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("fromActivity", 30012)).setup().get();
		((EditText) login.findViewById(R.id.login_phone_number_edit)).setText(mobile);
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText(password);
		return login;
	}

	/** Logs a seed user in through the login screen and returns the main screen that opens. */
	public static MainActivity login(String mobile) {
		LoginActivity login = loginScreen(mobile, PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		return follow(login, MainActivity.class);
	}

	/** The screen's header title, as the user reads it. */
	public static String title(Activity activity) {
		View title = activity.findViewById(R.id.tv_header_title);
		return title instanceof TextView ? ((TextView) title).getText().toString() : "";
	}
}
