/*
 * Checks login end to end: the landing screen for each user type, saved credentials and the
 * remember box, refusal of bad input, and the auto-login from the splash on a later start. Tests
 * share state through the AppParams singleton and whatever the login screen saved. Each test
 * therefore logs out when it ends, and the splash test also logs out before building its screens.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.LinkPageActivity;
import com.melnovel.kuaigo.activity.LoginActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.StartActivity;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.view.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** The next test starts as a new process would: nobody logged in. */
	@After
	public void loggedOut() {
		AppParams.getInstance().logout();
	}

	/**
	 * Reads a TextView's text by id; used for the login form's prefilled fields.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void eachUserTypeLandsOnItsOwnMainScreen() {
		String[][] users = { { "13800000001", "我当会计", "李会计" }, { "13800000002", "我当会计", "王专家" },
				{ "13800000003", "我找会计", "张经理" }, { "13800000004", "我找会计", "赵职员" } };
		// The array index doubles as the expected user type: 0 and 1 are accountant-side, 2 and 3
		// company-side.
		for (int type = 0; type < users.length; type++) {
			MainActivity main = AppDriver.login(users[type][0]);
			assertEquals(users[type][1], AppDriver.title(main));
			assertEquals(type, AppParams.getInstance().getUser().getUserType().intValue());
			assertEquals(users[type][2], AppParams.getInstance().getUser().getUsername());
			// the moments item is there for accountants and experts only
			View moments = ((BottomBar) main.findViewById(R.id.main_bottom_bar)).getChildAt(2);
			// Bottom bar child 2 is the moments item; types 0 and 1 see it, while types 2 and 3
			// get it GONE.
			assertEquals(type < 2 ? View.VISIBLE : View.GONE, moments.getVisibility());
		}
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageStaysAndForgetsTheSavedLogin() {
		// A successful login with remember checked saves the number and password that the next
		// login screen prefills.
		AppDriver.login("13800000005");
		// the next login screen offers the saved number and password
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000005", text(login, R.id.login_phone_number_edit));
		assertEquals(AppDriver.PASSWORD, text(login, R.id.login_pwd_edit));

		((EditText) login.findViewById(R.id.login_pwd_edit)).setText("wrong-password");
		CheckBox remember = (CheckBox) login.findViewById(R.id.login_remember_pwd_checkbox);
		assertTrue(remember.isChecked());
		// Unchecking remember before the failing login is what clears the saved number and
		// password.
		AppDriver.tap(remember);
		AppDriver.tap(login.findViewById(R.id.login_btn));
		// The refusal text comes from the server's reply, so it is awaited rather than read at
		// once.
		AppDriver.waitFor(() -> "用户名和密码不匹配".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// No activity was started, so the user stays on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		// saved number, password and "remember" are gone
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", text(again, R.id.login_phone_number_edit));
		assertEquals("", text(again, R.id.login_pwd_edit));
		// The new screen starts with the box checked again even though no number or password was
		// kept.
		assertTrue(((CheckBox) again.findViewById(R.id.login_remember_pwd_checkbox)).isChecked());
	}

	@Test
	public void anEmptyNumberOrPasswordIsRefusedAndTheScreenStays() {
		String[][] entries = { { "", AppDriver.PASSWORD }, { "13800000005", "" } };
		for (String[] entry : entries) {
			// Cleared so that the wait below sees only this entry's toast, not the previous one.
			ShadowToast.reset();
			LoginActivity login = AppDriver.loginScreen(entry[0], entry[1]);
			AppDriver.tap(login.findViewById(R.id.login_btn));
			// Waits for any toast and then asserts its text, so a wrong message fails with a clear
			// diff instead of a timeout.
			AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("用户名和密码不匹配", ShadowToast.getTextOfLatestToast());
			assertFalse(login.isFinishing());
			assertNull(shadowOf(login).getNextStartedActivity());
		}
	}

	@Test
	public void withRememberCheckedTheNextStartGoesFromTheSplashStraightToTheMainScreen() {
		AppDriver.server();
		// Clears any user left from earlier setup so the splash takes the guide path instead of
		// auto-login.
		AppParams.getInstance().logout();
		Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppDriver.idleFor(2000);
		Activity guide = AppDriver.follow(splash, LinkPageActivity.class);
		AppDriver.tap(guide.findViewById(R.id.btn_link_start));
		LoginActivity login = AppDriver.follow(guide, LoginActivity.class);
		((EditText) login.findViewById(R.id.login_phone_number_edit)).setText("13800000006");
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText(AppDriver.PASSWORD);
		assertTrue(((CheckBox) login.findViewById(R.id.login_remember_pwd_checkbox)).isChecked());
		AppDriver.tap(login.findViewById(R.id.login_btn));
		AppDriver.follow(login, MainActivity.class);

		// a new process: nobody is logged in until the splash logs the saved user in
		AppParams.getInstance().logout();
		Activity nextSplash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The second splash is expected to log the saved user in by itself; the extra idle covers
		// its delay before it opens the main screen.
		AppDriver.waitFor(() -> AppParams.getInstance().isLogin());
		AppDriver.idleFor(1000);
		MainActivity main = AppDriver.follow(nextSplash, MainActivity.class);
		assertEquals("我当会计", AppDriver.title(main));
		assertEquals("刘会计", AppParams.getInstance().getUser().getUsername());
	}
}
