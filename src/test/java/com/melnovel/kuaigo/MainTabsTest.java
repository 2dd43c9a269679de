package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.view.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@After
	public void loggedOut() {
		AppParams.getInstance().logout();
	}

	/** Taps a bottom bar item and returns the page it shows. */
	private static View tab(MainActivity main, int index) {
		// A short idle lets the tab switch finish before the pages are read.
		AppDriver.tap(((BottomBar) main.findViewById(R.id.main_bottom_bar)).getChildAt(index));
		AppDriver.idleFor(100);
		ViewGroup details = (ViewGroup) main.findViewById(R.id.details);
		View shown = null;
		// Pages are children of R.id.details. Exactly one may be visible; with none visible this
		// returns null.
		for (int i = 0; i < details.getChildCount(); i++) {
			if (details.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertTrue("one page at a time", shown == null);
				shown = details.getChildAt(i);
			}
		}
		return shown;
	}

	/** The page's inner tab names, in order. */
	private static String tabNames(View page) {
		ViewGroup tabs = (ViewGroup) page.findViewById(R.id.tab_layout);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// For example 课程/找工作/云工作台.
			names.append(i > 0 ? "/" : "").append(((TextView) tabs.getChildAt(i)).getText());
		}
		return names.toString();
	}

	private static void waitForText(final View page, final int id, final String expected) {
		AppDriver.waitFor(() -> expected.equals(text(page, id)));
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Waits until the list inside the page shows that many rows. */
	private static void rows(View page, int id, int count) {
		rows(page, id, count, true);
	}

	/**
	 * Waits until the list inside the page shows that many rows, or at least that many where other
	 * tests may add records (jobs, contracts).
	 */
	private static void rows(final View page, final int id, final int count, final boolean exactly) {
		final AdapterView<?> list = (AdapterView<?>) page.findViewById(id);
		try {
			// The adapter is null until the first load, so a null adapter counts as not ready yet.
			AppDriver.waitFor(() -> list.getAdapter() != null && (exactly ? list.getCount() - countHeaders(list) == count
					: list.getCount() - countHeaders(list) >= count));
		} catch (AssertionError e) {
			// The failure names the list and what it showed, for example lv_jobinfos shows 1 rows.
			throw new AssertionError(page.getResources().getResourceEntryName(id) + " shows "
					+ (list.getAdapter() == null ? "no adapter" : (list.getCount() - countHeaders(list)) + " rows"), e);
		}
	}

	/**
	 * A ListView counts its header and footer views in getCount, so they are taken off. Other
	 * AdapterViews are counted as they are.
	 */
	private static int countHeaders(AdapterView<?> list) {
		return list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount()
				+ ((android.widget.ListView) list).getFooterViewsCount() : 0;
	}

	@Test
	public void anAccountantSwitchesThroughHomeExpertsMomentsAndMe() {
		MainActivity main = AppDriver.login("13800000001");

		View home = tab(main, 0);
		assertEquals("我当会计", text(home, R.id.tv_header_title));
		assertEquals("课程/找工作/云工作台", tabNames(home));
		rows(home, R.id.lv_course, 2); // the seed's two hot courses
		rows(home, R.id.gridview, 2); // and its two teachers
		// Child 1 is 找工作 and child 2 is 云工作台.
		AppDriver.tap(((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(1));
		rows(home, R.id.lv_jobinfos, 2, false);
		AppDriver.tap(((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(2));
		rows(home, R.id.lv_company, 1, false); // 李会计 keeps the books of 快狗科技
		rows(home, R.id.lv_company_end, 1, false); // and kept those of 远航贸易

		View experts = tab(main, 1);
		assertEquals("专家", text(experts, R.id.tv_header_title));
		assertEquals("专家/专家精选", tabNames(experts));
		rows(experts, R.id.gv_category, 3);
		rows(experts, R.id.gv_expert, 4); // the first four experts

		// Reset so an earlier toast cannot pass for the empty-list toast.
		ShadowToast.reset();
		View moments = tab(main, 2);
		assertEquals("圈子", text(moments, R.id.tv_header_title));
		// The moments page adds its inner tabs only after they load.
		AppDriver.waitFor(() -> ((ViewGroup) moments.findViewById(R.id.tab_layout)).getChildCount() > 0);
		assertEquals("税务/会计实务/职场/其他", tabNames(moments));
		final AdapterView<?> topics = (AdapterView<?>) moments.findViewById(R.id.listView);
		// An empty topic list shows a toast instead of the list, so either outcome ends the wait.
		AppDriver.waitFor(() -> topics.getVisibility() == View.VISIBLE || ShadowToast.getTextOfLatestToast() != null);
		// topics are what users post: the seed has none, other tests may have posted some
		if (topics.getVisibility() == View.VISIBLE) {
			assertTrue(topics.getCount() - countHeaders(topics) > 0);
		} else {
			assertEquals(main.getString(R.string.xlistview_toast_empty), ShadowToast.getTextOfLatestToast());
		}

		View me = tab(main, 3);
		assertEquals("我的", text(me, R.id.tv_header_title));
		waitForText(me, R.id.tv_user_name, "李会计");
		assertEquals(View.GONE, me.findViewById(R.id.rv_my_answer).getVisibility()); // experts only

		// Pages are kept: going back to tab 0 returns the same view, not a new one.
		assertTrue(home == tab(main, 0));
	}

	@Test
	public void aCompanyManagerSwitchesThroughHomeExpertsAndMe() {
		MainActivity main = AppDriver.login("13800000003");

		View home = tab(main, 0);
		assertEquals("我找会计", text(home, R.id.tv_header_title));
		assertEquals("找会计/云工作台", tabNames(home));
		final MapView map = (MapView) home.findViewById(R.id.bmapView);
		// the seed's three public accountants, and any whose resume other tests saved
		AppDriver.waitFor(() -> map.getMap().getMarkers().size() >= 3);
		AppDriver.tap(((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(1));
		rows(home, R.id.lv_company, 2, false); // 李会计 and 陈会计 keep its books

		View experts = tab(main, 1);
		assertEquals("专家/专家精选", tabNames(experts));
		rows(experts, R.id.gv_expert, 4); // the first four experts

		// no moments item for company users
		assertEquals(View.GONE, ((BottomBar) main.findViewById(R.id.main_bottom_bar)).getChildAt(2).getVisibility());

		View me = tab(main, 3);
		assertEquals("我的", text(me, R.id.tv_header_title));
		waitForText(me, R.id.tv_user_name, "张经理");
	}

	@Test
	public void backPressedTwiceLeavesTheApp() {
		MainActivity main = AppDriver.login("13800000002");
		ShadowToast.reset();
		// The first back press only warns; the second finishes the screen and logs the user out.
		main.onBackPressed();
		assertEquals(main.getString(R.string.back_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertFalse(AppParams.getInstance().isLogin());
	}
}
