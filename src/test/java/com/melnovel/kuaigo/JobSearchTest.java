/*
 * Exercises the accountant's jobs tab: listing, paging, search, the job detail screen and
 * applying. jobsTab selects the tab and waits for data, and rows gives the data adapter beneath
 * any header wrapper. openJob walks the rows while loadMore pulls further pages through the footer
 * until the named job appears. The paging test seeds its own jobs by posting to the server before
 * logging in; the other tests use jobs already present for their accounts.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.JobApplicationActivity;
import com.melnovel.kuaigo.activity.JobInfoActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.pojo.JobInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The jobs tab, search, job details and applying. */
@RunWith(RobolectricTestRunner.class)
public class JobSearchTest {

	/** Opens the home screen's "找工作" tab and waits for its first page. */
	static ListView jobsTab(MainActivity main) {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_layout);
		AppDriver.tap(tabs.getChildAt(1));
		final ListView list = (ListView) main.findViewById(R.id.lv_jobinfos);
		// The list is looked up after the tap, and the wait runs until at least one data row
		// exists, so callers never get an empty first page.
		AppDriver.waitFor(() -> rows(list).getCount() > 0);
		return list;
	}

	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// A list with no adapter yet is treated as an empty adapter, so pollers can call getCount
		// without null checks.
		return adapter == null ? new android.widget.ArrayAdapter<String>(list.getContext(), 0) : adapter;
	}

	/** Opens the job, tapping the footer for the next page while it isn't shown (newest jobs come first). */
	static JobInfoActivity openJob(MainActivity main, final ListView list, String jobName) {
		// loadMore runs only once i reaches the rows already shown. It returns the count after one
		// more page, so the loop goes on while new rows arrive and ends when the footer is hidden
		// and the count stays the same. Example: with ten rows and the job at index 12, at i=10 a
		// page loads, the count becomes 20 and the match is found at 12.
		for (int i = 0; i < rows(list).getCount() || i < loadMore(list); i++) {
			if (jobName.equals(((JobInfo) rows(list).getItem(i)).getJobName())) {
				// Header rows shift list positions, so their count is added to the data index.
				int position = i + list.getHeaderViewsCount();
				AppDriver.tapRow(list, position);
				return AppDriver.follow(main, JobInfoActivity.class);
			}
		}
		throw new AssertionError("no job " + jobName);
	}

	/** Taps the "查看更多" footer, if shown, and returns the row count once the next page is in. */
	private static int loadMore(final ListView list) {
		final int shown = rows(list).getCount();
		// The footer is the adapter's last view; its first child is the "查看更多" item, which is
		// visible only while more pages exist.
		if (((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).getVisibility() == View.VISIBLE) {
			AppDriver.tapFooter(list);
			// Waits for the row count to grow past the count taken before the tap.
			AppDriver.waitFor(() -> rows(list).getCount() > shown);
		}
		return rows(list).getCount();
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			out.add(((JobInfo) rows(list).getItem(i)).getJobName());
		}
		return out;
	}

	@Test
	public void theJobsTabLoadsItsNextPageWhenScrolledToItsEnd() throws Exception {
		// 张经理 posts ten jobs through the action the app's requirement form posts to
		String[] cookie = new String[1];
		AccountantListTest.post("auth_checkAppLogin", "{\"username\":\"13800000003\",\"password\":\"123456\"}", cookie);
		// Eleven jobs are posted, one more than a ten-row page. The first page therefore holds
		// 分页会计11 down to 分页会计2, and the second page begins with 分页会计1.
		for (int n = 1; n <= 11; n++) {
			AccountantListTest.post("job_saveJobInfo", "{\"jobName\":\"分页会计" + n + "\",\"salary\":3000.0,\"jobType\":\"全职\","
					+ "\"workYear\":2,\"workArea\":111,\"industry\":1,\"accountantToIndustryList\":[{\"industryId\":1}],"
					+ "\"expIds\":\"1\",\"jobRequirement\":\"负责日常账务。\"}", cookie);
		}
		MainActivity main = AppDriver.login("13800000001");
		final ListView list = jobsTab(main);
		List<String> firstPage = names(list);
		assertEquals(10, firstPage.size());
		assertEquals("分页会计11", firstPage.get(0));

		ExpertTest.scrollToEnd(list);
		AppDriver.waitFor(() -> rows(list).getCount() > 10);
		List<String> shown = names(list);
		// The next page must append below the first page unchanged, and no name may repeat.
		assertEquals(firstPage, shown.subList(0, 10));
		List<String> secondPage = shown.subList(10, shown.size());
		assertEquals("分页会计1", secondPage.get(0));
		for (String name : secondPage) {
			assertFalse(name, firstPage.contains(name));
		}

		// a search pages its own results
		((EditText) main.findViewById(R.id.et_search_input)).setText("分页会计");
		AppDriver.tap(main.findViewById(R.id.ib_search));
		// A search first shows ten matches, one page, so the scroll that follows must fetch the
		// eleventh.
		AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == 10);
		ExpertTest.scrollToEnd(list);
		AppDriver.waitFor(() -> rows(list).getCount() > 10);
		assertEquals(11, names(list).size());
		for (String name : names(list)) {
			assertTrue(name, name.startsWith("分页会计"));
		}
	}

	@Test
	public void theJobsTabListsAndSearchesJobsAndAnAccountantWithAResumeApplies() {
		MainActivity main = AppDriver.login("13800000006");
		final ListView list = jobsTab(main);
		// The seed and earlier tests leave at least two jobs on the board.
		assertTrue(rows(list).getCount() >= 2);

		((EditText) main.findViewById(R.id.et_search_input)).setText("实习");
		AppDriver.tap(main.findViewById(R.id.ib_search));
		// The search result replaces the list, down to the one matching job.
		AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == 1);
		assertEquals("财务实习生", ((JobInfo) rows(list).getItem(0)).getJobName());

		JobInfoActivity job = openJob(main, list, "财务实习生");
		assertEquals("职位详情", AppDriver.title(job));
		assertEquals("财务实习生", ((TextView) job.findViewById(R.id.tv_jobname)).getText().toString());
		AppDriver.tap(job.findViewById(R.id.btn_shenqing));
		AppDriver.waitForToast("申请成功！");
	}

	@Test
	public void applyingWithoutAResumeOpensTheResumeForm() {
		// This account has no resume, so applying is expected to open the resume form instead of
		// applying.
		MainActivity main = AppDriver.login("13800000009");
		ListView list = jobsTab(main);
		Activity job = openJob(main, list, "兼职记账会计");
		AppDriver.tap(job.findViewById(R.id.btn_shenqing));
		Activity form = AppDriver.follow(job, JobApplicationActivity.class);
		assertEquals("请先完善您的简历", ShadowToast.getTextOfLatestToast());
		// The resume form opens blank.
		assertEquals("", ((EditText) form.findViewById(R.id.et_job_name)).getText().toString());
	}
}
