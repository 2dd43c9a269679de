/*
 * Drives the company side of posting a job requirement through the real screens under Robolectric.
 * A manager reaches the demand list, opens the requirement form, fills it and publishes. The
 * helpers split the work: myDemands logs in and returns a running list controller, choose fills
 * one picker field through its dialog fragment, release asserts the refusal toast shown right
 * after a tap, and jobs reads job names from whichever list adapter is set. The first test reads
 * the posted job back from the list, from its detail screen and from another account's job board.
 * The second test walks the form's checks field by field.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.SelectWorkAreaActivity;
import com.melnovel.kuaigo.company.JobRequirementActivity;
import com.melnovel.kuaigo.company.MyDemandDetail;
import com.melnovel.kuaigo.company.MyDemandList;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.JobInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobRequirementTest {

	/**
	 * Runs after each test so the shared AppParams singleton leaves no logged-in user for the next
	 * test.
	 */
	@After
	public void loggedOut() {
		AppParams.getInstance().logout();
	}

	/** 周经理 (company 2) opens 我的需求 from the Me tab. */
	private static ActivityController<MyDemandList> myDemands() {
		MainActivity main = AppDriver.login("13800000008");
		// Child 3 of the bottom bar is the Me item; the short idle lets the page switch before its
		// row is tapped.
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		AppDriver.idleFor(100);
		AppDriver.tap(main.findViewById(R.id.rv_my_application));
		// The started intent is captured and its class checked, then replayed into a real
		// MyDemandList so the list runs with the extras the Me page put on it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyDemandList.class.getName(), next.getComponent().getClassName());
		ActivityController<MyDemandList> list = Robolectric.buildActivity(MyDemandList.class, next).setup();
		// Returns only after the first rows have loaded, so callers can read or tap rows at once.
		AppDriver.waitFor(() -> jobs(list.get()).size() > 0);
		return list;
	}

	private static java.util.List<String> jobs(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_job_list);
		java.util.List<String> out = new java.util.ArrayList<String>();
		// The list may wrap its adapter to carry header or footer views; unwrapping keeps indexes
		// in the job data's own order. A null adapter yields an empty list rather than an error.
		ListAdapter a = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((JobInfo) a.getItem(i)).getJobName());
		}
		return out;
	}

	/**
	 * Taps the form field to open its picker and selects the named row in the fragment found by
	 * tag. For multi-choice pickers it also presses that fragment's OK button, since the choice
	 * only applies on confirm.
	 */
	private static void choose(FragmentActivity screen, int field, String tag, int listId, String name, boolean multi) {
		AppDriver.tap(screen.findViewById(field));
		ResumeTest.pick(screen, tag, listId, name);
		if (multi) {
			AppDriver.tap(screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.btn_ok));
			AppDriver.idleFor(100);
		}
	}

	private static void release(Activity form, String refusal) {
		AppDriver.tap(form.findViewById(R.id.btn_realease));
		// Asserted straight after the tap with no wait, so the refusal must be toasted
		// synchronously by the form's own checks.
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPostedRequirementShowsInMyDemandsWithItsDetailsAndOnTheAccountantsJobBoard() {
		ActivityController<MyDemandList> list = myDemands();
		AppDriver.tap(list.get().findViewById(R.id.register_btn));
		JobRequirementActivity form = AppDriver.follow(list.get(), JobRequirementActivity.class);
		// The list is paused and stopped as it would be behind the form; the restart further down
		// brings it back to the foreground.
		list.pause().stop();
		((EditText) form.findViewById(R.id.et_job_name)).setText("外贸报关会计");
		((EditText) form.findViewById(R.id.tv_job_salary)).setText("4500");
		choose(form, R.id.tv_job_working_years, "请选择从业年限", R.id.delivery_lv, "3-5年", false);
		choose(form, R.id.tv_job_industry, "请选择行业", R.id.lv_multi_choice, "批发零售", true);
		choose(form, R.id.tv_job_requirement, "请选择工作内容", R.id.lv_multi_choice, "审计", true);
		((EditText) form.findViewById(R.id.tv_account_specialty)).setText("熟悉进出口退税");
		AppDriver.tap(form.findViewById(R.id.tv_job_location));
		// The request intent is peeked, not consumed, before follow, so receiveResult can later
		// hand the picker's result back against the same request.
		Intent started = shadowOf(form).peekNextStartedActivityForResult().intent;
		SelectWorkAreaActivity picker = AppDriver.follow(form, SelectWorkAreaActivity.class);
		WorkAreaTest.chooseTianhe(picker);
		// Sets the device location before confirming, so the picker has coordinates when it builds
		// the chosen address.
		ResumeTest.deviceAt(23.1291, 113.2644);
		AppDriver.tap(picker.findViewById(R.id.register_btn));
		AppDriver.waitFor(() -> picker.isFinishing());
		// Robolectric does not deliver activity results by itself; the picker's result code and
		// intent are passed back by hand.
		shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("广东省广州市天河区体育西路1号", ((TextView) form.findViewById(R.id.tv_job_location)).getText().toString());

		AppDriver.tap(form.findViewById(R.id.btn_realease));
		AppDriver.waitFor(() -> form.isFinishing());
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

		// Returning to the list is expected to reload it, which is what lets the wait below see
		// the new job.
		list.restart().start().resume();
		AppDriver.waitFor(() -> jobs(list.get()).contains("外贸报关会计"));
		ListView rows = (ListView) list.get().findViewById(R.id.lv_job_list);
		// tapRow takes a ListView position, which counts header rows. For example, data index 0
		// with one header becomes position 1.
		int position = jobs(list.get()).indexOf("外贸报关会计") + rows.getHeaderViewsCount();
		AppDriver.tapRow(rows, position);
		MyDemandDetail detail = AppDriver.follow(list.get(), MyDemandDetail.class);
		assertEquals("职位名称：外贸报关会计", ((TextView) detail.findViewById(R.id.tv_job_name_detail)).getText().toString());
		// The salary typed as 4500 comes back grouped and with two decimals.
		assertEquals("月薪：4,500.00", ((TextView) detail.findViewById(R.id.tv_salary_detail)).getText().toString());
		assertEquals("工作区域：天河区", ((TextView) detail.findViewById(R.id.tv_job_place)).getText().toString());
		assertEquals("行业：批发零售", ((TextView) detail.findViewById(R.id.tv_job_industry)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.tv_job_neirong)).getText().toString().contains("审计"));

		// Logs the manager out first so the accountant's login starts from no user.
		AppParams.getInstance().logout();
		MainActivity accountant = AppDriver.login("13800000005");
		AppDriver.tap(((ViewGroup) accountant.findViewById(R.id.tab_layout)).getChildAt(1));
		AppDriver.waitFor(() -> {
			ListView board = (ListView) accountant.findViewById(R.id.lv_jobinfos);
			// Here an unwrapped or null adapter counts as not ready, so the wait keeps polling
			// until the board's wrapped adapter is set and holds the new job.
			ListAdapter a = board.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) board.getAdapter()).getWrappedAdapter() : null;
			for (int i = 0; a != null && i < a.getCount(); i++) {
				if ("外贸报关会计".equals(((JobInfo) a.getItem(i)).getJobName())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void aRequirementWithAnEmptyRequiredFieldIsRefused() {
		ActivityController<MyDemandList> list = myDemands();
		AppDriver.tap(list.get().findViewById(R.id.register_btn));
		JobRequirementActivity form = AppDriver.follow(list.get(), JobRequirementActivity.class);
		// Each later call fills the field named by the previous refusal, so the sequence pins the
		// form's check order: title, salary, years, industry, work content, then requirement text.
		release(form, "请填写标题");
		((EditText) form.findViewById(R.id.et_job_name)).setText("出纳");
		release(form, "请填写薪资待遇");
		((EditText) form.findViewById(R.id.tv_job_salary)).setText("3000");
		release(form, "请选择从业年限");
		choose(form, R.id.tv_job_working_years, "请选择从业年限", R.id.delivery_lv, "1-3年", false);
		release(form, "请选择行业");
		choose(form, R.id.tv_job_industry, "请选择行业", R.id.lv_multi_choice, "制造业", true);
		release(form, "请选择工作内容");
		choose(form, R.id.tv_job_requirement, "请选择工作内容", R.id.lv_multi_choice, "记账报税", true);
		release(form, "请填写岗位要求事项");
		// No refusal closes the form.
		assertTrue(!form.isFinishing());
	}
}
