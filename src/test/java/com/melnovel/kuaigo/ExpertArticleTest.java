/*
 * Covers the expert tab's picks page: an expert account publishes a topic through
 * UpdateExpertTopicActivity, another account then finds it in the picks list and opens its detail,
 * and the publish screen refuses a topic missing its title or content. picks switches the expert
 * tab to its second page and waits for the list's adapter, so callers can read the list or the
 * publish button. The @After logout keeps one test's login from carrying into the next.
 */
package com.melnovel.kuaigo;

import static com.melnovel.kuaigo.ExpertTest.rows;
import static com.melnovel.kuaigo.ExpertTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.ExpertSelectDetailActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.UpdateExpertTopicActivity;
import com.melnovel.kuaigo.pojo.AppParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The expert tab's expert picks (专家精选): reading them, and an expert publishing one. */
@RunWith(RobolectricTestRunner.class)
public class ExpertArticleTest {

	/**
	 * The account that sees the publish button; the reader account gets it hidden.
	 */
	private static final String EXPERT = "13800000007";

	@After
	public void loggedOut() {
		AppParams.getInstance().logout();
	}

	@Test
	public void anExpertPublishesAPickAndAnAccountantReadsIt() {
		MainActivity expert = AppDriver.login(EXPERT);
		View picks = picks(expert);
		AppDriver.tap(picks.findViewById(R.id.btn_update));
		UpdateExpertTopicActivity publish = AppDriver.follow(expert, UpdateExpertTopicActivity.class);
		assertEquals("发布话题", AppDriver.title(publish));
		((EditText) publish.findViewById(R.id.et_title)).setText("审计底稿的整理要点");
		((EditText) publish.findViewById(R.id.et_content)).setText("按科目编号，先总后分。");
		AppDriver.tap(publish.findViewById(R.id.register_btn));
		// A successful publish finishes the screen, and the toast is checked only after that.
		AppDriver.waitFor(() -> publish.isFinishing());
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());

		MainActivity reader = AppDriver.login("13800000005");
		final ListView lv = (ListView) picks(reader).findViewById(R.id.lv_topic);
		// A one-element array lets the waitFor lambda record the row it found; -1 means not found
		// yet.
		final int[] row = { -1 };
		AppDriver.waitFor(() -> {
			// Every row is scanned on each check because the new topic can land at any position;
			// if it matches more than once, the last match wins.
			for (int i = 0; i < rows(lv); i++) {
				View v = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
				if ("审计底稿的整理要点".equals(((TextView) v.findViewById(R.id.tv_topic_name)).getText().toString())) {
					assertEquals("审计专家:孙专家", ((TextView) v.findViewById(R.id.tv_topic_type)).getText().toString());
					row[0] = i;
				}
			}
			return row[0] >= 0;
		});
		assertEquals(View.GONE, picks(reader).findViewById(R.id.btn_update).getVisibility()); // experts only
		// row[0] is a data row, so the header count is added for the tap.
		AppDriver.tapRow(lv, lv.getHeaderViewsCount() + row[0]);
		ExpertSelectDetailActivity detail = AppDriver.follow(reader, ExpertSelectDetailActivity.class);
		assertEquals("审计底稿的整理要点", text(detail, R.id.tv_topic_name));
		// The detail shows the type as "type  name" with two spaces, not the "type:name" form the
		// list row uses.
		assertEquals("审计专家  孙专家", text(detail, R.id.tv_topic_type));
		assertEquals("按科目编号，先总后分。", text(detail, R.id.tv_topic_content));
	}

	@Test
	public void aPickWithoutTitleOrContentIsRefused() {
		MainActivity expert = AppDriver.login(EXPERT);
		AppDriver.tap(picks(expert).findViewById(R.id.btn_update));
		UpdateExpertTopicActivity publish = AppDriver.follow(expert, UpdateExpertTopicActivity.class);
		((EditText) publish.findViewById(R.id.et_content)).setText("没有标题");
		// Title is checked first: content alone gets the title prompt.
		AppDriver.tap(publish.findViewById(R.id.register_btn));
		assertEquals("请输入标题内容", ShadowToast.getTextOfLatestToast());

		((EditText) publish.findViewById(R.id.et_title)).setText("只有标题");
		((EditText) publish.findViewById(R.id.et_content)).setText("");
		// With a title but empty content, the content prompt shows instead.
		AppDriver.tap(publish.findViewById(R.id.register_btn));
		assertEquals("请输入提问内容", ShadowToast.getTextOfLatestToast());
		// Gives queued work time to run before confirming the screen stayed open.
		AppDriver.idleFor(500);
		assertFalse(publish.isFinishing());
	}

	/** The expert tab's second page, 专家精选, once its list has answered. */
	private static View picks(MainActivity main) {
		View tab = ExpertTest.expertTab(main);
		// Child 1 of tab_layout is the second page, the picks.
		AppDriver.tap(((ViewGroup) tab.findViewById(R.id.tab_layout)).getChildAt(1));
		AppDriver.idleFor(100);
		final ListView lv = (ListView) tab.findViewById(R.id.lv_topic);
		assertTrue(lv != null);
		// The list counts as answered once its adapter is set.
		AppDriver.waitFor(() -> lv.getAdapter() != null);
		return tab;
	}
}
