/*
 * Drives the app through buying courses, with the static PayTask switch deciding whether Alipay
 * answers paid or unpaid, and then checks which screen follows, what the course detail button
 * reads and which video the player receives. Each test logs in as BUYER and walks from the home
 * page to a course detail or to the payment records. records and recordsList open the me tab's
 * payment list and read each row as name|price|kind. The paid answer is shared static state, so
 * the @After method sets it back to unpaid after every test.
 */
package com.melnovel.kuaigo;

import static com.melnovel.kuaigo.CourseTest.button;
import static com.melnovel.kuaigo.CourseTest.course;
import static com.melnovel.kuaigo.CourseTest.rows;
import static com.melnovel.kuaigo.CourseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lecloud.skin.videoview.vod.UIVodVideoView;
import com.melnovel.kuaigo.activity.AllCourseListActivity;
import com.melnovel.kuaigo.activity.CourseDetailActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.PayFalseActivity;
import com.melnovel.kuaigo.activity.PaySuccessActivity;
import com.melnovel.kuaigo.activity.VODActivity;
import com.melnovel.kuaigo.activity.my.MyExpenditureRecordsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Buying a course through Alipay, watching a course video, payment records. */
@RunWith(RobolectricTestRunner.class)
public class CoursePurchaseTest {

	/** An accountant no other issue's tests rely on: the courses bought here stay bought. */
	private static final String BUYER = "13800000006";

	/**
	 * Runs after each test, failed ones included, so a paid answer switched on in one test never
	 * carries into the next.
	 */
	@After
	public void alipayAnswersUnpaidAgain() {
		PayTask.answerPaidForTest(false);
	}

	@Test
	public void aPaymentAlipayDoesNotCompleteShowsPayFalseAndTheCourseStaysUnbought() {
		MainActivity main = AppDriver.login(BUYER);
		// Hot row 1 is expected to be a course BUYER has not bought, so the detail shows the buy
		// label.
		CourseDetailActivity detail = openHotCourse(main, 1);
		assertEquals("立即购买", button(detail));

		AppDriver.tap(detail.findViewById(R.id.btn_buy));
		// With PayTask still answering unpaid, tapping buy leads to PayFalseActivity rather than
		// PaySuccessActivity.
		PayFalseActivity payFalse = AppDriver.follow(detail, PayFalseActivity.class);
		assertEquals("支付失败", AppDriver.title(payFalse));
		AppDriver.tap(payFalse.findViewById(R.id.btn_repay));
		// The repay button only finishes the failure screen; the test checks that it is finishing
		// and that no payment went through.
		assertTrue(payFalse.isFinishing());

		// The same hot course is reopened from the main screen; the buy label shows again, so the
		// failed payment left it unbought.
		assertEquals("立即购买", button(openHotCourse(main, 1)));
	}

	@Test
	public void aPaidCourseShowsPaySuccessAndItsPlayButtonPlaysTheCourseVideo() {
		MainActivity main = AppDriver.login(BUYER);
		AppDriver.tap(main.findViewById(R.id.btn_more_course));
		AllCourseListActivity list = AppDriver.follow(main, AllCourseListActivity.class);
		final ListView all = (ListView) list.findViewById(R.id.lv_allcourse);
		// rows leaves out header and footer, so this waits for at least one real course to load.
		AppDriver.waitFor(() -> rows(all) > 0);
		assertEquals("新会计准则解读", course(all, 2).getCourseName());
		// course() takes a data row but tapRow takes an adapter position, so the header count is
		// added: data row 2 is adapter position headers + 2.
		AppDriver.tapRow(all, all.getHeaderViewsCount() + 2);
		CourseDetailActivity detail = AppDriver.follow(list, CourseDetailActivity.class);
		assertEquals("立即购买", button(detail));

		// Switched on just before the tap; the @After method turns it off again.
		PayTask.answerPaidForTest(true);
		AppDriver.tap(detail.findViewById(R.id.btn_buy));
		PaySuccessActivity success = AppDriver.follow(detail, PaySuccessActivity.class);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新会计准则解读", text(success, R.id.tv_course_name));
		assertEquals("立即播放", text(success, R.id.btn_play));
		// Alipay tells the server of the payment (its notify_url); the test stands in for that notice.
		AppDriver.server().markCoursePaid(BUYER, 3);

		AppDriver.tap(success.findViewById(R.id.btn_play));
		// The play button on the success screen opens VODActivity, and the player must receive
		// this video id.
		assertPlays(AppDriver.follow(success, VODActivity.class), "video-0003");

		// Reuses the all-courses list still open behind the success screen; after the server knows
		// of the payment, the detail shows 播放 instead of the buy label.
		AppDriver.tapRow(all, all.getHeaderViewsCount() + 2);
		assertEquals("播放", button(AppDriver.follow(list, CourseDetailActivity.class)));
	}

