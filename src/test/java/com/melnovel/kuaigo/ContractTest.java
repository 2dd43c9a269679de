/*
 * Tests a company account's contract list, contract details, payments and workspace tab through
 * Robolectric against seeded data. meRow opens a screen from the Me tab by tapping a row until the
 * started Intent carries a given extra, then builds that screen from the Intent. rows counts data
 * rows without headers or footers. One test first saves eleven contracts through the server, so
 * the ten-row lists must load a second page from their footer. The @After method logs out the
 * shared AppParams user.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.MyCompanyDetailActivity;
import com.melnovel.kuaigo.activity.my.MyCollectionActivity;
import com.melnovel.kuaigo.activity.my.MyCollectionDetailActivity;
import com.melnovel.kuaigo.company.ProtocolActivity;
import com.melnovel.kuaigo.company.ProtocolDetailActivity;
import com.melnovel.kuaigo.pojo.AppParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 张经理 of 快狗科技 (contracts with 李会计 and 陈会计 in the seed) reads contracts, payments and the workspace. */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {

	@After
	public void loggedOut() {
		AppParams.getInstance().logout();
	}

	/** Taps a row of the Me tab once the tab has loaded the user, and opens the screen it starts. */
	private static <T extends Activity> T meRow(MainActivity main, int rowId, Class<T> screen, String extra) {
		// Child 3 of the bottom bar is the Me tab.
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		// A one-slot array lets the lambda hand the started Intent back out.
		final Intent[] next = new Intent[1];
		AppDriver.waitFor(() -> {
			// The row may not exist until the tab has loaded the user.
			if (main.findViewById(rowId) == null) {
				return false;
			}
			// The tap repeats inside the wait, since a tap made before the user loads may start
			// nothing or an Intent without the extra.
			AppDriver.tap(main.findViewById(rowId));
			next[0] = shadowOf(main).getNextStartedActivity();
			return next[0] != null && next[0].hasExtra(extra);
		});
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		// The screen is built from the captured Intent so its extras reach it.
		return Robolectric.buildActivity(screen, next[0]).setup().get();
	}

	/** The text of a view in the list row at the position (header rows counted), once the row is there. */
	private static String text(ListView list, int position, int id) {
		// Positions count header rows, so the wait needs more than position items in the adapter.
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// For example, 12 adapter items with one header and one footer give 10 rows.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void theCompanySearchesItsContractsByAccountantAndOpensOne() {
		ProtocolActivity protocols = meRow(AppDriver.login("13800000003"), R.id.rv_my_job, ProtocolActivity.class, "userInfo");
		assertEquals("我的协议", AppDriver.title(protocols));
		ListView list = (ListView) protocols.findViewById(R.id.protocol_xlv);
		// The seeded company has two contracts, and the total label agrees.
		AppDriver.waitFor(() -> rows(list) == 2);
		assertEquals("2", ((TextView) protocols.findViewById(R.id.protocol_total_tv)).getText().toString());

		((EditText) protocols.findViewById(R.id.et_search_input)).setText("陈");
		AppDriver.tap(protocols.findViewById(R.id.ib_search));
		AppDriver.waitFor(() -> rows(list) == 1);
		assertEquals("陈会计", text(list, 1, R.id.item_protocol_name_tv));
		AppDriver.tapRow(list, 1);
		ProtocolDetailActivity detail = AppDriver.follow(protocols, ProtocolDetailActivity.class);
		assertEquals("陈会计", ((TextView) detail.findViewById(R.id.item_protocol_name_tv)).getText().toString());
		assertEquals("3000", ((TextView) detail.findViewById(R.id.item_protocol_cost_tv)).getText().toString());
		assertEquals("已完成", ((TextView) detail.findViewById(R.id.item_protocol_state_tv)).getText().toString());
		ListView periods = (ListView) detail.findViewById(R.id.protocol_detail_xlv);
		assertEquals("3000", text(periods, 1, R.id.item_protocol_detail_cost));
		// With every period on one page, the "查看更多" footer stays hidden.
		assertEquals(View.GONE, moreFooter(periods).getVisibility()); // one page holds it all
	}

	@Test
	public void theContractListLoadsItsNextPageAndARowOfTheFirstOpensItsOwnContract() throws Exception {
		String[] cookie = new String[1];
		// Creates a fresh company so only the contracts below are its own; the cookie array
		// receives its session.
		int company = HireTest.newCompany("13922220002", "翻页商贸有限公司", cookie);
		// Eleven contracts priced 100 to 1100, one more than a page of ten.
		for (int n = 1; n <= 11; n++) { // contracts come from outside the app, as the seed's do
			AccountantListTest.post("accountantContract_saveAccountantContractInfo", "{\"companyId\":" + company
					+ ",\"accountantId\":9,\"contractPrice\":" + 100 * n + ".0,\"startTime\":\"2026-01-01\",\"endTime\":\"2026-12-31\",\"isValid\":true}", cookie);
		}
		ProtocolActivity protocols = meRow(AppDriver.login("13922220002"), R.id.rv_my_job, ProtocolActivity.class, "userInfo");
		ListView list = (ListView) protocols.findViewById(R.id.protocol_xlv);
		AppDriver.waitFor(() -> rows(list) == 10);
		// The footer brings the eleventh row.
		AppDriver.tapFooter(list);
		AppDriver.waitFor(() -> rows(list) == 11);
		AppDriver.tapRow(list, 1);
		ProtocolDetailActivity detail = AppDriver.follow(protocols, ProtocolDetailActivity.class);
		// The first row opens the contract priced 100.
		assertEquals("100", ((TextView) detail.findViewById(R.id.item_protocol_cost_tv)).getText().toString());
		ListView periods = (ListView) detail.findViewById(R.id.protocol_detail_xlv); // the eleven with this accountant
		AppDriver.waitFor(() -> rows(periods) == 10);
		AppDriver.tapFooter(periods);
		AppDriver.waitFor(() -> rows(periods) == 11);
		// Once the eleventh period is loaded, the footer hides.
		assertEquals(View.GONE, moreFooter(periods).getVisibility());
	}

	/** The list's "查看更多" footer text. */
	private static View moreFooter(ListView list) {
		// The footer is the adapter's last item; its first child holds the label.
		return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
	}

	@Test
	public void theCompanyListsItsPaymentsToEachAccountant() {
		MyCollectionActivity payments = meRow(AppDriver.login("13800000003"), R.id.btn_zhichu, MyCollectionActivity.class, "flag");
		ListView list = (ListView) payments.findViewById(R.id.collection_xlv);
		AppDriver.waitFor(() -> rows(list) == 2);
		// The two payment rows come in either order, so the one for 李会计 is picked by name.
		int li = "李会计".equals(text(list, 1, R.id.first_title)) ? 1 : 2;
		AppDriver.tapRow(list, li);
		MyCollectionDetailActivity detail = AppDriver.follow(payments, MyCollectionDetailActivity.class);
		assertEquals("付款记录", AppDriver.title(detail));
		assertEquals("李会计", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		ListView fees = (ListView) detail.findViewById(R.id.protocol_detail_xlv);
		AppDriver.waitFor(() -> rows(fees) == 2);
		// Both titles are joined so the check passes in either order.
		String first = text(fees, 1, R.id.first_title) + text(fees, 2, R.id.first_title);
		assertTrue(first, first.contains("第一季度代理记账费") && first.contains("第二季度代理记账费"));
	}

	@Test
	public void theWorkspaceTabListsTheCompanysAccountantsAndOpensOne() {
		MainActivity main = AppDriver.login("13800000003");
		// Child 1 of the main tab layout is the workspace.
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1));
		ListView list = (ListView) main.findViewById(R.id.lv_company);
		AppDriver.waitFor(() -> rows(list) == 2);
		assertEquals("共2个", ((TextView) main.findViewById(R.id.tv_my_company_num)).getText().toString());
		// Positions start at 0 here, unlike the Me-tab lists, which are read from position 1.
		int li = "李会计".equals(text(list, 0, R.id.first_title)) ? 0 : 1;
		AppDriver.tapRow(list, li);
		MyCompanyDetailActivity detail = AppDriver.follow(main, MyCompanyDetailActivity.class);
		assertEquals("详情", AppDriver.title(detail));
	}
}
