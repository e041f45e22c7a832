/*
 * Drives the login-method screen against the local API stub. Each test launches the screen, clicks
 * a login button and waits until the screen finishes. It then reads the outcome from the stub's
 * users and request log, from the app singletons and from the saved user preferences. userByOauth
 * is the lookup both tests use to find which stub user an OAuth login was matched to.
 */
package com.tornetra.sns.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.PhoneLoginActivity;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
import com.tornetra.sns.OtherLogin;
import com.tornetra.sns.R;
import com.tornetra.sns.WholeData;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.api.ApiData;
import stub.api.ApiServer;

/** 旧的登录方式选择页：微博、QQ 登录到本站服务器(ma 1080)并记访问(1065)，手机去手机登录 */
@RunWith(RobolectricTestRunner.class)
public class NewLoginListActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
		// A fixed device id, so the access-log entry awaited in the Weibo test can be matched as
		// an exact string.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "c0ffee01");
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/**
	 * Scans the stub's users in order and returns the first whose oauth object has the given type
	 * key with a uid equal to oauthUid, or null when none does; the has checks skip unbound users
	 * before any field is read.
	 */
	static JsonObject userByOauth(ApiServer api, String type, String oauthUid) {
		for (JsonObject u : api.data().users()) {
			if (u.has("oauth") && u.getAsJsonObject("oauth").has(type)
					&& oauthUid.equals(u.getAsJsonObject("oauth").getAsJsonObject(type).get("uid").getAsString())) {
				return u;
			}
		}
		return null;
	}

	@Test
	public void weiboLoginGoesHomeAndIsRemembered() {
		final NewLoginListActivity screen = AppTestSupport.launch(NewLoginListActivity.class, null);
		screen.findViewById(R.id.weibo_login).performClick();
		assertTrue(AppTestSupport.waitFor(screen::isFinishing));
		// 微博帐号 id 来自微博接口替身的 account/get_uid
		JsonObject user = userByOauth(api, "sina", OtherLogin.oauth_uid);
		assertNotNull(user);
		String uid = user.get("uid").getAsString();
		assertEquals(uid, TornetraApp.getInstance().getOauthUser().getUid());
		assertEquals(MainActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
		// The access record can arrive after the home screen is started, so it is polled for
		// rather than read once.
		assertTrue(AppTestSupport.waitFor(() -> api.data().accessLog().contains(uid + ":c0ffee01:2")));
		// 启动页读的登录信息
		android.content.SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences(WholeData.USERDATA, 0);
		assertEquals("sina", data.getString("loginType", ""));
		assertEquals(uid, data.getString("userId", ""));
	}

	/** QQ 新帐号：先不注册登录被拒(code -5)，再带 regid 1 注册登录 */
	@Test
	public void qqNewAccountRefusedThenRegistered() {
		final NewLoginListActivity screen = AppTestSupport.launch(NewLoginListActivity.class, null);
		screen.findViewById(R.id.qq_login).performClick();
		assertTrue(AppTestSupport.waitFor(screen::isFinishing));
		List<ApiData.Request> logins = api.data().requests("1080");
		assertEquals(2, logins.size());
		assertEquals("0", logins.get(0).get("regid"));
		assertEquals("1", logins.get(1).get("regid"));
		JsonObject user = userByOauth(api, "qq_connect", logins.get(1).get("oauth_uid"));
		assertEquals(user.get("uid").getAsString(), TornetraApp.getInstance().getOauthUser().getUid());
		assertEquals("qq_connect", OtherLogin.loginType);

		NewLoginListActivity again = AppTestSupport.launch(NewLoginListActivity.class, null);
		again.findViewById(R.id.mobile_login).performClick();
		Intent next = AppTestSupport.nextStarted();
		// Started intents queue up, and the home start from the earlier QQ login is still among
		// them, so they are read off until the phone-login one; if none matches, the loop ends on
		// null and the assert below fails.
		while (next != null && !PhoneLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = AppTestSupport.nextStarted();
		}
		assertNotNull(next);
	}
}
