/*
 * Tests the company data screen that the accountant reaches from a client's detail screen: the
 * certificates on the screen itself, documents on tab 1 and investors on tab 2. Robolectric only
 * records screens started for a result, so startedForResult builds each one by hand and
 * returnResult hands its result back to the starter. pickAndCrop answers the gallery and crop
 * requests with a generated picture. Documents for the paging and rotation tests are saved
 * beforehand through AccountantListTest.post, logged in with the same account the screens use.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.melnovel.kuaigo.activity.CheckMyCompanyInfoActivity;
import com.melnovel.kuaigo.activity.CreatCompanyInvestorsInfoActivity;
import com.melnovel.kuaigo.activity.CreatCompanyOtherInfoActivity;
import com.melnovel.kuaigo.activity.MyCompanyDetailActivity;
import com.melnovel.kuaigo.activity.ShowPhotoActivity;
import com.melnovel.kuaigo.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** A client's certificates, documents and investors, seen and changed by its accountant. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDocumentsTest {

	/** Opens the client's company data (企业信息) from its detail screen. */
	private static CheckMyCompanyInfoActivity companyData() {
		final MyCompanyDetailActivity detail = ClientCompanyTest.clientDetail("13800000001");
		// The detail screen shows a dialog while it loads; the tap waits until that dialog is
		// closed.
		AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		AppDriver.tap(detail.findViewById(R.id.layout_check_company_info));
		final CheckMyCompanyInfoActivity info = AppDriver.follow(detail, CheckMyCompanyInfoActivity.class);
		AppDriver.waitFor(() -> info.findViewById(R.id.tab_layout) != null);
		assertEquals("企业信息", AppDriver.title(info));
		return info;
	}

	private static void tab(Activity info, int index) {
		AppDriver.tap(((ViewGroup) info.findViewById(R.id.tab_layout)).getChildAt(index));
	}

	/** The screen the activity (or one of its fragments) started for a result, built and shown. */
	private static <T extends Activity> T startedForResult(Activity from, Class<T> expected, Intent[] started) {
		// Takes the next recorded start-for-result and checks that its target is the expected
		// class before building it.
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(expected.getName(), next.intent.getComponent().getClassName());
		// started is an out parameter: the caller keeps the intent so that returnResult can later
		// answer the right request.
		started[0] = next.intent;
		return Robolectric.buildActivity(expected, next.intent).setup().get();
	}

	/** Answers the gallery pick with a small picture file, then the crop with a small bitmap. */
	private static void pickAndCrop(Activity screen, int color) throws Exception {
		// A 24×24 solid JPEG in the cache directory; the colour is part of the name, so each
		// colour gets its own file.
		Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(screen.getCacheDir(), "picked_" + color + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		// The screen must first ask the gallery with PHOTO_REQUEST_GALLERY; the answer carries the
		// file's URI.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(Constant.PHOTO_REQUEST_GALLERY, pick.requestCode);
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		// The crop request is recorded only after the pick result, and it must carry the same URI;
		// its answer holds the bitmap under "data".
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(file), crop.intent.getData());
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void returnResult(Activity from, Intent started, Activity finished) {
		// The screen must have finished before its result code and intent are passed to the
		// starter.
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static int rowOf(ListView list, String text) {
		// Gives -1 when the list has no adapter yet or is hidden, so waits simply poll again.
		if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
			return -1;
		}
		// Only rows between headers and footers are scanned; with one header, ten items and one
		// footer the count is 12 and positions 1 to 10 are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if (ClientCompanyTest.text(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Long-presses the row and answers the dialog that asks with "删除". */
	private static void deleteRow(ListView list, int position, String question) {
		// Calls the long-click listener directly with the row view; the position is also passed as
		// the row id.
		list.getOnItemLongClickListener().onItemLongClick(list, AppDriver.row(list, position), position, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(ClientCompanyTest.text(dialog.getWindow().getDecorView()).contains(question));
		// Asserts the dialog's question before tapping its "删除" button.
		clickButton(dialog.getWindow().getDecorView(), "删除");
	}

	private static boolean clickButton(View view, String label) {
		// Depth-first, it taps the first Button whose label matches and reports whether one was
		// found.
		if (view instanceof android.widget.Button && label.equals(((android.widget.Button) view).getText().toString())) {
			AppDriver.tap(view);
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickButton(((ViewGroup) view).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Saves documents of the client (company 1) as its accountant's create screen posts them. */
	private static void saveDocuments(String... names) throws Exception {
		String[] cookie = new String[1];
		// The login fills cookie[0], and each save below reuses that session.
		AccountantListTest.post("auth_checkAppLogin", "{\"username\":\"13800000001\",\"password\":\"123456\"}", cookie);
		for (String name : names) {
			// Each name is saved as a document of company 1 with the same picture path.
			AccountantListTest.post("companyOther_saveCompanyOtherInfo", "{\"companyId\":1,\"otherName\":\"" + name
					+ "\",\"picUrl\":\"/kuaigo/seed/picture.png\"}", cookie);
		}
	}

	@Test
	public void theDocumentsListLoadsItsNextPage() throws Exception {
		String[] names = new String[11];
		for (int n = 1; n <= 11; n++) { // newest first in the list
			// %02d pads the number, so n = 1 gives "翻页资料01"; being saved first, it is the oldest
			// entry.
			names[n - 1] = "翻页资料" + String.format("%02d", n);
		}
		saveDocuments(names);
		final CheckMyCompanyInfoActivity info = companyData();
		tab(info, 1);
		final ListView list = (ListView) info.findViewById(R.id.lv_company_other_info);
		AppDriver.waitFor(() -> rowOf(list, "翻页资料02") >= 0);
		// The oldest entry is not on the first page, and tapping the footer must load it.
		assertTrue(rowOf(list, "翻页资料01") < 0);
		AppDriver.tapFooter(list);
		AppDriver.waitFor(() -> rowOf(list, "翻页资料01") >= 0);
	}

	@Test
	public void theCompanyDataIsBuiltAgainWhenTheScreenTurns() throws Exception {
		saveDocuments("转屏资料");
		CheckMyCompanyInfoActivity info = companyData();
		ActivityController<CheckMyCompanyInfoActivity> controller = Robolectric.buildActivity(
				CheckMyCompanyInfoActivity.class, info.getIntent()).setup();
		// recreate rebuilds the activity as on a configuration change; the new instance must set
		// up its tabs and reload the list.
		final CheckMyCompanyInfoActivity turned = controller.recreate().get();
		AppDriver.waitFor(() -> turned.findViewById(R.id.tab_layout) != null);
		tab(turned, 1);
		final ListView list = (ListView) turned.findViewById(R.id.lv_company_other_info);
		AppDriver.waitFor(() -> rowOf(list, "转屏资料") >= 0);
	}

	@Test
	public void aCertificatePhotoIsViewedAndReplacedByAnUploadedOne() throws Exception {
		final CheckMyCompanyInfoActivity info = companyData();
		AppDriver.tap(info.findViewById(R.id.btn_businessLicence));
		Intent[] started = new Intent[1];
		ShowPhotoActivity photo = startedForResult(info, ShowPhotoActivity.class, started);
		// The certificate's picture URL as passed to the photo screen before the upload.
		String before = started[0].getStringExtra("url");
		assertEquals("营业执照", AppDriver.title(photo));
		assertEquals("上传", ((android.widget.Button) photo.findViewById(R.id.register_btn)).getText().toString());

		// On the photo screen, register_btn is labelled "上传" and starts the gallery pick.
		AppDriver.tap(photo.findViewById(R.id.register_btn));
		pickAndCrop(photo, Color.BLUE);
		ClientCompanyTest.toastSays("上传成功!");
		// Back finishes the photo screen, and its result is handed to the company data screen.
		AppDriver.tap(photo.findViewById(R.id.btn_back));
		returnResult(info, started[0], photo);

		// opened again, the certificate shows the uploaded picture
		AppDriver.tap(info.findViewById(R.id.btn_businessLicence));
		startedForResult(info, ShowPhotoActivity.class, started);
		String after = started[0].getStringExtra("url");
		assertNotEquals(before, after);
		// The new URL must differ, point at the app's server and end in ".jpg".
		assertTrue(after, after.startsWith(AppDriver.server().url()) && after.endsWith(".jpg"));
	}

	@Test
	public void aDocumentIsAddedWithItsPictureAndDeletedAfterTheDialogAsks() throws Exception {
		final CheckMyCompanyInfoActivity info = companyData();
		tab(info, 1);
		final ListView list = (ListView) info.findViewById(R.id.lv_company_other_info);
		// Waits for the loading dialog to close before the create button in the list's parent is
		// tapped.
		AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		AppDriver.tap(((View) list.getParent()).findViewById(R.id.btn_create));
		Intent[] started = new Intent[1];
		CreatCompanyOtherInfoActivity create = startedForResult(info, CreatCompanyOtherInfoActivity.class, started);
		assertEquals("新建企业信息", AppDriver.title(create));
		((EditText) create.findViewById(R.id.et_title)).setText("银行开户回单");
		AppDriver.tap(create.findViewById(R.id.btn_add_img));
		pickAndCrop(create, Color.GREEN);
		AppDriver.tap(create.findViewById(R.id.btn_create));
		ClientCompanyTest.toastSays("创建成功");
		returnResult(info, started[0], create);
		// The new row appears after the result has been returned to the list screen.
		AppDriver.waitFor(() -> rowOf(list, "银行开户回单") >= 0);

		// The question quotes the document's title.
		deleteRow(list, rowOf(list, "银行开户回单"), "确认删除\"银行开户回单\"吗?");
		// The row must be gone and the dialog closed.
		AppDriver.waitFor(() -> rowOf(list, "银行开户回单") < 0 && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aDocumentNeedsATitleAndAPicture() throws Exception {
		final CheckMyCompanyInfoActivity info = companyData();
		tab(info, 1);
		final ListView list = (ListView) info.findViewById(R.id.lv_company_other_info);
		AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		AppDriver.tap(((View) list.getParent()).findViewById(R.id.btn_create));
		// The started intent is not needed here, since this screen is expected to refuse and stay
		// open.
		CreatCompanyOtherInfoActivity create = startedForResult(info, CreatCompanyOtherInfoActivity.class, new Intent[1]);
		AppDriver.tap(create.findViewById(R.id.btn_create));
		ClientCompanyTest.toastSays("请输入标题内容");
		((EditText) create.findViewById(R.id.et_title)).setText("验资报告");
		AppDriver.tap(create.findViewById(R.id.btn_create));
		ClientCompanyTest.toastSays("请设置图片");
		assertFalse(create.isFinishing());
	}

	@Test
	public void anInvestorIsAddedAndDeletedAfterTheDialogAsks() {
		final CheckMyCompanyInfoActivity info = companyData();
		tab(info, 2);
		final ListView list = (ListView) info.findViewById(R.id.lv_investor);
		AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		AppDriver.tap(((View) list.getParent()).findViewById(R.id.btn_create));
		Intent[] started = new Intent[1];
		CreatCompanyInvestorsInfoActivity create = startedForResult(info, CreatCompanyInvestorsInfoActivity.class, started);
		assertEquals("新建投资人信息", AppDriver.title(create));
		((EditText) create.findViewById(R.id.et_investorName)).setText("钱投资");
		((EditText) create.findViewById(R.id.et_investorAmount)).setText("500000");
		((EditText) create.findViewById(R.id.et_percentage)).setText("12.5");
		AppDriver.tap(create.findViewById(R.id.btn_done));
		ClientCompanyTest.toastSays("创建成功");
		returnResult(info, started[0], create);
		AppDriver.waitFor(() -> rowOf(list, "钱投资") >= 0);
		// The investor row shows the percentage as entered, "12.5".
		assertTrue(ClientCompanyTest.text(list.getAdapter().getView(rowOf(list, "钱投资"), null, list)).contains("12.5"));

		deleteRow(list, rowOf(list, "钱投资"), "确认删除\"钱投资\"信息吗?");
		AppDriver.waitFor(() -> rowOf(list, "钱投资") < 0 && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anInvestorNeedsNameAmountAndPercentage() {
		final CheckMyCompanyInfoActivity info = companyData();
		tab(info, 2);
		final ListView list = (ListView) info.findViewById(R.id.lv_investor);
		AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		AppDriver.tap(((View) list.getParent()).findViewById(R.id.btn_create));
		CreatCompanyInvestorsInfoActivity create = startedForResult(info, CreatCompanyInvestorsInfoActivity.class, new Intent[1]);
		// Fields are checked in order: name, then amount, then percentage, each with its own
		// toast.
		AppDriver.tap(create.findViewById(R.id.btn_done));
		ClientCompanyTest.toastSays("请输入投资人");
		((EditText) create.findViewById(R.id.et_investorName)).setText("孙股东");
		AppDriver.tap(create.findViewById(R.id.btn_done));
		ClientCompanyTest.toastSays("请输入投资金额");
		((EditText) create.findViewById(R.id.et_investorAmount)).setText("1000");
		AppDriver.tap(create.findViewById(R.id.btn_done));
		ClientCompanyTest.toastSays("请输入持股比例");
		assertFalse(create.isFinishing());
	}
}
