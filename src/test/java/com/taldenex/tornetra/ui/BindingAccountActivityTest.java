/*
 * Checks account binding for user 1004, who starts with nothing bound: the status request enables
 * all three rows, and binding QQ and then Weibo disables each one. Bindings are confirmed through
 * the stub's oauth records via RegisterActivityTest.userByOauth. A second launch must rebuild the
 * same state from the server alone, and the phone row starts PhoneLoginActivity in bind mode.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.util.TencentUtil;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 绑定帐号(ma 1069 状态, 1081 绑 QQ、微博)；"手机"去绑定手机 */
@RunWith(RobolectricTestRunner.class)
public class BindingAccountActivityTest {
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
	public void bindQqAndWeiboThenStatusShowsThem() {
		AppTestSupport.loginAs(api.data().user("1004"));
		final BindingAccountActivity screen = AppTestSupport.launch(BindingAccountActivity.class, null);
		final View qq = screen.findViewById(R.id.qq), sina = screen.findViewById(R.id.sina);
		// Waiting for the 1069 status request and then settling lets its response be applied
		// before the rows' enabled state is read.
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("1069") != null));
		AppTestSupport.settle();
		assertTrue(qq.isEnabled() && sina.isEnabled() && screen.findViewById(R.id.phone).isEnabled());

		qq.performClick();
		assertTrue(AppTestSupport.waitFor(() -> !qq.isEnabled()));
		// Once the row is disabled, TencentUtil holds the openid for this screen, and the stub
		// must map that openid to user 1004.
		String openid = TencentUtil.getUser(screen).getOpenid();
		assertNotNull(RegisterActivityTest.userByOauth(api, "qq_connect", openid));
		assertEquals("1004", RegisterActivityTest.userByOauth(api, "qq_connect", openid).get("uid").getAsString());

		sina.performClick();
		assertTrue(AppTestSupport.waitFor(() -> !sina.isEnabled()));
		String weiboUid = AccessTokenKeeper.readAccessToken(screen).getUid();
		assertEquals("1004", RegisterActivityTest.userByOauth(api, "sina", weiboUid).get("uid").getAsString());

		// 再进来时按服务器的状态：QQ、微博已绑，手机没绑
		final BindingAccountActivity again = AppTestSupport.launch(BindingAccountActivity.class, null);
		assertTrue(AppTestSupport.waitFor(() -> !again.findViewById(R.id.qq).isEnabled()
				&& !again.findViewById(R.id.sina).isEnabled()));
		assertTrue(again.findViewById(R.id.phone).isEnabled());
		// Drains every queued intent, so the nextStarted call after the phone click returns that
		// click's intent and not one left from earlier steps.
		while (AppTestSupport.nextStarted() != null) {
		}
		again.findViewById(R.id.phone).performClick();
		Intent next = AppTestSupport.nextStarted();
		assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
		// The type extra tells the phone screen to run the bind verification flow rather than a
		// plain login.
		assertEquals("sns_bind_verify", next.getStringExtra("type"));
	}
}
