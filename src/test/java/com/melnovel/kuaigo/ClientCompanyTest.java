/*
 * Tests the accountant's valid and terminated client lists on the home screen's third tab, the
 * editing of a client's tax fields, and an expert's read-only view of the companies he supervises.
 * Its static helpers are shared with other test classes: clients logs in and waits for both lists,
 * clientDetail opens COMPANY's detail, clickRow and text find rows by visible text, drain drops
 * recorded screen starts, and toastSays waits for a toast and then clears toasts. A test should
 * drain before the tap whose screen it follows, so that AppDriver.follow sees that screen and not
 * an earlier one.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.CheckMyCompanyInfoActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.MyCompanyDetailActivity;
import com.melnovel.kuaigo.activity.my.MySuperviseCompanyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The accountant's clients, their tax data, and an expert's supervised companies. */
@RunWith(RobolectricTestRunner.class)
public class ClientCompanyTest {

	/**
	 * The client that every test opens; the same name is looked for in the accountant's valid list
	 * and in the expert's supervised list.
	 */
	static final String COMPANY = "快狗科技有限公司";

	/** Logs the accountant in and opens the home screen's 云工作台 tab. */
	static MainActivity clients(String mobile) {
		final MainActivity main = AppDriver.login(mobile);
		// The tab layout appears only after the home screen has loaded, so the wait must come
		// before its third child (index 2) is tapped.
		AppDriver.waitFor(() -> main.findViewById(R.id.tab_layout) != null);
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2));
		final ListView valid = (ListView) main.findViewById(R.id.lv_company);
		final ListView ended = (ListView) main.findViewById(R.id.lv_company_end);
		// Both adapters must be set before any row can be built or counted.
		AppDriver.waitFor(() -> valid.getAdapter() != null && ended.getAdapter() != null);
		// Drops the screens started during login, so a later follow finds the screen that the next
		// row tap starts.
		drain(main);
		return main;
	}

	/** Clicks the row showing the text and returns its position, or fails. */
	static void clickRow(ListView list, String text) {
		// Each row view is built with getView and compared by its visible text; the first match is
		// tapped and the search stops.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && text(row).contains(text)) {
				AppDriver.tapRow(list, i);
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The client's detail screen, opened from the valid-clients list. */
	static MyCompanyDetailActivity clientDetail(String mobile) {
		MainActivity main = clients(mobile);
		clickRow((ListView) main.findViewById(R.id.lv_company), COMPANY);
		return AppDriver.follow(main, MyCompanyDetailActivity.class);
	}

	static void drain(Activity activity) {
		// Pops recorded starts until none is left; the loop has no body because popping is the
		// whole job.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// screens started earlier are not followed
		}
	}

	/**
	 * Depth-first, it joins the text of visible TextViews, each followed by '|'; a row with
	 * visible "A" and "B" gives "A|B|". Visibility is checked on each TextView only, so the
	 * children of a hidden ViewGroup are still read.
	 */
	static String text(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	static void toastSays(final String text) {
		AppDriver.waitForToast(text);
		// Clears the shadow's toasts, so a later wait for the same text cannot be met by this
		// toast.
		ShadowToast.reset();
	}

	private static EditText field(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	@Test
	public void clientsAreListedValidAndTerminatedAndATerminatedOneShowsItsMessage() {
		MainActivity main = clients("13800000001");
		assertTrue(((TextView) main.findViewById(R.id.tv_my_company_num)).getText().toString().startsWith("有效客户"));
		assertTrue(((TextView) main.findViewById(R.id.tv_my_company_num_end)).getText().toString().startsWith("终止客户"));

		clickRow((ListView) main.findViewById(R.id.lv_company_end), "远航贸易有限公司");
		// A terminated client only shows a toast and starts no screen.
		toastSays("服务已终止");
		assertNull(shadowOf(main).getNextStartedActivity());

		clickRow((ListView) main.findViewById(R.id.lv_company), COMPANY);
		MyCompanyDetailActivity detail = AppDriver.follow(main, MyCompanyDetailActivity.class);
		assertEquals("详情", AppDriver.title(detail));
		assertEquals(COMPANY, ((TextView) detail.findViewById(R.id.tv_company_name)).getText().toString());
	}

	@Test
	public void theClientsTaxDataIsEditedAndSaved() {
		final MyCompanyDetailActivity detail = clientDetail("13800000001");
		// Waits for the loading dialog to close; getLatestDialog must already return a dialog, or
		// this throws NullPointerException.
		AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(field(detail, R.id.et_computer_code).isEnabled());
		// register_btn toggles edit mode: the first tap enables the fields, the second saves and
		// disables them again.
		AppDriver.tap(detail.findViewById(R.id.register_btn));
		assertTrue(field(detail, R.id.et_computer_code).isEnabled());
		field(detail, R.id.et_computer_code).setText("PC-2024");
		field(detail, R.id.et_shuiwudengji_code).setText("91110105MA00ABCD1X");
		field(detail, R.id.et_guoshuishenbao_password).setText("guo-8866");
		AppDriver.tap(detail.findViewById(R.id.register_btn));
		toastSays("保存成功!");
		assertFalse(field(detail, R.id.et_computer_code).isEnabled());

		// opened again, the screen reads the saved data back
		final MyCompanyDetailActivity again = Robolectric.buildActivity(MyCompanyDetailActivity.class,
				detail.getIntent()).setup().get();
		// The screen is rebuilt from the same intent and shares no views with the first one, so
		// the fields it reloads must hold the saved values.
		AppDriver.waitFor(() -> "PC-2024".equals(field(again, R.id.et_computer_code).getText().toString()));
		assertEquals("91110105MA00ABCD1X", field(again, R.id.et_shuiwudengji_code).getText().toString());
		assertEquals("guo-8866", field(again, R.id.et_guoshuishenbao_password).getText().toString());
	}

	@Test
	public void anExpertSeesHisSupervisedCompanyReadOnly() {
		final MainActivity main = AppDriver.login("13800000002");
		// The expert reaches the supervised list through the fourth item (index 3) of the bottom
		// bar.
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		AppDriver.waitFor(() -> main.findViewById(R.id.rv_my_expert_to_company) != null);
		drain(main);
		AppDriver.tap(main.findViewById(R.id.rv_my_expert_to_company));
		MySuperviseCompanyListActivity supervised = AppDriver.follow(main, MySuperviseCompanyListActivity.class);
		final ListView list = (ListView) supervised.findViewById(R.id.lv_allteacher);
		// Waits until the adapter holds more than two rows before searching for the company.
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		clickRow(list, COMPANY);
		final MyCompanyDetailActivity detail = AppDriver.follow(supervised, MyCompanyDetailActivity.class);
		assertEquals(COMPANY, ((TextView) detail.findViewById(R.id.tv_company_name)).getText().toString());
		// Read-only means that the save button is gone and the tax fields stay disabled.
		assertEquals(View.GONE, detail.findViewById(R.id.register_btn).getVisibility());
		assertFalse(field(detail, R.id.et_computer_code).isEnabled());

		AppDriver.tap(detail.findViewById(R.id.layout_check_company_info));
		final CheckMyCompanyInfoActivity info = AppDriver.follow(detail, CheckMyCompanyInfoActivity.class);
		AppDriver.waitFor(() -> info.findViewById(R.id.lv_investor) != null);
		// The investor tab's create button, found in the list's parent, is hidden for the expert.
		assertEquals(View.GONE, ((View) info.findViewById(R.id.lv_investor).getParent())
				.findViewById(R.id.btn_create).getVisibility());
	}
}
