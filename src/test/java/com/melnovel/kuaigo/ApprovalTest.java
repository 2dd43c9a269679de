/*
 * Exercises approval requests in the company workspace with two seed users: the accountant creates
 * requests with a photo, and the manager approves or rejects them with comments. create goes
 * through the create screen, picks a red photo, waits for that screen to finish and for the
 * success toast, then returns to the workspace and waits for the new row. decide opens a row's
 * detail, fills the dialog's comment, presses the button and waits until the list shows the
 * result. Workspace helpers do the navigation and list reading.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melnovel.kuaigo.activity.ApplyDetailActivity;
import com.melnovel.kuaigo.activity.CreatApplyInfoActivity;
import com.melnovel.kuaigo.activity.MyCompanyWorkSpaceActivity;
import com.melnovel.kuaigo.pojo.ApplyViewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** Approval requests (审批) in the cloud workspace. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApprovalTest {

	private static final String ACCOUNTANT = "13800000001";
	private static final String MANAGER = "13800000003";

	@Test
	public void accountantCreatesAnApprovalRequestWithAPhotoAndSeesItListed() {
		// A System.nanoTime() suffix makes this run's request findable among rows left by earlier
		// runs.
		String content = "报销差旅费" + System.nanoTime();
		MyCompanyWorkSpaceActivity ws = create(content);
		ListView list = (ListView) ws.findViewById(R.id.lv_apply_list);
		int row = Workspace.rowWith(list, content);
		assertTrue(row >= 0);
		// A new request starts as 待审核.
		assertTrue(Workspace.row(list, row).contains("待审核"));

		// the photo went to the OSS stand-in and comes back on the detail screen
		Workspace.clickItem(list, row);
		ApplyDetailActivity detail = AppDriver.follow(ws, ApplyDetailActivity.class);
		assertEquals(content, Workspace.text(detail, R.id.tv_apply_content));
		// The accountant's own detail screen offers no decision button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_apply).getVisibility());
		android.widget.GridView photos = (android.widget.GridView) detail.findViewById(R.id.gridview);
		assertEquals(1, photos.getAdapter().getCount());
		// The single photo's address must serve a JPEG.
		assertTrue(Workspace.servesJpeg(((ApplyViewInfo) photos.getAdapter().getItem(0)).getApplyPic()));
	}

	@Test
	public void managerApprovesOneRequestAndRejectsAnotherWithComments() {
		String yes = "购买打印机" + System.nanoTime();
		String no = "团建经费" + System.nanoTime();
		// Each create opens its own accountant workspace and waits until its row is listed.
		create(yes);
		create(no);

		MyCompanyWorkSpaceActivity ws = Workspace.open(MANAGER);
		// Switches to the approval tab by its label.
		Workspace.clickText(ws.getWindow().getDecorView(), "审批");
		decide(ws, yes, "同意", "可以买");
		decide(ws, no, "驳回", "预算不足");

		ListView list = (ListView) ws.findViewById(R.id.lv_apply_list);
		// Approving shows 通过 and rejecting shows 拒绝.
		assertTrue(Workspace.row(list, Workspace.rowWith(list, yes)).contains("通过"));
		assertTrue(Workspace.row(list, Workspace.rowWith(list, no)).contains("拒绝"));
		Workspace.clickItem(list, Workspace.rowWith(list, no));
		ApplyDetailActivity detail = AppDriver.follow(ws, ApplyDetailActivity.class);
		assertEquals("拒绝", Workspace.text(detail, R.id.tv_apply_result));
		assertEquals("审批意见：预算不足", Workspace.text(detail, R.id.tv_apply_result_comment));
		// a request already decided offers no second decision
		assertEquals(View.GONE, detail.findViewById(R.id.btn_apply).getVisibility());
	}

	@Test
	public void anEmptyRequestIsRefused() {
		MyCompanyWorkSpaceActivity ws = Workspace.open(ACCOUNTANT);
		Workspace.clickText(ws.getWindow().getDecorView(), "审批");
		AppDriver.tap(ws.findViewById(R.id.btn_create_apply));
		CreatApplyInfoActivity create = AppDriver.follow(ws, CreatApplyInfoActivity.class);
		// Sending with no content gives a toast and leaves the create screen open.
		AppDriver.tap(create.findViewById(R.id.ib_send_apply));
		Workspace.waitToast("请输入审批内容");
		assertTrue(!create.isFinishing());
	}

	/** The accountant writes a request with a photo; returns the accountant's workspace after the list refreshed. */
	private static MyCompanyWorkSpaceActivity create(final String content) {
		MyCompanyWorkSpaceActivity ws = Workspace.open(ACCOUNTANT);
		Workspace.clickText(ws.getWindow().getDecorView(), "审批");
		AppDriver.tap(ws.findViewById(R.id.btn_create_apply));
		CreatApplyInfoActivity create = AppDriver.follow(ws, CreatApplyInfoActivity.class);
		AppDriver.tap(create.findViewById(R.id.btn_add_img));
		Workspace.pickPhoto(create, Color.RED);
		((EditText) create.findViewById(R.id.et_content)).setText(content);
		AppDriver.tap(create.findViewById(R.id.ib_send_apply));
		// The order matters: the create screen must finish and toast before the return to the
		// workspace, and only then is its list polled for the row.
		Workspace.waitFinish(create);
		Workspace.waitToast("创建成功");
		Workspace.finishInto(create, ws);
		Workspace.waitRow((ListView) ws.findViewById(R.id.lv_apply_list), content);
		return ws;
	}

	private static void decide(MyCompanyWorkSpaceActivity ws, final String content, String button, String comment) {
		final ListView list = (ListView) ws.findViewById(R.id.lv_apply_list);
		Workspace.clickItem(list, Workspace.waitRow(list, content));
		ApplyDetailActivity detail = AppDriver.follow(ws, ApplyDetailActivity.class);
		assertEquals("待审核", Workspace.text(detail, R.id.tv_apply_result));
		AppDriver.tap(detail.findViewById(R.id.btn_apply));
		// A condition that is already true still idles the main looper once, so the dialog
		// fragment is attached before it is looked up.
		AppDriver.waitFor(() -> true);
		DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ApplyFragmentDialog");
		View root = dialog.getView();
		((EditText) root.findViewById(R.id.et_comment)).setText(comment);
		Workspace.clickText(root, button);
		Workspace.waitFinish(detail);
		Workspace.waitToast("已审批");
		Workspace.finishInto(detail, ws);
		final ListView l = list;
		final String c = content;
		// Maps the pressed button to the result the list shows: 同意 gives 通过, and anything else
		// gives 拒绝.
		final String result = "同意".equals(button) ? "通过" : "拒绝";
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int i = Workspace.rowWith(l, c);
				return i >= 0 && Workspace.row(l, i).contains(result);
			}
		});
	}
}
