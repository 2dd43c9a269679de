/*
 * Logs in as the company user and checks the main screen's Baidu map. It waits for at least three
 * markers, then searches 陆家嘴 and expects a single marker at latitude 31.2397. It fires that
 * marker's click listener, reads the accountant's name in the popup, opens the accountant's
 * details and ends by sending an invitation.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.company.AccountIDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountantMapTest {

	@Test
	public void theMapShowsAMarkerPerAccountantSearchNarrowsItAndAMarkerOpensTheAccountant() {
		MainActivity main = AppDriver.login("13800000003");
		final BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		AppDriver.waitFor(() -> map.getMarkers().size() >= 3);

		((EditText) main.findViewById(R.id.et_search_input)).setText("陆家嘴");
		AppDriver.tap(main.findViewById(R.id.ib_search));
		AppDriver.waitFor(() -> map.getMarkers().size() == 1);
		Marker marker = map.getMarkers().get(0);
		// Latitude is compared within 1e-6.
		assertEquals(31.2397, marker.getPosition().latitude, 1e-6);

		// The map's registered listener is called with the found marker, as a tap on it would call
		// it.
		map.getOnMarkerClickListener().onMarkerClick(marker);
		assertEquals("陈会计", ((TextView) main.findViewById(R.id.item_mark_map_username)).getText().toString());
		AppDriver.tap(main.findViewById(R.id.marker_ll));
		AccountIDetailsActivity details = AppDriver.follow(main, AccountIDetailsActivity.class);
		AppDriver.waitFor(() -> ((TextView) details.findViewById(R.id.tv_account_name_detail)).getText().length() > 0);
		assertTrue(((TextView) details.findViewById(R.id.tv_account_name_detail)).getText().toString().contains("陈会计"));

		// the company invites the accountant it found on the map
		InvitationTest.invite(details, 300);
	}
}
