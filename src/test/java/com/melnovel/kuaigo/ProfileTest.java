/*
 * Drives the profile screens of newly registered users through Robolectric, the way a user would.
 * Each test logs in, opens the fourth tab of the bottom bar, and follows a tap into the account or
 * company detail screen. It then edits through the header's right-hand button and waits for the
 * save toast. A second visit, or a second login, reopens the screen to check that the values came
 * back from the server. The avatar test answers the gallery-pick and crop requests itself by
 * handing back a real picture file and its decoded bitmap.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.RegisterActivity;
import com.melnovel.kuaigo.activity.my.MyAccountInfo;
import com.melnovel.kuaigo.company.MyCompanyInfoDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** A 1×1 PNG, the picture the user picks. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

	/**
	 * Reads a view's text by id; the caller must pass an id that resolves to a TextView in the
	 * activity's current layout, or the cast fails.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void meTab(MainActivity main) {
		// The fourth child of the bottom bar is the "me" tab; it is tapped by position, so the
		// order of the bar's children matters.
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		// The account row is only found once the tab's content has been shown, so callers can tap
		// it right after this returns.
		AppDriver.waitFor(() -> main.findViewById(R.id.layout_my_account_info) != null);
	}

	/** Registers a new company manager (with its onboarding) and returns its mobile. */
	static String registerCompany() {
		// Walks the whole company sign-up: the account name is "c" plus the mobile and the company
		// name is "公司" plus the mobile. Both are read back by the tests below.
		String mobile = RegisterTest.newMobile();
		RegisterActivity reg = RegisterTest.registerScreen(R.id.btn_company);
		RegisterTest.fillForm(reg, mobile, "c" + mobile, "公司" + mobile);
		AppDriver.tap(reg.findViewById(R.id.register_btn_done));
		MyCompanyInfoDetail info = AppDriver.follow(reg, MyCompanyInfoDetail.class);
		// The company info screen opens straight after sign-up, and its header button finishes it
		// and moves on to the main screen, which is awaited here.
		AppDriver.tap(info.findViewById(R.id.tv_header_right));
		AppDriver.follow(info, MainActivity.class);
		return mobile;
	}

	@Test
	public void personalInfoIsEditedAndShowsAfterReopening() {
		String mobile = RegisterTest.registerAccountant();
		MainActivity main = PasswordTest.logsIn(mobile, "abc123");
		meTab(main);
		AppDriver.tap(main.findViewById(R.id.layout_my_account_info));
		MyAccountInfo info = AppDriver.follow(main, MyAccountInfo.class);
		assertEquals("个人信息", AppDriver.title(info));
		// The nickname loads after the screen opens, so the test waits for it; it equals the
		// account name "u" plus the mobile given at registration.
		AppDriver.waitFor(() -> ("u" + mobile).equals(text(info, R.id.tv_nickname)));
		assertEquals(mobile, text(info, R.id.tv_phone));
		assertEquals("编辑", text(info, R.id.tv_header_right));
		// The header button toggles the screen between view and edit mode; its label changes from
		// 编辑 to 保存, and back again after a save.
		AppDriver.tap(info.findViewById(R.id.tv_header_right));
		assertEquals("保存", text(info, R.id.tv_header_right));
		RegisterTest.type(info, R.id.tv_nickname, "n" + mobile);
		RegisterTest.type(info, R.id.tv_email, "me" + mobile + "@example.com");
		AppDriver.tap(info.findViewById(R.id.tv_header_right));
		AppDriver.waitForToast("保存成功");
		assertEquals("编辑", text(info, R.id.tv_header_right));

		// The main screen is still alive under the finished detail screen, so it reopens the
		// detail screen from there.
		AppDriver.tap(main.findViewById(R.id.layout_my_account_info));
		MyAccountInfo again = AppDriver.follow(main, MyAccountInfo.class);
		// Waiting on the e-mail proves the reopened screen has loaded its data; the nickname is
		// checked after that.
		AppDriver.waitFor(() -> ("me" + mobile + "@example.com").equals(text(again, R.id.tv_email)));
		assertEquals("n" + mobile, text(again, R.id.tv_nickname));
	}

	@Test
	public void theCompanyProfileIsEditedFromTheMeTab() {
		String mobile = registerCompany();
		MainActivity main = PasswordTest.logsIn(mobile, "abc123");
		meTab(main);
		// The user name on the "me" tab is the account name "c" plus the mobile, which shows the
		// tab has loaded before the row is tapped.
		AppDriver.waitFor(() -> ("c" + mobile).equals(text(main, R.id.tv_user_name)));
		AppDriver.tap(main.findViewById(R.id.layout_my_account_info));
		MyCompanyInfoDetail info = AppDriver.follow(main, MyCompanyInfoDetail.class);
		assertEquals("企业信息", AppDriver.title(info));
		AppDriver.waitFor(() -> ("公司" + mobile).equals(text(info, R.id.tv_company_name)));
		assertEquals(mobile, text(info, R.id.tv_phone));
		AppDriver.tap(info.findViewById(R.id.tv_header_right));
		assertEquals("保存", text(info, R.id.tv_header_right));
		// Positions 3 and 4 in the two choice dialogs are read back later as "60-100人" and
		// "200-500万".
		RegisterTest.choose(info, R.id.tv_workerCount, "职工人数", 3);
		RegisterTest.choose(info, R.id.tv_AvgIncome, "营业收入(月)", 4);
		RegisterTest.type(info, R.id.tv_place, "北京市海淀区2号");
		RegisterTest.type(info, R.id.tv_email, "co" + mobile + "@example.com");
		AppDriver.tap(info.findViewById(R.id.tv_header_right));
		AppDriver.waitForToast("保存成功");
		assertEquals("编辑", text(info, R.id.tv_header_right));

		// a new session reads it all back
		MainActivity next = PasswordTest.logsIn(mobile, "abc123");
		// The new session has its own MainActivity, so every value checked below has to come from
		// the server, not from the old screen.
		meTab(next);
		AppDriver.waitFor(() -> ("c" + mobile).equals(text(next, R.id.tv_user_name)));
		AppDriver.tap(next.findViewById(R.id.layout_my_account_info));
		MyCompanyInfoDetail again = AppDriver.follow(next, MyCompanyInfoDetail.class);
		AppDriver.waitFor(() -> "北京市海淀区2号".equals(text(again, R.id.tv_place)));
		assertEquals("60-100人", text(again, R.id.tv_workerCount));
		assertEquals("200-500万", text(again, R.id.tv_AvgIncome));
		assertEquals("co" + mobile + "@example.com", text(again, R.id.tv_email));
	}

	@Test
	public void aPickedAndCroppedPictureBecomesTheAvatar() throws Exception {
		String mobile = registerCompany();
		MainActivity main = PasswordTest.logsIn(mobile, "abc123");
		meTab(main);
		AppDriver.waitFor(() -> ("c" + mobile).equals(text(main, R.id.tv_user_name)));
		ImageView face = (ImageView) main.findViewById(R.id.user_touxiang);
		// Tapping the avatar shows a list dialog, and item 1 is the choice that leads to the
		// gallery pick, as the next assertion on ACTION_PICK shows.
		AppDriver.tap(face);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked file has to exist, because the crop request points at its Uri and the test
		// later decodes the same file into the cropped bitmap.
		File picture = new File(main.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(Base64.getDecoder().decode(PNG));
		out.close();
		// Answering the pick with the file's Uri makes the app start a crop request next.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(picture), crop.getData());
		Bitmap cropped = BitmapFactory.decodeFile(picture.getAbsolutePath());
		// The crop result carries the bitmap in the "data" extra. The avatar is set and uploaded
		// from that bitmap, and a "保存成功" toast follows.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		AppDriver.waitForToast("保存成功");
		// The avatar counts as updated once its drawable is a bitmap as wide as the cropped one.
		AppDriver.waitFor(() -> face.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == cropped.getWidth());

		// the server keeps the picture: a new session loads it into the avatar
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the gallery and the cropper were answered above
		}
		// Logging in again builds a fresh main screen, whose avatar can only come from the server.
		MainActivity next = PasswordTest.logsIn(mobile, "abc123");
		meTab(next);
		final ImageView nextFace = (ImageView) next.findViewById(R.id.user_touxiang);
		AppDriver.waitFor(() -> nextFace.getDrawable() instanceof BitmapDrawable);
	}
}
