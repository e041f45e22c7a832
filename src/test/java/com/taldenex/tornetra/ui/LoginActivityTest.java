/*
 * Exercises the third-party login screen, which is opened directly by intent. The Weibo test first
 * sends a star follow through StarApi before logging in. It then logs in and confirms the sync
 * prompt, after which the server lists that star under the new user. The phone test only checks
 * the hand-off to PhoneLoginActivity.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.StarApi;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.tornetra.sns.R;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.api.ApiServer;

/** 三方登录页(没有入口，按 intent 打开)：微博登录(ma 1080, 1017)后同步追星(12007)；手机登录去手机页 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	@Test
	public void weiboLoginThenSyncStars() throws Exception {
		// Fixing ANDROID_ID before the first request means every read of it in this test returns
		// the same value.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "e5f6a7b8");
		new StarApi(RuntimeEnvironment.getApplication()).followStarActive(10, "白露晴", null, null, new AjaxCallBack<Object>() {
		});
		// The follow is sent asynchronously; waiting for request 1012 ensures it reached the
		// server before login begins.
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("1012") != null));

		final LoginActivity screen = AppTestSupport.launch(LoginActivity.class, null);
		screen.findViewById(R.id.weibo_login).performClick();
		// The sync prompt appears only after login completes, so its appearance marks the login as
		// done.
		assertTrue(AppTestSupport.waitFor(() -> RegisterActivityTest.syncPrompt() != null));
		String weiboUid = AccessTokenKeeper.readAccessToken(screen).getUid();
		// Looks up the server user created for the token's Weibo uid, then checks that it is the
		// user the app now holds.
		JsonObject user = RegisterActivityTest.userByOauth(api, "sina", weiboUid);
		assertNotNull(user);
		assertEquals(user.get("uid").getAsString(), TornetraApp.getInstance().getOauthUser().getUid());

		AlertDialog prompt = RegisterActivityTest.syncPrompt();
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定同步
		assertTrue(AppTestSupport.waitFor(screen::isFinishing));
		// The star followed before login is now listed under the logged-in user.
		assertEquals(java.util.Arrays.asList("白露晴"), api.data().starFollows(user.get("uid").getAsString()));
	}

	@Test
	public void phoneGoesToPhoneLogin() {
		LoginActivity screen = AppTestSupport.launch(LoginActivity.class, null);
		screen.findViewById(R.id.phone_login).performClick();
		Intent next = AppTestSupport.nextStarted();
		assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("sns_reg_verify", next.getStringExtra("type"));
		assertTrue(screen.isFinishing());
	}
}
