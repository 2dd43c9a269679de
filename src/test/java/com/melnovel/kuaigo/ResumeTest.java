/*
 * Drives the app through registering a new accountant, filling the resume form, setting one
 * service price and reopening both screens to check that everything was kept; a second test checks
 * the form's refusals in order. The static helpers below are shared with WorkAreaTest:
 * registerAccountant builds the registration screen and follows it to the main screen, meRow and
 * settled open a "me" row once its loading dialog has closed, and pick clicks a named row in a
 * list dialog. pickWorkArea chains the area picker and deviceAt, because the picker only returns a
 * result once a device location is known.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.JobApplication2Activity;
import com.melnovel.kuaigo.activity.JobApplicationActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.RegisterActivity;
import com.melnovel.kuaigo.activity.SelectWorkAreaActivity;
import com.melnovel.kuaigo.adapter.ExpertiseListAdapter;
import com.melnovel.kuaigo.pojo.SingleChoiceEntity;
import com.melnovel.kuaigo.pojo.WorkAreaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The resume (JobApplicationActivity) and the service prices (JobApplication2Activity). */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

	/** Registers a new accountant through the registration screen and returns the main screen. */
	static MainActivity registerAccountant() {
		// Called only for its side effect before the registration screen is built; the returned
		// server is not used on this line.
		AppDriver.server();
		// Eleven characters: "139" and the low eight decimal digits of nanoTime, zero-padded, so a
		// remainder of 42 gives "13900000042" and each run gets a fresh number.
		String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("userType", 0)).setup().get();
		((EditText) register.findViewById(R.id.register_et_phone)).setText(mobile);
		// Asks for a verification code, then waits until the server has recorded one for this
		// number; the same code is read back into the code field below.
		AppDriver.tap(register.findViewById(R.id.send_verifyCode_again_btn));
		AppDriver.waitFor(() -> AppDriver.server().lastCode(mobile) != null);
		((EditText) register.findViewById(R.id.user_account_edit)).setText("kj" + mobile);
		((EditText) register.findViewById(R.id.modify_pwd_new_edit)).setText(AppDriver.PASSWORD);
		((EditText) register.findViewById(R.id.modify_pwd_new_confirm_edit)).setText(AppDriver.PASSWORD);
		((EditText) register.findViewById(R.id.verifycode_step_second_verifyCode_edit))
				.setText(AppDriver.server().lastCode(mobile));
		// Submitting with the code the server issued is what lets the registration screen hand
		// over to MainActivity.
		AppDriver.tap(register.findViewById(R.id.register_btn_done));
		return AppDriver.follow(register, MainActivity.class);
	}

	/** Opens the "me" tab and clicks one of its rows. */
	static void meRow(MainActivity main, int rowId) {
		// The fourth entry of the bottom bar opens the "me" tab; the row is tapped only after it
		// exists and the loading dialog has gone.
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		AppDriver.waitFor(() -> main.findViewById(rowId) != null);
		settled();
		AppDriver.tap(main.findViewById(rowId));
	}

	/** Waits until the screen's loading dialog has closed. */
	static void settled() {
		// Only the most recent dialog is checked, and the condition also holds when no dialog has
		// ever been shown.
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for the dialog shown under the tag and clicks the row whose name is given. */
	static void pick(FragmentActivity activity, String tag, int listId, String name) {
		// A one-element array because the lambda cannot assign a local; it keeps the fragment
		// found by the wait so it can be used afterwards.
		final Fragment[] dialog = new Fragment[1];
		AppDriver.waitFor(() -> (dialog[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
				&& dialog[0].getView() != null);
		ListView list = (ListView) dialog[0].getView().findViewById(listId);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Object item = rows.getItem(i);
			// Area pickers hold WorkAreaInfo rows and the other dialogs hold SingleChoiceEntity
			// rows; any other item type fails with a ClassCastException here.
			String itemName = item instanceof WorkAreaInfo ? ((WorkAreaInfo) item).getAreaName()
					: ((SingleChoiceEntity) item).getName();
			if (name.equals(itemName)) {
				AppDriver.tapRow(list, i);
				// The condition is already true; this waitFor call lets the tap's effects be
				// handled before the method returns.
				AppDriver.waitFor(() -> true);
				return;
			}
		}
		// Fails the test when no row carries that exact name, naming both the row and the dialog
		// tag.
		throw new AssertionError("no row " + name + " under " + tag);
	}

	/** Sets the device location that the geocoder stand-in answers with. */
	static void deviceAt(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted so the app is allowed to read the last known GPS
		// fix set below.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Picks 广东省 / 广州市 / 天河区 and the typed address in the picker the form opened, and hands its answer back. */
	static void pickWorkArea(JobApplicationActivity form) {
		AppDriver.tap(form.findViewById(R.id.tv_job_location));
		// The start request is only peeked, not removed, so the following follow call can still
		// find it; the intent is kept to pair the picker's result with it.
		Intent started = shadowOf(form).peekNextStartedActivityForResult().intent;
		SelectWorkAreaActivity picker = AppDriver.follow(form, SelectWorkAreaActivity.class);
		WorkAreaTest.chooseTianhe(picker);
		// The location is set after the area is chosen but before the confirm tap; WorkAreaTest
		// shows that without it the picker stays open.
		deviceAt(23.1291, 113.2644);
		AppDriver.tap(picker.findViewById(R.id.register_btn));
		AppDriver.waitFor(() -> picker.isFinishing());
		// The picker's result code and intent are handed back to the form by hand, the way Android
		// returns a finished screen's result to the screen that started it.
		shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aNewAccountantCreatesAResumeWithPricesAndReopeningShowsIt() {
		MainActivity main = registerAccountant();
		meRow(main, R.id.rv_my_application);
		JobApplicationActivity form = AppDriver.follow(main, JobApplicationActivity.class);
		settled();
		((EditText) form.findViewById(R.id.et_job_name)).setText("钱会计");
		((EditText) form.findViewById(R.id.et_job_id_card)).setText("440106199202020055");
		pickWorkArea(form);
		// The shown location joins province, city, district and the typed street with no
		// separators.
		assertEquals("广东省广州市天河区体育西路1号", text(form, R.id.tv_job_location));
		AppDriver.tap(form.findViewById(R.id.tv_job_working_years));
		pick(form, "请选择从业年限", R.id.delivery_lv, "3-5年");
		AppDriver.tap(form.findViewById(R.id.tv_job_industry));
		// The industry dialog allows several choices, so two rows are picked while it stays open
		// and its OK button then confirms them.
		pick(form, "请选择行业", R.id.lv_multi_choice, "制造业");
		pick(form, "请选择行业", R.id.lv_multi_choice, "信息技术");
		AppDriver.tap(((Fragment) form.getSupportFragmentManager().findFragmentByTag("请选择行业")).getView()
				.findViewById(R.id.btn_ok));
		AppDriver.tap(form.findViewById(R.id.tv_job_search_jobs));
		pick(form, "请选择寻求的职位", R.id.delivery_lv, "财务主管");
		AppDriver.tap(form.findViewById(R.id.btn_create));

		JobApplication2Activity prices = AppDriver.follow(form, JobApplication2Activity.class);
		assertEquals("基本报价", AppDriver.title(prices));
		ListView list = (ListView) prices.findViewById(R.id.lv_expertise);
		AppDriver.waitFor(() -> list.getAdapter() != null);
		AppDriver.tap(prices.findViewById(R.id.btn_create));
		// Pressing create before any expertise row is selected is refused with a toast, and no
		// screen follows.
		assertEquals("请选择!", ShadowToast.getTextOfLatestToast());
		AppDriver.tapRow(list, 0);
		// The price button of the first row opens the number dialog found by its tag; 450 is typed
		// there and confirmed.
		AppDriver.tap(AppDriver.row(list, 0).findViewById(R.id.btn_price));
		AppDriver.waitFor(() -> prices.getSupportFragmentManager().findFragmentByTag("ChangeNumFragmentDialog") != null);
		View change = prices.getSupportFragmentManager().findFragmentByTag("ChangeNumFragmentDialog").getView();
		((EditText) change.findViewById(R.id.remark_content)).setText("450");
		AppDriver.tap(change.findViewById(R.id.btn_ok));
		AppDriver.tap(prices.findViewById(R.id.btn_create));
		AppDriver.waitForToast("创建成功！");

		meRow(main, R.id.rv_my_application);
		JobApplicationActivity again = AppDriver.follow(main, JobApplicationActivity.class);
		// The saved resume loads asynchronously, so the checks wait until the name field is no
		// longer empty.
		AppDriver.waitFor(() -> text(again, R.id.et_job_name).length() > 0);
		assertEquals("钱会计", text(again, R.id.et_job_name));
		assertEquals("广东省广州市天河区体育西路1号", text(again, R.id.tv_job_location));
		assertEquals("3-5年", text(again, R.id.tv_job_working_years));
		assertEquals("财务主管", text(again, R.id.tv_job_search_jobs));
		// Only containment is checked because the field can list more than one chosen industry.
		assertTrue(text(again, R.id.tv_job_industry).contains("制造业"));
		AppDriver.tap(again.findViewById(R.id.btn_create));
		JobApplication2Activity pricesAgain = AppDriver.follow(again, JobApplication2Activity.class);
		ListView saved = (ListView) pricesAgain.findViewById(R.id.lv_expertise);
		AppDriver.waitFor(() -> saved.getAdapter() != null);
		// The selection state sits in a static map on the adapter; index 0 is the row chosen in
		// the first visit.
		assertTrue(ExpertiseListAdapter.getIsSelected().get(0));
		// The 450 typed earlier comes back formatted with a currency sign and two decimals, as
		// "¥450.00".
		assertEquals("¥450.00", ((TextView) saved.getAdapter().getView(0, null, saved).findViewById(R.id.btn_price)).getText().toString());
	}

	@Test
	public void theResumeFormRefusesMissingNameIdCardAreaAndWorkYears() {
		MainActivity main = registerAccountant();
		meRow(main, R.id.rv_my_application);
		JobApplicationActivity form = AppDriver.follow(main, JobApplicationActivity.class);
		settled();
		// Each create press fails on the first missing field, in this order: name, ID card, area,
		// then work years.
		AppDriver.tap(form.findViewById(R.id.btn_create));
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_job_name)).setText("钱会计");
		AppDriver.tap(form.findViewById(R.id.btn_create));
		assertEquals("请填写身份证号码", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_job_id_card)).setText("440106199202020055");
		AppDriver.tap(form.findViewById(R.id.btn_create));
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		pickWorkArea(form);
		AppDriver.tap(form.findViewById(R.id.btn_create));
		assertEquals("请选择从业年限", ShadowToast.getTextOfLatestToast());
		// No screen was started after the last refusal, so the prices screen never opened.
		assertTrue(shadowOf(form).getNextStartedActivity() == null);
	}
}