	@Test
	public void aFreeCoursePlaysAtOnceAndIsRecordedAmongTheUsersCourses() {
		MainActivity main = AppDriver.login(BUYER);
		CourseDetailActivity detail = openHotCourse(main, 0);
		assertEquals("播放", button(detail));
		// A free course hides the order-price layout.
		assertEquals(View.GONE, detail.findViewById(R.id.layout_order_price).getVisibility());

		// For a free course the buy button leads straight to the player, with no payment step
		// between.
		AppDriver.tap(detail.findViewById(R.id.btn_buy));
		assertPlays(AppDriver.follow(detail, VODActivity.class), "video-0001");

		// Playing a free course adds it to the payment records as a course payment at 0.00;
		// records waits until that row shows.
		records(main, "增值税实务入门(周老师)|课程价格：0.00|课程付款");
	}

	@Test
	public void paymentRecordsListTheCoursesAndConsultationsTheUserPaidFor() {
		// Seeded before login so that both a course row and a consultation row exist when the
		// records screen first loads.
		AppDriver.server().markCoursePaid(BUYER, 6);
		AppDriver.server().markAdvisoryPaid(BUYER, 7);
		MainActivity main = AppDriver.login(BUYER);

		List<String> rows = records(main, "出口退税操作指南(周老师)|课程价格：129.00|课程付款", "孙专家|咨询价格：80.00|咨询付款");
		// No row may name a course that was never marked paid for BUYER.
		for (String row : rows) {
			assertTrue(row, !row.startsWith("企业所得税汇算清缴"));
		}
	}

	@Test
	public void paymentRecordsLoadTheirNextPageWithoutSkippingOrRepeatingRows() throws Exception {
		// A fresh account on each run, so it has no earlier records; for a non-negative remainder
		// r the number is 139 followed by 10000000 + r, e.g. r = 5 gives 13910000005.
		String mobile = "139" + (10000000 + System.nanoTime() % 89999999);
		HireTest.register(mobile, "翻页会计", 0);
		// Sixteen payments are one more than a page, so exactly one row is left for the second
		// page.
		for (int n = 0; n < 16; n++) { // one page holds 15
			AppDriver.server().markAdvisoryPaid(mobile, 2);
		}
		ListView lv = recordsList(AppDriver.login(mobile));
		AppDriver.waitFor(() -> rows(lv) == 15);
		// The footer tap asks for the next page; the count must then read 16, so a repeated page
		// (30) or a lost row (15) keeps the wait from succeeding.
		AppDriver.tapFooter(lv);
		AppDriver.waitFor(() -> rows(lv) == 16);
		for (int i = 0; i < 16; i++) {
			// Every row, from both pages, must name the same expert, since all sixteen payments
			// were for advisory 2.
			View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
			assertEquals("王专家", ((TextView) row.findViewById(R.id.first_title)).getText().toString());
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Opens 付款记录 from the me tab; its list. */
	private static ListView recordsList(MainActivity main) {
		// Child 3 of the bottom bar is the me tab; its records button is only tapped once it
		// exists and is shown.
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		AppDriver.waitFor(() -> main.findViewById(R.id.btn_zhichu) != null && main.findViewById(R.id.btn_zhichu).isShown());
		AppDriver.tap(main.findViewById(R.id.btn_zhichu));
		MyExpenditureRecordsActivity records = AppDriver.follow(main, MyExpenditureRecordsActivity.class);
		assertEquals("付款记录", AppDriver.title(records));
		return (ListView) records.findViewById(R.id.expenditure_xlv);
	}

	/** Opens a course of the courses tab's hot list. */
	private static CourseDetailActivity openHotCourse(MainActivity main, int row) {
		final ListView hot = (ListView) main.findViewById(R.id.lv_course);
		// Waits for more rows than the index asked for; the hot list is tapped at the raw index,
		// with no header offset added.
		AppDriver.waitFor(() -> rows(hot) > row);
		AppDriver.tapRow(hot, row);
		return AppDriver.follow(main, CourseDetailActivity.class);
	}

	/** The player got the course's video and started playing once prepared. */
	private static void assertPlays(VODActivity vod, String video) {
		// The player is taken to be the first child of layout_player; its data source Bundle must
		// carry the expected vuid, and then the test waits for playback.
		final UIVodVideoView player = (UIVodVideoView) ((ViewGroup) vod.findViewById(R.id.layout_player)).getChildAt(0);
		Bundle source = player.getDataSource();
		assertEquals(video, source.getString("vuid"));
		AppDriver.waitFor(() -> player.isPlaying());
	}

	/** The "me" tab's payment records, each row as "name|price|kind", once the expected rows show. */
	static List<String> records(MainActivity main, String... expected) {
		final ListView lv = recordsList(main);
		final List<String> out = new ArrayList<String>();
		// The list is read again on every check, with out cleared first, so rows from a partly
		// loaded list are not kept twice.
		AppDriver.waitFor(() -> {
			out.clear();
			for (int i = 0; i < rows(lv); i++) {
				View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
				// Each row joins its first, third and fourth titles with "|", giving
				// "name|price|kind".
				out.add(((TextView) row.findViewById(R.id.first_title)).getText() + "|"
						+ ((TextView) row.findViewById(R.id.third_title)).getText() + "|"
						+ ((TextView) row.findViewById(R.id.forth_title)).getText());
			}
			// Succeeds once every expected row is present, in any order and among any others.
			return out.containsAll(Arrays.asList(expected));
		});
		// Returns all rows from the last check, not just the expected ones, so callers can assert
		// on what else is listed.
		return out;
	}
}
