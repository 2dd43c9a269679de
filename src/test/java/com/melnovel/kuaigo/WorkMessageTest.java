/*
 * Exercises the message list of a company's cloud workspace from three accounts: the accountant
 * sends text and a picture, the company sees both and answers, and the accountant sees the answer
 * when it opens the workspace again. Messages carry a nanoTime suffix so each run finds its own
 * rows; send types a text, waits for its row and checks that the input was emptied. The other
 * tests cover an empty message, a staff account without an input bar, a full-screen picture closed
 * by Back, and rebuilding the screen.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melnovel.kuaigo.activity.MyCompanyWorkSpaceActivity;
import com.melnovel.kuaigo.pojo.WorkMessage;
import com.melnovel.kuaigo.view.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

/** Messages between the company and its accountant in the cloud workspace. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkMessageTest {

	@Test
	public void accountantSendsTextAndAPictureTheCompanyAnswersAndBothSeeAll() {
		String question = "请上传本月的银行回单" + System.nanoTime();
		MyCompanyWorkSpaceActivity ws = Workspace.open("13800000001");
		final ListView list = (ListView) ws.findViewById(R.id.lv_ticket_content);
		send(ws, question);
		// The row count after the text message; the picture must add exactly one row, so its index
		// equals this count.
		final int rows = count(list);
		AppDriver.tap(ws.findViewById(R.id.btn_add_img));
		// The photo helper answers the gallery and crop screens that the add-image button opened.
		Workspace.pickPhoto(ws, Color.MAGENTA);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == rows + 1;
			}
		});
		View picture = list.getAdapter().getView(rows, null, list);
		assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_tickets_feedback_r).getVisibility());

		// the company sees both, on the accountant's side, and answers
		String answer = "好的，今天下午发" + System.nanoTime();
		MyCompanyWorkSpaceActivity company = Workspace.open("13800000003");
		ListView theirs = (ListView) company.findViewById(R.id.lv_ticket_content);
		// At least the question and the picture must be listed before they are looked up.
		Workspace.waitRows(theirs, 2);
		int q = Workspace.rowWith(theirs, question);
		assertTrue(Workspace.row(theirs, q).contains("李会计"));
		// The picture is expected in the row right after the question.
		View theirPicture = theirs.getAdapter().getView(q + 1, null, theirs);
		assertEquals(View.VISIBLE, theirPicture.findViewById(R.id.iv_tickets_feedback_r).getVisibility());
		// The picture's address must serve data starting with the JPEG bytes FF D8.
		assertTrue(Workspace.servesJpeg(((WorkMessage) theirs.getAdapter().getItem(q + 1)).getMessageContent()));
		send(company, answer);

		// a picture opens full screen; Back closes it first
		Workspace.clickItem(theirs, q + 1);
		// Clicking the picture adds one PhotoView to the window; Back removes it and leaves the
		// workspace open.
		assertEquals(1, photoViews(company));
		company.onBackPressed();
		assertEquals(0, photoViews(company));
		assertFalse(company.isFinishing());

		// back on the accountant's side the answer shows after the list is read again
		MyCompanyWorkSpaceActivity again = Workspace.open("13800000001");
		ListView mine = (ListView) again.findViewById(R.id.lv_ticket_content);
		// Question, picture and answer give at least three rows.
		Workspace.waitRows(mine, 3);
		int a = Workspace.rowWith(mine, answer);
		assertTrue(a > Workspace.rowWith(mine, question));
		// The other side's answer uses the left-hand layout and carries the sender's name.
		assertEquals(View.VISIBLE, mine.getAdapter().getView(a, null, mine).findViewById(R.id.layout_left).getVisibility());
		assertTrue(Workspace.row(mine, a).contains("张经理"));
	}

	@Test
	public void anEmptyMessageIsRefusedAndStaffOnlyRead() {
		MyCompanyWorkSpaceActivity ws = Workspace.open("13800000001");
		// Sending with an empty input is refused with a toast.
		AppDriver.tap(ws.findViewById(R.id.ib_send_ticket));
		Workspace.waitToast("请输入消息!");

		MyCompanyWorkSpaceActivity staff = Workspace.open("13800000004");
		// The staff account's workspace hides the input bar, so it can only read.
		assertEquals(View.GONE, staff.findViewById(R.id.lv_input_msg).getVisibility());
	}

	/** Full-screen pictures the screen has put over its window (manager.PhotoImageManager). */
	private static int photoViews(MyCompanyWorkSpaceActivity ws) {
		int n = 0;
		// Counts the views the window manager holds that are PhotoView instances, which is how the
		// full-screen picture is seen.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(ws.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			n += v instanceof PhotoView ? 1 : 0;
		}
		return n;
	}

	@Test
	public void theWorkspaceIsBuiltAgainWhenTheScreenTurns() {
		String text = "转屏前的留言" + System.nanoTime();
		MyCompanyWorkSpaceActivity ws = Workspace.open("13800000001");
		send(ws, text);
		// recreate rebuilds the activity as a screen rotation would, from the same intent.
		MyCompanyWorkSpaceActivity turned = Robolectric.buildActivity(MyCompanyWorkSpaceActivity.class, ws.getIntent())
				.setup().recreate().get();
		ListView list = (ListView) turned.findViewById(R.id.lv_ticket_content);
		// The message sent before recreation must appear in the rebuilt list, and sending must
		// still work afterwards.
		AppDriver.waitFor(() -> Workspace.rowWith(list, text) >= 0);
		send(turned, text + "，转屏后");
	}

	private static void send(MyCompanyWorkSpaceActivity ws, final String text) {
		final ListView list = (ListView) ws.findViewById(R.id.lv_ticket_content);
		((EditText) ws.findViewById(R.id.et_response_ticket)).setText(text);
		AppDriver.tap(ws.findViewById(R.id.ib_send_ticket));
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until some row contains the sent text, then the input must have been
				// emptied.
				return Workspace.rowWith(list, text) >= 0;
			}
		});
		assertEquals("", ((EditText) ws.findViewById(R.id.et_response_ticket)).getText().toString());
	}

	private static int count(ListView list) {
		// A list with no adapter yet counts as zero rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}
}
