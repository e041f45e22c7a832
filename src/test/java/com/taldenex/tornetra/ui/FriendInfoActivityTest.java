/*
 * Opens another user's profile by launching PersionalHomeActivity with that user's id, name and
 * avatar URL in the intent, then uses the resulting screen as a FriendInfoActivity whose header
 * shows the blurred avatar. Pressing add sends the request, disables the button and shows a toast.
 * The server then holds relation 1 and a new notice for the other user.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taldenex.tornetra.AppTestSupport;
import com.tornetra.sns.R;
import com.tornetra.sns.main.PersionalHomeActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 别人的资料页(登录后回到某人主页的那种)加好友(ma 5004)：服务器上成了"已请求"，按钮不能再点 */
@RunWith(RobolectricTestRunner.class)
public class FriendInfoActivityTest {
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
	public void addFriendSendsRequest() throws Exception {
		AppTestSupport.loginAs(api.data().user("1001"));
		final FriendInfoActivity screen = AppTestSupport.launch(PersionalHomeActivity.class,
				new Intent().putExtra("other_uid", "1004").putExtra("name", "糖糖")
						.putExtra("headImageUrl", api.data().user("1004").get("uhead").getAsString()));
		// Runs main-looper tasks due within 200 ms so the header has been set before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(AppTestSupport.blurredHeader(screen.findViewById(R.id.imagelayout), api.data().user("1004").get("uhead").getAsString()));
		final View add = screen.findViewById(R.id.sendactivite);
		assertTrue(add.isEnabled());
		add.performClick();
		// The button is disabled only after the server replies, so the test polls for it.
		assertTrue(AppTestSupport.waitFor(() -> !add.isEnabled()));
		assertEquals("添加成功，等待确认", ShadowToast.getTextOfLatestToast());
		assertEquals(1, api.data().relation("1001", "1004"));
		assertEquals("请求加你为好友", api.data().notices("1004").get(0).get("data").getAsString());
		assertFalse(add.isSelected());
	}
}
