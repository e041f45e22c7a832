/*
 * Exercises the activity feed on a friend's profile screen: liking an entry from it, and replying
 * to a post there through ActiviteCommentActivity. Setup goes through the stub API as user 1002 to
 * add a like to his feed, then switches to user 1001, who is the viewer for the rest of the test.
 * Each step is checked against the stub's stored feeds, comments and logged requests, not only
 * against the UI. A final relaunch with no logged-in user must route to phone login and send
 * nothing.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.bean.Friend;
import com.taldenex.tornetra.bean.UserActiviteBean;
import com.taldenex.tornetra.ui.adapter.UserActiviteAdapter;
import com.tornetra.sns.R;

import java.time.Duration;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import stub.api.ApiServer;

/** 在好友的动态上回复(ma 6012)；动态里的"喜欢"(6002) */
@RunWith(RobolectricTestRunner.class)
public class ActiviteCommentActivityTest {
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
	 * The list carries header or footer views, so ListView wraps the app adapter in a
	 * HeaderViewListAdapter; unwrapping it gives access to getStarActives.
	 */
	static UserActiviteAdapter adapter(ListView list) {
		return (UserActiviteAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Linear search by weibo id that fetches the adapter again on each pass; it returns -1 when no
	 * row matches.
	 */
	static int rowOf(ListView list, String weiboId) {
		for (int i = 0; i < adapter(list).getCount(); i++) {
			if (weiboId.equals(adapter(list).getStarActives().get(i).getWeibo_id())) return i;
		}
		return -1;
	}

	@Test
	public void likeAndReplyOnFriendsFeed() throws Exception {
		// 阿杰喜欢过一条内容(他的动态里有一条"喜欢")
		AppTestSupport.loginAs(api.data().user("1002"));
		// A bare Activity is enough context for ActiviteApi. The empty callback ignores the
		// result, so the wait below polls user 1002's stub feed until it reaches 3 entries.
		new ActiviteApi(Robolectric.buildActivity(android.app.Activity.class).setup().get()).sayGood("1", "ent", new AjaxCallBack<Object>() {
		});
		assertTrue(AppTestSupport.waitFor(() -> api.data().feed("1002").size() == 3));
		AppTestSupport.loginAs(api.data().user("1001"));

		// 好友页点阿杰进他的资料页
		Friend f = new Friend();
		f.setUid("1002");
		f.setName("阿杰");
		f.setUhead(api.data().user("1002").get("uhead").getAsString());
		f.setRelation(3);
		FriendInfoActivity info = AppTestSupport.launch(FriendInfoActivity.class, new Intent().putExtra("friend", f));
		// Advancing the main looper clock by 200 ms runs tasks the launch posted with short delays
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		final ListView list = (ListView) info.findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 3));

		// The like entry added in setup sits at row 0, and the test expects its type to be "4".
		UserActiviteBean.UserActivite liked = adapter(list).getStarActives().get(0);
		assertEquals("4", liked.getType());
		View row = adapter(list).getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.like).getVisibility());
		row.findViewById(R.id.like).performClick();
		// Liking from the feed puts a new entry of the same type at the head of user 1001's own
		// stub feed and logs request 6002 with aid "1".
		assertTrue(AppTestSupport.waitFor(() -> api.data().feed("1001").get(0).get("type").getAsString().equals("4")));
		assertEquals("1", api.data().lastRequest("6002").get("aid"));

		// 回复他的"今天去看了电影"
		adapter(list).getView(rowOf(list, "1101"), null, list).findViewById(R.id.comment).performClick();
		// The comment button's intent carries the post owner's uid as reply_uid, which tells the
		// reply screen whom it answers.
		Intent next = AppTestSupport.nextStarted();
		assertEquals("1002", next.getStringExtra("reply_uid"));
		ActiviteCommentActivity reply = AppTestSupport.launch(ActiviteCommentActivity.class, next);
		((EditText) reply.findViewById(R.id.comment_ucontent)).setText("好看吗");
		reply.findViewById(R.id.topbarrighttv).performClick();
		assertTrue(AppTestSupport.waitFor(reply::isFinishing));
		JsonObject post = null;
		for (JsonObject p : api.data().feed("1002")) {
			if ("1101".equals(p.get("weibo_id").getAsString())) post = p;
		}
		// The new reply is expected at index 1, after the comment this post already has in the
		// stub data.
		JsonObject last = post.getAsJsonArray("comments").get(1).getAsJsonObject();
		assertEquals("好看吗", last.get("content").getAsString());
		assertEquals("1001", last.get("uid").getAsString());

		// 没登录时去手机登录，不发送
		TornetraApp.getInstance().saveUser(null);
		// Relaunching from the same intent after logout isolates the login check. After settle, a
		// request count of still 1 for 6012 shows nothing was sent.
		ActiviteCommentActivity again = AppTestSupport.launch(ActiviteCommentActivity.class, next);
		((EditText) again.findViewById(R.id.comment_ucontent)).setText("还在吗");
		again.findViewById(R.id.topbarrighttv).performClick();
		assertEquals(PhoneLoginActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
		AppTestSupport.settle();
		assertEquals(1, api.data().requests("6012").size());
	}
}
