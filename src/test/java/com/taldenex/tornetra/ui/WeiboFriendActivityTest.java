/*
 * Logs in as user 1004, opens the Weibo friend search from the add-friend screen and launches the
 * intent it starts. The server's match request must carry the friend's Weibo id and return one
 * local account with its uid and nickname. The stored access token must be valid, and its uid must
 * exceed the int range. Clicking the row's follow control then sets the friend's relation to "1"
 * on the bean and on the server, and a freshly built row shows the tip text.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.WeiboFriend;
import com.taldenex.tornetra.ui.adapter.WeiboFriendAdapter;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 微博好友：授权后取互粉好友，服务器(ma 5021)标出本站帐号，点加好友(5004) */
@RunWith(RobolectricTestRunner.class)
public class WeiboFriendActivityTest {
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
	 * The cast reaches getFriends, whose objects the rows are built from, so a change made by a
	 * click shows up on the same bean.
	 */
	static WeiboFriendAdapter adapter(ListView list) {
		return (WeiboFriendAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void weiboFriendsMatchedThenAdded() {
		AppTestSupport.loginAs(api.data().user("1004"));
		AppTestSupport.launch(AddFriendActivity.class, null).findViewById(R.id.searchweibo).performClick();
		Intent next = AppTestSupport.nextStarted();
		final WeiboFriendActivity screen = AppTestSupport.launch(WeiboFriendActivity.class, next);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		// 小林绑了微博，是互粉好友，也是本站用户
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 1));
		// Held as a reference so the later waitFor can watch its relation change in place.
		final WeiboFriend xiaolin = adapter(list).getFriends().get(0);
		assertEquals("1001", xiaolin.getUid());
		assertEquals("小林", xiaolin.getNick_name());
		assertTrue(api.data().lastRequest("5021").get("oauth_list").contains("5001001"));
		// 没有微博授权时先授权，授权存下来
		assertTrue(AccessTokenKeeper.readAccessToken(screen).isSessionValid());
		// 新帐号的微博 uid 超过 int
		assertTrue(Long.parseLong(AccessTokenKeeper.readAccessToken(screen).getUid()) > Integer.MAX_VALUE);
		assertEquals("没有更多好友了", ((TextView) list.findViewById(R.id.listview_foot_more)).getText().toString());

		// A null convertView makes the adapter inflate a new row from the bean's current state.
		View row = adapter(list).getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.followck).getVisibility());
		row.findViewById(R.id.followck).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "1".equals(xiaolin.getRelation())));
		assertEquals(1, api.data().relation("1004", "1001"));
		// The row is built again after the relation changed, so the tip text reflects the new
		// relation rather than a stale view.
		assertEquals("待认证", ((TextView) adapter(list).getView(0, null, list).findViewById(R.id.tip)).getText().toString());
	}
}
