/*
 * Exercises the electronic-report tab of the company workspace for both the accountant account and
 * the company account. Reports are filtered by a month picker and a type dialog. They are uploaded
 * from a separate screen that needs a title, a picture, a type and a month, and they are opened by
 * clicking a row. A picture report opens a web screen pointing at a .jpg on the test server, while
 * a spreadsheet report is handed to the platform download service after a confirm dialog. Only the
 * accountant's type dialog offers to add a new type.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.MyCompanyWorkSpaceActivity;
import com.melnovel.kuaigo.activity.UpdateReportActivity;
import com.melnovel.kuaigo.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;

/** Electronic reports (电子报表) by type and month, uploaded and opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {

	/**
	 * Uploads go under last year, so a month picked in the test is never in the future.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) - 1;

	@Test
	public void accountantUploadsAReportOfANewTypeAndOpensIt() {
		MyCompanyWorkSpaceActivity ws = Workspace.open("13800000001");
		View tab = Workspace.tab(ws, "电子报表", R.id.lv_reports);
		AppDriver.tap(tab.findViewById(R.id.btn_upload));
		UpdateReportActivity update = AppDriver.follow(ws, UpdateReportActivity.class);
		// The nanoTime suffix keeps the title and the type unique across runs against the same
		// server data.
		String name = "八月利润表" + System.nanoTime();
		String type = "利润表" + System.nanoTime();
		((EditText) update.findViewById(R.id.et_title)).setText(name);
		AppDriver.tap(update.findViewById(R.id.btn_add_img));
		Workspace.pickPhoto(update, Color.BLUE);
		AppDriver.tap(update.findViewById(R.id.btn_report_type));
		// The type dialog is found by a view it contains; this one has the add-new-item entry,
		// which is shown for the accountant.
		View dialog = Workspace.dialogWith(R.id.tv_add_new_item);
		AppDriver.tap(dialog.findViewById(R.id.tv_add_new_item));
		((EditText) dialog.findViewById(R.id.et_content)).setText(type);
		AppDriver.tap(dialog.findViewById(R.id.btn_ok));
		// The new type is only set on the button once the dialog has closed, so the test waits for
		// the text.
		Workspace.waitText(update, R.id.btn_report_type, type);
		AppDriver.tap(update.findViewById(R.id.btn_report_time));
		Workspace.pickMonth(YEAR, 8);
		AppDriver.tap(update.findViewById(R.id.btn_upload));
		Workspace.waitFinish(update);
		Workspace.waitToast("创建成功");
		// Hands control back from the finished upload screen to the workspace so the tab can be
		// used again.
		Workspace.finishInto(update, ws);

		// listed under its month and its new type
		AppDriver.tap(tab.findViewById(R.id.btn_report_time));
		Workspace.pickMonth(YEAR, 8);
		pickType(tab, type);
		ListView reports = (ListView) tab.findViewById(R.id.lv_reports);
		int row = Workspace.waitRow(reports, name);
		// The row's text holds "分类:" followed by the type, which proves the report was filed under
		// the new type.
		assertTrue(Workspace.row(reports, row).contains("分类:" + type));

		// a picture report opens in the web view
		Workspace.clickItem(reports, row);
		Intent web = shadowOf(ws).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("电子报表", web.getStringExtra("title"));
		// The url points at the test server and ends with .jpg, meaning the uploaded picture is
		// shown as the report.
		assertTrue(web.getStringExtra("url").startsWith(AppDriver.server().url()));
		assertTrue(web.getStringExtra("url").endsWith(".jpg"));
	}

	@Test
	public void aReportUploadedUnderTheTypeAndMonthShownJoinsTheList() {
		MyCompanyWorkSpaceActivity ws = Workspace.open("13800000001");
		View tab = Workspace.tab(ws, "电子报表", R.id.lv_reports);
		AppDriver.tap(tab.findViewById(R.id.btn_report_time));
		Workspace.pickMonth(2024, 12);
		pickType(tab, "资产负债表");
		ListView reports = (ListView) tab.findViewById(R.id.lv_reports);
		// Seeing the seeded row first proves that the list shown is the one for 2024-12 and 资产负债表.
		Workspace.waitRow(reports, "2024年度资产负债表");

		AppDriver.tap(tab.findViewById(R.id.btn_upload));
		UpdateReportActivity update = AppDriver.follow(ws, UpdateReportActivity.class);
		String name = "十二月资产负债表" + System.nanoTime();
		((EditText) update.findViewById(R.id.et_title)).setText(name);
		AppDriver.tap(update.findViewById(R.id.btn_add_img));
		Workspace.pickPhoto(update, Color.RED);
		AppDriver.tap(update.findViewById(R.id.btn_report_type));
		ListView types = (ListView) Workspace.dialogWith(R.id.delivery_lv).findViewById(R.id.delivery_lv);
		// One row is enough before searching, since only the existing type is needed here.
		Workspace.waitRows(types, 1);
		Workspace.clickItem(types, Workspace.rowWith(types, "资产负债表"));
		AppDriver.tap(update.findViewById(R.id.btn_report_time));
		Workspace.pickMonth(2024, 12);
		AppDriver.tap(update.findViewById(R.id.btn_upload));
		Workspace.waitFinish(update);
		Workspace.finishInto(update, ws);
		Workspace.waitRow(reports, name); // the list is read again from its first row
	}

	@Test
	public void companyOpensASpreadsheetReportThroughTheDownloadService() {
		// External storage is reported as mounted before the spreadsheet is clicked, because the
		// report is saved through the download service.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyCompanyWorkSpaceActivity ws = Workspace.open("13800000003");
		View tab = Workspace.tab(ws, "电子报表", R.id.lv_reports);
		AppDriver.tap(tab.findViewById(R.id.btn_report_time));
		Workspace.pickMonth(2024, 12);
		pickType(tab, "资产负债表");
		ListView reports = (ListView) tab.findViewById(R.id.lv_reports);
		Workspace.clickItem(reports, Workspace.waitRow(reports, "2024年度资产负债表"));

		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// The positive button of the confirm dialog starts the download.
		AppDriver.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		Workspace.waitToast("开始下载!");
		DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(downloads);
		assertEquals(1, shadow.getRequestCount());
		DownloadManager.Request request = null;
		// Request ids are not known to the test, so ids 0 to 999 are scanned until the single
		// request recorded above is found.
		for (long id = 0; request == null && id < 1000; id++) {
			request = shadow.getRequest(id);
		}
		assertEquals(AppDriver.server().url() + "/kuaigo/seed/balance-2024-12.xls",
				shadowOf(request).getUri().toString());
		// A spreadsheet opens no activity; it only goes to the download service.
		assertTrue(shadowOf(ws).getNextStartedActivity() == null);
	}

	@Test
	public void anIncompleteReportIsRefusedAndOnlyTheAccountantAddsTypes() {
		MyCompanyWorkSpaceActivity ws = Workspace.open("13800000003");
		View tab = Workspace.tab(ws, "电子报表", R.id.lv_reports);
		AppDriver.tap(tab.findViewById(R.id.btn_upload));
		UpdateReportActivity update = AppDriver.follow(ws, UpdateReportActivity.class);
		AppDriver.tap(update.findViewById(R.id.btn_upload));
		// The upload is checked in order: title, then picture, then type, with each missing field
		// giving its own toast.
		Workspace.waitToast("请输入标题内容");
		((EditText) update.findViewById(R.id.et_title)).setText("月报");
		AppDriver.tap(update.findViewById(R.id.btn_upload));
		Workspace.waitToast("请设置图片");
		AppDriver.tap(update.findViewById(R.id.btn_add_img));
		Workspace.pickPhoto(update, Color.GREEN);
		AppDriver.tap(update.findViewById(R.id.btn_upload));
		Workspace.waitToast("请选择类别");
		assertFalse(update.isFinishing());

		AppDriver.tap(update.findViewById(R.id.btn_report_type));
		View dialog = Workspace.dialogWith(R.id.delivery_lv);
		// For the company account, the add-new-item entry in the type dialog is hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.tv_add_new_item).getVisibility());
	}

	private static void pickType(View tab, String type) {
		AppDriver.tap(tab.findViewById(R.id.btn_report_type));
		ListView types = (ListView) Workspace.dialogWith(R.id.delivery_lv).findViewById(R.id.delivery_lv);
		// At least two rows must be loaded before the type is searched for by name.
		Workspace.waitRows(types, 2);
		Workspace.clickItem(types, Workspace.rowWith(types, type));
		// The tab's type button shows the chosen type, which confirms the pick was applied.
		assertEquals(type, ((TextView) tab.findViewById(R.id.btn_report_type)).getText().toString());
	}


}
