/*
 * Exercises the settings screen reached from the "me" tab: the update check against the server's
 * version, downloading a newer package and offering it to the installer, the hotline dialer, and
 * signing out. settings and showingDialog are the shared steps; find searches a view tree for an
 * exact text, and the After method puts the server's version back to 1 so later tests see no
 * update.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.LoginActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.my.SettingActivity;
import com.melnovel.kuaigo.pojo.AppParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@After
	public void sameVersionAgain() {
		// Tests that raise the version to 2 leave it on the server, so it is lowered again after
		// each test.
		AppDriver.server().setAppVersion(1, "1.0", "", false);
	}

	static SettingActivity settings(MainActivity main) {
		// Opens the "me" tab through ProfileTest before tapping the settings row, then follows to
		// the settings screen.
		ProfileTest.meTab(main);
		AppDriver.tap(main.findViewById(R.id.layout_my_setting));
		return AppDriver.follow(main, SettingActivity.class);
	}

	static Dialog showingDialog(final String text) {
		AppDriver.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Waits until the latest dialog is showing and contains a view with exactly this text,
			// so an older dialog cannot satisfy it.
			return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	/** The view in the dialog that shows that text. */
	static TextView find(View v, String text) {
		// Depth-first search that returns the first view, this one or a descendant, whose whole
		// text equals the given one, or null.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		// The instanceof check in the loop condition makes leaf views skip the loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void checkingForUpdatesSaysSoWhenThereIsNone() {
		SettingActivity settings = settings(AppDriver.login("13800000001"));
		assertEquals("设置", AppDriver.title(settings));
		assertEquals("版本号：1.0", ((TextView) settings.findViewById(R.id.setting_version_code)).getText().toString());
		AppDriver.tap(settings.findViewById(R.id.rv_update));
		AppDriver.waitForToast("无可用更新");
	}

	@Test
	public void aNewerVersionIsDownloadedFromTheServerAndOfferedForInstall() throws Exception {
		// External storage is reported as mounted so the download has somewhere to save the file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity settings = settings(AppDriver.login("13800000001"));
		// The newer version is set after the settings screen is open, so its version label still
		// reads 1.0 while the check finds 2.0.
		AppDriver.server().setAppVersion(2, "2.0", "修复问题", false);
		AppDriver.tap(settings.findViewById(R.id.rv_update));
		Dialog update = showingDialog("软件更新2.0");
		assertTrue(find(update.getWindow().getDecorView(), "修复问题") != null);
		AppDriver.tap(find(update.getWindow().getDecorView(), "更新"));

		Dialog install = showingDialog("新版本已下载完成，是否安装？");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载完成，保存在:"));
		// The saved file's path is taken from the toast text after its fixed prefix.
		File apk = new File(ShadowToast.getTextOfLatestToast().substring("下载完成，保存在:".length()));
		// The file holds exactly the bytes the server sends for version 2.0.
		assertEquals("KuaiGo update 2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		AppDriver.tap(find(install.getWindow().getDecorView(), "安装"));
		Intent installer = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
	}

	@Test
	public void theHotlineOpensTheDialer() {
		SettingActivity settings = settings(AppDriver.login("13800000001"));
		AppDriver.tap(settings.findViewById(R.id.rv_hosting_counceling));
		Intent dial = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + settings.getString(R.string.hotline_counseling), dial.getData().toString());
	}

	@Test
	public void loggingOutReturnsToTheLoginScreenAndForgetsTheSavedAccount() {
		MainActivity main = AppDriver.login("13800000001");
		// The saved login lives in this preferences file; both keys must be gone after signing
		// out.
		SharedPreferences prefs = main.getSharedPreferences("com.melnovel.kuaigo_preferences", Context.MODE_PRIVATE);
		assertTrue(prefs.contains("username"));
		assertTrue(prefs.contains("password"));
		SettingActivity settings = settings(main);
		AppDriver.tap(settings.findViewById(R.id.btn_sign_out));
		LoginActivity login = AppDriver.follow(settings, LoginActivity.class);
		assertEquals("已退出！", ShadowToast.getTextOfLatestToast());
		assertEquals("登录", AppDriver.title(login));
		assertFalse(prefs.contains("username"));
		assertFalse(prefs.contains("password"));
		assertFalse(AppParams.getInstance().isLogin());
		// Both the settings screen and the main screen behind it are finishing, so the login
		// screen is all that is left.
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
	}
}
