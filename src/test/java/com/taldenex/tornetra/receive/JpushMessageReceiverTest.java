/*
 * Sends JPush broadcasts to the app inside Robolectric and checks their effects. A registration id
 * is either reported as request 10005 or kept in SPUtil until a user is saved. An opened
 * notification starts DetailActivity with ids taken from its JSON extra. opened() settles the
 * looper and returns the next started intent, or null.
 */
package com.taldenex.tornetra.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.PhoneUser;
import com.taldenex.tornetra.bean.User;
import com.taldenex.tornetra.ui.detial.activity.DetailActivity;
import com.taldenex.tornetra.util.SPUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.api.ApiServer;

/** JPush 广播：注册号报给服务器(ma 10005)，点开通知打开详情 */
@RunWith(RobolectricTestRunner.class)
public class JpushMessageReceiverTest {
	private ApiServer api;
	private Context app;

	@Before
	public void setUp() {
		api = ApiServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	private void registration(String regId) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, regId));
	}

	private Intent opened(String extra) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		AppTestSupport.settle();
		return AppTestSupport.nextStarted();
	}

	@Test
	public void registrationIsSentAndOpenedNotificationShowsArticle() {
		PhoneUser phone = new PhoneUser();
		phone.setUserid("1001");
		// Saved before the registration broadcast, so the id is reported at once rather than
		// stored for later.
		TornetraApp.getInstance().savePhoneUser(phone);
		registration("190e35f7e0");
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("10005") != null));
		assertEquals("190e35f7e0", api.data().lastRequest("10005").get("regid"));
		assertEquals("tornetra", api.data().lastRequest("10005").get("channel"));

		Intent detail = opened("{\"alert\":\"苏北辰新剧开机\",\"aid\":\"1\",\"type\":\"video\",\"catid\":\"11\"}");
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("aid"));
		assertEquals("11", detail.getStringExtra("catid"));
		assertEquals("苏北辰新剧开机", detail.getStringExtra("title"));
		assertTrue(detail.getBooleanExtra("push", false));
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		AppTestSupport.launch(DetailActivity.class, detail);
		// The detail screen fetches the article through request 1003, with the pushed aid as id.
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("1003") != null));
		assertEquals("1", api.data().lastRequest("1003").get("id"));
	}

	@Test
	public void idKeptUntilLoginAndBadExtraStillOpensDetail() {
		// 没登录：只存在本地
		registration("1a0018970a");
		// Nothing is sent, so there is nothing to wait for and the queue is only drained.
		AppTestSupport.settle();
		assertEquals("1a0018970a", SPUtil.get(app, "regId", ""));
		assertNull(api.data().lastRequest("10005"));
		// 后来登录了：报给服务器，请求里带这个用户
		User u = new User();
		u.setUid("1002");
		u.setLoginCode("lc1002b3");
		TornetraApp.getInstance().saveUser(u);
		// Saving the user alone is enough to trigger the report of the stored id.
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("10005") != null));
		assertEquals("1a0018970a", api.data().pushRegId("1002"));

		// 消息和收到的通知只记日志
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hi"));
		AppTestSupport.settle();
		// This broadcast starts no activity.
		assertNull(AppTestSupport.nextStarted());
		// extra 不是 JSON：用默认的 id
		Intent detail = opened("not json");
		// An extra that fails to parse yields -1 for both ids.
		assertEquals("-1", detail.getStringExtra("aid"));
		assertEquals("-1", detail.getStringExtra("catid"));
		// ids sent as JSON numbers
		Intent numeric = opened("{\"alert\":\"新歌发布\",\"aid\":21,\"type\":\"music\",\"catid\":21}");
		// Numeric JSON ids still arrive as strings.
		assertEquals("21", numeric.getStringExtra("aid"));
		assertEquals("21", numeric.getStringExtra("catid"));
	}
}
