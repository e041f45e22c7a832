/*
 * Opens the video channel from the home screen's left menu and launches the intent the menu button
 * starts. After one simulated second it expects the waterfall feed, titled 视频, to hold five items
 * fetched with request 1010. Clicking 列表 in the home menu then switches that same feed: the list
 * view shows its own five rows, the waterfall is hidden, and a row click starts a screen carrying
 * the row's title. The mode lives on the app object, so a second launch opens directly in list
 * mode.
 */
package com.taldenex.tornetra.ui;

import static com.taldenex.tornetra.AppTestSupport.nextStarted;
import static com.taldenex.tornetra.AppTestSupport.settle;
import static com.taldenex.tornetra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.taldenex.tornetra.widget.xlistview.XListView;
import com.tornetra.sns.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.api.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** The video channel (ma 1010) from the left menu, and the 大图/列表 switch reaching it. */
@RunWith(RobolectricTestRunner.class)
public class VideoMusicListActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
		// Stores the tip flag as false before any screen opens, so each test starts from the same
		// preference value.
		RuntimeEnvironment.getApplication().getSharedPreferences("tip_pred", Context.MODE_PRIVATE).edit()
				.putBoolean("tip", false).commit();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/**
	 * Unwraps the header adapter, so pull-to-refresh header and footer rows stay out of the counts
	 * below.
	 */
	private static ListAdapter rows(PullToRefreshListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void videoChannelLoadsAndFollowsTheBrowseMode() {
		MainActivity main = AppTestSupport.launch(MainActivity.class, new Intent().putExtra("from", "other"));
		main.findViewById(R.id.btn_video).performClick();
		Intent open = nextStarted();
		// The menu button passes the channel id as a string extra.
		assertEquals("34", open.getStringExtra("channelId"));
		VideoMusicListActivity video = AppTestSupport.launch(VideoMusicListActivity.class, open);
		// the screen picks its mode, and so starts loading, a second after it opens
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The content fragment is found by its container id, and its view holds both the waterfall
		// and the list, switched by visibility.
		View feed = video.getSupportFragmentManager().findFragmentById(R.id.slidingmenu_content).getView();
		assertEquals("视频", ((TextView) feed.findViewById(R.id.topbarmidtv)).getText().toString());
		XListView waterfall = (XListView) feed.findViewById(R.id.xlistview);
		assertTrue(waitFor(() -> waterfall.getAdapter().getCount() == 5));
		assertEquals("顾一鸣《一鸣》MV", ((DataBean) waterfall.getAdapter().getItem(0)).getTitle());
		assertEquals("1010", api.data().lastRequest("1010").ma);

		// 列表 from the home screen's menu switches this feed too, and the list loads its own rows
		main.findViewById(R.id.browser_2).performClick();
		PullToRefreshListView list = (PullToRefreshListView) feed.findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(list).getCount() == 5));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, waterfall.getVisibility());
		// Position 1 is the first row, because the list's header occupies position 0. That is why
		// the title matches item 0 above.
		list.performItemClick(null, 1, 0);
		assertEquals("顾一鸣《一鸣》MV", nextStarted().getStringExtra("title"));

		// and a later visit opens straight in the list mode
		assertTrue(!TornetraApp.getInstance().isWaterfall());
		VideoMusicListActivity again = AppTestSupport.launch(VideoMusicListActivity.class, open);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PullToRefreshListView list2 = (PullToRefreshListView) again.findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(list2).getCount() == 5));
		settle();
	}
}
