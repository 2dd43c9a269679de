/*
 * Exercises the expert tab, expert lists, an expert's profile and following through Robolectric.
 * The static helpers scrollToEnd, expertTab, shown, rows and text are also used by other tests in
 * the package. shown finds a bottom-bar tab's view as the one visible child of MainActivity's
 * details container. One test points the kuaigo.server property at a closed local port and calls
 * AppDriver.server() in finally. A follow made on one profile is checked again on a freshly opened
 * profile and in the followed-experts list.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.ExpertDetailActivity;
import com.melnovel.kuaigo.activity.ExpertListActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.MyFavoriteExpertListActivity;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.view.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

/** The expert tab, expert lists, an expert's profile, following and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class ExpertTest {

	@After
	public void loggedOut() {
		AppParams.getInstance().logout();
	}

	@Test
	public void theExpertTabListsExpertsAndCategoriesAndOpensListsByCategoryAndBySearch() {
		MainActivity main = AppDriver.login("13800000005");
		View tab = expertTab(main);
		final AdapterView<?> experts = (AdapterView<?>) tab.findViewById(R.id.gv_expert);
		final AdapterView<?> categories = (AdapterView<?>) tab.findViewById(R.id.gv_category);
		AppDriver.waitFor(() -> experts.getAdapter() != null && categories.getAdapter() != null);
		// The seed's data gives four experts on the tab, three categories and four children in
		// viewGroup.
		assertEquals(4, experts.getCount()); // the first four experts
		assertEquals(3, categories.getCount());
		assertEquals(4, ((ViewGroup) tab.findViewById(R.id.viewGroup)).getChildCount());

		// Category 1 opens the list titled 审计专家 with its one expert.
		AppDriver.tapRow(categories, 1);
		ExpertListActivity audit = AppDriver.follow(main, ExpertListActivity.class);
		assertEquals("审计专家", AppDriver.title(audit));
		assertEquals("孙专家", names(audit));

		((EditText) tab.findViewById(R.id.et_search_input)).setText("王");
		AppDriver.tap(tab.findViewById(R.id.ib_search));
		ExpertListActivity found = AppDriver.follow(main, ExpertListActivity.class);
		assertEquals("专家列表", AppDriver.title(found));
		assertEquals("王专家", names(found));
		ListView lv = (ListView) found.findViewById(R.id.lv_expert);
		AppDriver.tapRow(lv, lv.getHeaderViewsCount());
		ExpertDetailActivity detail = AppDriver.follow(found, ExpertDetailActivity.class);
		// The name fills only after the profile arrives, so an empty name means it is still
		// loading.
		AppDriver.waitFor(() -> text(detail, R.id.tv_expert_name).length() > 0);
		assertEquals("税务专家:王专家", text(detail, R.id.tv_expert_name));

		AppDriver.tap(tab.findViewById(R.id.rv_all_expert));
		ExpertListActivity all = AppDriver.follow(main, ExpertListActivity.class);
		assertEquals("热门专家列表", AppDriver.title(all));
		// The hot-experts list starts with the two seeded experts in this order.
		assertTrue(names(all).startsWith("王专家,孙专家,"));
	}

	@Test
	public void theAllExpertsListLoadsItsNextPageWhenScrolledToItsEnd() {
		MainActivity main = AppDriver.login("13800000005");
		AppDriver.tap(expertTab(main).findViewById(R.id.rv_all_expert));
		ExpertListActivity all = AppDriver.follow(main, ExpertListActivity.class);
		final ListView lv = (ListView) all.findViewById(R.id.lv_expert);
		List<String> firstPage = Arrays.asList(names(all).split(","));
		// The seed has eleven experts; the first page holds ten.
		assertEquals(10, firstPage.size()); // the seed's eleven experts, ten a page

		// Scrolling to the footer loads the next page.
		scrollToEnd(lv);
		AppDriver.waitFor(() -> rows(lv) == 11);
		String last = names(all).substring(names(all).lastIndexOf(',') + 1);
		assertEquals("韩顾问", last);
		// The last name is new, and the first ten keep their order, so the page was appended, not
		// replaced.
		assertFalse(firstPage.contains(last));
		assertEquals(firstPage, Arrays.asList(names(all).split(",")).subList(0, 10));
	}

	@Test
	public void anExpertsProfileThatCannotBeFetchedStillClosesItsLoadingDialog() throws Exception {
		MainActivity main = AppDriver.login("13800000009");
		final AdapterView<?> experts = (AdapterView<?>) expertTab(main).findViewById(R.id.gv_expert);
		AppDriver.waitFor(() -> experts.getAdapter() != null);
		// Port 0 binds a free port; closing it leaves an address nothing listens on.
		ServerSocket down = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		down.close();
		System.setProperty("kuaigo.server", "http://127.0.0.1:" + down.getLocalPort()); // the network is down
		try {
			AppDriver.tapRow(experts, 1);
			AppDriver.follow(main, ExpertDetailActivity.class);
			AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// In finally, so it runs even if a wait above fails.
			AppDriver.server();
		}
	}

	@Test
	public void anExpertsProfileFollowsAndMyFollowedExpertsListUnfollows() {
		MainActivity main = AppDriver.login("13800000009");
		View tab = expertTab(main);
		final AdapterView<?> experts = (AdapterView<?>) tab.findViewById(R.id.gv_expert);
		AppDriver.waitFor(() -> experts.getAdapter() != null);
		AppDriver.tapRow(experts, 1);
		ExpertDetailActivity detail = AppDriver.follow(main, ExpertDetailActivity.class);
		AppDriver.waitFor(() -> text(detail, R.id.tv_expert_name).length() > 0);
		assertEquals("审计专家:孙专家", text(detail, R.id.tv_expert_name));
		assertEquals("80.00元/次", text(detail, R.id.tv_pic_price));
		assertEquals("1500.00元/年", text(detail, R.id.tv_year_price));
		assertEquals("4", text(detail, R.id.tv_recommand_point)); // 推荐指数, sent as 400
		CheckBox follow = (CheckBox) detail.findViewById(R.id.cb_follow);
		assertEquals("加关注", follow.getText().toString());
		// The fans text is read before following, to compare after.
		String fans = text(detail, R.id.tv_fans);

		AppDriver.tap(follow);
		AppDriver.waitFor(() -> "已关注".equals(follow.getText().toString()));
		assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());

		AppDriver.tapRow(experts, 1);
		ExpertDetailActivity again = AppDriver.follow(main, ExpertDetailActivity.class);
		AppDriver.waitFor(() -> text(again, R.id.tv_expert_name).length() > 0);
		assertEquals("已关注", ((CheckBox) again.findViewById(R.id.cb_follow)).getText().toString());
		// substring(3) drops the three-character "粉丝:" prefix; e.g. "粉丝:12" must become "粉丝:13".
		assertEquals("粉丝:" + (Integer.parseInt(fans.substring(3)) + 1), text(again, R.id.tv_fans));

		MyFavoriteExpertListActivity mine = favorites(main);
		final ListView lv = (ListView) mine.findViewById(R.id.lv_allteacher);
		// The followed-experts list holds only the expert just followed.
		AppDriver.waitFor(() -> rows(lv) == 1);
		View row = AppDriver.row(lv, lv.getHeaderViewsCount());
		assertTrue(((TextView) row.findViewById(R.id.tv_expert_name)).getText().toString().contains("孙专家"));
		assertEquals("推荐指数:4", ((TextView) row.findViewById(R.id.tv_tuijian)).getText().toString());
		// The delete icon unfollows, and the row leaves the list.
		AppDriver.tap(row.findViewById(R.id.iv_delete));
		AppDriver.waitFor(() -> rows(lv) == 0);
		assertEquals("成功取消关注！", ShadowToast.getTextOfLatestToast());

		MyFavoriteExpertListActivity reopened = favorites(main);
		// Reopened, the empty list shows the empty toast.
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().equals(reopened.getString(R.string.xlistview_toast_empty)));
	}

	// ------------------------------------------------------------------ helpers

	/** Drags the list upwards with the finger until its last row (the footer) shows. */
	static void scrollToEnd(ListView lv) {
		// At most 20 drags, stopping once the last visible position reaches the last item, the
		// footer.
		for (int n = 0; n < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; n++) {
			long t = SystemClock.uptimeMillis();
			float x = lv.getWidth() / 2f;
			float y = lv.getHeight() * 0.9f;
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++) {
				// Ten moves of 8% of the height each; e.g. a 1000-pixel list drags from y 900
				// toward 100 over 500 ms.
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - i * lv.getHeight() * 0.08f, 0));
			}
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - lv.getHeight() * 0.8f, 0));
			// Idling after each drag lets the fling settle and any page load start before the loop
			// checks again.
			AppDriver.idleFor(100);
		}
	}

	static View expertTab(MainActivity main) {
		// Child 1 of the bottom bar is the expert tab.
		AppDriver.tap(((BottomBar) main.findViewById(R.id.main_bottom_bar)).getChildAt(1));
		AppDriver.idleFor(100);
		return shown(main);
	}

	static View shown(MainActivity main) {
		// Only one child of details is visible at a time; null means none is.
		ViewGroup details = (ViewGroup) main.findViewById(R.id.details);
		for (int i = 0; i < details.getChildCount(); i++) {
			if (details.getChildAt(i).getVisibility() == View.VISIBLE) {
				return details.getChildAt(i);
			}
		}
		return null;
	}

	private static MyFavoriteExpertListActivity favorites(MainActivity main) {
		// Child 3 of the bottom bar is the Me tab.
		AppDriver.tap(((BottomBar) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		AppDriver.idleFor(100);
		View me = shown(main);
		AppDriver.tap(me.findViewById(R.id.layout_my_favorite_expert));
		return AppDriver.follow(main, MyFavoriteExpertListActivity.class);
	}

	static int rows(ListView lv) {
		// A list with no adapter yet counts as zero rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The expert names an expert list shows, once it shows any. */
	private static String names(ExpertListActivity list) {
		final ListView lv = (ListView) list.findViewById(R.id.lv_expert);
		// Waits for at least one row, then returns the names in list order, comma-joined.
		AppDriver.waitFor(() -> rows(lv) > 0);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < rows(lv); i++) {
			View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
			out.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.tv_expert_name)).getText());
		}
		return out.toString();
	}
}
