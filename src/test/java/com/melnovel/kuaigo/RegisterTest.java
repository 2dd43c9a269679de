/*
 * Walks the registration flow from the login screen through the user-type choice to the register
 * form, for accountants and for companies. fillForm asks for a texted code and reads it back from
 * the test server, and the static helpers here are also called from other test classes. The tests
 * check the resend countdown, the user type stored after sign-up, and the company info step with
 * its choice dialogs. They also check each refusal message on the form and the agreement pages
 * with the HTML asset each one loads.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.activity.JobApplication2Activity;
import com.melnovel.kuaigo.activity.LoginActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.RegisterActivity;
import com.melnovel.kuaigo.activity.RegisterProtocolActivity;
import com.melnovel.kuaigo.activity.SelectUserTypeActivity;
import com.melnovel.kuaigo.company.MyCompanyInfoDetail;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.UserAccountantViewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Random;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** A mobile number no one has registered yet. */
	static String newMobile() {
		// nextInt(100000000) gives at most 8 digits, padded with zeros. For example, 42 becomes
		// "00000042", so the number is "13900000042", always 11 digits long.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** LoginActivity "register" → SelectUserTypeActivity → the user type button → RegisterActivity. */
	static RegisterActivity registerScreen(int typeButton) {
		// The test server is obtained before the login screen is built; its return value is not
		// used here.
		AppDriver.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppDriver.tap(login.findViewById(R.id.register_btn));
		SelectUserTypeActivity select = AppDriver.follow(login, SelectUserTypeActivity.class);
		// typeButton is the id of the user-type button: btn_user for an accountant, btn_company
		// for a company.
		AppDriver.tap(select.findViewById(typeButton));
		return AppDriver.follow(select, RegisterActivity.class);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Asks for a code for the mobile, then fills the form with it. */
	static void fillForm(RegisterActivity reg, String mobile, String account, String company) {
		type(reg, R.id.register_et_phone, mobile);
		ShadowToast.reset(); // an earlier screen's same toast must not pass for this one
		AppDriver.tap(reg.findViewById(R.id.send_verifyCode_again_btn));
		AppDriver.waitForToast("验证码已发送，请注意查收");
		// The code is the last one the test server issued for this mobile, so it is only valid
		// after the send toast has appeared.
		type(reg, R.id.verifycode_step_second_verifyCode_edit, AppDriver.server().lastCode(mobile));
		type(reg, R.id.user_account_edit, account);
		type(reg, R.id.modify_pwd_new_edit, "abc123");
		type(reg, R.id.modify_pwd_new_confirm_edit, "abc123");
		// A null company leaves the company name field untouched, which the accountant form and
		// the missing-name check both rely on.
		if (company != null) {
			type(reg, R.id.company_account_edit, company);
		}
	}

	/** Registers a new accountant through the screens and returns its mobile (logged in afterwards). */
	static String registerAccountant() {
		String mobile = newMobile();
		RegisterActivity reg = registerScreen(R.id.btn_user);
		fillForm(reg, mobile, "u" + mobile, null);
		AppDriver.tap(reg.findViewById(R.id.register_btn_done));
		// Registration is done once the main screen has been started; registerAccountant does not
		// log in again.
		AppDriver.follow(reg, MainActivity.class);
		return mobile;
	}

	@Test
	public void anAccountantRegistersWithTheTextedCodeAndLandsOnTheMainScreen() {
		String mobile = newMobile();
		RegisterActivity reg = registerScreen(R.id.btn_user);
		assertEquals("注册", AppDriver.title(reg));
		assertEquals(View.GONE, reg.findViewById(R.id.layout_company).getVisibility());
		fillForm(reg, mobile, "u" + mobile, null);
		// the resend countdown runs
		AppDriver.idleFor(1000);
		Button getCode = (Button) reg.findViewById(R.id.send_verifyCode_again_btn);
		assertTrue(getCode.getText().toString().endsWith("秒)"));
		assertFalse(getCode.isClickable());

		AppDriver.tap(reg.findViewById(R.id.register_btn_done));
		MainActivity main = AppDriver.follow(reg, MainActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// An accountant is stored with user type 0; a company is stored with 2, as the next test
		// checks.
		assertEquals(Integer.valueOf(0), AppParams.getInstance().getUser().getUserType());
		assertEquals(mobile, AppParams.getInstance().getUser().getMobile());
		assertTrue(reg.isFinishing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aCompanyRegistersThenFillsItsCompanyInfoAndLandsOnTheMainScreen() {
		String mobile = newMobile();
		RegisterActivity reg = registerScreen(R.id.btn_company);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.layout_company).getVisibility());
		fillForm(reg, mobile, "c" + mobile, "新注册公司" + mobile);
		AppDriver.tap(reg.findViewById(R.id.register_btn_done));

		MyCompanyInfoDetail info = AppDriver.follow(reg, MyCompanyInfoDetail.class);
		// Right after sign-up, the company info screen's header button reads 完成 rather than 编辑,
		// and it leads on to the main screen.
		assertEquals("完成", ((TextView) info.findViewById(R.id.tv_header_right)).getText().toString());
		final TextView name = (TextView) info.findViewById(R.id.tv_company_name);
		// The company name typed at sign-up is loaded into the info screen asynchronously.
		AppDriver.waitFor(() -> ("新注册公司" + mobile).equals(name.getText().toString()));
		choose(info, R.id.tv_workerCount, "职工人数", 1);
		choose(info, R.id.tv_AvgIncome, "营业收入(月)", 2);
		assertEquals("20-40人", ((TextView) info.findViewById(R.id.tv_workerCount)).getText().toString());
		assertEquals("50-100万", ((TextView) info.findViewById(R.id.tv_AvgIncome)).getText().toString());
		type(info, R.id.tv_place, "上海市浦东新区1号");
		type(info, R.id.tv_email, "boss@example.com");
		AppDriver.tap(info.findViewById(R.id.tv_header_right));

		AppDriver.follow(info, MainActivity.class);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(2), AppParams.getInstance().getUser().getUserType());

		// the company info is kept: reopening the screen shows it
		MyCompanyInfoDetail again = Robolectric.buildActivity(MyCompanyInfoDetail.class).setup().get();
		final TextView place = (TextView) again.findViewById(R.id.tv_place);
		AppDriver.waitFor(() -> "上海市浦东新区1号".equals(place.getText().toString()));
		assertEquals("20-40人", ((TextView) again.findViewById(R.id.tv_workerCount)).getText().toString());
		assertEquals("50-100万", ((TextView) again.findViewById(R.id.tv_AvgIncome)).getText().toString());
	}

	/** Taps the field and picks the item at position from the single-choice dialog. */
	static void choose(MyCompanyInfoDetail screen, int field, String title, int position) {
		AppDriver.tap(screen.findViewById(field));
		// The choice dialog is a fragment tagged with its title, and it is awaited before its list
		// is read.
		AppDriver.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(title) != null);
		ListView list = (ListView) screen.getSupportFragmentManager().findFragmentByTag(title).getView()
				.findViewById(R.id.delivery_lv);
		AppDriver.tapRow(list, position);
		// Waiting for the fragment to go away makes sure the pick has been applied to the field
		// before the caller reads it.
		AppDriver.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(title) == null);
	}

	@Test
	public void theRegisterScreenRefusesMistakesAndCreatesNothing() {
		String mobile = newMobile();
		RegisterActivity reg = registerScreen(R.id.btn_user);
		// With the phone field empty, asking for a code is refused with 请输入手机号.
		AppDriver.tap(reg.findViewById(R.id.send_verifyCode_again_btn));
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		// The account "ab" is too short, so this refusal comes first. Each later step fixes one
		// field and breaks the next one in the check order.
		fillForm(reg, mobile, "ab", null);
		refused(reg, "用户名格式不正确，请输入4-20位字母或数字");
		type(reg, R.id.user_account_edit, "u" + mobile);
		type(reg, R.id.modify_pwd_new_edit, "123");
		type(reg, R.id.modify_pwd_new_confirm_edit, "123");
		refused(reg, "密码格式不正确，请输入至少6-12位字母或数字密码");
		type(reg, R.id.modify_pwd_new_edit, "abc123");
		type(reg, R.id.modify_pwd_new_confirm_edit, "abc124");
		refused(reg, "两次输入的新密码不一致，请重新填写");
		type(reg, R.id.modify_pwd_new_confirm_edit, "abc123");
		type(reg, R.id.register_et_phone, "");
		refused(reg, "请输入手机号");
		type(reg, R.id.register_et_phone, mobile);
		type(reg, R.id.verifycode_step_second_verifyCode_edit, "12");
		refused(reg, "请输入6位数字验证码");
		String code = AppDriver.server().lastCode(mobile);
		// The wrong code is always 6 digits and always differs from the issued one: 000000 when
		// the real code is anything else, 000001 when it is 000000.
		type(reg, R.id.verifycode_step_second_verifyCode_edit, code.equals("000000") ? "000001" : "000000");
		AppDriver.tap(reg.findViewById(R.id.register_btn_done));
		AppDriver.waitForToast("验证码错误");
		// A wrong code starts no activity, so the user stays on the form.
		assertNull(shadowOf(reg).getNextStartedActivity());
		// nothing was created: the number can still ask for a registration code
		AppDriver.tap(reg.findViewById(R.id.send_verifyCode_again_btn));
		AppDriver.waitForToast("验证码已发送，请注意查收");

		RegisterActivity company = registerScreen(R.id.btn_company);
		// A company form with no company name is refused; the account name is reused only for the
		// field format.
		fillForm(company, newMobile(), "c" + mobile, null);
		refused(company, "请输入企业名称");
	}

	static void refused(RegisterActivity reg, String message) {
		AppDriver.tap(reg.findViewById(R.id.register_btn_done));
		// Every check is synchronous, so the latest toast is read straight after the tap, and no
		// next screen may have started.
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void theAgreementPagesOpenWithTheirTitles() {
		RegisterActivity reg = registerScreen(R.id.btn_user);
		AppDriver.tap(reg.findViewById(R.id.btn_xieyi));
		RegisterProtocolActivity page = AppDriver.follow(reg, RegisterProtocolActivity.class);
		assertPage(page, "注册协议", "protocol.html");

		// the credit rating and grade pages open from the accountant's "me" tab
		MainActivity main = AppDriver.login("13800000001");
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		AppDriver.waitFor(() -> main.findViewById(R.id.rat_bar) != null);
		AppDriver.tap(main.findViewById(R.id.rat_bar));
		// The rating bar and the level row on the accountant's "me" tab both open the protocol
		// screen with their own titles.
		assertPage(AppDriver.follow(main, RegisterProtocolActivity.class), "信用评定", "rank.htm");
		AppDriver.tap(main.findViewById(R.id.rat_level));
		assertPage(AppDriver.follow(main, RegisterProtocolActivity.class), "专业等级", "professional_grade.htm");

		// the floating bid page opens from the second step of a job application
		JobApplication2Activity apply = Robolectric.buildActivity(JobApplication2Activity.class,
				new Intent().putExtra("userInfo", new UserAccountantViewInfo())).setup().get();
		AppDriver.tap(apply.findViewById(R.id.tv_user_protocol));
		assertPage(AppDriver.follow(apply, RegisterProtocolActivity.class), "上浮报价", "floating_bid.htm");
	}

	static void assertPage(RegisterProtocolActivity page, String title, String asset) {
		assertEquals(title, AppDriver.title(page));
		WebView web = (WebView) page.findViewById(R.id.content_protocol_reg);
		assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
		try {
			InputStream in = page.getAssets().open(asset);
			// The "\A" delimiter matches only at the start of input, so next() returns the whole
			// file as one token.
			String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			assertTrue(html.contains("<title>" + title + "</title>"));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
