/*
 * Drives the electronic-bill tab of the company workspace through Robolectric. A manager uploads
 * photo groups for a month of last year, and an accountant opens a group and either forwards one
 * bill into the workspace messages or distributes selected bills to a new type and month. Titles
 * and type names get a System.nanoTime suffix, so a search matches only the rows this test made.
 * The private helpers share the common steps: upload fills the create screen, openGroup opens a
 * group once its grid has items, addType creates a category, and pending reads the tab's counter.
 * Each list search comes after a month pick, because the tab lists the chosen month only.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.BillDetailActivity;
import com.melnovel.kuaigo.activity.MyCompanyWorkSpaceActivity;
import com.melnovel.kuaigo.activity.UpdateBillActivity;
import com.melnovel.kuaigo.pojo.BillInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** Bill photos uploaded by the company, classified and forwarded by its accountant. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillTest {

	private static final String ACCOUNTANT = "13800000001";
	private static final String MANAGER = "13800000003";
	/**
	 * Last year's number, so months 3, 5, 6 and 7, which the tests pick, are all in the past
	 * whatever the current date.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) - 1;

	@Test
	public void managerUploadsFourBillPhotosForAMonthAndTheGroupShowsAsPending() {
		MyCompanyWorkSpaceActivity ws = Workspace.open(MANAGER);
		View tab = Workspace.tab(ws, "电子票据", R.id.lv_bills);
		final TextView pending = (TextView) tab.findViewById(R.id.tv_bill_num_tip);
		// Waits one wall-clock second before the counter is read, so the snapshot is taken after
		// the tab has had time to load rather than right after it opens.
		final long settled = System.currentTimeMillis() + 1000;
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > settled;
			}
		});
		// The later wait expects exactly one more pending group, so an upload of four photos must
		// raise the counter by one, not by four.
		final int before = pending(pending);
		String title = "三月发票" + System.nanoTime();
		upload(ws, tab, title, 3, 4);

		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pending(pending) == before + 1;
			}
		});
		// the list shows the tab's month; the group is in March
		AppDriver.tap(tab.findViewById(R.id.btn_bill_time));
		Workspace.pickMonth(YEAR, 3);
		ListView bills = (ListView) tab.findViewById(R.id.lv_bills);
		// waitRow gives the index of the row showing the title; the list row uses an ASCII colon
		// in "票据数量:4", while the detail screen's text uses a full-width colon.
		int row = Workspace.waitRow(bills, title);
		assertTrue(Workspace.row(bills, row).contains("票据数量:4"));

		// the four photos are on the stand-in server and listed in the group
		Workspace.clickItem(bills, row);
		BillDetailActivity detail = AppDriver.follow(ws, BillDetailActivity.class);
		Workspace.waitText(detail, R.id.tv_bill_num, "票据数量：4");
		assertEquals(title, Workspace.text(detail, R.id.tv_bill_title));
		GridView photos = (GridView) detail.findViewById(R.id.gridview);
		for (int i = 0; i < 4; i++) {
			// Each of the four adapter items must carry a bill path that Workspace.servesJpeg
			// accepts; an item index past the grid's count would throw.
			assertTrue(Workspace.servesJpeg(((BillInfo) photos.getAdapter().getItem(i)).getBillPath()));
		}
	}

	@Test
	public void accountantForwardsABillToTheMessagesThenDistributesTheGroupToANewType() {
		String title = "五月票据" + System.nanoTime();
		MyCompanyWorkSpaceActivity company = Workspace.open(MANAGER);
		upload(company, Workspace.tab(company, "电子票据", R.id.lv_bills), title, 5, 2);

		MyCompanyWorkSpaceActivity ws = Workspace.open(ACCOUNTANT);
		View tab = Workspace.tab(ws, "电子票据", R.id.lv_bills);
		// The accountant's tab hides the upload button, so the group is uploaded from the
		// manager's workspace first.
		assertEquals(View.GONE, tab.findViewById(R.id.btn_upload).getVisibility());
		AppDriver.tap(tab.findViewById(R.id.btn_bill_time));
		Workspace.pickMonth(YEAR, 5);
		ListView bills = (ListView) tab.findViewById(R.id.lv_bills);

		// forward the first bill into the workspace messages
		BillDetailActivity detail = openGroup(ws, bills, title);
		GridView grid = (GridView) detail.findViewById(R.id.gridview);
		// Grid item 0 is selected before the tap; with nothing selected, the same button only
		// shows "请选择票据", as the last test checks.
		Workspace.clickItem(grid, 0);
		AppDriver.tap(detail.findViewById(R.id.btn_send_to_message));
		// The detail screen finishes after a successful forward, so the group is opened again for
		// the distribution step.
		Workspace.waitFinish(detail);
		Workspace.waitToast("分发成功！");

		// distribute both bills to a new type in June
		detail = openGroup(ws, bills, title);
		grid = (GridView) detail.findViewById(R.id.gridview);
		// For the accountant the send button is labelled "分发".
		assertEquals("分发", ((TextView) detail.findViewById(R.id.btn_send)).getText().toString());
		Workspace.clickItem(grid, 0);
		Workspace.clickItem(grid, 1);
		String type = "差旅费" + System.nanoTime();
		// The type is created and chosen first, then June is picked on the detail screen, so the
		// two bills move to that type and month.
		addType(detail, type);
		AppDriver.tap(detail.findViewById(R.id.btn_bill_time));
		Workspace.pickMonth(YEAR, 6);
		// Clears the success toast from the forward step, so the wait below can only match a toast
		// that this send raised.
		ShadowToast.reset();
		AppDriver.tap(detail.findViewById(R.id.btn_send));
		Workspace.waitFinish(detail);
		Workspace.waitToast("分发成功！");

		// the type filter of the bill tab finds them in June
		AppDriver.tap(tab.findViewById(R.id.btn_bill_time));
		Workspace.pickMonth(YEAR, 6);
		AppDriver.tap(tab.findViewById(R.id.btn_bill_type));
		// The type dialog is found by its list, and rowWith gives the row of the type just
		// created.
		ListView types = (ListView) Workspace.dialogWith(R.id.delivery_lv).findViewById(R.id.delivery_lv);
		Workspace.clickItem(types, Workspace.rowWith(types, type));
		assertEquals(type, ((TextView) tab.findViewById(R.id.btn_bill_type)).getText().toString());
		int row = Workspace.waitRow(bills, title);
		// Both distributed bills now form one group of 2 under that type in June.
		assertTrue(Workspace.row(bills, row).contains("票据数量:2"));
		Workspace.clickItem(bills, row);
		detail = AppDriver.follow(ws, BillDetailActivity.class);
		Workspace.waitText(detail, R.id.tv_bill_num, "票据数量：2");
		// When the group is opened from the type filter, the send button is gone.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_send).getVisibility());

		// the company sees the forwarded bill as a picture in the messages
		MyCompanyWorkSpaceActivity again = Workspace.open(MANAGER);
		ListView messages = (ListView) again.findViewById(R.id.lv_ticket_content);
		Workspace.waitRows(messages, 1);
		// The forwarded bill is the newest message, so the adapter's last row is built and checked
		// for a visible right-side layout and picture.
		View last = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
		assertEquals(View.VISIBLE, last.findViewById(R.id.layout_right).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.iv_tickets_feedback_r).getVisibility());
	}

	@Test
	public void billMistakesAreRefused() {
		MyCompanyWorkSpaceActivity company = Workspace.open(MANAGER);
		View tab = Workspace.tab(company, "电子票据", R.id.lv_bills);
		AppDriver.tap(tab.findViewById(R.id.btn_upload));
		UpdateBillActivity update = AppDriver.follow(company, UpdateBillActivity.class);
		// Checks are made in order: the title is checked before the photos, so an empty screen
		// shows the title prompt.
		AppDriver.tap(update.findViewById(R.id.btn_upload));
		Workspace.waitToast("请输入标题内容");
		((EditText) update.findViewById(R.id.et_title)).setText("没有照片的票据");
		AppDriver.tap(update.findViewById(R.id.btn_upload));
		Workspace.waitToast("请设置图片");
		// A refused upload leaves the screen open; it is closed by hand before a valid group is
		// uploaded.
		assertFalse(update.isFinishing());
		update.finish();
		String title = "七月票据" + System.nanoTime();
		upload(company, tab, title, 7, 1);

		MyCompanyWorkSpaceActivity ws = Workspace.open(ACCOUNTANT);
		tab = Workspace.tab(ws, "电子票据", R.id.lv_bills);
		AppDriver.tap(tab.findViewById(R.id.btn_bill_time));
		Workspace.pickMonth(YEAR, 7);
		BillDetailActivity detail = openGroup(ws, (ListView) tab.findViewById(R.id.lv_bills), title);
		// With no bill selected, both send buttons refuse; the toast is reset between them, so the
		// second wait cannot match the first toast.
		AppDriver.tap(detail.findViewById(R.id.btn_send));
		Workspace.waitToast("请选择票据");
		ShadowToast.reset();
		AppDriver.tap(detail.findViewById(R.id.btn_send_to_message));
		Workspace.waitToast("请选择票据");
		Workspace.clickItem((GridView) detail.findViewById(R.id.gridview), 0);
		AppDriver.tap(detail.findViewById(R.id.btn_send));
		// After a bill is selected, send still refuses while no type is chosen.
		Workspace.waitToast("请选择类别");
		assertFalse(detail.isFinishing());
	}

	/** The manager uploads a group of n photos for the given month from the bill tab. */
	private static void upload(MyCompanyWorkSpaceActivity ws, View tab, String title, int month, int n) {
		// Opens the create screen from the tab; the month pick must follow the tap on the
		// report-time button, which opens the picker.
		AppDriver.tap(tab.findViewById(R.id.btn_upload));
		UpdateBillActivity update = AppDriver.follow(ws, UpdateBillActivity.class);
		((EditText) update.findViewById(R.id.et_title)).setText(title);
		AppDriver.tap(update.findViewById(R.id.btn_report_time));
		Workspace.pickMonth(YEAR, month);
		// The button must read YEAR followed by 年, the month and 月; for month 3 that is the year
		// then "年3月".
		assertEquals(YEAR + "年" + month + "月", Workspace.text(update, R.id.btn_report_time));
		GridView grid = (GridView) update.findViewById(R.id.gridview);
		// colors is indexed by i, so n can be at most 4; with n = 5 the loop throws
		// ArrayIndexOutOfBoundsException.
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
		for (int i = 0; i < n; i++) {
			// The grid's last cell is the add tile; each pass taps it and answers with a
			// solid-colour photo.
			Workspace.clickItem(grid, grid.getAdapter().getCount() - 1);
			Workspace.pickPhoto(update, colors[i]);
		}
		// Below four photos the add tile stays, so the count is n + 1 (n = 2 gives 3); at four it
		// is gone, so n = 4 gives 4.
		assertEquals(n, grid.getAdapter().getCount() - (n < 4 ? 1 : 0));
		AppDriver.tap(update.findViewById(R.id.btn_upload));
		Workspace.waitFinish(update);
		Workspace.waitToast("创建成功");
		// Returns to the workspace after the create screen has finished, so the caller's next taps
		// act on the workspace.
		Workspace.finishInto(update, ws);
	}

	/**
	 * Opens the titled group and waits until its grid has at least one photo, so callers can click
	 * item 0 at once.
	 */
	private static BillDetailActivity openGroup(MyCompanyWorkSpaceActivity ws, ListView bills, String title) {
		Workspace.clickItem(bills, Workspace.waitRow(bills, title));
		BillDetailActivity detail = AppDriver.follow(ws, BillDetailActivity.class);
		final GridView grid = (GridView) detail.findViewById(R.id.gridview);
		Workspace.waitRows(grid, 1);
		return detail;
	}

	/**
	 * Opens the type dialog, taps the add-new item, enters the name and confirms; the wait on the
	 * type button shows that the type was both created and chosen.
	 */
	private static void addType(BillDetailActivity detail, String type) {
		AppDriver.tap(detail.findViewById(R.id.btn_bill_type));
		View dialog = Workspace.dialogWith(R.id.tv_add_new_item);
		AppDriver.tap(dialog.findViewById(R.id.tv_add_new_item));
		((EditText) dialog.findViewById(R.id.et_content)).setText(type);
		AppDriver.tap(dialog.findViewById(R.id.btn_ok));
		Workspace.waitText(detail, R.id.btn_bill_type, type);
	}



	private static int pending(TextView tip) {
		String s = tip.getText().toString();
		// Gives 0 when the tip is hidden or lacks the "待接收：" prefix; otherwise it strips the
		// prefix and the "个" suffix, so "待接收：3个" gives 3, and any other leftover text would make
		// parseInt throw.
		return tip.getVisibility() != View.VISIBLE || !s.startsWith("待接收：") ? 0
				: Integer.parseInt(s.replace("待接收：", "").replace("个", ""));
	}
}
