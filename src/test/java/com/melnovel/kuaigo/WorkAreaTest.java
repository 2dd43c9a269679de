/*
 * Tests the three-level work area picker opened from the resume form: choosing province, city and
 * district and typing a street, then confirming, returns the area, the joined address and
 * coordinates taken from the device location. chooseTianhe is also used by ResumeTest, and the
 * second test checks each refusal in turn.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.JobApplicationActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.SelectWorkAreaActivity;
import com.melnovel.kuaigo.pojo.WorkAreaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The three-level work area picker with the typed address, geocoded to coordinates. */
@RunWith(RobolectricTestRunner.class)
public class WorkAreaTest {

	/** Chooses 广东省 / 广州市 / 天河区 and types the street. */
	static void chooseTianhe(SelectWorkAreaActivity picker) {
		final Button first = (Button) picker.findViewById(R.id.btn_area_1);
		// The first button shows "北京市" only once the area lists have loaded, so choosing earlier
		// would find no rows.
		AppDriver.waitFor(() -> "北京市".equals(first.getText().toString()));
		AppDriver.tap(first);
		// Each level opens its own list dialog under a fixed tag: Provincial, Urban, then Areas.
		ResumeTest.pick(picker, "Provincial", R.id.delivery_lv, "广东省");
		AppDriver.tap(picker.findViewById(R.id.btn_area_2));
		ResumeTest.pick(picker, "Urban", R.id.delivery_lv, "广州市");
		AppDriver.tap(picker.findViewById(R.id.btn_area_3));
		ResumeTest.pick(picker, "Areas", R.id.delivery_lv, "天河区");
		((EditText) picker.findViewById(R.id.et_area_detail_input)).setText("体育西路1号");
	}

	private static SelectWorkAreaActivity openPicker() {
		// Uses an existing account rather than registering one, then opens the picker from its
		// resume form.
		MainActivity main = AppDriver.login("13800000009");
		ResumeTest.meRow(main, R.id.rv_my_application);
		JobApplicationActivity form = AppDriver.follow(main, JobApplicationActivity.class);
		ResumeTest.settled();
		AppDriver.tap(form.findViewById(R.id.tv_job_location));
		return AppDriver.follow(form, SelectWorkAreaActivity.class);
	}

	@Test
	public void thePickedAreaAndAddressGoBackWithTheGeocodedCoordinates() {
		SelectWorkAreaActivity picker = openPicker();
		assertEquals("选择所在区域", AppDriver.title(picker));
		chooseTianhe(picker);
		assertEquals("天河区", ((TextView) picker.findViewById(R.id.btn_area_3)).getText().toString());
		// The location is set just before confirming, and the coordinates in the result come back
		// equal to it.
		ResumeTest.deviceAt(23.1291, 113.2644);
		AppDriver.tap(picker.findViewById(R.id.register_btn));
		AppDriver.waitFor(() -> picker.isFinishing());

		// The picker returns the result code 4001 together with the chosen area, the full address
		// and the coordinates.
		assertEquals(4001, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// The id of the chosen district as the server's area data gives it.
		assertEquals(311, ((WorkAreaInfo) result.getSerializableExtra("workAreaInfo")).getId().intValue());
		assertEquals("广东省广州市天河区体育西路1号", result.getStringExtra("detail"));
		// The -1 default would only show if the extra were missing; the values are compared to
		// within 1e-6.
		assertEquals(23.1291, result.getDoubleExtra("latitude", -1), 1e-6);
		assertEquals(113.2644, result.getDoubleExtra("longitude", -1), 1e-6);
	}

	@Test
	public void thePickerRefusesAMissingDistrictOrAddressAndAnAddressItCannotLocate() {
		SelectWorkAreaActivity picker = openPicker();
		final Button first = (Button) picker.findViewById(R.id.btn_area_1);
		AppDriver.waitFor(() -> "北京市".equals(first.getText().toString()));
		// Confirming before any district is chosen is refused first.
		AppDriver.tap(picker.findViewById(R.id.register_btn));
		assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
		chooseTianhe(picker);
		((EditText) picker.findViewById(R.id.et_area_detail_input)).setText("");
		AppDriver.tap(picker.findViewById(R.id.register_btn));
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		// with no device location known, the geocoder finds nothing and the picker stays open
		((EditText) picker.findViewById(R.id.et_area_detail_input)).setText("体育西路1号");
		AppDriver.tap(picker.findViewById(R.id.register_btn));
		ResumeTest.settled();
		// The picker must still be open, because no result was returned.
		assertFalse(picker.isFinishing());
	}
}
