/*
 * Checks the home screen's right-hand channel grid against an ApiServer started before and stopped
 * after each test. Each test launches MainActivity through home(), finds the grid's fragment by
 * its "main_right" tag and polls with waitFor until the grid adapter holds four channels. The
 * first test follows a grid tap into NavigationActivity and checks what the article list asks the
 * server for while loading and paging. The second starts offline, retries from the error page,
 * then counts "2007" requests over two more launches.
 */
package com.taldenex.tornetra.ui.home.fragment;

import static com.taldenex.tornetra.AppTestSupport.launch;
import static com.taldenex.tornetra.AppTestSupport.nextStarted;
import static com.taldenex.tornetra.AppTestSupport.offline;
import static com.taldenex.tornetra.AppTestSupport.settle;
import static com.taldenex.tornetra.AppTestSupport.tapLoadMore;
import static com.taldenex.tornetra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
import com.taldenex.tornetra.ui.home.activity.NavigationActivity;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.api.ApiServer;

/** The right menu's channel grid (ma 2007) and the channel's article list it opens. */
@RunWith(RobolectricTestRunner.class)
public class RightListFragmentTest {
	/**
	 * Reassigned in the offline test when a new server is started, so tearDown stops whichever
	 * server is current.
	 */
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
		// The "tip" flag goes into the "tip_pred" preferences before any launch; commit() writes
		// it at once, so it is stored before home() runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("tip_pred", Context.MODE_PRIVATE).edit()
				.putBoolean("tip", false).commit();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/**
	 * Every launch in this class goes through here with "from" set to "other", so all of them take
	 * the same path.
	 */
	private static MainActivity home() {
		return launch(MainActivity.class, new Intent().putExtra("from", "other"));
	}

	private static RightListFragment grid(MainActivity main) {
		// The cast needs the fragment under "main_right" to be a RightListFragment, and callers'
		// getView() needs it already added.
		return (RightListFragment) main.getSupportFragmentManager().findFragmentByTag("main_right");
	}

	@Test
	public void gridOpensAChannelWhoseListLoadsAndPages() {
		MainActivity main = home();
		GridView grid = (GridView) grid(main).getView().findViewById(R.id.gridview);
		// The grid fills asynchronously, so the test polls before reading item 0, a Map keyed by
		// "textItem".
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4));
		assertEquals("资讯频道", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("textItem"));
		grid.performItemClick(null, 0, 0);
		Intent open = nextStarted();
		assertEquals(NavigationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("10", open.getStringExtra("catid"));

		// The recorded Intent is launched as NavigationActivity, so the channel screen runs with
		// the exact extras the grid passed, here catid "10".
		NavigationActivity channel = launch(NavigationActivity.class, open);
		assertEquals("资讯频道", ((TextView) channel.findViewById(R.id.topbarmidtv)).getText().toString());
		PullToRefreshListView list = (PullToRefreshListView) channel.findViewById(R.id.listview);
		// The list wraps its rows in a HeaderViewListAdapter, so counts are read from the wrapped
		// adapter and leave out header and footer views.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(waitFor(() -> rows.getCount() == 10));
		assertEquals("10", api.data().lastRequest("1008").get("catid"));
		assertEquals("0", api.data().lastRequest("1008").get("is_list"));
		tapLoadMore(list);
		// The first page gives 10 rows; load more adds 2 to reach 12 and sends flag "-1", so index
		// 11 is the last row of the second page.
		assertTrue(waitFor(() -> rows.getCount() == 12));
		assertEquals("-1", api.data().lastRequest("1008").get("flag"));
		assertEquals("综艺节目嘉宾名单公布", ((DataBean) rows.getItem(11)).getTitle());
		// a row opens the article
		list.performItemClick(null, 1, 0);
		// The click above goes to the outer list, whose positions include header views.
		assertEquals("苏北辰新剧《长街》今日开机", nextStarted().getStringExtra("title"));
	}

	@Test
	public void networkErrorCanBeRetriedAndTheStoredGridIsUsedOnceCurrent() {
		// no cache and no network: the error page, and its button tries again
		offline(api);
		// offline(api) runs before the launch, so the first grid load fails and the error layout
		// shows.
		MainActivity offline = home();
		View netError = grid(offline).getView().findViewById(R.id.neterrorlayout);
		assertTrue(waitFor(() -> netError.getVisibility() == View.VISIBLE));
		// A new server is started before the retry button is tapped; the grid then fills with four
		// channels and the error layout becomes GONE.
		api = ApiServer.start();
		grid(offline).getView().findViewById(R.id.netbtn).performClick();
		GridView first = (GridView) grid(offline).getView().findViewById(R.id.gridview);
		assertTrue(waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 4));
		assertEquals(View.GONE, netError.getVisibility());

		// the next start tells the server what it holds (ma 2015); after that the grid comes from SQLite
		home();
		// The second launch must send one "2015" request; settle then lets pending work finish
		// before the "2007" count is taken as a baseline.
		assertTrue(waitFor(() -> api.data().requests("2015").size() == 1));
		settle();
		int loads = api.data().requests("2007").size();
		MainActivity third = home();
		GridView grid = (GridView) grid(third).getView().findViewById(R.id.gridview);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4));
		settle();
		// The third launch fills the grid without adding a "2007" request, so the grid did not
		// come from the server.
		assertEquals(loads, api.data().requests("2007").size());
	}
}
