/*
 * Drives AuthHelper against a new ApiServer per test, with a plain Robolectric activity as host
 * and a counter that the auth-finish listener bumps. Each test starts a Weibo or QQ login and
 * waits on that counter. It then checks the requests the server recorded under "1080" and "1017",
 * the stored token and the app's login state. The shared counter is what tells a completed login
 * apart from one that stopped early.
 */
package com.taldenex.tornetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.User;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** AuthHelper 像详情页那样用：微博/QQ 授权 → 一键登录(ma 1080) → 用户信息(ma 1017) → authFinish */
@RunWith(RobolectricTestRunner.class)
public class AuthHelperTest {
	private ApiServer api;
	private Activity host;
	private AuthHelper helper;
	/**
	 * Final so the listener lambda can capture it; atomic so AppTestSupport.waitFor's polling sees
	 * the callback's increment.
	 */
	private final AtomicInteger finished = new AtomicInteger();

	@Before
	public void setUp() {
		// A new server per test keeps one test's recorded requests out of the next; tearDown stops
		// it.
		api = ApiServer.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		helper = new AuthHelper(host);
		helper.setAuthFinishListener(() -> finished.incrementAndGet());
	}

	@After
	public void tearDown() {
		api.stop();
	}

	@Test
	public void weiboLoginSavesUserAndFinishes() {
		helper.doWeiboLogin();
		assertTrue(AppTestSupport.waitFor(() -> finished.get() == 1));
		// Token and uid are read back from AccessTokenKeeper after the login so they can be
		// compared with what the 1080 request sent.
		String token = AccessTokenKeeper.readAccessToken(host).getToken();
		String wuid = AccessTokenKeeper.readAccessToken(host).getUid();
		assertEquals("sina", api.data().lastRequest("1080").get("type"));
		assertEquals(wuid, api.data().lastRequest("1080").get("oauth_uid"));
		assertEquals(token, api.data().lastRequest("1080").get("token"));
		User user = TornetraApp.getInstance().getOauthUser();
		// The server names the new user after the Weibo uid, and that user's uid must be the one
		// the app then asks 1017 about.
		assertEquals("微博用户" + wuid, user.getName());
		assertEquals(user.getUid(), api.data().userByName(user.getName()).get("uid").getAsString());
		assertEquals(user.getUid(), api.data().lastRequest("1017").get("userId"));
		assertTrue(TornetraApp.getInstance().isLogin());
	}

	@Test
	public void qqLoginThenSecondTapLogsOutAndNoServerNoLogin() {
		helper.doQQLogin();
		assertTrue(AppTestSupport.waitFor(() -> finished.get() == 1));
		assertEquals("qq_connect", api.data().lastRequest("1080").get("type"));
		assertEquals(TencentUtil.getUser(host).getOpenid(), api.data().lastRequest("1080").get("oauth_uid"));
		assertEquals(1, api.data().requests("1080").size());
		// 会话还有效时再点一次只是退出 QQ
		helper.doQQLogin();
		AppTestSupport.settle();
		// Still one 1080 request, so the second tap sent no new login.
		assertEquals(1, api.data().requests("1080").size());

		// 服务器不在：不算登录完成
		TornetraApp.getInstance().saveUser(null);
		AppTestSupport.offline(api);
		helper.doWeiboLogin();
		// The wait's result is not asserted; the finish count and isLogin below are the checks,
		// and settle lets any late callback land first.
		AppTestSupport.waitFor(() -> "授权失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		AppTestSupport.settle();
		// Still 1 from the QQ login: a failed Weibo login must not reach authFinish.
		assertEquals(1, finished.get());
		assertFalse(TornetraApp.getInstance().isLogin());
	}
}
