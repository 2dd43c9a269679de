/*
 * Checks an invitation end to end: a company account sends one from an accountant's details screen
 * built straight from an intent, with a price that changes per run, and the accountant then opens
 * the invitation list from the me tab, finds that invitation by its price, accepts it in the
 * detail screen and sees the list show it as accepted. The price is how the test tells its own
 * invitation from those of earlier runs, so rowOf matches on it exactly. The list activity's
 * controller is kept so it can be run through pause and resume after the accept.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.my.MyInvitationActivity;
import com.melnovel.kuaigo.activity.my.MyInvitationDetailActivity;
import com.melnovel.kuaigo.company.AccountIDetailsActivity;
import com.melnovel.kuaigo.pojo.MyInvitiionInfo;
import com.melnovel.kuaigo.pojo.UserAccountView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An accountant views a company's invitation and accepts it; the list shows the new state. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

	/** The manager of 远航贸易有限公司 invites 刘会计 (user 6) from the accountant's details screen. */
	private static void companyInvitesLiu(final double price) {
		// The company logs in, then the details screen is built from an intent instead of being
		// reached through the accountant list.
		AppDriver.login("13800000008");
		UserAccountView liu = new UserAccountView();
		liu.setUserId(6);
		// flag=find and an itemuser holding only user id 6 tell the screen which accountant to
		// show.
		invite(Robolectric.buildActivity(AccountIDetailsActivity.class,
				new Intent().putExtra("flag", "find").putExtra("itemuser", liu)).setup().get(), price);
	}

	/** On an accountant's details screen: picks the first kind of work, selects, enters the price and confirms. */
	static void invite(AccountIDetailsActivity details, double price) {
		final ListView work = (ListView) details.findViewById(R.id.lv_course);
		AppDriver.waitFor(() -> work.getAdapter() != null);
		// Ticks the first kind of work so the select button has something to offer.
		AppDriver.tapRow(work, 0);
		AppDriver.tap(details.findViewById(R.id.btn_select));
		AppDriver.waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("ChangeNumFragmentDialog") != null);
		// The amount field is then overwritten with the price cast to int, e.g. 1234.0 becomes
		// "1234".
		View dialog = details.getSupportFragmentManager().findFragmentByTag("ChangeNumFragmentDialog").getView();
		((EditText) dialog.findViewById(R.id.remark_content)).setText(String.valueOf((int) price));
		AppDriver.tap(dialog.findViewById(R.id.btn_ok));
		// Waits for the success toast, so a refused invitation stops the test here.
		AppDriver.waitForToast("邀请成功!");
	}

	/**
	 * Returns the data index of the first row with exactly this price, or -1; rows whose price is
	 * null are skipped.
	 */
	private static int rowOf(ListAdapter rows, double price) {
		for (int i = 0; i < rows.getCount(); i++) {
			MyInvitiionInfo info = (MyInvitiionInfo) rows.getItem(i);
			// The Double is unboxed and compared exactly; prices here are whole numbers, so equal
			// values match.
			if (info.getPrice() != null && info.getPrice() == price) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void anAccountantOpensAnInvitationAcceptsItAndTheListShowsItAccepted() {
		// A whole-number price; for a non-negative remainder r it is 1000 + r, e.g. r = 234 gives
		// 1234.0.
		final double price = 1000 + System.nanoTime() % 8000;
		companyInvitesLiu(price);

		MainActivity main = AppDriver.login("13800000006");
		ResumeTest.meRow(main, R.id.rv_my_job);
		// The me-tab row only records the intent it starts; the test checks the target and builds
		// the activity from it, keeping the controller.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MyInvitationActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<MyInvitationActivity> controller = Robolectric.buildActivity(MyInvitationActivity.class, open).setup();
		MyInvitationActivity invitations = controller.get();
		assertEquals("我的邀请", AppDriver.title(invitations));
		final ListView list = (ListView) invitations.findViewById(R.id.lv_job_invitation_list);
		AppDriver.waitFor(() -> list.getAdapter() != null && rowOf(JobSearchTest.rows(list), price) >= 0);
		int row = rowOf(JobSearchTest.rows(list), price);
		MyInvitiionInfo info = (MyInvitiionInfo) JobSearchTest.rows(list).getItem(row);
		assertEquals("远航贸易有限公司", info.getCompanyName());
		assertEquals("申请中", info.getInvitationState());

		// row is a data index, so the header count is added to get the position to tap.
		int position = row + list.getHeaderViewsCount();
		AppDriver.tapRow(list, position);
		MyInvitationDetailActivity detail = AppDriver.follow(invitations, MyInvitationDetailActivity.class);
		assertEquals("状态：申请中", ((TextView) detail.findViewById(R.id.invitation_company_state)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.invitation_accept_btn).getVisibility());
		AppDriver.tap(detail.findViewById(R.id.invitation_accept_btn));
		AppDriver.waitForToast("接受成功");
		assertTrue(detail.isFinishing());

		// The list activity is paused, stopped, restarted and resumed, and the test expects it to
		// load again and show the new state.
		controller.pause().stop().restart().resume();
		AppDriver.waitFor(() -> "已接受".equals(((MyInvitiionInfo) JobSearchTest.rows(list)
				.getItem(rowOf(JobSearchTest.rows(list), price))).getInvitationState()));
		AppDriver.tapRow(list, position);
		MyInvitationDetailActivity again = AppDriver.follow(invitations, MyInvitationDetailActivity.class);
		// An accepted invitation's detail hides the accept button.
		assertEquals(View.GONE, again.findViewById(R.id.invitation_accept_btn).getVisibility());
	}
}
