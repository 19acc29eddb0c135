/*
 * Drives the account screens against the shared local stub server: tests open home or a screen
 * directly, type into fields with type, click, and then poll with waitFor, which sleeps and
 * advances the main looper in 20 ms steps so that replies from worker threads reach the UI.
 * Results are checked on both sides: the server's records through AccountRoutes (accounts by user
 * name, smsCodes by phone number) and the app's saved state through AppPrefs, AppUtils and
 * ControlUtils. Side-menu tests go through fromSideMenu and start, so every hop checks which
 * screen was started. Tests that replace a route or set system properties put them back in finally
 * blocks.
 */
package com.alraren.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.service.impl.UserServiceImpl2;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.AppUtils;
import com.alraren.control.util.CacheKeyUtil;
import com.alraren.control.util.RequestHandler;
import com.alraren.control.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.AccountRoutes;
import stubs.server.LocalServer;
import stubs.server.Reply;

/** A1-A5: log in, register, reset a password, profile, merchant activation; all from home's side menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The account routes of the shared server. Tests read its accounts map (JSON objects keyed by
	 * user name) and smsCodes, and call its register to put back the routes a test overrode.
	 */
	private static AccountRoutes server() throws Exception {
		return LocalServer.shared().accounts;
	}

	/** Runs the main looper until the condition holds, giving worker threads time. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 300 rounds of 20 ms of real sleep plus 20 ms of looper time, which is about 6 s of
		// each, before the final assert fails. The sleep gives worker threads real time, and
		// idleFor runs whatever they posted to the main thread.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Sets the text and also marks the field as the activity's current focus in its shadow. A
	 * screen that looks up its focused view therefore finds this field.
	 */
	private static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.setText(text);
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Home with its side menu; a tap on one of the menu's entries gives the screen it starts. */
	private static Intent fromSideMenu(ActivityController<JDDevicesActivity> home, int entry) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		home.get().findViewById(entry).performClick();
		return shadowOf(home.get()).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Fails at once if the click started another screen. A null intent, meaning nothing was
		// started, throws here as well.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A1: the side menu opens the login; a wrong password gets the server's message, the right one signs in and returns home. */
	@Test
	public void registeredUserLogsInFromTheSideMenu() throws Exception {
		ActivityController<JDDevicesActivity> home = Robolectric.buildActivity(JDDevicesActivity.class).setup();
		JDLoginActivity login = start(JDLoginActivity.class, fromSideMenu(home, R.id.user_status));
		// The login records that it was opened from home, which decides where it returns to after
		// signing in.
		assertEquals("loginPageFromHomePage", AppConfig2.getInstance(app).getAttribute("loginPageFrom"));

		type(login, R.id.login_username, "viewer");
		type(login, R.id.login_password, "viewer99");
		login.findViewById(R.id.login).performClick();
		// "viewer99" is the wrong password; the test waits for the server's message to arrive as a
		// toast.
		waitFor(() -> "Wrong password".equals(toast()));
		assertFalse(login.isFinishing() || AppUtils.isLoggedIn(app));

		type(login, R.id.login_password, "viewer01");
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
		// A successful login stores the server's cook_id for this user as the app's auth cookie.
		assertEquals(server().accounts.get("viewer").get("cook_id").getAsString(),
				AppPrefs.readSuncamMap(app).get(UserInfo2.KEY_COOKIE_AUTH));
		// Pausing and resuming home reruns its resume step, after which the header is expected to
		// show the signed-in nickname.
		home.pause().resume();
		assertEquals("Evening viewer", text(home.get(), R.id.home_username));
	}

	/** A2: with no name typed, the login's register opens the register screen, which shows the agreement and makes the account. */
	@Test
	public void newUserRegistersWithTheAgreement() throws Exception {
		ActivityController<JDDevicesActivity> home = Robolectric.buildActivity(JDDevicesActivity.class).setup();
		JDLoginActivity login = start(JDLoginActivity.class, fromSideMenu(home, R.id.user_status));
		// An empty name makes register open the register screen. With a name typed, the same
		// button registers directly, as formsAreCheckedAndATakenNameIsRefused shows.
		type(login, R.id.login_username, "");
		login.findViewById(R.id.login_register).performClick();
		JDRegisterActivity register = start(JDRegisterActivity.class, shadowOf(login).getNextStartedActivity());

		register.findViewById(R.id.user_protocol_text).performClick();
		JDProtocolActivity agreement = start(JDProtocolActivity.class, shadowOf(register).getNextStartedActivity());
		waitFor(() -> text(agreement, R.id.show_content).startsWith("User agreement"));

		type(register, R.id.register_nickname, "newfan01");
		type(register, R.id.register_password, "sofa1234");
		type(register, R.id.register_confirm_password, "sofa1234");
		((CheckBox) register.findViewById(R.id.use_protocol)).setChecked(true);
		register.findViewById(R.id.register).performClick();
		// peekNextStartedActivity leaves the intent queued, so the next line can still take it
		// with getNextStartedActivity.
		waitFor(() -> shadowOf(register).peekNextStartedActivity().getComponent() != null);
		assertEquals(JDDevicesActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		// The server keeps CacheKeyUtil.encrypt of the password, so the expected value is built
		// with the same function.
		assertEquals(CacheKeyUtil.encrypt("sofa1234"), server().accounts.get("newfan01").get("pwd").getAsString());
		assertTrue(AppUtils.isLoggedIn(app));
	}

	/** A3: the reset asks the server for a code, and again on "send again", checks the code it sent, sets the new password, which then logs in. */
	@Test
	public void passwordIsResetWithTheSmsCode() throws Exception {
		ActivityController<JDDevicesActivity> home = Robolectric.buildActivity(JDDevicesActivity.class).setup();
		JDLoginActivity login = start(JDLoginActivity.class, fromSideMenu(home, R.id.user_status));
		login.findViewById(R.id.reset_password).performClick();
		JDUserResetPwdActivity reset = start(JDUserResetPwdActivity.class, shadowOf(login).getNextStartedActivity());

		type(reset, R.id.reset_input, "13800000001");
		reset.findViewById(R.id.step).performClick();
		// The send-again button appears only on the code step, so its presence marks that the
		// first request succeeded.
		waitFor(() -> reset.findViewById(R.id.reset_send) != null);
		assertEquals("A code was sent to 13800000001", text(reset, R.id.reset_msg_info));
		// Send again rebuilds the step, so the test waits until the input is a different view
		// instance from the one kept here.
		View codeInput = reset.findViewById(R.id.reset_input);
		reset.findViewById(R.id.reset_send).performClick();
		waitFor(() -> reset.findViewById(R.id.reset_input) != codeInput);
		// Types back the code the server recorded for this number.
		type(reset, R.id.reset_input, server().smsCodes.get("13800000001"));
		reset.findViewById(R.id.step).performClick();
		// The send-again button disappears once the code is accepted, which marks the new-password
		// step.
		waitFor(() -> reset.findViewById(R.id.reset_send) == null);
		type(reset, R.id.reset_input, "fresh2024");
		reset.findViewById(R.id.step).performClick();
		waitFor(() -> "修改成功".equals(text(reset, R.id.show_msg)));

		// The login screen stays open behind the reset and is used again to sign in with the new
		// password.
		type(login, R.id.login_username, "13800000001");
		type(login, R.id.login_password, "fresh2024");
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
		assertTrue(AppUtils.isLoggedIn(app));
	}

	/** A4: signed in, the side menu opens the profile; a blank nickname is refused, a new one is saved on the server and here; log out signs out. */
	@Test
	public void profileNicknameIsEditedThenUserLogsOut() throws Exception {
		// Signs in through the service itself and saves the result, so home starts signed in and
		// the user_status entry opens the profile instead of the login.
		AppPrefs.saveAuthInfo(new UserServiceImpl2(app).login("13800000002", "profile1"), app);
		ActivityController<JDDevicesActivity> home = Robolectric.buildActivity(JDDevicesActivity.class).setup();
		JDUserInfoActivity profile = start(JDUserInfoActivity.class, fromSideMenu(home, R.id.user_status));
		waitFor(() -> "Sofa fan".equals(text(profile, R.id.user_edit)));
		assertEquals("12 River Road", text(profile, R.id.user_address_edit));

		// A single space counts as a blank nickname.
		type(profile, R.id.user_edit, " ");
		profile.findViewById(R.id.user_finished).performClick();
		waitFor(() -> app.getString(R.string.nickname_cannot_be_empty).equals(toast()));
		// Waits for the latest dialog to close before the next edit.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		type(profile, R.id.user_edit, "Couch king");
		profile.findViewById(R.id.user_finished).performClick();
		waitFor(() -> "Profile saved".equals(toast()));
		assertEquals("Couch king", server().accounts.get("13800000002").get("nickname").getAsString());
		assertEquals("Couch king", AppPrefs.readSuncamMap(app).get(UserInfo2.KEY_USER_FACENAME));

		// Logout is checked right after the click, with no wait, so it has to finish on the main
		// thread.
		profile.findViewById(R.id.logout).performClick();
		assertTrue(profile.isFinishing());
		assertFalse(AppUtils.isLoggedIn(app));
		// The last broadcast the app sent has to be the user-exit action.
		java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.alraren.control.user_exit", sent.get(sent.size() - 1).getAction());
		home.pause().resume();
		assertEquals(app.getString(R.string.login_user), text(home.get(), R.id.home_username));
	}

	/** A5: the side menu opens the merchant activation; an unknown code is refused, a held one grants its app id to every request. */
	@Test
	public void inviteCodeSwitchesTheAppIdOfRequests() throws Exception {
		ActivityController<JDDevicesActivity> home = Robolectric.buildActivity(JDDevicesActivity.class).setup();
		JDBusinessMainActivity merchant = start(JDBusinessMainActivity.class, fromSideMenu(home, R.id.business));

		type(merchant, R.id.bussiessId, "9999");
		merchant.findViewById(R.id.auth).performClick();
		// An unknown invite code gets the refusal toast and leaves the app id at its starting
		// value "100".
		waitFor(() -> "邀请码输入错误，请重新输入！".equals(toast()));
		assertEquals("100", ControlUtils.getAppUid(app));

		type(merchant, R.id.bussiessId, "2468");
		merchant.findViewById(R.id.auth).performClick();
		waitFor(merchant::isFinishing);
		assertEquals(JDDevicesActivity.class.getName(), shadowOf(merchant).getNextStartedActivity().getComponent().getClassName());
		// An accepted code sets the app id to "b" plus the code, so 2468 gives "b2468". Every
		// request cookie then carries it as bapp_id.
		assertEquals("b2468", ControlUtils.getAppUid(app));
		assertTrue(RequestHandler.buildCookie("1").contains("bapp_id=b2468"));
	}

	/** A1 by QQ, Weibo and WeChat (tried again after a cancel): each sign-in is bound to an account on the server and closes the login. */
	@Test
	public void thirdPartySignInsReturnWithAnAccount() throws Exception {
		// The third-party sign-ins in this test take their users from these properties. Openid
		// "qq7" becomes server account "qqc_qq7", uid "wb42" becomes "sina_wb42", and WeChat code
		// "wx9" becomes "weixin_wx9".
		System.setProperty("qq.openid", "qq7");
		System.setProperty("qq.nickname", "Penguin");
		System.setProperty("weibo.uid", "wb42");
		try {
			JDLoginActivity qq = Robolectric.buildActivity(JDLoginActivity.class).setup().get();
			qq.findViewById(R.id.login_tencent).performClick();
			waitFor(qq::isFinishing);
			assertEquals("Penguin", server().accounts.get("qqc_qq7").get("nickname").getAsString());
			assertEquals(server().accounts.get("qqc_qq7").get("cook_id").getAsString(),
					AppPrefs.readSuncamMap(app).get(UserInfo2.KEY_COOKIE_AUTH));

			JDLoginActivity weibo = Robolectric.buildActivity(JDLoginActivity.class).setup().get();
			weibo.findViewById(R.id.login_sina).performClick();
			waitFor(weibo::isFinishing);
			assertTrue(server().accounts.containsKey("sina_wb42"));

			// Registers an installed package with WeChat's package name, so the login treats
			// WeChat as present and starts its flow.
			PackageInfo wechatApp = new PackageInfo();
			wechatApp.packageName = "com.tencent.mm";
			shadowOf(app.getPackageManager()).installPackage(wechatApp);
			JDLoginActivity wechat = Robolectric.buildActivity(JDLoginActivity.class).setup().get();
			// the first sign-in is cancelled in WeChat; the user tries again on the same login screen
			System.clearProperty("wechat.code");
			wechat.findViewById(R.id.login_weixin).performClick();
			// Without a code, the callback screen finishes on its own while the login stays open
			// for the retry.
			assertTrue(start(WXEntryActivity.class, shadowOf(wechat).getNextStartedActivity()).isFinishing());
			assertFalse(wechat.isFinishing());
			System.setProperty("wechat.code", "wx9");
			wechat.findViewById(R.id.login_weixin).performClick();
			// WeChat, another app, starts the app's callback screen
			assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
			WXEntryActivity entry = start(WXEntryActivity.class, shadowOf(wechat).getNextStartedActivity());
			waitFor(wechat::isFinishing);
			assertTrue(entry.isFinishing());
			assertEquals(server().accounts.get("weixin_wx9").get("cook_id").getAsString(),
					AppPrefs.readSuncamMap(app).get(UserInfo2.KEY_COOKIE_AUTH));
		} finally {
			// Clears all four properties, even on failure, so later tests see no third-party user.
			for (String key : new String[] { "qq.openid", "qq.nickname", "weibo.uid", "wechat.code" }) {
				System.clearProperty(key);
			}
		}
	}

	/** Login and register check their forms before any request, and show the server's refusal of a taken name. */
	@Test
	public void formsAreCheckedAndATakenNameIsRefused() throws Exception {
		JDLoginActivity login = Robolectric.buildActivity(JDLoginActivity.class).setup().get();
		// "a!" is refused by the local check before any request is sent.
		type(login, R.id.login_username, "a!");
		login.findViewById(R.id.login).performClick();
		assertEquals(app.getString(R.string.login_username_error), toast());
		type(login, R.id.login_username, "viewer");
		type(login, R.id.login_password, "123");
		login.findViewById(R.id.login).performClick();
		assertEquals(app.getString(R.string.login_password_error), toast());
		type(login, R.id.login_password, "another1");
		// Registering from the login with the agreement unchecked is refused locally.
		login.findViewById(R.id.login_register).performClick();
		assertEquals(app.getString(R.string.select_protrol), toast());
		((CheckBox) login.findViewById(R.id.use_protocol)).setChecked(true);
		// With the agreement checked, the request goes out and the server refuses the taken name.
		// The existing user's stored password is unchanged.
		login.findViewById(R.id.login_register).performClick();
		waitFor(() -> "This user name is taken".equals(toast()));
		assertEquals(CacheKeyUtil.encrypt("viewer01"), server().accounts.get("viewer").get("pwd").getAsString());

		JDRegisterActivity register = Robolectric.buildActivity(JDRegisterActivity.class).setup().get();
		((CheckBox) register.findViewById(R.id.use_protocol)).setChecked(true);
		type(register, R.id.register_nickname, "mismatch1");
		type(register, R.id.register_password, "sofa1234");
		type(register, R.id.register_confirm_password, "sofa4321");
		register.findViewById(R.id.register).performClick();
		assertEquals(app.getString(R.string.user_confirm_password_compared_password), toast());
		// Mismatched passwords stop the register screen before any account is created.
		assertFalse(server().accounts.containsKey("mismatch1"));
	}

	/** The reset says so when its request fails, and refuses a user the server does not know and a code it did not send. */
	@Test
	public void resetRefusesUnknownUsersAndWrongCodes() throws Exception {
		JDUserResetPwdActivity reset = Robolectric.buildActivity(JDUserResetPwdActivity.class).setup().get();
		// Replaces the verify-user route with a 500 reply, so the reset's first request fails.
		LocalServer.shared().on("live/verify_user", request -> Reply.error(500, "Busy"));
		try {
			type(reset, R.id.reset_input, "13800000002");
			reset.findViewById(R.id.step).performClick();
			waitFor(() -> "验证码发送失败".equals(text(reset, R.id.show_msg)));
		} finally {
			// Puts the account routes back even if the wait failed, which undoes the override for
			// the rest of the test.
			server().register(LocalServer.shared());
		}

		type(reset, R.id.reset_input, "13900000000");
		reset.findViewById(R.id.step).performClick();
		waitFor(() -> "用户名不存在,请重新输入!".equals(text(reset, R.id.show_msg)));

		type(reset, R.id.reset_input, "13800000002");
		reset.findViewById(R.id.step).performClick();
		waitFor(() -> reset.findViewById(R.id.reset_send) != null);
		// Builds a code that surely differs from the one sent: (sent + 1) % 1000000, padded to six
		// digits. For example, 999999 gives "000000".
		int sent = Integer.parseInt(server().smsCodes.get("13800000002"));
		type(reset, R.id.reset_input, String.format("%06d", (sent + 1) % 1000000));
		reset.findViewById(R.id.step).performClick();
		waitFor(() -> "验证失败".equals(text(reset, R.id.show_msg)));
		// After a failed check the password on the server is still "profile1".
		assertEquals(CacheKeyUtil.encrypt("profile1"), server().accounts.get("13800000002").get("pwd").getAsString());
	}

	/** A5 by scan: the merchant's code is its app link; an app id the server does not hold is refused. */
	@Test
	public void scannedMerchantCodeGrantsItsAppId() throws Exception {
		JDBusinessMainActivity merchant = Robolectric.buildActivity(JDBusinessMainActivity.class).setup().get();
		merchant.findViewById(R.id.photograph).performClick();
		// The scan button starts the capture screen for a result; the test then answers that
		// request twice.
		Intent scan = shadowOf(merchant).getNextStartedActivityForResult().intent;
		assertEquals(JDCaptureActivity.class.getName(), scan.getComponent().getClassName());

		// The app id is read from the scanned link's path after its leading "d": "db1357" gives
		// "b1357", while "dnobody" names an id the server does not hold and is refused with a
		// toast.
		shadowOf(merchant).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://local/dnobody"));
		waitFor(() -> "二维码授权失败，请重新扫描或者输入邀请码!".equals(toast()));
		shadowOf(merchant).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://local/db1357"));
		waitFor(merchant::isFinishing);
		assertEquals("b1357", ControlUtils.getAppUid(app));
	}
}
