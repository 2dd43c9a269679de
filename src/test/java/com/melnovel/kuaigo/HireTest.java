/*
 * Tests the company side of hiring: a company opens an accountant from the accountant list or from
 * its job's candidates, ticks kinds of work, confirms an amount in the ChangeNumFragmentDialog and
 * sends an invitation, and the accountant's side then sees it. Some server state is set up by
 * posting the app's actions directly through AccountantListTest.post, with a one-element cookie
 * array carrying the login, instead of going through screens. register and newCompany are reused
 * by other test classes for this. row and text read rows through the adapter, with position 0 as
 * the header and the last position as the footer.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.my.MyInvitationActivity;
import com.melnovel.kuaigo.company.AccountIDetailsActivity;
import com.melnovel.kuaigo.company.AccountIListActivity;
import com.melnovel.kuaigo.company.JobCandidateActivity;
import com.melnovel.kuaigo.company.JobCandidateDetailActivity;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.JobViewInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HireTest {

	/**
	 * Logs out after each test so no session carries into the next.
	 */
	@After
	public void loggedOut() {
		AppParams.getInstance().logout();
	}

	/** 张经理 (company 1, surcharge 50) finds 刘会计 in the accountant list and opens her. */
	private static AccountIDetailsActivity openLiu() {
		MainActivity main = AppDriver.login("13800000003");
		// tv_header_right on this account's home page opens the accountant list.
		AppDriver.tap(main.findViewById(R.id.tv_header_right));
		AccountIListActivity list = AppDriver.follow(main, AccountIListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lv_account);
		AppDriver.waitFor(() -> rows.getAdapter() != null);
		((EditText) list.findViewById(R.id.et_search_input)).setText("天河路");
		AppDriver.tap(list.findViewById(R.id.ib_search));
		// The search leaves one accountant, so the adapter count of 3 includes header and footer,
		// and adapter position 1 is that accountant.
		AppDriver.waitFor(() -> rows.getAdapter().getCount() == 3); // header, 刘会计, footer
		AppDriver.tapRow(rows, 1);
		AccountIDetailsActivity details = AppDriver.follow(list, AccountIDetailsActivity.class);
		ListView expertise = (ListView) details.findViewById(R.id.lv_course);
		// Waits for exactly one kind of work to be listed, so callers can read and tick it.
		AppDriver.waitFor(() -> expertise.getAdapter() != null && expertise.getAdapter().getCount() == 1);
		return details;
	}

	/** Clicks 选此会计 and confirms the amount the dialog offers; returns that amount. */
	private static String invite(AccountIDetailsActivity details) {
		AppDriver.tap(details.findViewById(R.id.btn_select));
		// The dialog is found by its fragment tag, which only appears after the tap, hence the
		// wait.
		AppDriver.waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("ChangeNumFragmentDialog") != null);
		View dialog = ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("ChangeNumFragmentDialog")).getView();
		// The amount is read before confirming, so it is what the dialog filled in by itself.
		String amount = ((EditText) dialog.findViewById(R.id.remark_content)).getText().toString();
		AppDriver.tap(dialog.findViewById(R.id.btn_ok));
		return amount;
	}

	@Test
	public void aCompanyTicksWorkSeesTheTotalWithItsSurchargeAndInvitesTheAccountantWhoThenSeesIt() {
		AccountIDetailsActivity details = openLiu();
		assertTrue(((TextView) details.findViewById(R.id.tv_account_name_detail)).getText().toString().contains("刘会计"));
		ListView expertise = (ListView) details.findViewById(R.id.lv_course);
		ViewGroup row = (ViewGroup) expertise.getAdapter().getView(0, null, expertise);
		assertEquals("记账报税", ((TextView) row.findViewById(R.id.tv_expertise_name)).getText().toString());
		// The row's price includes the company surcharge.
		assertEquals("¥250.00", ((Button) row.findViewById(R.id.btn_price)).getText().toString()); // 200 + 50
		AppDriver.tapRow(expertise, 0);
		// Ticking the row puts that total into the select button's label.
		assertEquals("选此会计(250.00)", ((Button) details.findViewById(R.id.btn_select)).getText().toString());

		// The dialog offers the total without decimals, so 250.00 appears as 250.
		assertEquals("250", invite(details));
		AppDriver.waitFor(() -> details.isFinishing());
		assertEquals("邀请成功!", ShadowToast.getTextOfLatestToast());

		MainActivity liu = AppDriver.login("13800000006");
		AppDriver.tap(((ViewGroup) liu.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		AppDriver.idleFor(100);
		AppDriver.tap(liu.findViewById(R.id.rv_my_job));
		MyInvitationActivity invitations = AppDriver.follow(liu, MyInvitationActivity.class);
		ListView list = (ListView) invitations.findViewById(R.id.lv_job_invitation_list);
		// More than 2 adapter rows means at least one invitation between header and footer;
		// position 1 is the first invitation.
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		String first = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.first_title)).getText().toString();
		assertTrue(first, first.contains("快狗科技有限公司"));
	}

	@Test
	public void aCompanyReviewsTheCandidatesOfItsJobAndHiresOne() throws Exception {
		// Signs up the list accountants, logs one of them in through the cookie array, and applies
		// for job 2, so the company has a candidate.
		AccountantListTest.accountantsSignUp();
		String[] cookie = new String[1];
		AccountantListTest.post("auth_checkAppLogin", "{\"username\":\"13911110001\",\"password\":\"123456\"}", cookie);
		AccountantListTest.post("jobCandidate_saveJobCandidateInfo", "{\"jobId\":2}", cookie); // 财务实习生 of 远航贸易

		MainActivity main = AppDriver.login("13800000008");
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		AppDriver.idleFor(100);
		AppDriver.tap(main.findViewById(R.id.rv_my_candidate));
		JobCandidateActivity jobs = AppDriver.follow(main, JobCandidateActivity.class);
		ListView jobRows = (ListView) jobs.findViewById(R.id.lv_job_candidate);
		int job = row(jobRows, "财务实习生");
		AppDriver.tapRow(jobRows, job);
		// The intent is taken before following it, so that an applicants screen can be built again
		// later from the same intent and load the changed state.
		Intent applicantsIntent = shadowOf(jobs).peekNextStartedActivity();
		JobCandidateDetailActivity applicants = AppDriver.follow(jobs, JobCandidateDetailActivity.class);
		ListView rows = (ListView) applicants.findViewById(R.id.lv_job_candidate_detail);
		int liu = row(rows, "姓名：列表会计1");
		assertEquals("申请中", text(rows, liu, R.id.fifth_title));
		AppDriver.tapRow(rows, liu);
		AccountIDetailsActivity details = AppDriver.follow(applicants, AccountIDetailsActivity.class);
		AppDriver.waitFor(() -> ((TextView) details.findViewById(R.id.tv_account_name_detail)).getText().toString().contains("列表会计1"));
		AppDriver.tap(details.findViewById(R.id.btn_select));
		AppDriver.waitFor(() -> details.isFinishing());
		assertEquals("邀请成功!", ShadowToast.getTextOfLatestToast());

		// A fresh activity built from the kept intent loads the candidates again, and the same
		// candidate now shows 录用 instead of 申请中.
		JobCandidateDetailActivity again = Robolectric.buildActivity(JobCandidateDetailActivity.class, applicantsIntent).setup().get();
		ListView hired = (ListView) again.findViewById(R.id.lv_job_candidate_detail);
		int row = row(hired, "姓名：列表会计1");
		assertEquals("录用", text(hired, row, R.id.fifth_title));
	}

	@Test
	public void aCompanysJobListLoadsItsNextPageAndARowOfTheFirstOpensItsOwnJob() throws Exception {
		String[] cookie = new String[1];
		newCompany("13922220001", "翻页会计事务所", cookie);
		// Eleven jobs are named with two-digit numbers, 01 to 11; the list shows the newest first,
		// so 02 loads before the footer tap and 01 only after it.
		for (int n = 1; n <= 11; n++) { // newest first in the list
			AccountantListTest.post("job_saveJobInfo", "{\"jobName\":\"候选职位" + String.format("%02d", n)
					+ "\",\"salary\":3000.0,\"jobType\":\"全职\"}", cookie);
		}
		MainActivity main = AppDriver.login("13922220001");
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		AppDriver.idleFor(100);
		AppDriver.tap(main.findViewById(R.id.rv_my_candidate));
		JobCandidateActivity jobs = AppDriver.follow(main, JobCandidateActivity.class);
		ListView jobRows = (ListView) jobs.findViewById(R.id.lv_job_candidate);
		row(jobRows, "候选职位02");
		AppDriver.tapFooter(jobRows);
		row(jobRows, "候选职位01");
		// Job 11 is on the first page; after the second page has loaded, tapping its row must
		// still open job 11, as the intent's jobViewInfo shows.
		AppDriver.tapRow(jobRows, row(jobRows, "候选职位11"));
		JobCandidateDetailActivity applicants = AppDriver.follow(jobs, JobCandidateDetailActivity.class);
		assertEquals("候选职位11", ((JobViewInfo) applicants.getIntent().getSerializableExtra("jobViewInfo")).getJobName());
	}

	/** A company new to the server, its manager signed up and logged in through the actions the app posts; its id. */
	static int newCompany(String mobile, String companyName, String[] cookie) throws Exception {
		// User type 2 is the value used here for a company account.
		register(mobile, companyName, 2);
		String login = AccountantListTest.post("auth_checkAppLogin", "{\"username\":\"" + mobile + "\",\"password\":\"123456\"}", cookie);
		// The login reply is searched as text for "companyId": followed by digits; a reply
		// containing "companyId":12 gives 12, and with no match the assert fails with the whole
		// reply as its message.
		Matcher id = Pattern.compile("\"companyId\":(\\d+)").matcher(login);
		assertTrue(login, id.find());
		return Integer.parseInt(id.group(1));
	}

	/** Registers a user as the register screen does: the code is asked for, then the account is confirmed with it. */
	static void register(String mobile, String name, int userType) throws Exception {
		AccountantListTest.post("auth_regNewAccount", "{\"mobile\":\"" + mobile + "\"}", null);
		// The second post needs the code the first one made the server send, read back with
		// lastCode, so the two posts must stay in this order.
		AccountantListTest.post("auth_confirmCode", "{\"mobile\":\"" + mobile + "\",\"verifyCode\":\"" + AppDriver.server().lastCode(mobile)
				+ "\",\"userAccount\":\"" + name + "\",\"password\":\"123456\",\"userType\":" + userType + ",\"companyName\":\"" + name + "\"}", null);
	}

	/** Waits for the list row whose first line (job name or first_title) reads the text; its position. */
	private static int row(ListView list, String firstLine) {
		// A one-element array lets the lambda hand the found position out.
		final int[] found = {-1};
		AppDriver.waitFor(() -> {
			// Positions 1 to count − 2 skip the header at 0 and the footer at the end; while the
			// adapter is null the loop does not run and the check returns false.
			for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
				View v = list.getAdapter().getView(i, null, list);
				// Candidate rows carry their first line in first_title and job rows in
				// tv_job_name; whichever the row has is read.
				TextView t = (TextView) (v.findViewById(R.id.first_title) != null ? v.findViewById(R.id.first_title) : v.findViewById(R.id.tv_job_name));
				if (t != null && firstLine.equals(t.getText().toString())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		// An adapter position, header included, ready for tapRow or text.
		return found[0];
	}

	private static String text(ListView list, int position, int id) {
		// position is an adapter position such as row returns, and a new row view is built on
		// every call.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void anInvitationWithNoWorkTickedIsRefused() {
		AccountIDetailsActivity details = openLiu();
		assertEquals("选此会计", ((Button) details.findViewById(R.id.btn_select)).getText().toString());
		// With no work ticked the button has no total and the dialog offers 0; the invitation is
		// refused and the details screen stays open.
		assertEquals("0", invite(details));
		AppDriver.waitFor(() -> "邀请失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(details.isFinishing());
	}
}
