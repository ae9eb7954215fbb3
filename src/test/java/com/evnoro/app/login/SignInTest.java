/*
 * Covers several flows: the splash countdown with its routing by stored role, the promo image and
 * the store-list refresh. It also covers signing in as owner or clerk, with the preferences each
 * leaves, and the refusals. The forgotten-password flow reads its codes from the server's sms
 * table, and a last test covers the hotline dialog. Time is moved forward with later(), so
 * countdowns are checked at exact points.
 */
package com.evnoro.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnoro.app.Harness;
import com.evnoro.app.MainActivity;
import com.evnoro.app.R;
import com.evnoro.app.StartActivity;
import com.evnoro.app.cancel_a_v.CancelavNewActivity;
import com.evnoro.app.cancel_a_v.WebActivity;
import com.evnoro.app.common.Utils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends Harness {

	private Intent splash(String role, boolean tapClose) {
		// The stored role decides where the splash goes: "15" leads to the home screen, and an
		// empty role leads to sign-in.
		pref("role_id", role);
		StartActivity a = launch(StartActivity.class);
		later(1000);
		// One second in, the countdown button shows four.
		assertEquals("关闭 4", ((Button) a.findViewById(R.id.btn_close)).getText().toString());
		if (tapClose) {
			a.findViewById(R.id.btn_close).performClick();
			later(1000);
		} else {
			// At four seconds nothing has started yet. The next second ends the countdown and the
			// splash routes.
			later(3000);
			assertNull(started(a));
			later(1000);
		}
		// Null if nothing was started.
		return started(a);
	}

	@Test
	public void splashRoutesByRoleAfterCountdown() {
		assertEquals(MainActivity.class.getName(), splash("15", false).getComponent().getClassName());
	}

	@Test
	public void splashCloseGoesToSignInWithoutRole() {
		assertEquals(LoginActivity.class.getName(), splash("", true).getComponent().getClassName());
	}

	@Test
	public void splashLeftDuringCountdownOpensNothing() {
		pref("role_id", "15");
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
		later(1000);
		// Destroying the splash during the countdown cancels its route, so nothing starts even
		// after the full time has passed.
		c.pause().stop().destroy();
		later(5000);
		assertNull(started(c.get()));
	}

	@Test
	public void splashImageOpensPromoPage() {
		StartActivity a = launch(StartActivity.class);
		a.findViewById(R.id.wb_index).performClick();
		Intent i = started(a);
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("where"));
		// The promo tap also finishes the splash.
		assertTrue(a.isFinishing());
	}

	@Test
	public void splashRefreshesStoreList() throws Exception {
		signIn(OWNER);
		// Emptying the store id makes the splash's store-list load visible: the load writes 101
		// back.
		pref("store_id", "");
		launch(StartActivity.class);
		waitFor(() -> Utils.getValue(ctx, "store_id").equals("101"));
	}

	private LoginActivity typeAndSignIn(String phone, String password) {
		// Launches a fresh sign-in screen on each call.
		LoginActivity a = launch(LoginActivity.class);
		((EditText) a.findViewById(R.id.user_name_edit)).setText(phone);
		((EditText) a.findViewById(R.id.user_pass_edit)).setText(password);
		a.findViewById(R.id.login_button).performClick();
		return a;
	}

	@Test
	public void ownerSignsInToHome() {
		Intent i = waitStarted(typeAndSignIn(OWNER, PASSWORD));
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		// Both home screens receive the login extra "1".
		assertEquals("1", i.getStringExtra("login"));
		assertEquals("101", Utils.getValue(ctx, "store_id"));
		assertEquals("15", Utils.getValue(ctx, "role_id"));
	}

	@Test
	public void clerkSignsInToVerification() {
		Intent i = waitStarted(typeAndSignIn(CLERK, PASSWORD));
		assertEquals(CancelavNewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("login"));
		// A clerk's sign-in saves the clerk's own store and user id.
		assertEquals("102", Utils.getValue(ctx, "store_id"));
		assertEquals("3", Utils.getValue(ctx, "user_id"));
	}

	@Test
	public void signInRefusals() {
		// A seven-digit phone is refused locally, so the toast is there at once with no wait for a
		// reply.
		typeAndSignIn("1380000", PASSWORD);
		assertEquals("店主,你的手机号错啦,再想想！", toast());
		Activity a = typeAndSignIn(OWNER, "wrong");
		waitToast("用户名或密码错误");
		assertNull(started(a));
		// OTHER has valid credentials, but the account is not a merchant account.
		a = typeAndSignIn(OTHER, PASSWORD);
		waitToast("你的账号不属于商户账号！");
		assertNull(started(a));
	}

	@Test
	public void failedSignInsSaySoAndLiftTheLoadingDialog() throws Exception {
		// Moving the clerk to store 999, which no store holds, makes the sign-in refuse them as
		// staff.
		server.find("users", "user_name", CLERK).put("store_id", "999");
		Activity a = typeAndSignIn(CLERK, PASSWORD);
		waitToast("你不是门店员工");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(started(a));
		// With no active network, the sign-in shows its toast straight away and does not leave its
		// dialog showing.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginActivity l = typeAndSignIn(OWNER, PASSWORD);
		assertEquals("你的网络连接不给力，请链接后再试!", toast());
		assertFalse(l.dialog.isShowing());
	}

	@Test
	public void lastSignInIsPrefilled() {
		pref("user_name", MERCHANT);
		pref("password", PASSWORD);
		// The last user name and password are read from the preferences into the fields.
		LoginActivity a = launch(LoginActivity.class);
		assertEquals(MERCHANT, ((EditText) a.findViewById(R.id.user_name_edit)).getText().toString());
		assertEquals(PASSWORD, ((EditText) a.findViewById(R.id.user_pass_edit)).getText().toString());
	}

	private ForgotPasswordActivity sendCode() {
		ForgotPasswordActivity a = launch(ForgotPasswordActivity.class);
		((EditText) a.findViewById(R.id.user_name_edit)).setText(OWNER);
		a.findViewById(R.id.verification_code).performClick();
		waitToast("验证码已发送!");
		later(1000);
		// One second after sending, the button shows its countdown.
		assertTrue(((TextView) a.findViewById(R.id.verification_code)).getText().toString().startsWith("已发送"));
		return a;
	}

	private String lastSms() throws Exception {
		JSONArray sms = server.db.getJSONArray("sms");
		// The newest sms entry. Callers drop its first four characters to get the code or
		// password.
		return sms.getJSONObject(sms.length() - 1).getString("text");
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		ForgotPasswordActivity a = sendCode();
		// After sixty seconds the button goes back to its send label, and the code still resets
		// the password.
		later(60000);
		assertEquals("发送验证码", ((TextView) a.findViewById(R.id.verification_code)).getText().toString());
		((EditText) a.findViewById(R.id.user_pass_edit)).setText(lastSms().substring(4));
		a.findViewById(R.id.login_button).performClick();
		Intent i = waitStarted(a);
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("type"));
		// The reset sends a new sms, so the newest entry now holds the new password.
		String password = lastSms().substring(4);
		assertEquals(0, api("user/login_auth", "user_name", OWNER, "password", password).getInt("flag"));
		launch(LoginActivity.class, i);
		// The type extra "1" makes the sign-in screen announce the texted password.
		assertEquals("店主,新密码已通过短信发送至您的手机,请注意查收！", toast());
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		ForgotPasswordActivity a = sendCode();
		// Picks a code that is certain to differ from the one sent.
		String code = lastSms().substring(4);
		((EditText) a.findViewById(R.id.user_pass_edit)).setText(code.equals("0000") ? "1111" : "0000");
		a.findViewById(R.id.login_button).performClick();
		waitToast("验证码错误");
		assertNull(started(a));
	}

	@Test
	public void hotlineDialogDials() {
		LoginActivity a = launch(LoginActivity.class);
		// The ok button of the hotline dialog starts a dial intent rather than a call.
		a.findViewById(R.id.imageView1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent i = started(a);
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:4000000000", i.getDataString());
	}
}
