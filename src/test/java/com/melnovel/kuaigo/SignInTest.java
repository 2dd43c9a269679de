/*
 * Tests the sign-in screen and the sign-in history through Robolectric. deviceAt plants a
 * last-known GPS location on the shadow LocationManager after releasing the BaiduLocationManager
 * instance. fromMe logs in, opens the Me tab and builds whichever screen the tapped row starts.
 * comment fills the dialog fragment tagged "ApplyFragmentDialog". The history test first posts
 * twelve sign-ins through NetworkManager one at a time, so the list needs two pages.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.SignInListActivity;
import com.melnovel.kuaigo.activity.SingninActivity;
import com.melnovel.kuaigo.baidu.BaiduLocationManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Sign in at work with the device location, and the sign-in history. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/** The device is at the given place; Baidu's location client reports what the device holds. */
	private static void deviceAt(double latitude, double longitude, String addressLine) {
		Context app = RuntimeEnvironment.getApplication();
		// Releases the shared location manager first; the no-fix test calls this release without
		// planting a location.
		BaiduLocationManager.getInstance(app, 0).release();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		// The address travels in the Location's extras under "address"; the screen shows it as its
		// address line.
		extras.putString("address", addressLine);
		location.setExtras(extras);
		// Set as the GPS provider's last known location on the shadow system service.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Opens the "me" tab and clicks one of its rows; returns the screen it starts. */
	private static <T extends Activity> ActivityController<T> fromMe(String mobile, int viewId, Class<T> screen) {
		MainActivity main = AppDriver.login(mobile);
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_bottom_bar);
		AppDriver.tap(bar.getChildAt(3));
		// The row appears only after the Me tab loads.
		AppDriver.waitFor(() -> main.findViewById(viewId) != null);
		ClientCompanyTest.drain(main);
		AppDriver.tap(main.findViewById(viewId));
		// The started Intent is checked against the expected screen, then used to build it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}

	/** Types the comment into the open sign-in comment dialog and confirms it. */
	private static void comment(final FragmentActivity screen, String text) {
		// The dialog is looked up by its tag once it has been added.
		AppDriver.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ApplyFragmentDialog") != null);
		DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ApplyFragmentDialog");
		((EditText) dialog.getView().findViewById(R.id.et_comment)).setText(text);
		AppDriver.tap(dialog.getView().findViewById(R.id.btn_ok));
	}

	@Test
	public void signInAtWorkThenOffWorkAtTheDevicesPlace() {
		deviceAt(39.9087, 116.3975, "北京市东城区东长安街1号");
		ActivityController<SingninActivity> controller = fromMe("13800000009", R.id.btn_singin, SingninActivity.class);
		final SingninActivity screen = controller.get();
		final Button button = (Button) screen.findViewById(R.id.singin_btn);
		final TextView address = (TextView) screen.findViewById(R.id.tv_address);
		// Ready once the button offers on-work sign-in and the device's address is shown.
		AppDriver.waitFor(() -> button.getText().toString().startsWith("上班") && address.length() > 0);
		assertEquals("北京市东城区东长安街1号", address.getText().toString());
		MapView map = (MapView) screen.findViewById(R.id.bmapView);
		// One marker at the device's latitude, within 1e-6.
		assertEquals(1, map.getMap().getMarkers().size());
		assertEquals(39.9087, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-6);

		// On-work sign-in with a comment; the button then offers off-work.
		AppDriver.tap(button);
		comment(screen, "早到");
		ClientCompanyTest.toastSays("打卡成功");
		assertEquals("下班", button.getText().toString());
		AppDriver.tap(button);
		// An empty comment is accepted for off-work.
		comment(screen, "");
		ClientCompanyTest.toastSays("打卡成功");
		// After both sign-ins the same day, a third is refused.
		AppDriver.tap(button);
		ClientCompanyTest.toastSays("今天已签到，明天再来吧！");
		controller.pause().stop().destroy();

		// opened again, today's sign-ins set the button: off-work done, no more sign-ins
		ActivityController<SingninActivity> again = Robolectric.buildActivity(SingninActivity.class).setup();
		final Button button2 = (Button) again.get().findViewById(R.id.singin_btn);
		// A new screen reads today's sign-ins and opens at off-work, with more text after the line
		// break.
		AppDriver.waitFor(() -> button2.getText().toString().startsWith("下班\n"));
		AppDriver.tap(button2);
		ClientCompanyTest.toastSays("今天已签到，明天再来吧！");
		again.pause().stop().destroy();
	}

	@Test
	public void noSignInIsMadeWhileTheDevicesPlaceIsUnknown() {
		// With the manager released and no location planted, the device holds no fix.
		BaiduLocationManager.getInstance(RuntimeEnvironment.getApplication(), 0).release(); // the device holds no fix
		ActivityController<SingninActivity> controller = fromMe("13800000001", R.id.btn_singin, SingninActivity.class);
		final SingninActivity screen = controller.get();
		final Button button = (Button) screen.findViewById(R.id.singin_btn);
		AppDriver.waitFor(() -> button.getText().toString().startsWith("上班"));
		AppDriver.waitForToast("获取位置失败,请重试");
		// Reset so the wait below needs a new failure toast from the tap.
		ShadowToast.reset();
		AppDriver.tap(button);
		comment(screen, "");
		AppDriver.waitForToast("获取位置失败,请重试");
		// The failed attempt leaves the button at on-work.
		assertTrue(button.getText().toString().startsWith("上班"));
		controller.pause().stop().destroy();
	}

	@Test
	public void signInHistoryIsPagedAndACommentCanBeEdited() {
		// twelve sign-ins made earlier by this accountant
		AppDriver.login("13800000006");
		// Counts replies; one-slot so the listener can change it.
		final int[] saved = new int[1];
		for (int k = 0; k < 12; k++) {
			CoreNetRequest request = new CoreNetRequest("https://www.server.example/app/signIn_saveSignInInfo.app",
					new OnRequestListener() {
						public void onResult(Session session) {
							saved[0]++;
						}
					});
			request.setMothed("post");
			request.put("userId", AppParams.getInstance().getUser().getId());
			request.put("longitude", 121.47);
			request.put("latitude", 31.23);
			// Types alternate with k: even k is on-work, odd k off-work; comments run 第1次 to 第12次.
			request.put("signType", k % 2 == 0 ? "上班" : "下班");
			request.put("comment", "第" + (k + 1) + "次");
			NetworkManager.getInstance().sendRequest(request, new TypeToken<Object>() {
			}.getType());
			// Each save is awaited and the counter reset, so the twelve are stored in order.
			AppDriver.waitFor(() -> saved[0] == 1);
			saved[0] = 0;
		}

		ActivityController<SignInListActivity> controller = fromMe("13800000006", R.id.layout_singin_list,
				SignInListActivity.class);
		SignInListActivity screen = controller.get();
		final ListView list = (ListView) screen.findViewById(R.id.lv_signin_list);
		// The first page holds ten rows.
		AppDriver.waitFor(() -> list.getAdapter() != null && rows(list) == 10);
		assertEquals("我的签到", AppDriver.title(screen));
		// The newest sign-in, 第12次, is the first row.
		assertTrue(text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("第12次"));

		// "查看更多" loads the next page
		AppDriver.tapFooter(list);
		AppDriver.waitFor(() -> rows(list) == 12);
		// After the footer tap, the oldest, 第1次, is the twelfth row.
		assertTrue(text(list.getAdapter().getView(list.getHeaderViewsCount() + 11, null, list)).contains("第1次"));

		// a tap on a row edits its comment; the list is read again from the first page
		int first = list.getHeaderViewsCount();
		// Tapping a row opens the comment dialog for that sign-in.
		AppDriver.tapRow(list, first);
		comment(screen, "补记：外出");
		// Saving the comment reloads the first page, so rows fall back to ten and the first row
		// shows the new comment.
		AppDriver.waitFor(() -> rows(list) == 10
				&& text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("签到备注：补记：外出"));
		controller.pause().stop().destroy();
	}

	private static int rows(ListView list) {
		// Reads the adapter with no null check; the first wait on the list checks for an adapter
		// before calling this.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(View row) {
		return ClientCompanyTest.text(row);
	}
}
