/*
 * Drives paid expert consultations with Robolectric, from paying through Alipay's PayTask to
 * asking, the expert's answers, closing, and the asker's consultation list.
 * PayTask.answerPaidForTest sets what Alipay reports and markAdvisoryPaid sets what the server
 * holds, so a test can pay one side without the other. The @After method resets both the Alipay
 * answer and the login for the next test. Helpers open screens through AppDriver as a user would
 * and read what is shown: thread turns chat rows into "name:message", and row polls a list for a
 * name and status.
 */
package com.melnovel.kuaigo;

import static com.melnovel.kuaigo.ExpertTest.rows;
import static com.melnovel.kuaigo.ExpertTest.shown;
import static com.melnovel.kuaigo.ExpertTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melnovel.kuaigo.activity.ExpertDetailActivity;
import com.melnovel.kuaigo.activity.ExpertTopicActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.PayExpertDetailActivity;
import com.melnovel.kuaigo.activity.PayFalseActivity;
import com.melnovel.kuaigo.activity.PaySuccessActivity;
import com.melnovel.kuaigo.activity.my.MyAnswerList;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.view.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Paying for advice, the consultation chat, the expert's answers and closing, my consultations.
 * Each test has an asker of its own (most ask 王专家, 13800000002), so no test depends on another's consultations.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvisoryTest {

	/**
	 * Passed to markAdvisoryPaid with the asker's mobile to mark the consultation with 王专家 paid.
	 */
	private static final int WANG = 2;

	@After
	public void alipayAnswersUnpaidAgain() {
		// A test that switched Alipay to paid would otherwise leave later purchases succeeding.
		PayTask.answerPaidForTest(false);
		// AppParams is a single shared instance, so without this the login would carry into the
		// next test.
		AppParams.getInstance().logout();
	}

	@Test
	public void payingForAdviceFailsUntilAlipayPaysAndTheConsultationOpensOnlyOnceTheServerHoldsItPaid() {
		String asker = "13800000006";
		MainActivity main = AppDriver.login(asker);
		ExpertDetailActivity detail = expert(main, 0);
		AppDriver.waitFor(() -> detail.findViewById(R.id.layout_price).isShown());
		AppDriver.tap(detail.findViewById(R.id.btn_pic_price));
		PayExpertDetailActivity pay = AppDriver.follow(detail, PayExpertDetailActivity.class);
		assertEquals("购买支付", AppDriver.title(pay));
		assertEquals("50.00元/次", text(pay, R.id.tv_expert_price_detail));
		// Alipay still answers unpaid here, so buying leads to the failure screen.
		AppDriver.tap(pay.findViewById(R.id.btn_buy));
		PayFalseActivity failed = AppDriver.follow(pay, PayFalseActivity.class);
		assertEquals("支付失败", AppDriver.title(failed));

		ExpertDetailActivity again = expert(main, 0);
		AppDriver.waitFor(() -> again.findViewById(R.id.layout_price).isShown());
		// From here Alipay reports paid, so the yearly purchase reaches the success screen.
		PayTask.answerPaidForTest(true);
		AppDriver.tap(again.findViewById(R.id.btn_year_price));
		PayExpertDetailActivity yearly = AppDriver.follow(again, PayExpertDetailActivity.class);
		assertEquals("1000.00元/年", text(yearly, R.id.tv_expert_price_detail));
		AppDriver.tap(yearly.findViewById(R.id.btn_buy));
		PaySuccessActivity success = AppDriver.follow(yearly, PaySuccessActivity.class);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("立即咨询", text(success, R.id.btn_play));

		// Alipay said paid, but the server has not been told: the question is refused
		AppDriver.tap(success.findViewById(R.id.btn_play));
		// Alipay said paid, but the server has no record yet, so the question is refused with a
		// toast and the thread stays empty.
		ExpertTopicActivity refused = AppDriver.follow(success, ExpertTopicActivity.class);
		AppDriver.waitFor(() -> "待咨询".equals(text(refused, R.id.tv_topic_state)));
		send(refused, "能开发票吗？");
		AppDriver.waitFor(() -> "请先购买咨询".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, thread(refused).size());

		// Alipay tells the server of the payment (its notify_url); the test stands in for that notice
		AppDriver.server().markAdvisoryPaid(asker, WANG);
		// The same success screen's button opens a new chat, which accepts the question now that
		// the server holds the consultation paid.
		AppDriver.tap(success.findViewById(R.id.btn_play));
		ExpertTopicActivity chat = AppDriver.follow(success, ExpertTopicActivity.class);
		AppDriver.waitFor(() -> "待咨询".equals(text(chat, R.id.tv_topic_state)));
		assertEquals("专家：王专家", text(chat, R.id.tv_topic_user));
		// The close button stays hidden for the asker; only the expert's view labels it 关闭.
		assertEquals(View.GONE, chat.findViewById(R.id.register_btn).getVisibility());
		send(chat, "能开发票吗？");
		AppDriver.waitFor(() -> thread(chat).size() == 1);
		// The first message moves the state from 待咨询 to 咨询中.
		assertEquals("咨询中", text(chat, R.id.tv_topic_state));
	}

	@Test
	public void aPaidConsultationTakesTheFirstQuestionAndFollowUpsAndShowsTheThread() {
		String asker = "13800000005";
		// Marked paid before login, so the detail screen shows the request button instead of the
		// prices.
		AppDriver.server().markAdvisoryPaid(asker, WANG);
		MainActivity main = AppDriver.login(asker);
		ExpertDetailActivity detail = expert(main, 0);
		AppDriver.waitFor(() -> detail.findViewById(R.id.layout_request).isShown());
		AppDriver.tap(detail.findViewById(R.id.btn_request));
		ExpertTopicActivity chat = AppDriver.follow(detail, ExpertTopicActivity.class);
		assertEquals("待咨询", text(chat, R.id.tv_topic_state)); // a paid consultation not yet asked

		send(chat, "小规模纳税人季度免税额度是多少？");
		AppDriver.waitFor(() -> thread(chat).size() == 1);
		assertEquals("咨询中", text(chat, R.id.tv_topic_state));
		send(chat, "按月申报呢？");
		AppDriver.waitFor(() -> thread(chat).size() == 2);
		// Sending clears the input box.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_response_ticket)).getText().toString());

		// A new detail and chat screen reload the thread from the server, listed in order under
		// the asker's name.
		ExpertDetailActivity reopened = expert(main, 0);
		AppDriver.waitFor(() -> reopened.findViewById(R.id.layout_request).isShown());
		AppDriver.tap(reopened.findViewById(R.id.btn_request));
		ExpertTopicActivity again = AppDriver.follow(reopened, ExpertTopicActivity.class);
		AppDriver.waitFor(() -> thread(again).size() == 2);
		assertEquals("陈会计:小规模纳税人季度免税额度是多少？", thread(again).get(0));
		assertEquals("陈会计:按月申报呢？", thread(again).get(1));
	}

	@Test
	public void theExpertAnswersAConsultationAndClosesItAfterTheDialogAsks() {
		String asker = "13800000007";
		AppDriver.server().markAdvisoryPaid(asker, WANG);
		ExpertDetailActivity detail = expert(AppDriver.login(asker), 0);
		AppDriver.tap(detail.findViewById(R.id.btn_request));
		ExpertTopicActivity asked = AppDriver.follow(detail, ExpertTopicActivity.class);
		send(asked, "审计报告需要几天？");
		AppDriver.waitFor(() -> thread(asked).size() == 1);

		// The expert logs in within the same test, which builds a new main screen.
		MainActivity main = AppDriver.login("13800000002");
		MyAnswerList answers = consultations(main, R.id.rv_my_answer);
		assertEquals("我的回答", AppDriver.title(answers));
		ListView lv = (ListView) answers.findViewById(R.id.lv_myanswer_list);
		// row returns an index among data rows, so the header count is added for tapRow, whose
		// positions include headers.
		int row = row(lv, "孙专家", "状态:咨询中");
		AppDriver.tapRow(lv, lv.getHeaderViewsCount() + row);
		ExpertTopicActivity chat = AppDriver.follow(answers, ExpertTopicActivity.class);
		assertEquals("提问人：孙专家", text(chat, R.id.tv_topic_user));
		assertEquals("关闭", text(chat, R.id.register_btn));

		send(chat, "您好，请把问题说详细些。");
		AppDriver.waitFor(() -> thread(chat).size() == 2);
		// The asker's question comes first and the expert's reply second.
		assertEquals("[孙专家:审计报告需要几天？, 王专家:您好，请把问题说详细些。]", thread(chat).toString());

		// The first confirmation is cancelled and the chat stays open; the second is confirmed,
		// which finishes the chat and shows a toast.
		AppDriver.tap(chat.findViewById(R.id.register_btn));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		press(ask, "取消");
		assertTrue(!chat.isFinishing());
		AppDriver.tap(chat.findViewById(R.id.register_btn));
		press(ShadowDialog.getLatestDialog(), "关闭");
		AppDriver.waitFor(() -> chat.isFinishing());
		assertTrue(!ask.isShowing());
		assertEquals("咨询已关闭!", ShadowToast.getTextOfLatestToast());

		MyAnswerList reopened = consultations(main, R.id.rv_my_answer);
		ListView lv2 = (ListView) reopened.findViewById(R.id.lv_myanswer_list);
		// After closing, the reloaded list shows the consultation as 已完成, and its chat hides both
		// the input and the close button.
		int closed = row(lv2, "孙专家", "状态:已完成");
		AppDriver.tapRow(lv2, lv2.getHeaderViewsCount() + closed);
		ExpertTopicActivity done = AppDriver.follow(reopened, ExpertTopicActivity.class);
		AppDriver.waitFor(() -> thread(done).size() == 2);
		assertEquals(View.GONE, done.findViewById(R.id.lv_input_msg).getVisibility());
		assertEquals(View.GONE, done.findViewById(R.id.register_btn).getVisibility());
	}

	@Test
	public void myConsultationsListPaidAndUnpaidOnesAndOnlyPaidOnesOpen() {
		String asker = "13800000009";
		AppDriver.server().markAdvisoryPaid(asker, WANG);
		MainActivity main = AppDriver.login(asker);
		// Index 1 of the grid is 孙专家; Alipay answers unpaid, so this purchase fails and leaves a
		// 待支付 consultation.
		ExpertDetailActivity sun = expert(main, 1);
		AppDriver.waitFor(() -> sun.findViewById(R.id.layout_price).isShown());
		AppDriver.tap(sun.findViewById(R.id.btn_pic_price));
		PayExpertDetailActivity pay = AppDriver.follow(sun, PayExpertDetailActivity.class);
		AppDriver.tap(pay.findViewById(R.id.btn_buy));
		AppDriver.follow(pay, PayFalseActivity.class);

		MyAnswerList mine = consultations(main, R.id.rv_my_ask);
		assertEquals("我的咨询", AppDriver.title(mine));
		ListView lv = (ListView) mine.findViewById(R.id.lv_myanswer_list);
		int unpaid = row(lv, "孙专家", "状态:待支付");
		AppDriver.tapRow(lv, lv.getHeaderViewsCount() + unpaid);
		// After 100 ms on the looper clock, tapping the unpaid row has started no screen.
		AppDriver.idleFor(100);
		assertNull(shadowOf(mine).getNextStartedActivity());

		int paid = row(lv, "王专家", "状态:待咨询");
		AppDriver.tapRow(lv, lv.getHeaderViewsCount() + paid);
		ExpertTopicActivity chat = AppDriver.follow(mine, ExpertTopicActivity.class);
		assertEquals("专家：王专家", text(chat, R.id.tv_topic_user));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.lv_input_msg).getVisibility());

		// payment records hold the paid consultation only
		List<String> records = CoursePurchaseTest.records(main, "王专家|咨询价格：50.00|咨询付款");
		assertFalse(records.toString(), records.toString().contains("孙专家"));
	}

	// ------------------------------------------------------------------ helpers

	/** Presses the dialog's button that reads so. */
	static void press(Dialog dialog, String label) {
		// The whole dialog window is searched for a text view reading exactly the label.
		View button = find(dialog.getWindow().getDecorView(), label);
		assertTrue(label, button != null);
		AppDriver.tap(button);
	}

	/**
	 * Depth-first: the first match in child order wins, and null comes back when nothing matches.
	 */
	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens an expert of the expert tab's grid. */
	private static ExpertDetailActivity expert(MainActivity main, int index) {
		View tab = ExpertTest.expertTab(main);
		final AdapterView<?> experts = (AdapterView<?>) tab.findViewById(R.id.gv_expert);
		// Waits until the grid's adapter has more rows than the index asked for.
		AppDriver.waitFor(() -> experts.getAdapter() != null && experts.getCount() > index);
		AppDriver.tapRow(experts, index);
		ExpertDetailActivity detail = AppDriver.follow(main, ExpertDetailActivity.class);
		// The detail screen is ready once the expert's name is filled in and the most recent
		// dialog is no longer showing.
		AppDriver.waitFor(() -> text(detail, R.id.tv_expert_name).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		return detail;
	}

	/** Opens "my consultations" or "my answers" from the me tab. */
	private static MyAnswerList consultations(MainActivity main, int item) {
		// Child 3 of the bottom bar opens the me tab; 100 ms of looper time lets it switch before
		// the item is tapped.
		AppDriver.tap(((BottomBar) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		AppDriver.idleFor(100);
		AppDriver.tap(shown(main).findViewById(item));
		return AppDriver.follow(main, MyAnswerList.class);
	}

	/** Types a message into the chat and sends it. */
	private static void send(ExpertTopicActivity chat, String message) {
		((EditText) chat.findViewById(R.id.et_response_ticket)).setText(message);
		AppDriver.tap(chat.findViewById(R.id.ib_send_ticket));
	}

	/** The thread as "name:message" rows. */
	private static List<String> thread(ExpertTopicActivity chat) {
		ListView lv = (ListView) chat.findViewById(R.id.lv_ticket_content);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(lv); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Each row has a left and a right side, and the visible left side decides which name
			// and message views are read.
			boolean left = row.findViewById(R.id.layout_left).getVisibility() == View.VISIBLE;
			out.add(((TextView) row.findViewById(left ? R.id.tv_name_left : R.id.tv_name_right)).getText() + ":"
					+ ((TextView) row.findViewById(left ? R.id.tv_tickets_feedback_l : R.id.tv_tickets_feedback_r)).getText());
		}
		return out;
	}

	/** Waits for the list and returns the first row with that name and status. */
	private static int row(final ListView lv, final String name, final String status) {
		// A one-element array lets the lambda record the index; waitFor throws on timeout, so -1
		// is never returned.
		final int[] found = { -1 };
		AppDriver.waitFor(() -> {
			for (int i = 0; i < rows(lv); i++) {
				// The view is fetched past the header rows, but the stored index is the data
				// index, which callers offset again when tapping.
				View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
				if (name.equals(((TextView) row.findViewById(R.id.tv_expert_name)).getText().toString())
						&& status.equals(((TextView) row.findViewById(R.id.tv_status)).getText().toString())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
