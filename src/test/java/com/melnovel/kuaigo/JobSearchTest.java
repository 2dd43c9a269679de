package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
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

/** Job 21: the jobs tab, search, job details and applying. */
@RunWith(RobolectricTestRunner.class)
public class JobSearchTest {

	/** Opens the home screen's "找工作" tab and waits for its first page. */
	static ListView jobsTab(MainActivity main) {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_layout);
		tabs.getChildAt(1).performClick();
		final ListView list = (ListView) main.findViewById(R.id.lv_jobinfos);
		AppDriver.waitFor(() -> rows(list).getCount() > 0);
		return list;
	}

	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? new android.widget.ArrayAdapter<String>(list.getContext(), 0) : adapter;
	}

	static JobInfoActivity openJob(MainActivity main, ListView list, String jobName) {
		for (int i = 0; i < rows(list).getCount(); i++) {
			if (jobName.equals(((JobInfo) rows(list).getItem(i)).getJobName())) {
				int position = i + list.getHeaderViewsCount();
				list.performItemClick(null, position, position);
				return AppDriver.follow(main, JobInfoActivity.class);
			}
		}
		throw new AssertionError("no job " + jobName);
	}

	@Test
	public void theJobsTabListsAndSearchesJobsAndAnAccountantWithAResumeApplies() {
		MainActivity main = AppDriver.login("13800000006");
		final ListView list = jobsTab(main);
		assertTrue(rows(list).getCount() >= 2);

		((EditText) main.findViewById(R.id.et_search_input)).setText("实习");
		main.findViewById(R.id.ib_search).performClick();
		AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == 1);
		assertEquals("财务实习生", ((JobInfo) rows(list).getItem(0)).getJobName());

		JobInfoActivity job = openJob(main, list, "财务实习生");
		assertEquals("职位详情", AppDriver.title(job));
		assertEquals("财务实习生", ((TextView) job.findViewById(R.id.tv_jobname)).getText().toString());
		job.findViewById(R.id.btn_shenqing).performClick();
		ResumeTest.toast("申请成功！");
	}

	@Test
	public void applyingWithoutAResumeOpensTheResumeForm() {
		MainActivity main = AppDriver.login("13800000009");
		ListView list = jobsTab(main);
		Activity job = openJob(main, list, "兼职记账会计");
		job.findViewById(R.id.btn_shenqing).performClick();
		Activity form = AppDriver.follow(job, JobApplicationActivity.class);
		assertEquals("请先完善您的简历", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) form.findViewById(R.id.et_job_name)).getText().toString());
	}
}
