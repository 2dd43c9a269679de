/*
 * Drives the courses tab and the screens it leads to: paging and searching the all-courses list,
 * opening a teacher and one of the teacher's courses, and the three labels the course detail
 * button can show. Lists are read through their adapters: data rows are counted and indexed
 * without headers or footers, while taps need adapter positions that include the headers. The
 * static helpers rows, course, text and button are imported by other test classes as well, so
 * changing how they count or wait changes those tests too.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.AllCourseListActivity;
import com.melnovel.kuaigo.activity.AllTeacherListActivity;
import com.melnovel.kuaigo.activity.CourseDetailActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.TeacherDetailActivity;
import com.melnovel.kuaigo.pojo.CourseInfo;
import com.melnovel.kuaigo.pojo.TeacherInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Browsing and searching courses and teachers, and a course's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	/** An accountant no other issue's tests rely on; these tests buy nothing. */
	static final String USER = "13800000005";

	@Test
	public void allCoursesLoadTheNextPageAsTheListScrollsAndSearchFindsByName() {
		AllCourseListActivity list = AppDriver.follow(clickInCoursesTab(R.id.btn_more_course), AllCourseListActivity.class);
		assertEquals("课程列表", AppDriver.title(list));
		final ListView lv = (ListView) list.findViewById(R.id.lv_allcourse);
		AppDriver.waitFor(() -> rows(lv) > 0);
		// The first page of the all-courses list holds ten courses.
		assertEquals(10, rows(lv));

		// Scrolling to the end triggers loading the next page; one more course exists, so the
		// count goes from 10 to 11 and data row 10 is the last course.
		scrollToEnd(lv);
		AppDriver.waitFor(() -> rows(lv) > 10);
		assertEquals(11, rows(lv));
		assertEquals("审计基础与内控", course(lv, 10).getCourseName());

		((EditText) list.findViewById(R.id.et_search_input)).setText("会计准则");
		// A search replaces the list's contents; two course names contain the phrase.
		AppDriver.tap(list.findViewById(R.id.ib_search));
		AppDriver.waitFor(() -> rows(lv) == 2);
		assertEquals("新会计准则解读", course(lv, 0).getCourseName());
		assertEquals("小企业会计准则精讲", course(lv, 1).getCourseName());

		((EditText) list.findViewById(R.id.et_search_input)).setText("没有这门课");
		AppDriver.tap(list.findViewById(R.id.ib_search));
		// A search with no match hides the list and shows the list's empty-result toast.
		AppDriver.waitFor(() -> lv.getVisibility() == View.GONE);
		assertEquals(list.getString(R.string.xlistview_toast_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTeacherFromTheTeacherListShowsHisProfileAndCourses() {
		AllTeacherListActivity teachers = AppDriver.follow(clickInCoursesTab(R.id.btn_more_teacher), AllTeacherListActivity.class);
		final ListView lv = (ListView) teachers.findViewById(R.id.lv_allteacher);
		AppDriver.waitFor(() -> rows(lv) > 0);
		assertEquals(2, rows(lv));
		// first is the header count, so first + 1 is the adapter position of the second teacher.
		int first = lv.getHeaderViewsCount();
		assertEquals("吴老师", ((TeacherInfo) lv.getItemAtPosition(first + 1)).getTeacherName());

		AppDriver.tapRow(lv, first + 1);
		TeacherDetailActivity teacher = AppDriver.follow(teachers, TeacherDetailActivity.class);
		assertEquals("吴老师", text(teacher, R.id.tv_teacher_name));
		assertEquals("会计准则研究者。", text(teacher, R.id.tv_teacher_introduction));
		final ListView courses = (ListView) teacher.findViewById(R.id.lv_course);
		AppDriver.waitFor(() -> rows(courses) > 0);
		// All six courses in the teacher's list must name that same teacher.
		assertEquals(6, rows(courses));
		for (int i = 0; i < 6; i++) {
			CourseInfo c = course(courses, i);
			assertEquals("吴老师", c.getTeacherName());
		}

		AppDriver.tapRow(courses, 0);
		CourseDetailActivity detail = AppDriver.follow(teacher, CourseDetailActivity.class);
		// The detail's content layout turns visible once the course has loaded, so the name is
		// compared only after that.
		AppDriver.waitFor(() -> detail.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
		assertEquals(course(courses, 0).getCourseName(), text(detail, R.id.tv_course_name));
	}

	@Test
	public void theCourseButtonSaysComingSoonForADraftPlayForAFreeCourseAndBuyOtherwise() {
		MainActivity main = AppDriver.login(USER);
		final ListView hot = (ListView) main.findViewById(R.id.lv_course);
		AppDriver.waitFor(() -> rows(hot) > 0);
		// Hot row 0 is a free course, whose detail button reads 播放.
		assertEquals("增值税实务入门", course(hot, 0).getCourseName());

		AppDriver.tapRow(hot, 0);
		CourseDetailActivity free = AppDriver.follow(main, CourseDetailActivity.class);
		assertEquals("播放", button(free));
		final ListView related = (ListView) free.findViewById(R.id.lv_course);
		AppDriver.waitFor(() -> rows(related) > 0);
		// The free course's related list shows exactly one course, and that one is paid.
		assertEquals(1, rows(related));
		assertEquals("企业所得税汇算清缴", course(related, 0).getCourseName());

		AppDriver.tapRow(related, 0);
		CourseDetailActivity paid = AppDriver.follow(free, CourseDetailActivity.class);
		assertEquals("立即购买", button(paid));
		assertEquals("授课讲师:周老师", text(paid, R.id.tv_teacher));
		// A paid course shows the order-price layout, unlike a free one.
		assertEquals(View.VISIBLE, paid.findViewById(R.id.layout_order_price).getVisibility());

		AllCourseListActivity list = AppDriver.follow(clickInCoursesTab(main, R.id.btn_more_course), AllCourseListActivity.class);
		final ListView all = (ListView) list.findViewById(R.id.lv_allcourse);
		AppDriver.waitFor(() -> rows(all) > 0);
		// Data row 3 of all courses is still in preparation; its button reads 即将上线.
		assertEquals("财务报表分析（筹备中）", course(all, 3).getCourseName());
		AppDriver.tapRow(all, all.getHeaderViewsCount() + 3);
		CourseDetailActivity draft = AppDriver.follow(list, CourseDetailActivity.class);
		assertEquals("即将上线", button(draft));
		AppDriver.tap(draft.findViewById(R.id.btn_buy));
		// Tapping the button of a course in preparation starts no activity.
		assertEquals(null, shadowOf(draft).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ helpers

	private static Activity clickInCoursesTab(int id) {
		// Logs USER in and clicks in the fresh home page it returns.
		return clickInCoursesTab(AppDriver.login(USER), id);
	}

	/** Clicks a "more" button of the courses tab, the first tab of the home page. */
	private static Activity clickInCoursesTab(MainActivity main, int id) {
		final View more = main.findViewById(id);
		// The button is tapped only after it is shown.
		AppDriver.waitFor(() -> more.isShown());
		AppDriver.tap(more);
		return main;
	}

	/** The rows the list shows (its adapter's rows, without header and footer). */
	static int rows(ListView lv) {
		// A list whose adapter is not set yet counts as empty, so waits on rows(...) > 0 can begin
		// before the first load.
		if (lv.getAdapter() == null) {
			return 0;
		}
		// Example: adapter count 12 with one header and one footer gives 10 rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static CourseInfo course(ListView lv, int row) {
		// row is a data index, and the header count turns it into the adapter position.
		return (CourseInfo) lv.getItemAtPosition(lv.getHeaderViewsCount() + row);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The course detail's button, once the course has loaded. */
	static String button(final CourseDetailActivity detail) {
		// Waits until the content layout is visible so the label is read after the course has
		// loaded, not the layout's initial text.
		AppDriver.waitFor(() -> detail.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
		return ((Button) detail.findViewById(R.id.btn_buy)).getText().toString();
	}

	/** Scrolls the list to its last row and lets it come to rest there. */
	private static void scrollToEnd(ListView lv) {
		// Selects the last data row: count minus footers minus one; with 1 header, 10 rows and 1
		// footer the count is 12, so position 10 is selected.
		lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
		// After the selection settles, the list is cast to AbsListView.OnScrollListener, so it
		// must implement that interface, and is told that scrolling went idle at its end.
		AppDriver.idleFor(100);
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
