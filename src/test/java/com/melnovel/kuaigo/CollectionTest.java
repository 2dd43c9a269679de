/*
 * Has an accountant open her receivables from the "me" tab, expect two client contracts, and open
 * the named company's fee details. On the detail screen it checks the name, the quarterly
 * interval, two fee rows with 2000.0 as the first amount, and the end-of-list toast. It reuses
 * ResumeTest.meRow to open the entry and JobSearchTest.rows to read the list adapters.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.my.MyCollectionActivity;
import com.melnovel.kuaigo.activity.my.MyCollectionDetailActivity;
import com.melnovel.kuaigo.pojo.CollectionDetailInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An accountant's receivables: the client contracts, then one client's fee details. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

	@Test
	public void anAccountantSeesHerClientsAndTheFeesOfOne() {
		MainActivity main = AppDriver.login("13800000001");
		ResumeTest.meRow(main, R.id.btn_shoukuan);
		MyCollectionActivity clients = AppDriver.follow(main, MyCollectionActivity.class);
		assertEquals("我的企业列表", AppDriver.title(clients));
		final ListView list = (ListView) clients.findViewById(R.id.collection_xlv);
		// Waits until the contract list has rows, because it loads after the screen opens.
		AppDriver.waitFor(() -> JobSearchTest.rows(list).getCount() > 0);
		ListAdapter rows = JobSearchTest.rows(list);
		assertEquals(2, rows.getCount());
		// The two contracts are not checked for order, so the index is chosen by company name: 0
		// if the first item matches, otherwise 1.
		int row = "快狗科技有限公司".equals(((MyCompanyInfo) rows.getItem(0)).getCompanyName()) ? 0 : 1;
		assertEquals("快狗科技有限公司", ((MyCompanyInfo) rows.getItem(row)).getCompanyName());

		// Tap positions count header views, while adapter items do not; item 1 under one header is
		// tapped at position 2.
		int position = row + list.getHeaderViewsCount();
		AppDriver.tapRow(list, position);
		MyCollectionDetailActivity detail = AppDriver.follow(clients, MyCollectionDetailActivity.class);
		assertEquals("我的应收款", AppDriver.title(detail));
		assertEquals("快狗科技有限公司", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("每季度", ((TextView) detail.findViewById(R.id.tv_payInterval)).getText().toString());
		final ListView fees = (ListView) detail.findViewById(R.id.protocol_detail_xlv);
		AppDriver.waitFor(() -> JobSearchTest.rows(fees).getCount() > 0);
		assertEquals(2, JobSearchTest.rows(fees).getCount());
		CollectionDetailInfo first = (CollectionDetailInfo) JobSearchTest.rows(fees).getItem(0);
		// Compares the first fee amount within a tolerance of 0.001.
		assertEquals(2000.0, first.getFeeAmount(), 0.001);
		// Shown once the fee list has no further page to load.
		AppDriver.waitForToast("到底啦:)");
	}
}
