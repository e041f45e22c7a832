/*
 * Walks from the find screen's grid into the events list, and from there into an event's web page,
 * then checks paging and the network-error retry. openFromFind clicks grid position 1 and launches
 * whatever that click started, after asserting it is LookActionActivity. The list is read through
 * its wrapped adapter. The offline test brings the server back by storing a new ApiServer in the
 * same field, so tearDown stops the new one.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.ui.home.activity.FindActivity;
import com.taldenex.tornetra.ui.home.adapter.ActivityAdapter;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 发现 → 活动列表(ma 1014) → 活动网页 */
@RunWith(RobolectricTestRunner.class)
public class LookActionActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	static ActivityAdapter adapter(ListView list) {
		return (ActivityAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static LookActionActivity openFromFind() {
		FindActivity find = AppTestSupport.launch(FindActivity.class, null);
		GridView grid = (GridView) find.findViewById(R.id.gridview);
		// Position and id 1 select the second grid cell, the one expected to open the events list.
		grid.performItemClick(null, 1, 1);
		Intent next = AppTestSupport.nextStarted();
		assertEquals(LookActionActivity.class.getName(), next.getComponent().getClassName());
		return AppTestSupport.launch(LookActionActivity.class, next);
	}

	@Test
	public void eventsListOpensTheEventPage() {
		LookActionActivity screen = openFromFind();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 3));
		assertEquals("转发赢《远航》首映票", adapter(list).getFallBeans().get(0).getActivity_name());

		// The image area of a freshly bound row 0 carries the click that opens the event page.
		adapter(list).getView(0, null, list).findViewById(R.id.imagelayout_zhibo).performClick();
		Intent page = AppTestSupport.nextStarted();
		assertEquals(ActivityDetailWeb.class.getName(), page.getComponent().getClassName());
		ActivityDetailWeb web = AppTestSupport.launch(ActivityDetailWeb.class, page);
		WebView view = (WebView) web.findViewById(R.id.webview_show_activity);
		assertEquals(api.base() + "/page/event_1.html", shadowOf(view).getLastLoadedUrl());
		// The shadow WebView does not finish loading, so the client's onPageFinished is called by
		// hand to trigger hiding the progress bar.
		shadowOf(view).getWebViewClient().onPageFinished(view, api.base() + "/page/event_1.html");
		assertEquals(View.GONE, web.findViewById(R.id.progressBar1).getVisibility());

		// 再往下没有更早的活动：列表到底，不重复
		((View) list.findViewById(R.id.listview_foot_more).getParent()).performClick();
		// The footer text's parent is the clickable load-more row. Its request carries flag "-1",
		// and with no older events returned, hasMore turns false and the count stays at 3.
		assertTrue(AppTestSupport.waitFor(() -> "-1".equals(api.data().lastRequest("1014").get("flag"))));
		assertTrue(AppTestSupport.waitFor(() -> !((PullToRefreshListView) list).getHasMore()));
		assertEquals(3, adapter(list).getCount());
	}

	@Test
	public void networkErrorThenRetryLoads() {
		// Going offline before launch makes the first load fail, so the error view appears.
		AppTestSupport.offline(api);
		final LookActionActivity screen = openFromFind();
		assertTrue(AppTestSupport.waitFor(() -> screen.getNeterrorView().getVisibility() == View.VISIBLE));
		// Reassigning the field makes tearDown stop this second server.
		api = ApiServer.start();
		screen.findViewById(R.id.netbtn).performClick();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 3));
		// After the retry succeeds, the content view is shown again.
		assertEquals(View.VISIBLE, screen.getContentView().getVisibility());
	}
}
