/*
 * Drives the app's moments tab through Robolectric as several seeded accounts: the topic type
 * tabs, asking a question, searching by type and by title, and the answer, recommend and accept
 * flow across three logins. The only state the tests share is the user held in AppParams, which
 * the @After method clears. The helpers run in a fixed order. moments selects the bottom-bar tab,
 * page selects a topic type tab and picks its pager page, and search types a query and taps
 * search. topics and answer then flatten the rows into strings, so one assertEquals checks a whole
 * list. open chains these to reach a question's detail screen.
 */
package com.melnovel.kuaigo;

import static com.melnovel.kuaigo.AdvisoryTest.press;
import static com.melnovel.kuaigo.ExpertTest.rows;
import static com.melnovel.kuaigo.ExpertTest.shown;
import static com.melnovel.kuaigo.ExpertTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.RequestTopicDetailActivity;
import com.melnovel.kuaigo.activity.TopicDetailActivity;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.view.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The moments tab (圈子): topic types, questions, search, asking, answering, recommending, accepting. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/**
	 * The asker's login; later tests log in again with this number so the same account sees its
	 * own question and the accept button.
	 */
	private static final String ASKER = "13800000005";

	@After
	public void loggedOut() {
		// Clears the shared AppParams user so a login made in one test does not carry into the
		// next.
		AppParams.getInstance().logout();
	}

	@Test
	public void theMomentsTabShowsATabPerTopicTypeAndAPostedQuestionIsFoundByItsTypeAndBySearch() {
		MainActivity main = AppDriver.login(ASKER);
		View moments = moments(main, 1);
		// The tab labels are read in child order, so the assertion below also fixes the order of
		// the topic types.
		ViewGroup tabs = (ViewGroup) moments.findViewById(R.id.tab_layout);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals("[税务, 会计实务, 职场, 其他]", names.toString());
		// Index 1 is the second type, which the ask screen's title below names.
		View page = page(moments, 1);

		AppDriver.tap(page.findViewById(R.id.btn_edite));
		RequestTopicDetailActivity ask = AppDriver.follow(main, RequestTopicDetailActivity.class);
		assertEquals("会计实务提问", AppDriver.title(ask));
		post(ask, "固定资产折旧年限怎么定？", "电子设备按三年还是五年？");

		// The search runs on the type-1 page where the question was posted and finds it with its
		// asker's name.
		ListView lv = search(page, "折旧年限");
		assertEquals("[固定资产折旧年限怎么定？|陈会计]", topics(lv).toString());
		// The same query on the page of type 0 finds nothing, so search only covers the selected
		// type's questions.
		assertEquals(0, topics(search(page(moments, 0), "折旧年限")).size());
		// A query with no match gives the empty list; topics returns [] here because the empty
		// toast is showing.
		assertEquals("[]", topics(search(page, "没有这样的问题")).toString());
		assertEquals(main.getString(R.string.xlistview_toast_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answersAreRepliedRecommendedByAnExpertAndAcceptedByTheAsker() {
		String title = "跨年发票如何入账？";
		MainActivity asker = AppDriver.login(ASKER);
		View page = page(moments(asker, 0), 0);
		AppDriver.tap(page.findViewById(R.id.btn_edite));
		post(AppDriver.follow(asker, RequestTopicDetailActivity.class), title, "去年的费用今年才收到发票。");

		// A second account opens the question; the heading names the asker, not the viewer.
		TopicDetailActivity replying = open(AppDriver.login("13800000009"), title);
		assertEquals("陈会计的问题", text(replying, R.id.tv_topic_requester));
		((EditText) replying.findViewById(R.id.et_response_ticket)).setText("计入以前年度损益调整。");
		AppDriver.tap(replying.findViewById(R.id.ib_send_ticket));
		// Both the answer count and the first row have to update before the row is compared.
		AppDriver.waitFor(() -> "1人回答".equals(text(replying, R.id.tv_topic_answer_num)) && answer(replying).contains("计入"));
		// The two trailing bars are empty because this replier's row shows no badge and no button.
		assertEquals("吴会计|答：计入以前年度损益调整。||", answer(replying));

		// A third account, the expert in the test's name, sees the same answer with the recommend
		// button.
		TopicDetailActivity expert = open(AppDriver.login("13800000007"), title);
		AppDriver.waitFor(() -> answer(expert).endsWith("||推荐"));
		AppDriver.tap(button(expert, R.id.btn_recommend));
		press(ShadowDialog.getLatestDialog(), "确定");
		// After confirming, the button gives way to the 荐 badge, so the row ends "|荐|" with no
		// buttons.
		AppDriver.waitFor(() -> "推荐成功!".equals(ShadowToast.getTextOfLatestToast()) && answer(expert).endsWith("|荐|"));

		TopicDetailActivity mine = open(AppDriver.login(ASKER), title);
		// Back as the asker, the row shows the recommend badge and the accept button together.
		AppDriver.waitFor(() -> answer(mine).endsWith("|荐|采纳"));
		AppDriver.tap(button(mine, R.id.btn_take));
		press(ShadowDialog.getLatestDialog(), "确定");
		// Accepting adds the 采 badge and removes the last button, so both badges show and the
		// buttons field is empty.
		AppDriver.waitFor(() -> "采纳成功!".equals(ShadowToast.getTextOfLatestToast()) && answer(mine).endsWith("|采荐|"));
	}

	@Test
	public void aQuestionWithoutTitleOrContentAndAnEmptyAnswerAreRefused() {
		MainActivity main = AppDriver.login(ASKER);
		View page = page(moments(main, 0), 0);
		AppDriver.tap(page.findViewById(R.id.btn_edite));
		RequestTopicDetailActivity ask = AppDriver.follow(main, RequestTopicDetailActivity.class);
		((EditText) ask.findViewById(R.id.et_content)).setText("没有标题");
		AppDriver.tap(ask.findViewById(R.id.register_btn));
		assertEquals("请输入标题内容", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.et_title)).setText("只有标题");
		((EditText) ask.findViewById(R.id.et_content)).setText("");
		AppDriver.tap(ask.findViewById(R.id.register_btn));
		assertEquals("请输入提问内容", ShadowToast.getTextOfLatestToast());
		// After idling, the screen is still open and a search finds no question by that title, so
		// neither refused attempt posted anything.
		AppDriver.idleFor(500);
		assertFalse(ask.isFinishing());
		assertEquals(0, topics(search(page, "只有标题")).size());

		// The same ask screen can still post once both fields are filled.
		post(ask, "空回答测试", "回答不能为空吗？");
		TopicDetailActivity detail = open(main, "空回答测试");
		// Sending with an empty answer field is refused, and the count below stays at zero.
		AppDriver.tap(detail.findViewById(R.id.ib_send_ticket));
		assertEquals("请输入消息!", ShadowToast.getTextOfLatestToast());
		AppDriver.idleFor(500);
		assertEquals("0人回答", text(detail, R.id.tv_topic_answer_num));
	}

	@Test
	public void theMomentsTabOutlivesATurnOfTheScreenAndAListThatAnswersAfterTheScreenCloses() {
		AppDriver.login(ASKER);
		// This first screen exists only to be recreated; the test passes if rebuilding its topic
		// type pages throws nothing.
		ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
		moments(turned.get(), 0);
		turned.recreate(); // the system builds the topic type pages again
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View moments = moments(controller.get(), 0);
		page(moments, 0);
		AppDriver.tap(((ViewGroup) moments.findViewById(R.id.tab_layout)).getChildAt(3)); // 其他 has no questions
		// The screen is destroyed while the page of type 其他 is still loading its list.
		controller.pause().stop().destroy();
		// The loading dialog must still close once the list's reply arrives after the screen is
		// gone.
		AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // its list answers now
	}

	// ------------------------------------------------------------------ helpers

	/** The moments tab, once its topic type tabs show and the given one is selected. */
	private static View moments(MainActivity main, int type) {
		// Child 2 of the bottom bar is the moments tab.
		AppDriver.tap(((BottomBar) main.findViewById(R.id.main_bottom_bar)).getChildAt(2));
		AppDriver.idleFor(100);
		final View moments = shown(main);
		// The tab layout fills only after the topic types arrive, so an empty layout means the tab
		// has not loaded.
		AppDriver.waitFor(() -> ((ViewGroup) moments.findViewById(R.id.tab_layout)).getChildCount() > 0);
		return moments;
	}

	/** A topic type's page (selecting its tab), once its list has answered. */
	private static View page(View moments, int type) {
		// Clears old toasts so a toast from an earlier search is not read as this page's result.
		ShadowToast.reset();
		AppDriver.tap(((ViewGroup) moments.findViewById(R.id.tab_layout)).getChildAt(type));
		AppDriver.idleFor(100);
		ViewGroup pager = (ViewGroup) moments.findViewById(R.id.view_pager);
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages.add(pager.getChildAt(i));
		}
		// Sorting by left edge puts the pager's pages in on-screen order, so index type picks the
		// page under tab type, e.g. the page at the second-smallest left edge for type 1.
		java.util.Collections.sort(pages, (a, b) -> a.getLeft() - b.getLeft());
		View page = pages.get(type);
		final View shown = page;
		// A visible search bar is taken as the sign that the page's list has answered.
		AppDriver.waitFor(() -> shown.findViewById(R.id.layout_search).getVisibility() == View.VISIBLE);
		return shown;
	}

	/** Types the title and content of a question and sends it. */
	private static void post(RequestTopicDetailActivity ask, String title, String content) {
		((EditText) ask.findViewById(R.id.et_title)).setText(title);
		((EditText) ask.findViewById(R.id.et_content)).setText(content);
		AppDriver.tap(ask.findViewById(R.id.register_btn));
		// The ask screen finishes only on success, so the toast is checked after it closes.
		AppDriver.waitFor(() -> ask.isFinishing());
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
	}

	/** Searches the page's questions and returns its list once the answer has arrived. */
	private static ListView search(View page, String query) {
		((EditText) page.findViewById(R.id.et_search_input)).setText(query);
		// Reset here so the wait below reacts only to a toast from this search.
		ShadowToast.reset();
		final ListView lv = (ListView) page.findViewById(R.id.listView);
		final Object before = lv.getAdapter();
		AppDriver.tap(page.findViewById(R.id.ib_search));
		// The search is done when the list gets a new adapter or, for an empty result, when a
		// toast appears.
		AppDriver.waitFor(() -> lv.getAdapter() != before || ShadowToast.getTextOfLatestToast() != null);
		return lv;
	}

	/** The questions a list shows, as "title|asker" (none when the list is hidden). */
	private static List<String> topics(ListView lv) {
		List<String> out = new ArrayList<String>();
		// A hidden list or a showing toast both count as no results.
		if (lv.getVisibility() != View.VISIBLE || ShadowToast.getTextOfLatestToast() != null) {
			return out;
		}
		for (int i = 0; i < rows(lv); i++) {
			// Rows are built fresh at the header offset with a null convertView, so off-screen
			// rows are read too.
			View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
			out.add(((TextView) row.findViewById(R.id.first_title)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.second_title)).getText());
		}
		return out;
	}

	/** Finds the question in the 税务 page by searching its title and opens it. */
	private static TopicDetailActivity open(MainActivity main, String title) {
		// Always searches the page of type 0, so open only finds questions posted under that type.
		View page = page(moments(main, 0), 0);
		ListView lv = search(page, title);
		// Taps the first data row after the headers, assuming the title search matched one
		// question.
		AppDriver.tapRow(lv, lv.getHeaderViewsCount());
		TopicDetailActivity detail = AppDriver.follow(main, TopicDetailActivity.class);
		assertEquals(title, text(detail, R.id.tv_topic_title));
		return detail;
	}

	/** The first answer as "replyer|content|badges|buttons" (badges 采 accepted, 荐 recommended). */
	private static String answer(TopicDetailActivity detail) {
		// An empty list gives "", which lets waits compare before any answer arrives.
		ListView lv = (ListView) detail.findViewById(R.id.lv_answer);
		if (rows(lv) == 0) {
			return "";
		}
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		// For example, a recommended answer with no buttons reads "name|content|荐|".
		return ((TextView) row.findViewById(R.id.tv_topic_name)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.tv_topic_content)).getText() + "|"
				+ (row.findViewById(R.id.iv_iscaina).getVisibility() == View.VISIBLE ? "采" : "")
				+ (row.findViewById(R.id.iv_istuijian).getVisibility() == View.VISIBLE ? "荐" : "") + "|"
				+ (row.findViewById(R.id.btn_recommend).getVisibility() == View.VISIBLE ? "推荐" : "")
				+ (row.findViewById(R.id.btn_take).getVisibility() == View.VISIBLE ? "采纳" : "");
	}

	/** A button of the first answer's row, as the list shows it. */
	private static View button(TopicDetailActivity detail, int id) {
		ListView lv = (ListView) detail.findViewById(R.id.lv_answer);
		// Uses the row the list itself holds rather than a fresh getView row, so a tap on the
		// button reaches the list's own view.
		return AppDriver.row(lv, lv.getHeaderViewsCount()).findViewById(id);
	}
}
