/*
 * Seeds ten accountant accounts over HTTP, then drives the accountant list screen as a logged-in
 * company user to check paging, keyword search and the area, industry, expertise and job-type
 * filters. accountantsSignUp registers each mobile, confirms it with the code the server recorded,
 * logs in for a session cookie and saves a profile; post carries each form request and keeps the
 * cookie in a one-element array that the calls share. names reads user names out of the list's
 * adapter. openList builds a fresh list screen and waits for rows and both spinners, so each
 * filter check starts unfiltered.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.adapter.CommonAdapter;
import com.melnovel.kuaigo.company.AccountIListActivity;
import com.melnovel.kuaigo.pojo.UserAccountView;
import com.melnovel.kuaigo.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AccountantListTest {

	/** Nine accountants in 南山区 (兼职, 建筑业, 工商注册) and one who keeps the resume secret. */
	static void accountantsSignUp() throws Exception {
		// n runs from 1 to 10, and %04d pads it so n=7 gives mobile 13911110007; only n==10 gets
		// the name 保密会计 and isSecret true.
		for (int n = 1; n <= 10; n++) {
			String mobile = "1391111" + String.format("%04d", n);
			String name = n == 10 ? "保密会计" : "列表会计" + n;
			post("auth_regNewAccount", "{\"mobile\":\"" + mobile + "\"}", null);
			String code = AppDriver.server().lastCode(mobile);
			// Confirmation runs only when the server holds a code for this mobile; a null code
			// skips it, but login and the profile save are still tried.
			if (code != null) {
				post("auth_confirmCode", "{\"mobile\":\"" + mobile + "\",\"verifyCode\":\"" + code + "\",\"userAccount\":\""
						+ name + "\",\"password\":\"123456\",\"userType\":0}", null);
			}
			// A one-element array lets post write back the cookie set by the login response, and
			// the profile save then sends it.
			String[] cookie = new String[1];
			post("auth_checkAppLogin", "{\"username\":\"" + mobile + "\",\"password\":\"123456\"}", cookie);
			// Each longitude is offset by n/1000, so n=3 gives 113.933 and every accountant has
			// its own position; all ten share area 321, industry 5, expertise 4 and 兼职, and the
			// boolean concatenates as true or false.
			post("userAccountant_saveUserAccountantInfo", "{\"userName\":\"" + name + "\",\"area\":321,\"address\":\"深圳市南山区科技园"
					+ n + "号\",\"latitude\":22.54,\"longitude\":" + (113.93 + n / 1000.0) + ",\"workYear\":2,\"position\":2,"
					+ "\"jobSpecification\":\"兼职\",\"isSecret\":" + (n == 10) + ",\"isAvalible\":true,"
					+ "\"accountantToIndustryList\":[{\"industryId\":5}],"
					+ "\"accountantToExpertiseList\":[{\"expertiseId\":4,\"price\":100.0}]}", cookie);
		}
	}

	/** Posts an action to the stand-in server as the app does (form field data); keeps the session cookie. */
	static String post(String action, String data, String[] cookie) throws Exception {
		// Each request goes to <server url>/kuaigo/<action>.app.
		HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().url() + "/kuaigo/" + action + ".app").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// A cookie is sent only when the caller passed an array that already holds one; the login
		// call passes an empty array, so it sends none.
		if (cookie != null && cookie[0] != null) {
			c.setRequestProperty("Cookie", cookie[0]);
		}
		OutputStream out = c.getOutputStream();
		// The JSON travels URL-encoded as UTF-8 in the single form field data, so quotes and
		// Chinese text survive.
		out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// Only the part before the first ';' is kept, so "id=abc; Path=/" is stored as "id=abc".
		String set = c.getHeaderField("Set-Cookie");
		if (cookie != null && set != null) {
			cookie[0] = set.split(";")[0];
		}
		InputStream in = c.getInputStream();
		// The \A delimiter makes the whole stream one token; an empty body has no token and yields
		// "".
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String body = s.hasNext() ? s.next() : "";
		in.close();
		return body;
	}

	@SuppressWarnings("unchecked")
	private static List<String> names(AccountIListActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_account);
		List<String> out = new ArrayList<String>();
		// Before data arrives there is no adapter, so an empty list is returned and the waitFor
		// conditions can poll safely.
		if (list.getAdapter() == null) {
			return out;
		}
		// The list wraps its adapter with header and footer views, so unwrapping counts only data
		// rows and leaves out the footer.
		CommonAdapter<UserAccountView> rows = (CommonAdapter<UserAccountView>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			out.add(rows.getItem(i).getUserName());
		}
		return out;
	}

	private static AccountIListActivity openList() {
		AccountIListActivity screen = Robolectric.buildActivity(AccountIListActivity.class).setup().get();
		// A screen counts as ready once it has rows and both spinners hold more than one entry.
		AppDriver.waitFor(() -> names(screen).size() > 0 && ((Spinner) screen.findViewById(R.id.bu_select3)).getCount() > 1
				&& ((Spinner) screen.findViewById(R.id.bu_select4)).getCount() > 1);
		return screen;
	}

	@Test
	public void theListFiltersByAreaJobTypeIndustryAndExpertiseSearchesAndLoadsMoreButHidesSecretResumes() throws Exception {
		accountantsSignUp();
		MainActivity main = AppDriver.login("13800000003");
		AppDriver.tap(main.findViewById(R.id.tv_header_right));
		AccountIListActivity screen = AppDriver.follow(main, AccountIListActivity.class);
		// The first page shows exactly ten rows before the footer loads more.
		AppDriver.waitFor(() -> names(screen).size() == 10);
		XListView list = (XListView) screen.findViewById(R.id.lv_account);
		// the footer row at the end of the list: "查看更多"
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals("查看更多", ((TextView) footer.getChildAt(0)).getText().toString());
		// Scrolling to and tapping the footer loads the next page, so the row count must grow past
		// ten.
		AppDriver.tapFooter(list);
		AppDriver.waitFor(() -> names(screen).size() > 10);
		// After the second page, a signed-up accountant and 陈会计 both appear, but the secret
		// accountant does not.
		assertTrue(names(screen).contains("列表会计9") && names(screen).contains("陈会计"));
		assertFalse(names(screen).contains("保密会计"));

		((EditText) screen.findViewById(R.id.et_search_input)).setText("陆家嘴");
		AppDriver.tap(screen.findViewById(R.id.ib_search));
		AppDriver.waitFor(() -> names(screen).size() == 1);
		assertEquals("陈会计", names(screen).get(0));
		((EditText) screen.findViewById(R.id.et_search_input)).setText("保密会计");
		AppDriver.tap(screen.findViewById(R.id.ib_search));
		AppDriver.waitFor(() -> names(screen).isEmpty());
		((EditText) screen.findViewById(R.id.et_search_input)).setText("");
		AppDriver.tap(screen.findViewById(R.id.ib_search));
		assertEquals("搜索条件不能为空", ShadowToast.getTextOfLatestToast());

		// A fresh screen keeps the earlier search out of the area filter; each level of the area
		// dialog is awaited at its expected size before a row is clicked.
		AccountIListActivity byArea = openList();
		AppDriver.tap(byArea.findViewById(R.id.bu_select1));
		AppDriver.waitFor(() -> byArea.getFragmentManager().findFragmentByTag("area") != null);
		final DialogFragment area = (DialogFragment) byArea.getFragmentManager().findFragmentByTag("area");
		AppDriver.waitFor(() -> ((ListView) area.getView().findViewById(R.id.province_lv)).getCount() == 3);
		click((ListView) area.getView().findViewById(R.id.province_lv), 2);
		AppDriver.waitFor(() -> ((ListView) area.getView().findViewById(R.id.city_lv)).getCount() == 2);
		click((ListView) area.getView().findViewById(R.id.city_lv), 1);
		AppDriver.waitFor(() -> ((ListView) area.getView().findViewById(R.id.county_lv)).getCount() == 2);
		click((ListView) area.getView().findViewById(R.id.county_lv), 0);
		// The area choice leaves exactly nine rows, each one a signed-up, non-secret accountant.
		AppDriver.waitFor(() -> names(byArea).size() == 9);
		for (String name : names(byArea)) {
			assertTrue(name, name.startsWith("列表会计"));
		}

		AccountIListActivity byIndustry = openList();
		((Spinner) byIndustry.findViewById(R.id.bu_select3)).setSelection(2); // 批发零售
		// other tests may add accountants of their own: the seed's and this test's are checked
		AppDriver.waitFor(() -> names(byIndustry).contains("陈会计") && !names(byIndustry).contains("李会计"));
		// None of the signed-up accountants may survive this industry filter.
		assertFalse(names(byIndustry).toString(), names(byIndustry).toString().contains("列表会计"));
		((Spinner) byIndustry.findViewById(R.id.bu_select4)).setSelection(2); // 审计
		// Advancing the main looper clock by 500 ms lets work delayed by the second selection run
		// before the list is checked.
		AppDriver.idleFor(500);
		AppDriver.waitFor(() -> names(byIndustry).contains("陈会计"));
		assertFalse(names(byIndustry).toString().contains("列表会计"));

		AccountIListActivity byJobType = openList();
		((Spinner) byJobType.findViewById(R.id.bu_select2)).setSelection(1); // 全职
		// Selecting 全职 drops 李会计, keeps 陈会计, and must drop 列表会计1, who was saved as 兼职.
		AppDriver.waitFor(() -> !names(byJobType).contains("李会计"));
		assertTrue(names(byJobType).contains("陈会计"));
		assertFalse(names(byJobType).contains("列表会计1"));
	}

	/**
	 * The row is scrolled into view and tapped through AppDriver, which fails if it is not shown.
	 */
	private static void click(ListView list, int position) {
		AppDriver.tapRow(list, position);
	}
}
