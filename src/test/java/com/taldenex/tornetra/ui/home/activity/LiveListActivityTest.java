/*
 * Robolectric tests that drive the live list and a live room against a fresh ApiServer, started
 * before each test and stopped after it. Each test launches an activity, waits for the
 * asynchronous loads to fill the list adapters, and then checks two things: what is on screen, and
 * which requests the server recorded, looked up by their ma code. One test walks from the list
 * into a room, praises a post, opens its comments and closes the room to check that polling stops.
 * The others cover merging the cache on a second visit and retrying after a network error.
 */
package com.taldenex.tornetra.ui.home.activity;

import static com.taldenex.tornetra.AppTestSupport.close;
import static com.taldenex.tornetra.AppTestSupport.launch;
import static com.taldenex.tornetra.AppTestSupport.nextStarted;
import static com.taldenex.tornetra.AppTestSupport.offline;
import static com.taldenex.tornetra.AppTestSupport.settle;
import static com.taldenex.tornetra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.bean.ZhiBoDetailBean;
import com.taldenex.tornetra.db.IndexDbClient;
import com.taldenex.tornetra.ui.CommentListActivity;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** The live list (ma 2009) and a live room: posts, praise, comments, new-post polling. */
@RunWith(RobolectricTestRunner.class)
public class LiveListActivityTest {
	/**
	 * Reassigned in networkErrorCanBeRetried, so tearDown always stops whichever server is current
	 * at the end of a test.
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
	 * Unwraps the HeaderViewListAdapter that the pull-to-refresh list puts around its data
	 * adapter, so counts and positions cover data rows only and leave out header and footer rows.
	 */
	private static ListAdapter rows(android.app.Activity a) {
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.listview);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The home feed has already filled the shared cache table, as it does on every start. */
	private static void homeCacheHoldsArticles() {
		List<DataBean> home = new ArrayList<DataBean>();
		for (int i = 0; i < 3; i++) {
			DataBean b = new DataBean();
			// Ids come out as "100", "101" and "102".
			b.setId("10" + i);
			b.setModelid("article");
			b.setTitle("首页文章" + i);
			home.add(b);
		}
		// The list is then expected to show three rows headed by a live title, so these cached
		// articles must not be taken for lives.
		new IndexDbClient(RuntimeEnvironment.getApplication()).saveModes(home);
	}

	@Test
	public void listOpensARoomThatShowsPraisesCommentsAndPollsUntilClosed() throws Exception {
		homeCacheHoldsArticles();
		LiveListActivity live = launch(LiveListActivity.class, new Intent());
		assertTrue(waitFor(() -> rows(live).getCount() == 3));
		assertEquals("《长街》开机发布会直播", ((DataBean) rows(live).getItem(0)).getTitle());
		// findViewById returns the first matching view, which is the top row's image, so the room
		// opened is that row's live, id "31".
		live.findViewById(R.id.imagelayout_zhibo).performClick();
		Intent open = nextStarted();
		assertEquals(LiveItemActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("31", open.getStringExtra("id"));

		// a new post since the last visit
		TornetraApp.getInstance().saveLastUpdatetime(api.data().livePost("64").get("date").getAsString());
		String fresh = api.data().addLivePost("31", "主创合影").get("date").getAsString();
		ActivityController<LiveItemActivity> c = Robolectric.buildActivity(LiveItemActivity.class, open).setup();
		LiveItemActivity room = c.get();
		// The room's posts plus the one just added make five rows, with the new post on top.
		assertTrue(waitFor(() -> rows(room).getCount() == 5));
		assertEquals("主创合影", ((ZhiBoDetailBean) rows(room).getItem(0)).getContent());
		assertTrue(waitFor(() -> "《长街》开机发布会直播".contentEquals(((TextView) room.findViewById(R.id.news_title)).getText())));
		// the poll asks for what is newer than the last seen post, and remembers the new one
		assertTrue(waitFor(() -> fresh.equals(TornetraApp.getInstance().getLastUpdatetime())));
		// Only one post is newer than the stored time, so the poll asks for a size of "1".
		assertEquals("1", api.data().lastRequest("2011").get("size"));

		// praise the top post, then open its comments
		room.findViewById(R.id.zhibo_praise).performClick();
		assertTrue(waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
		// After the success toast, the top post's praise count reads "1".
		assertEquals("1", ((ZhiBoDetailBean) rows(room).getItem(0)).getPraise());
		room.findViewById(R.id.zhibo_comment).performClick();
		assertEquals(CommentListActivity.class.getName(), nextStarted().getComponent().getClassName());

		// closed: the poll stops
		c.pause().stop().destroy();
		settle();
		int polls = api.data().requests("2011").size();
		// This is 5.6 s of wall-clock time followed by another drain. Any poll still scheduled
		// would have added a 2011 request and changed the count.
		Thread.sleep(5600);
		settle();
		assertEquals(polls, api.data().requests("2011").size());
	}

	@Test
	public void aSecondVisitKeepsTheCachedLivesAndPutsANewOneFirst() {
		LiveListActivity first = launch(LiveListActivity.class, new Intent());
		assertTrue(waitFor(() -> rows(first).getCount() == 3));
		// The first visit leaves the three lives in the cache, and the new live is only added to
		// the server after this close.
		close(first);
		JsonObject item = new JsonObject();
		item.addProperty("modelid", "theater");
		item.addProperty("kind", "live");
		item.addProperty("catid", "30");
		item.addProperty("title", "《远航》首映礼直播");
		item.addProperty("status", 1);
		item.addProperty("thumb_proportion", "");
		api.data().addItem(item);

		LiveListActivity again = launch(LiveListActivity.class, new Intent());
		// The second visit should show three cached lives plus one new one, which makes four, with
		// the new live first and the older top live next.
		assertTrue(waitFor(() -> rows(again).getCount() == 4));
		assertEquals("《远航》首映礼直播", ((DataBean) rows(again).getItem(0)).getTitle());
		assertEquals("《长街》开机发布会直播", ((DataBean) rows(again).getItem(1)).getTitle());
		// a row without a thumb proportion is drawn, not thrown on
		rows(again).getView(0, null, again.findViewById(R.id.listview));
		// only what is newer than the cache is asked for
		assertEquals("1", api.data().lastRequest("2009").get("flag"));
	}

	@Test
	public void networkErrorCanBeRetried() {
		// The network is cut before the launch, so the first load fails and the error layout is
		// shown.
		offline(api);
		LiveListActivity live = launch(LiveListActivity.class, new Intent());
		View netError = live.findViewById(R.id.neterrorlayout);
		assertTrue(waitFor(() -> netError.getVisibility() == View.VISIBLE));
		// A fresh server is started and assigned to api before retrying, so the netbtn reload
		// succeeds and tearDown stops this new server.
		api = ApiServer.start();
		live.findViewById(R.id.netbtn).performClick();
		assertTrue(waitFor(() -> rows(live).getCount() == 3));
		assertEquals(View.GONE, netError.getVisibility());
	}
}
