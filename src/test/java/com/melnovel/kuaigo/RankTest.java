/*
 * Covers monthly ratings between a company and its accountant. Both sides open a rank list from
 * the "me" tab and click the row with a given name. That row opens a detail screen where a company
 * gives stars and submits. Submitting waits until the screen's month check has been answered, then
 * reads whichever of the two outcome toasts appears. The first row of the detail list is read back
 * to check the stars and the year and month the server stored.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.my.MyRankDetailActivity;
import com.melnovel.kuaigo.activity.my.MyRankListActivity;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.pojo.MyRankInfo;
import com.melnovel.kuaigo.util.ShowRankImg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** A company rates its accountant once a month; the accountant sees the ratings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the stars are drawn
public class RankTest {

	/** Opens the rank list and clicks the row with the given name (company or accountant). */
	private static MyRankDetailActivity openRanks(MainActivity main, String name) {
		// Taps the "me" tab row with this id, then follows the rank list it opens.
		ResumeTest.meRow(main, R.id.rv_my_comment);
		return openRow(AppDriver.follow(main, MyRankListActivity.class), name);
	}

	private static MyRankDetailActivity openRow(MyRankListActivity ranks, String name) {
		final ListView list = (ListView) ranks.findViewById(R.id.rank_xlv);
		// Rows arrive after loading, so the loop only runs once the adapter has at least one.
		AppDriver.waitFor(() -> JobSearchTest.rows(list).getCount() > 0);
		ListAdapter rows = JobSearchTest.rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			MyCompanyInfo info = (MyCompanyInfo) rows.getItem(i);
			// && binds tighter than ||. A match on the accountant name is enough by itself, while
			// a match on the company name also needs isIsValid().
			if (name.equals(info.getAccountantName()) || name.equals(info.getCompanyName()) && info.isIsValid()) {
				// The adapter index is shifted by the list's header views to get the position that
				// the ListView row click expects.
				int position = i + list.getHeaderViewsCount();
				AppDriver.tapRow(list, position);
				return AppDriver.follow(ranks, MyRankDetailActivity.class);
			}
		}
		// If no row carries the name, the test fails with that name.
		throw new AssertionError("no row " + name);
	}

	/** Gives the stars and taps submit once the month check has answered; returns the toast that answers it. */
	private static String rate(final MyRankDetailActivity detail, int stars) {
		((RatingBar) detail.findViewById(R.id.ranting_bar)).setRating(stars);
		// The screen sets the isPermissionComment field once its month check is answered. It is
		// read by reflection, and the test waits until it is no longer null.
		AppDriver.waitFor(() -> ReflectionHelpers.getField(detail, "isPermissionComment") != null);
		// Clearing the toasts first means a toast from an earlier screen cannot be taken for this
		// answer.
		ShadowToast.reset();
		AppDriver.tap(detail.findViewById(R.id.rank_btn_submit));
		final String[] answer = new String[1];
		AppDriver.waitFor(() -> {
			for (String toast : new String[] {"上传评价成功", "本月已经评价，不可重复！"}) {
				if (ShadowToast.showedToast(toast)) {
					// The array holds the answer because the lambda cannot assign a local
					// variable.
					answer[0] = toast; // a list reload after the answer may toast again
				}
			}
			return answer[0] != null;
		});
		return answer[0];
	}

	private static String thisMonth() {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH starts at 0, so January gives 0 + 1 = 1, matching the month number the
		// server stores.
		return now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
	}

	private static MyRankInfo firstRank(Activity detail) {
		final ListView list = (ListView) detail.findViewById(R.id.rank_detail_xlv);
		AppDriver.waitFor(() -> JobSearchTest.rows(list).getCount() > 0);
		// Row 0 is taken as the rating for the current month, and its year and month are compared
		// with thisMonth().
		return (MyRankInfo) JobSearchTest.rows(list).getItem(0);
	}

	@Test
	public void aCompanyRatesItsAccountantAndASecondRatingTheSameMonthIsRefused() {
		MainActivity main = AppDriver.login("13800000003");
		MyRankDetailActivity detail = openRanks(main, "陈会计");
		assertEquals("陈会计", AppDriver.title(detail));
		// Four stars, and the first submit of the month succeeds.
		assertEquals("上传评价成功", rate(detail, 4));
		MyRankInfo saved = firstRank(detail);
		assertEquals(4, saved.getRank());
		assertEquals(thisMonth(), saved.getRankYear() + "年" + saved.getRankMonth() + "月");

		MyRankDetailActivity again = openRanks(main, "陈会计");
		// A second submit in the same month is refused, and the stored rating stays at 4, not 2.
		assertEquals("本月已经评价，不可重复！", rate(again, 2));
		assertEquals(4, firstRank(again).getRank());
	}

	@Test
	public void anAccountantSeesTheMonthlyRatingsOfEachClient() {
		// The company account rates "李会计" five stars before the accountant logs in.
		MyRankDetailActivity company = openRanks(AppDriver.login("13800000003"), "李会计");
		assertEquals("上传评价成功", rate(company, 5));

		MainActivity main = AppDriver.login("13800000001");
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		AppDriver.waitFor(() -> { // the me tab shows the average rating, five stars
			ImageView bar = (ImageView) main.findViewById(R.id.rat_bar);
			Drawable stars = bar == null ? null : bar.getDrawable();
			// The "me" tab's average is drawn as a picture, so it is compared pixel by pixel with
			// the five-star image from ShowRankImg. The bar may not exist yet, hence the null
			// check.
			return stars instanceof BitmapDrawable && ((BitmapDrawable) stars).getBitmap().sameAs(ShowRankImg.getRankImg(main, 5));
		});
		ResumeTest.meRow(main, R.id.rv_my_pingjia);
		MyRankListActivity ranks = AppDriver.follow(main, MyRankListActivity.class);
		assertEquals("我的评价-公司列表", AppDriver.title(ranks));
		// From the accountant's side, rows are matched by company name.
		MyRankDetailActivity detail = openRow(ranks, "快狗科技有限公司");
		assertEquals("快狗科技有限公司", AppDriver.title(detail));
		MyRankInfo rank = firstRank(detail);
		assertEquals(5, rank.getRank());
		assertEquals(thisMonth(), rank.getRankYear() + "年" + rank.getRankMonth() + "月");
	}
}
