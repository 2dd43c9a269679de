/*
 * Covers resetting a forgotten password with a texted code and changing it from the personal info
 * screen, each with its refusal cases. Each test registers a new accountant through RegisterTest
 * and then logs in with abc123, so no test changes a seeded account. logsIn and isRefused show
 * which password the server accepts afterwards, and recoverScreen and changeScreen reach the two
 * forms. submitRefused asserts a synchronous refusal that keeps the form open, and codes the form
 * asks for are read back through the server driver's lastCode.
 */
package com.melnovel.kuaigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.melnovel.kuaigo.activity.LoginActivity;
import com.melnovel.kuaigo.activity.MainActivity;
import com.melnovel.kuaigo.activity.RecoverPasswordsFirstActivity;
import com.melnovel.kuaigo.activity.RecoverPasswordsSecondActivity;
import com.melnovel.kuaigo.activity.my.MyAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * Types the credentials on a new login screen and requires the main screen to open; a refusal
	 * makes the follow fail.
	 */
	static MainActivity logsIn(String mobile, String password) {
		LoginActivity login = AppDriver.loginScreen(mobile, password);
		AppDriver.tap(login.findViewById(R.id.login_btn));
		return AppDriver.follow(login, MainActivity.class);
	}

	/**
	 * The refusal comes back from the server, so the toast is awaited; no started activity means
	 * the login screen stays.
	 */
	static void isRefused(String mobile, String password) {
		LoginActivity login = AppDriver.loginScreen(mobile, password);
		AppDriver.tap(login.findViewById(R.id.login_btn));
		AppDriver.waitForToast("用户名和密码不匹配");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	static RecoverPasswordsFirstActivity recoverScreen() {
		// Blank fields are enough here, since only the retrieve link is used.
		LoginActivity login = AppDriver.loginScreen("", "");
		AppDriver.tap(login.findViewById(R.id.login_retrieve_pwd_txt));
		return AppDriver.follow(login, RecoverPasswordsFirstActivity.class);
	}

	@Test
	public void aForgottenPasswordIsResetWithTheTextedCode() {
		String mobile = RegisterTest.registerAccountant();
		RecoverPasswordsFirstActivity recover = recoverScreen();
		assertEquals("找回密码", AppDriver.title(recover));
		RegisterTest.type(recover, R.id.verifycode_step_first_phone_number_edit, mobile);
		// The code must be sent before the server has one to read back.
		AppDriver.tap(recover.findViewById(R.id.send_verifyCode_again_btn));
		AppDriver.waitForToast("验证码已发送");
		// lastCode gives the code the server generated for this number.
		RegisterTest.type(recover, R.id.register_verifyCode_edit, AppDriver.server().lastCode(mobile));
		RegisterTest.type(recover, R.id.modify_pwd_new_edit, "new456");
		RegisterTest.type(recover, R.id.modify_pwd_new_confirm_edit, "new456");
		// This button submits the reset form.
		AppDriver.tap(recover.findViewById(R.id.verifycode_step_first_obtain_verifyCode_btn));
		AppDriver.waitForToast("重置密码成功，请登陆!");
		// A successful reset closes the screen.
		assertTrue(recover.isFinishing());

		logsIn(mobile, "new456");
		// After the reset the old password no longer works.
		isRefused(mobile, "abc123");
	}

	@Test
	public void theRecoverScreenRefusesMistakes() {
		RecoverPasswordsFirstActivity recover = recoverScreen();
		// Submitting before any code was sent is the first thing refused.
		AppDriver.tap(recover.findViewById(R.id.verifycode_step_first_obtain_verifyCode_btn));
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		// Seven digits fail the length check; the next number has eleven digits but fails the
		// format check.
		RegisterTest.type(recover, R.id.verifycode_step_first_phone_number_edit, "1380000");
		AppDriver.tap(recover.findViewById(R.id.send_verifyCode_again_btn));
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		RegisterTest.type(recover, R.id.verifycode_step_first_phone_number_edit, "23800000001");
		AppDriver.tap(recover.findViewById(R.id.send_verifyCode_again_btn));
		assertEquals("输入的手机号格式不正确", ShadowToast.getTextOfLatestToast());
		// a number no one registered gets no code
		String stranger = RegisterTest.newMobile();
		RegisterTest.type(recover, R.id.verifycode_step_first_phone_number_edit, stranger);
		AppDriver.tap(recover.findViewById(R.id.send_verifyCode_again_btn));
		AppDriver.waitForToast("该手机号尚未注册");
		// The server generated no code for the unregistered number.
		assertNull(AppDriver.server().lastCode(stranger));

		String mobile = RegisterTest.registerAccountant();
		recover = recoverScreen();
		RegisterTest.type(recover, R.id.verifycode_step_first_phone_number_edit, mobile);
		AppDriver.tap(recover.findViewById(R.id.send_verifyCode_again_btn));
		AppDriver.waitForToast("验证码已发送");
		RegisterTest.type(recover, R.id.register_verifyCode_edit, "12");
		// Each submitRefused call corrects one field in turn: code length, then password format,
		// then the mismatched confirmation.
		submitRefused(recover, "请输入6位数字验证码");
		String code = AppDriver.server().lastCode(mobile);
		RegisterTest.type(recover, R.id.register_verifyCode_edit, code);
		RegisterTest.type(recover, R.id.modify_pwd_new_edit, "12");
		submitRefused(recover, "密码格式不正确，请输入至少6-12位字母或数字密码");
		RegisterTest.type(recover, R.id.modify_pwd_new_edit, "new456");
		RegisterTest.type(recover, R.id.modify_pwd_new_confirm_edit, "new457");
		submitRefused(recover, "两次输入的新密码不一致，请重新填写");
		RegisterTest.type(recover, R.id.modify_pwd_new_confirm_edit, "new456");
		// Picks a six-digit code that must differ from the real one: 000001 if the real code is
		// 000000, otherwise 000000. It passes every local check, so only the server can refuse it.
		RegisterTest.type(recover, R.id.register_verifyCode_edit, code.equals("000000") ? "000001" : "000000");
		AppDriver.tap(recover.findViewById(R.id.verifycode_step_first_obtain_verifyCode_btn));
		AppDriver.waitForToast("验证码错误");
		assertFalse(recover.isFinishing());
		// The failed reset left the original password working.
		logsIn(mobile, "abc123");
	}

	static void submitRefused(RecoverPasswordsFirstActivity recover, String message) {
		// Asserted with no wait, so these refusals come from the screen's own checks.
		AppDriver.tap(recover.findViewById(R.id.verifycode_step_first_obtain_verifyCode_btn));
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(recover.isFinishing());
	}

	/** The "me" tab → personal info → change password. */
	static RecoverPasswordsSecondActivity changeScreen(MainActivity main) {
		// Child 3 is the Me tab; the wait lets its account info row appear before it is tapped.
		AppDriver.tap(((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(3));
		AppDriver.waitFor(() -> main.findViewById(R.id.layout_my_account_info) != null);
		AppDriver.tap(main.findViewById(R.id.layout_my_account_info));
		MyAccountInfo info = AppDriver.follow(main, MyAccountInfo.class);
		AppDriver.tap(info.findViewById(R.id.rv_my_edit_pw));
		return AppDriver.follow(info, RecoverPasswordsSecondActivity.class);
	}

	@Test
	public void thePasswordIsChangedFromThePersonalInfoScreen() {
		String mobile = RegisterTest.registerAccountant();
		MainActivity main = logsIn(mobile, "abc123");
		RecoverPasswordsSecondActivity change = changeScreen(main);
		assertEquals("设置新密码", AppDriver.title(change));
		RegisterTest.type(change, R.id.modify_pwd_old_edit, "abc123");
		RegisterTest.type(change, R.id.modify_pwd_new_edit, "chg789");
		RegisterTest.type(change, R.id.modify_pwd_new_confirm_edit, "chg789");
		// This button saves the new password.
		AppDriver.tap(change.findViewById(R.id.verifycode_step_second_check_verifyCode_btn));
		AppDriver.waitForToast("密码修改成功");
		assertTrue(change.isFinishing());

		logsIn(mobile, "chg789");
		isRefused(mobile, "abc123");
	}

	@Test
	public void theChangePasswordScreenRefusesMistakes() {
		String mobile = RegisterTest.registerAccountant();
		MainActivity main = logsIn(mobile, "abc123");
		RecoverPasswordsSecondActivity change = changeScreen(main);
		RegisterTest.type(change, R.id.modify_pwd_old_edit, "abc123");
		RegisterTest.type(change, R.id.modify_pwd_new_edit, "12");
		AppDriver.tap(change.findViewById(R.id.verifycode_step_second_check_verifyCode_btn));
		// The format and confirmation checks run in the screen, so their toasts can be read at
		// once without waiting.
		assertEquals("密码格式不正确，请输入至少6-12位字母或数字密码", ShadowToast.getTextOfLatestToast());
		RegisterTest.type(change, R.id.modify_pwd_new_edit, "chg789");
		RegisterTest.type(change, R.id.modify_pwd_new_confirm_edit, "chg780");
		AppDriver.tap(change.findViewById(R.id.verifycode_step_second_check_verifyCode_btn));
		assertEquals("两次输入的新密码不一致，请重新填写", ShadowToast.getTextOfLatestToast());
		// a wrong old password: the server's message, and the password stays
		RegisterTest.type(change, R.id.modify_pwd_new_confirm_edit, "chg789");
		RegisterTest.type(change, R.id.modify_pwd_old_edit, "wrong1");
		AppDriver.tap(change.findViewById(R.id.verifycode_step_second_check_verifyCode_btn));
		AppDriver.waitForToast("原密码错误");
		assertFalse(change.isFinishing());
		// The refused change left the original password working.
		logsIn(mobile, "abc123");
	}
}
