package com.melnovel.kuaigo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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

	/**
	 * Holds one server per class load, so one per Robolectric sandbox.
	 */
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
		// Set on every call, not only on start: the property is JVM-wide, so the current sandbox's
		// address must replace an earlier one.
		System.setProperty("kuaigo.server", server.url());
		return server;
	}

	/** Idles the main looper until the condition holds; answers arrive on worker threads. */
	public static void waitFor(Callable<Boolean> condition) {
		// Waits at most 15 s; each round idles the main looper, then sleeps 20 ms so worker
		// threads can post their answers.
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
		// One last idle runs whatever the answer that met the condition posted.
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

	/**
	 * Taps a view as a user does: fails unless it is shown, laid out with a width and a height, and labelled (a
	 * text, hint or description of its own or of a child, or a picture).
	 */
	public static void tap(View view) {
		ShadowLooper.idleMainLooper();
		// A view that is hidden, has no size or carries no label fails here instead of being
		// clicked.
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !labelled(view)) {
			throw new AssertionError("a user can't see and tap " + view + " (shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight() + ")");
		}
		view.performClick();
	}

	/** Taps a row of a list or grid, scrolled into view as a user does. */
	public static void tapRow(AdapterView<?> list, int position) {
		// The position is an adapter position, headers included; row() scrolls it into view before
		// the click.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** A row of a list or grid as a user sees it, scrolled into view; fails unless the row is shown with a size. */
	public static View row(AdapterView<?> list, int position) {
		ShadowLooper.idleMainLooper();
		// A row off screen is selected so that the list lays it out; the child index is relative
		// to the first visible position.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			ShadowLooper.idleMainLooper();
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (!list.isShown() || row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			throw new AssertionError("a user can't see and tap row " + position + " of " + list.getCount());
		}
		return row;
	}

	/** Scrolls a list to its end as a user does and taps its "查看更多" footer. */
	public static void tapFooter(ListView list) {
		list.setSelection(list.getCount() - 2); // the last row: the footer itself can't be selected
		ShadowLooper.idleMainLooper();
		// Keeps scrolling by one list height until the last position shows or the list can scroll
		// no further.
		while (list.getLastVisiblePosition() < list.getCount() - 1 && list.canScrollList(1)) {
			list.scrollListBy(list.getHeight());
			ShadowLooper.idleMainLooper();
		}
		// Taps the footer's first child, which carries the "查看更多" text.
		tap(((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0));
	}

	/**
	 * Counts as a label: a text, a non-null hint, a content description or an image drawable, on
	 * the view or on any descendant.
	 */
	private static boolean labelled(View view) {
		if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)
				|| view.getContentDescription() != null
				|| view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (labelled(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** Waits until the activity starts another screen, then builds and shows that screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(final Activity from, Class<T> expected) {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off the queue, so a later follow from
				// the same screen sees the next start.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		if (!expected.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " but " + next[0].getComponent().getClassName() + " started");
		}
		// The screen is built from the started intent, so its extras reach it.
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** The seed's password of every seed user (stubs/server/StandInServer lists the seed logins). */
	public static final String PASSWORD = "123456";

	/** Opens the login screen as the splash does, and types in the given number and password. */
	public static LoginActivity loginScreen(String mobile, String password) {
		server();
		// fromActivity is set to the value the splash passes.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("fromActivity", 30012)).setup().get();
		((EditText) login.findViewById(R.id.login_phone_number_edit)).setText(mobile);
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText(password);
		return login;
	}

	/** Logs a seed user in through the login screen and returns the main screen that opens. */
	public static MainActivity login(String mobile) {
		LoginActivity login = loginScreen(mobile, PASSWORD);
		tap(login.findViewById(R.id.login_btn));
		return follow(login, MainActivity.class);
	}

	/** The screen's header title, as the user reads it. */
	public static String title(Activity activity) {
		View title = activity.findViewById(R.id.tv_header_title);
		return title instanceof TextView ? ((TextView) title).getText().toString() : "";
	}
}
