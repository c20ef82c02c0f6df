/*
 * Drives the account screens end to end under Robolectric: sign-in by SMS code and by password on
 * both login screens, registration, forgotten-password reset, password change, and the code
 * button's countdown. Each test builds activities, types into their fields and clicks. next()
 * follows the intent a screen started, so a flow moves on to the launched screen with the same
 * extras. Codes are read from server.lastCode once askCode sees the send button disabled. Alerts
 * are read by alertAfterClick, which skips loading dialogs. Login state lives in the static User
 * and is reset with User.loginOut between steps, so the order of calls within a test matters.
 */
package com.melvono.cook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.melvono.cook.activity.ForgetPasswordActivity;
import com.melvono.cook.activity.LoginActivity;
import com.melvono.cook.activity.MySettingActivity;
import com.melvono.cook.activity.RegisterActivity;
import com.melvono.cook.activity.ResetPasswordActivity;
import com.melvono.cook.activity.SetPasswordActivity;
import com.melvono.cook.activity.UpdatePasswordActivity;
import com.melvono.cook.activity.activity2_0.LoginActivity2_0;
import com.melvono.cook.domain.User;
import com.melvono.cook.util.CommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {

	@Test
	public void smsLogin2_0ShowsTheServersErrorForAWrongCode() throws Exception {
		String phone = newPhone();
		LoginActivity2_0 login = Robolectric.buildActivity(LoginActivity2_0.class).setup().get();
		String code = askCode(login, phone);
		// Appending a digit makes the entry one character longer than the sent code, so it can
		// never match, whatever the code is; the login must be refused and nobody signed in.
		type(login, R.id.et_reg_code, code + "1");
		assertEquals("验证码错误", alertAfterClick(login, R.id.btn_user_login));
		assertFalse(User.isLogin());
		// The exact code on the same screen then succeeds, so a wrong attempt does not use up the
		// code.
		type(login, R.id.et_reg_code, code);
		login.findViewById(R.id.btn_user_login).performClick();
		// The login completes asynchronously, so the toast and the finish are checked only after
		// User.isLogin turns true.
		waitFor(User::isLogin);
		assertEquals(phone, User.cUser().mobilePhone);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());

		// the password tab posts the user's own password in the same call
		User.loginOut();
		login = Robolectric.buildActivity(LoginActivity2_0.class).setup().get();
		login.findViewById(R.id.password_login).performClick();
		// The password tab reuses the code field as the password field and switches its input type
		// to a text password.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				((EditText) login.findViewById(R.id.et_reg_code)).getInputType());
		type(login, R.id.et_user_name, "13800000000");
		type(login, R.id.et_reg_code, "654321");
		// On this screen, a password login with no code requested first is answered with the "get
		// a code first" message, even though both fields are filled.
		assertEquals("请先获取验证码", alertAfterClick(login, R.id.btn_user_login));
		type(login, R.id.et_reg_code, "123456");
		// This password is accepted for that number, and the logged-in user then carries the typed
		// number.
		login.findViewById(R.id.btn_user_login).performClick();
		waitFor(User::isLogin);
		assertEquals("13800000000", User.cUser().mobilePhone);
	}

	@Test
	public void loginActivityLogsInByCodeThenByPassword() throws Exception {
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		settings.findViewById(R.id.update_pass_layout).performClick();
		// The intent the settings item started is kept and used again below to rebuild
		// LoginActivity for the second round.
		Intent started = shadowOf(settings).getNextStartedActivity();
		LoginActivity login = start(LoginActivity.class, started);
		String phone = newPhone();
		type(login, R.id.et_reg_code, askCode(login, phone));
		login.findViewById(R.id.btn_user_login).performClick();
		// a new number goes on to set its password
		SetPasswordActivity set = next(login, SetPasswordActivity.class);
		// The password contains a space, and the later login with the same string must succeed.
		setPassword(set, R.id.btn_next_register, "abc 123", "abc 123");
		// Setting the password finishes the login screen behind it but leaves nobody logged in, so
		// the new password has to be used to sign in.
		assertTrue(login.isFinishing());
		assertFalse(User.isLogin());

		login = start(LoginActivity.class, started);
		login.findViewById(R.id.password_login).performClick();
		type(login, R.id.et_user_name, phone);
		type(login, R.id.et_reg_code, "abc999");
		// A wrong password for a known number gives the combined phone-or-password error, not a
		// separate message for each case.
		assertEquals("手机号或密码错误", alertAfterClick(login, R.id.btn_user_login));
		type(login, R.id.et_reg_code, "abc 123");
		login.findViewById(R.id.btn_user_login).performClick();
		waitFor(User::isLogin);
		assertEquals(phone, User.cUser().mobilePhone);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerSetsThePasswordOfANewNumber() throws Exception {
		// as OrderActivity starts the login screen
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("isOrder", true));
		login.findViewById(R.id.user_register).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		String phone = newPhone();
		type(register, R.id.et_reg_code, askCode(register, phone));
		register.findViewById(R.id.btn_next_register).performClick();
		SetPasswordActivity set = next(register, SetPasswordActivity.class);
		type(set, R.id.et_password, "pass11");
		type(set, R.id.et_confirm_password, "pass12");
		// A mismatched confirmation is rejected on the screen, which stays open, so the matching
		// pair can be sent from the same activity.
		assertEquals("两次输入的新密码不一致", alertAfterClick(set, R.id.btn_next_register));
		setPassword(set, R.id.btn_next_register, "pass11", "pass11");
		// The set screen returns RESULT_OK, and both the register and login screens behind it are
		// finished as well.
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		assertTrue(register.isFinishing() && login.isFinishing());
		assertTrue(CommonUtil.regList.isEmpty()); // the finished screens are let go
		// The password set during registration works for a password login straight away.
		assertTrue(passwordLogin(phone, "pass11"));

		// the number is taken now
		register = start(RegisterActivity.class, new Intent());
		type(register, R.id.et_reg_code, askCode(register, phone));
		// The code is still sent for a taken number; the refusal comes only at the next step.
		assertEquals("该手机号已注册，请直接登录", alertAfterClick(register, R.id.btn_next_register));
	}

	@Test
	public void forgottenPasswordIsResetForTheVerifiedNumber() throws Exception {
		String phone = newPhone(), other = newPhone();
		// Both numbers go through login first, so the forgot screen treats them as known, unlike
		// the fresh number typed below.
		login(phone);
		User.loginOut();
		login(other);
		User.loginOut();
		LoginActivity2_0 login = Robolectric.buildActivity(LoginActivity2_0.class).setup().get();
		login.findViewById(R.id.password_login).performClick();
		login.findViewById(R.id.forget_password).performClick();
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.et_user_name, newPhone());
		// An unknown number is refused from the send-code button, before any code is asked for.
		assertEquals("该手机号尚未注册", alertAfterClick(forget, R.id.btn_reg_code));
		String code = askCode(forget, phone);
		type(forget, R.id.et_reg_code, code + "1");
		assertEquals("验证码错误", alertAfterClick(forget, R.id.btn_next_register));
		type(forget, R.id.et_reg_code, code);
		forget.findViewById(R.id.btn_next_register).performClick();
		ResetPasswordActivity reset = next(forget, ResetPasswordActivity.class);

		// someone else verifies a number before this reset is sent
		ForgetPasswordActivity forgetOther = start(ForgetPasswordActivity.class, new Intent());
		type(forgetOther, R.id.et_reg_code, askCode(forgetOther, other));
		forgetOther.findViewById(R.id.btn_next_register).performClick();
		next(forgetOther, ResetPasswordActivity.class);

		// The reset is sent from the first screen after a second number was verified, and it must
		// still change the password of the number this screen verified.
		setPassword(reset, R.id.btn_sure, "new222", "new222");
		assertTrue(forget.isFinishing());
		assertTrue(passwordLogin(phone, "new222"));
		User.loginOut();
		// The other number's password is unchanged, so the new password is refused for it.
		assertFalse(passwordLogin(other, "new222"));
	}

	@Test
	public void updatePasswordChecksTheEntriesAndTheOldPassword() throws Exception {
		String phone = newPhone();
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		type(register, R.id.et_reg_code, askCode(register, phone));
		register.findViewById(R.id.btn_next_register).performClick();
		// The number is registered with a known old password before the update screen is reached
		// through settings.
		setPassword(next(register, SetPasswordActivity.class), R.id.btn_next_register, "old111", "old111");
		login(phone);
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		settings.findViewById(R.id.update_pass_layout).performClick();
		UpdatePasswordActivity update = next(settings, UpdatePasswordActivity.class);

		// The checks come in order: an empty old password, a new password equal to the old one, a
		// mismatched confirmation, and only then the old password against the account.
		assertEquals("请输入原密码", alertAfterClick(update, R.id.btn_sure));
		type(update, R.id.et_password, "old111");
		type(update, R.id.new_password, "old111");
		assertEquals("新密码不能与原密码相同", alertAfterClick(update, R.id.btn_sure));
		type(update, R.id.new_password, "new333");
		type(update, R.id.et_confirm_password, "new334");
		assertEquals("两次输入的新密码不一致", alertAfterClick(update, R.id.btn_sure));
		type(update, R.id.et_confirm_password, "new333");
		type(update, R.id.et_password, "bad000");
		// A wrong old password is reported only once the local checks pass.
		assertEquals("原密码错误", alertAfterClick(update, R.id.btn_sure));
		type(update, R.id.et_password, "old111");
		update.findViewById(R.id.btn_sure).performClick();
		// Success shows a toast rather than an alert, so the test waits on the toast text.
		waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

		User.loginOut();
		// After the change, only the new password logs in.
		assertFalse(passwordLogin(phone, "old111"));
		assertTrue(passwordLogin(phone, "new333"));
	}

	@Test
	public void codeButtonCountsDownOnlyAfterACodeWasSent() throws Exception {
		LoginActivity2_0 login = Robolectric.buildActivity(LoginActivity2_0.class).setup().get();
		Button button = login.findViewById(R.id.btn_reg_code);
		EditText phone = login.findViewById(R.id.et_user_name);
		// An empty number is refused with an alert before anything is sent.
		assertEquals("请输入手机号", alertAfterClick(login, R.id.btn_reg_code));
		phone.setText("12345");
		button.performClick();
		// A short number makes the send fail with a toast, and the button stays enabled, so no
		// countdown starts.
		waitFor(() -> "发送验证码失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(button.isEnabled());

		askCode(login, newPhone());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second after a successful send, the label shows a count from 0 to 59 (the regex
		// allows one or two digits, the first 1 to 5), and the number field is locked.
		assertTrue(button.getText().toString().matches("[1-5]?\\d秒后重新获取"));
		assertFalse(phone.isEnabled());
		// After 61 seconds in all, the countdown is over: the label is back and both the button
		// and the number field are enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isEnabled() && phone.isEnabled());
	}

	@Test
	public void emptyFieldsAreAskedForBeforeAnythingIsSent() throws Exception {
		LoginActivity2_0 login = Robolectric.buildActivity(LoginActivity2_0.class).setup().get();
		assertEquals("请输入手机号", alertAfterClick(login, R.id.btn_user_login));
		type(login, R.id.et_user_name, newPhone());
		// A code of a single space is treated as no code.
		type(login, R.id.et_reg_code, " ");
		assertEquals("请输入验证码", alertAfterClick(login, R.id.btn_user_login));
		login.findViewById(R.id.password_login).performClick();
		// On the password tab, the same blank field asks for a password instead.
		assertEquals("请输入密码", alertAfterClick(login, R.id.btn_user_login));

		RegisterActivity register = start(RegisterActivity.class, new Intent());
		type(register, R.id.et_user_name, newPhone());
		assertEquals("请输入验证码", alertAfterClick(register, R.id.btn_next_register));
		// The set and reset screens are opened directly with a tempToken extra, and their
		// empty-field checks fire on the first click.
		SetPasswordActivity set = start(SetPasswordActivity.class, new Intent().putExtra("tempToken", "t"));
		assertEquals("请输入设置密码", alertAfterClick(set, R.id.btn_next_register));
		ResetPasswordActivity reset = start(ResetPasswordActivity.class, new Intent().putExtra("tempToken", "t"));
		type(reset, R.id.et_password, "abc123");
		assertEquals("请输入确认密码", alertAfterClick(reset, R.id.btn_sure));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs the activity through create, start, resume and visible with the given
		// intent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that `from` asked for (waiting for it), with that intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		// A one-element array lets the lambda store the intent it finds, since a lambda can only
		// capture effectively final locals.
		Intent[] started = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so it is kept the moment it is
		// non-null.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Fails at once if the screen launched a different activity than expected.
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return start(type, started[0]);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Asks the screen for a code to this phone; gives the code the server sent. */
	private static String askCode(Activity a, String phone) throws Exception {
		type(a, R.id.et_user_name, phone);
		Button button = a.findViewById(R.id.btn_reg_code);
		button.performClick();
		// The button is disabled once the countdown starts, which happens only after a successful
		// send, so the code can be read right after.
		waitFor(() -> !button.isEnabled());
		return server.lastCode(phone);
	}

	/** Clicks and gives the message of the alert that follows (not a loading dialog). */
	private static String alertAfterClick(Activity a, int id) throws Exception {
		// The previous alert is remembered, so a stale alert from an earlier step is not taken as
		// the answer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(id).performClick();
		// ProgressDialog is a subclass of AlertDialog, so loading dialogs would otherwise count as
		// the new alert.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Sends a password and its confirmation from the set or reset screen and waits for it to close. */
	private static void setPassword(Activity a, int button, String password, String confirm) throws Exception {
		type(a, R.id.et_password, password);
		type(a, R.id.et_confirm_password, confirm);
		a.findViewById(button).performClick();
		// Waits for the screen to finish; a refused password would leave this wait unsatisfied.
		waitFor(a::isFinishing);
	}

	/** Logs in by password through LoginActivity; false when the server refuses it. */
	private static boolean passwordLogin(String phone, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.password_login).performClick();
		type(login, R.id.et_user_name, phone);
		type(login, R.id.et_reg_code, password);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		login.findViewById(R.id.btn_user_login).performClick();
		// && binds tighter than ||, so the wait stops on a login or on a new alert that is not a
		// loading dialog.
		waitFor(() -> User.isLogin() || ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The user's number is checked too, so a login as a different number counts as false.
		return User.isLogin() && phone.equals(User.cUser().mobilePhone);
	}
}
