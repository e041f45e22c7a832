/*
 * Tests the followed-star feed and its friends tab against a stub server, with the global star
 * names cleared and the tip flag stored as false before each test. Ten locally stored stars give a
 * full first page of ten rows from request 1012. Loading more brings the total to sixteen and ends
 * the feed, and row clicks open the star home and the article detail. A first open from the home
 * menu repeats the star names that home sent. When nothing matches, it shows the add-star row. The
 * friends tab first sends the user to login, then shows a two-row feed from request 1019.
 */
package com.taldenex.tornetra.ui.home.activity;

import static com.taldenex.tornetra.AppTestSupport.launch;
import static com.taldenex.tornetra.AppTestSupport.loginAs;
import static com.taldenex.tornetra.AppTestSupport.nextStarted;
import static com.taldenex.tornetra.AppTestSupport.scrollTo;
import static com.taldenex.tornetra.AppTestSupport.tapLoadMore;
import static com.taldenex.tornetra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.ActiviteCommentActivity;
import com.taldenex.tornetra.ui.PhoneLoginActivity;
import com.taldenex.tornetra.ui.StarHomeActivity;
import com.taldenex.tornetra.ui.detial.activity.DetailActivity;
import com.taldenex.tornetra.ui.home.fragment.FollowStarFragment;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.api.ApiServer;

/** The star feed (ma 1012) and the friends' feed (ma 1019) in its 好友 tab. */
@RunWith(RobolectricTestRunner.class)
public class FolloStarListActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
		// This is a static global, so clearing it keeps star names from an earlier test out of the
		// starname parameter.
		GlobalParams.starnames = "";
		RuntimeEnvironment.getApplication().getSharedPreferences("tip_pred", Context.MODE_PRIVATE).edit()
				.putBoolean("tip", false).commit();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static FollowStarFragment follow(FolloStarListActivity a) {
		return (FollowStarFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_layout);
	}

	/**
	 * The entertainment list is a child fragment of the follow fragment, found by its tag.
	 */
	private static Fragment entertainment(FolloStarListActivity a) {
		return follow(a).getChildFragmentManager().findFragmentByTag("main_right_starState");
	}

	/** The stars the user follows, as following them stores them. */
	private static void following(String... names) {
		DataDbClient db = new DataDbClient(RuntimeEnvironment.getApplication());
		for (String n : names) {
			StarBean s = new StarBean();
			s.setStar_name(n);
			db.saveModel(s);
		}
	}

	@Test
	public void feedOfFollowedStarsPagesAndOpensStarsAndArticles() {
		// The last of the ten names appearing in the request shows that every stored name is sent.
		following("苏北辰", "林夏然", "顾一鸣", "沈星遥", "白露晴", "陆子航", "江雨桐", "许南风", "叶知秋", "唐若溪");
		// Built through a controller so the test can run the full lifecycle down to destroy at the
		// end.
		ActivityController<FolloStarListActivity> c = Robolectric.buildActivity(FolloStarListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FolloStarListActivity.class)).setup();
		FolloStarListActivity feed = c.get();
		PullToRefreshListView list = (PullToRefreshListView) entertainment(feed).getView().findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(list).getCount() == 10));
		assertTrue(api.data().lastRequest("1012").get("starname").contains("唐若溪"));
		assertEquals("苏北辰新剧《长街》今日开机", ((StarBean) rows(list).getItem(0)).getTitle());

		// a full page leaves more to load; the rest ends the feed
		assertTrue(list.getHasMore());
		tapLoadMore(list);
		// Sixteen rows are the first ten plus the six that the load-more request returns.
		assertTrue(waitFor(() -> rows(list).getCount() == 16));
		assertEquals("-1", api.data().lastRequest("1012").get("flag"));
		assertTrue(!list.getHasMore());

		// Scrolled to the top so the findViewById calls below hit the first row's views.
		scrollTo(list, 0);
		list.findViewById(R.id.user_icon).performClick();
		Intent star = nextStarted();
		assertEquals(StarHomeActivity.class.getName(), star.getComponent().getClassName());
		assertEquals("苏北辰", star.getStringExtra("star"));
		list.findViewById(R.id.content_layout).performClick();
		assertEquals(DetailActivity.class.getName(), nextStarted().getComponent().getClassName());

		c.pause().stop().destroy();
	}

	@Test
	public void firstOpenFromTheMenuAsksWithTheDefaultStarsAndShowsAddStarWhenEmpty() {
		MainActivity main = MainActivityTest.launchHome();
		main.findViewById(R.id.flow_star).performClick();
		Intent open = nextStarted();
		// Launching home already sends one 1012 request, and its star names are kept as the
		// defaults.
		assertTrue(waitFor(() -> api.data().requests("1012").size() == 1));
		String defaults = api.data().lastRequest("1012").get("starname");
		FolloStarListActivity feed = launch(FolloStarListActivity.class, open);
		// The feed's own request is the second one, and it must reuse home's star names.
		assertTrue(waitFor(() -> api.data().requests("1012").size() == 2));
		assertEquals(defaults, api.data().lastRequest("1012").get("starname"));
		// nothing about those stars here: the add-star row stands in
		View addStar = entertainment(feed).getView().findViewById(R.id.addstar);
		assertTrue(waitFor(() -> addStar.getVisibility() == View.VISIBLE));
		addStar.performClick();
		// Only the simple class name is compared, with the package stripped.
		assertEquals("AddStarActivity", nextStarted().getComponent().getShortClassName().replaceFirst(".*\\.", ""));
	}

	@Test
	public void friendsTabNeedsALoginAndShowsFriendsActivity() {
		// the 娱乐圈/好友 bar is hidden and has no listener, so the program never switches tabs;
		// its own switch code is driven here as the bar's click would
		FolloStarListActivity feed = launch(FolloStarListActivity.class, new Intent());
		View bar = follow(feed).getView().findViewById(R.id.titlebar);
		// The click is passed the bar view directly, which is the view the switch code handles.
		follow(feed).onClick(bar);
		assertEquals(PhoneLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		loginAs(api.data().user("1001"));
		follow(feed).onClick(bar);
		// After the switch the child manager holds two fragments, and index 1 is the friends feed.
		assertTrue(waitFor(() -> follow(feed).getChildFragmentManager().getFragments().size() == 2));
		Fragment friends = follow(feed).getChildFragmentManager().getFragments().get(1);
		assertTrue(waitFor(() -> friends.getView() != null));
		ListView list = (ListView) friends.getView().findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(list).getCount() == 2));
		assertEquals("12", api.data().lastRequest("1019").get("limit"));
		scrollTo(list, 1);
		list.findViewById(R.id.comment).performClick();
		assertEquals(ActiviteCommentActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
