/*
 * Exercises the phone login screen against a stub server. Covered cases are requesting an SMS
 * code, refusing a wrong code, logging in with the right one, rejecting a malformed number locally
 * and reporting a network failure. A bind mode is also tested, which attaches the phone to an
 * already logged-in account instead of logging in. The helpers open the screen with a type extra,
 * fill fields by id, and request a code by waiting for the server to issue it, so the tests never
 * hard-code a code.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 手机号登录(ma 2001 发码, 2002 登录)；带 type=sns_bind_verify 时是绑定手机(ma 1055) */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	static PhoneLoginActivity open(String type) {
		// The type extra is passed exactly as given, including null, which is how the bad-number
		// test opens the screen without a mode.
		return AppTestSupport.launch(PhoneLoginActivity.class, new Intent().putExtra("type", type));
	}

	static void type(PhoneLoginActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** 点"获取"，等服务器发出验证码 */
	static String requestCode(final ApiServer api, PhoneLoginActivity screen, final String mobile) {
		type(screen, R.id.phonenum, mobile);
		screen.findViewById(R.id.getcode).performClick();
		// Both conditions are needed: the code exists once the server handled request 2001, and
		// the toast shows the screen has handled the reply before the next tap.
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastSmsCode(mobile) != null
				&& ShadowToast.getTextOfLatestToast() != null));
		return api.data().lastSmsCode(mobile);
	}

	@Test
	public void wrongCodeRefusedRightCodeLogsInAndIsSaved() {
		final PhoneLoginActivity screen = open("sns_reg_verify");
		String code = requestCode(api, screen, "13912345678");
		assertEquals("sns_reg_verify", api.data().lastRequest("2001").get("sign"));
		// Once a code is sent, the get-code button stops being clickable.
		assertFalse(screen.findViewById(R.id.getcode).isClickable());

		// Picks a code that cannot match the real one: if the server sent 111111, 222222 is typed,
		// otherwise 111111.
		type(screen, R.id.authcode, code.equals("111111") ? "222222" : "111111");
		screen.findViewById(R.id.submit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "验证码错误,请重试".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(screen.isFinishing());
		assertFalse(TornetraApp.getInstance().isLogin());

		type(screen, R.id.authcode, code);
		screen.findViewById(R.id.submit).performClick();
		assertTrue(AppTestSupport.waitFor(screen::isFinishing));
		JsonObject user = api.data().userByPhone("13912345678");
		assertEquals(user.get("uid").getAsString(), TornetraApp.getInstance().getPhoneUser().getUserid());
		assertTrue(TornetraApp.getInstance().isLogin());
		// 存在 SharedPreferences 里，重启后还在
		String saved = RuntimeEnvironment.getApplication().getSharedPreferences("default_sharedpreferences", 0)
				.getString("phoneUser", "");
		// The stored string need only contain the uid; passing it as the message shows what was
		// saved if the assert fails.
		assertTrue(saved, saved.contains(user.get("uid").getAsString()));
		AppTestSupport.close(screen);
	}

	@Test
	public void badNumberSendsNothingAndNetworkFailureIsToasted() {
		PhoneLoginActivity screen = open(null);
		type(screen, R.id.phonenum, "12345");
		screen.findViewById(R.id.getcode).performClick();
		assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
		// settle gives any request time to go out, so the null check on 2001 shows none was sent
		// rather than not sent yet.
		AppTestSupport.settle();
		assertNull(api.data().lastRequest("2001"));

		// With the server stopped, submit must end in the connection-failure toast and leave the
		// app logged out.
		api.stop();
		type(screen, R.id.phonenum, "13912345678");
		type(screen, R.id.authcode, "123456");
		screen.findViewById(R.id.submit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "连接服务器失败,请检查网络后重试".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(TornetraApp.getInstance().isLogin());
	}

	/** 绑定帐号页的"手机"按钮带 sns_bind_verify：发的码用于绑定，提交的是 1055，不是登录 */
	@Test
	public void bindTypeBindsPhoneToLoggedInUser() {
		AppTestSupport.loginAs(api.data().user("1004"));
		PhoneLoginActivity screen = open("sns_bind_verify");
		String code = requestCode(api, screen, "13955556666");
		assertEquals("sns_bind_verify", api.data().lastRequest("2001").get("sign"));
		type(screen, R.id.authcode, code);
		screen.findViewById(R.id.submit).performClick();
		assertTrue(AppTestSupport.waitFor(screen::isFinishing));
		// No request 2002 was made, so the bind path does not log in; the server's user 1004 and
		// the locally saved user both carry the new phone and keep uid 1004.
		assertNull(api.data().lastRequest("2002"));
		assertEquals("13955556666", api.data().user("1004").get("phone").getAsString());
		assertEquals("13955556666", TornetraApp.getInstance().getOauthUser().getPhone());
		assertEquals("1004", TornetraApp.getInstance().getOauthUser().getUid());
		AppTestSupport.close(screen);
	}
}
