/*
 * Checks the friend list screen. It first shows friends stored in the local database, then
 * replaces both the list and the database with the server's list, and shows the newest notice in a
 * banner that opens the notice screen. The names and stored helpers read names from the adapter
 * and from FriendDbClient so the two can be compared. A second launch after a server-side change
 * shows the refreshed list, and tapping a row opens the friend's info page with their posts. A
 * separate test stops the server and checks that the local copy stays, with a toast explaining the
 * failure.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.Friend;
import com.taldenex.tornetra.db.FriendDbClient;
import com.tornetra.sns.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 好友列表 先本地库再服务器(ma 5003)，最新一条通知(1067)；点好友看资料和动态(1018) */
@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		// Names come out in adapter order, because the assertions below compare exact lists.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((Friend) list.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	static List<String> stored() {
		List<String> out = new ArrayList<String>();
		// Null selection and args return every stored Friend row.
		for (Friend f : new FriendDbClient(RuntimeEnvironment.getApplication()).select(Friend.class, null, null)) {
			out.add(f.getName());
		}
		return out;
	}

	@Test
	public void localCopyThenServerListAndNewestNotice() {
		AppTestSupport.loginAs(api.data().user("1001"));
		// 上次存下的好友(已经不是好友了)
		Friend old = new Friend();
		old.setUid("1004");
		old.setName("糖糖");
		// Seeded before launch so the screen has a local copy to show before the server answers.
		new FriendDbClient(RuntimeEnvironment.getApplication()).saveFriend(old);

		final FriendActivity screen = AppTestSupport.launch(FriendActivity.class, null);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		// Only the server's friend remains: the stale local entry is dropped from the list, and
		// stored() shows it is dropped from the database too.
		assertTrue(AppTestSupport.waitFor(() -> names(list).equals(java.util.Arrays.asList("阿杰"))));
		assertEquals(java.util.Arrays.asList("阿杰"), stored());
		assertEquals("0", api.data().lastRequest("5003").get("becount"));
		// 最新的通知：小雨请求加好友
		assertTrue(AppTestSupport.waitFor(() -> screen.findViewById(R.id.messagelayout).getVisibility() == View.VISIBLE));
		// Once visible, the banner shows the newest notice's text and the sender's name.
		assertEquals("请求加你为好友", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("小雨", ((TextView) screen.findViewById(R.id.content)).getText().toString());
		screen.findViewById(R.id.messagelayout).performClick();
		assertEquals(NotifyActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());

		// 服务器上关系变了，再进来就看到
		api.data().befriend("1001", "1004");
		// A fresh launch fetches from the server again, so the friendship added through api.data()
		// appears as a second name.
		ListView again = (ListView) AppTestSupport.launch(FriendActivity.class, null).findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> names(again).size() == 2));
		assertTrue(names(again).contains("糖糖"));

		// 点阿杰，看他的资料和动态；已是好友，加好友按钮不能点
		list.performItemClick(null, 0, 0);
		// The click was on position 0 of the first screen's list, which still holds the single
		// original friend.
		Intent next = AppTestSupport.nextStarted();
		FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, next).setup().get();
		// Runs main-looper tasks due within 200 ms, so delayed setup in the info screen has run
		// before its views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("阿杰", ((TextView) info.findViewById(R.id.username)).getText().toString());
		// The add-friend button is disabled because the person shown is already a friend.
		assertFalse(info.findViewById(R.id.sendactivite).isEnabled());
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.screenText(info.getWindow().getDecorView())
				.contains("今天去看了电影《远航》，推荐！")));
		assertEquals("1002", api.data().lastRequest("1018").get("uid"));
	}

	@Test
	public void serverDownKeepsLocalCopy() {
		AppTestSupport.loginAs(api.data().user("1001"));
		Friend old = new Friend();
		old.setUid("1002");
		old.setName("阿杰");
		new FriendDbClient(RuntimeEnvironment.getApplication()).saveFriend(old);
		// Stopping the server before launch makes the list request fail while the local copy is
		// still read.
		api.stop();
		ListView list = (ListView) AppTestSupport.launch(FriendActivity.class, null).findViewById(R.id.listview);
		// The failure toast follows the failed background request, so the test waits for it before
		// comparing its text.
		assertTrue(AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("获取好友列表失败,请检测网络后重新进入该页面", ShadowToast.getTextOfLatestToast());
		assertEquals(java.util.Arrays.asList("阿杰"), names(list));
	}
}
