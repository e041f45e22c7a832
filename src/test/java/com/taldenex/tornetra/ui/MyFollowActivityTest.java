/*
 * Checks the followed-stars screen against a stub server in two scenarios. In the first, a
 * logged-in user lists, pages, unfollows, then follows a new star through AddStarActivity, and the
 * result is handed back to the screen. In the second, a guest gets an empty list, and then a
 * user's unfollow fails while the server is down. Login is faked by saving a User straight into
 * the app singleton, and the row helpers are reused from AddStarActivityTest. The server's own
 * follow records are read back to confirm each change reached it, not only the screen.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.User;
import com.tornetra.sns.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 我的关注(ma 12003)列出服务器上追的星，取消(ma 12005)也在服务器上 */
@RunWith(RobolectricTestRunner.class)
public class MyFollowActivityTest {
	/**
	 * Stub server started before and stopped after each test; api.data() still answers after stop,
	 * which the failure test relies on.
	 */
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/**
	 * Saves a User carrying only uid and loginCode as the current user; it is called before
	 * launching so the screen starts as that user.
	 */
	static void login(String uid, String loginCode) {
		User u = new User();
		u.setUid(uid);
		u.setLoginCode(loginCode);
		TornetraApp.getInstance().saveUser(u);
	}

	@Test
	public void listsUnfollowsAndAddsStars() {
		login("1001", "lc1001a7");
		MyFollowActivity screen = AppTestSupport.launch(MyFollowActivity.class, null);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		// The first page for user 1001 must bring both followed stars before anything else is
		// checked.
		assertTrue(AppTestSupport.waitFor(() -> AddStarActivityTest.adapter(list).getCount() == 2));
		assertEquals("[苏北辰, 林夏然]", AddStarActivityTest.names(AddStarActivityTest.adapter(list).getStars()).toString());
		// load more asks for the next page and shows no star twice
		assertEquals("1", api.data().lastRequest("12003").get("p"));
		// tapLoadMore asks for page 2; after settle the count is still 2, so nothing from that
		// page was added a second time.
		AppTestSupport.tapLoadMore(list);
		assertTrue(AppTestSupport.waitFor(() -> "2".equals(api.data().lastRequest("12003").get("p"))));
		AppTestSupport.settle();
		assertEquals(2, AddStarActivityTest.adapter(list).getCount());

		// Tapping the first row unfollows it: the server's list for 1001 drops from two to one and
		// request 12005 names the removed star, while the adapter is checked only after settle.
		AddStarActivityTest.clickStar(list, 0);
		assertTrue(AppTestSupport.waitFor(() -> api.data().starFollows("1001").size() == 1));
		assertEquals(Arrays.asList("林夏然"), api.data().starFollows("1001"));
		assertEquals("苏北辰", api.data().lastRequest("12005").get("starname"));
		AppTestSupport.settle();
		assertEquals("[林夏然]", AddStarActivityTest.names(AddStarActivityTest.adapter(list).getStars()).toString());

		// 去追星页追一个，回来时列表里有它
		screen.findViewById(R.id.addstar).performClick();
		Intent next = AppTestSupport.nextStarted();
		AddStarActivity add = AppTestSupport.launch(AddStarActivity.class, next);
		final ListView addList = (ListView) add.findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> AddStarActivityTest.adapter(addList).getCount() > 0));
		assertEquals("白露晴", AddStarActivityTest.adapter(addList).getStars().get(0).getStar_name());
		AddStarActivityTest.clickStar(addList, 0);
		assertTrue(AppTestSupport.waitFor(() -> AddStarActivityTest.adapter(addList).getCount() == 4));
		add.findViewById(R.id.back).performClick();
		// Back on the add screen sets its result code; receiveResult hands that code and intent to
		// the follow screen as a returning activity would, and the new star then heads the list.
		assertEquals(AddStarActivity.RESULTCODE, shadowOf(add).getResultCode());
		shadowOf(screen).receiveResult(next, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals("[白露晴, 林夏然]", AddStarActivityTest.names(AddStarActivityTest.adapter(list).getStars()).toString());
	}

	@Test
	public void notLoggedInShowsNothingAndFailedUnfollowPutsStarBack() {
		MyFollowActivity guest = AppTestSupport.launch(MyFollowActivity.class, null);
		final ListView guestList = (ListView) guest.findViewById(R.id.listview);
		// A guest still sends request 12003; the test waits for it and settles so the empty count
		// is read after the reply.
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("12003") != null));
		AppTestSupport.settle();
		assertEquals(0, AddStarActivityTest.adapter(guestList).getCount());

		login("1003", "lc1003c9");
		MyFollowActivity screen = AppTestSupport.launch(MyFollowActivity.class, null);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> AddStarActivityTest.adapter(list).getCount() == 2));
		// Stopping the server makes the unfollow fail: the toast still reports it as submitted,
		// but the row comes back and the server keeps both follows for 1003.
		api.stop();
		AddStarActivityTest.clickStar(list, 0);
		AppTestSupport.settle();
		assertEquals("取消关注操作已提交", ShadowToast.getTextOfLatestToast());
		assertTrue(AppTestSupport.waitFor(() -> AddStarActivityTest.adapter(list).getCount() == 2));
		assertEquals(2, api.data().starFollows("1003").size());
	}
}
