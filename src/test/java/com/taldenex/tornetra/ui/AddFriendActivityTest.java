/*
 * Checks each row of the add-friend hub reached from the friend screen as user 1001: account
 * search opens SearchPageActivity, the WeChat invite is detected through its log output, and the
 * mail invite builds a SENDTO intent. The stub server is started and stopped around the test for
 * the login data.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taldenex.tornetra.AppTestSupport;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.api.ApiServer;

/** 添加好友页：搜帐号、微信邀请、邮件邀请(通讯录和微博好友各有自己的测试) */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {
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
	public void rowsLeadToSearchAndInvites() {
		AppTestSupport.loginAs(api.data().user("1001"));
		// 好友页的"添加好友"
		AppTestSupport.launch(FriendActivity.class, null).findViewById(R.id.addfiendlayout).performClick();
		AddFriendActivity hub = AppTestSupport.launch(AddFriendActivity.class, AppTestSupport.nextStarted());

		hub.findViewById(R.id.searchaccount).performClick();
		assertEquals(SearchPageActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());

		hub.findViewById(R.id.searchwx).performClick();
		// The WeChat invite leaves no intent to inspect, so the test scans log lines tagged WXAPI
		// for one starting with "sendReq text"; the |= keeps the flag true once any line matches.
		boolean sent = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI")) {
			sent |= item.msg.startsWith("sendReq text");
		}
		assertTrue(sent);

		hub.findViewById(R.id.searchmail).performClick();
		Intent mail = AppTestSupport.nextStarted();
		// A SENDTO intent with a bare mailto: URI leaves the recipient empty, and the body must
		// hold the invite phrase with the user's name.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("加我 小林"));
	}
}
