/*
 * Opens the recommended-apps list from the settings screen and pages it to the end against the
 * stub's 12 apps. The first request asks for page 1 ordered by pubdate and fills 10 rows; a click
 * on the footer loads the second page. Ten rows per page is the threshold: a shorter page turns
 * hasMore off and changes the footer text.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.AppComment;
import com.taldenex.tornetra.ui.adapter.AppCommentAdapter;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 推荐应用(ma 15001)，翻到底 */
@RunWith(RobolectricTestRunner.class)
public class AppCommentActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	static AppCommentAdapter adapter(PullToRefreshListView list) {
		return (AppCommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void appsPageToTheEnd() {
		// 设置页的"推荐应用"
		MoreActivity more = AppTestSupport.launch(MoreActivity.class, null);
		more.findViewById(R.id.app).performClick();
		Intent next = AppTestSupport.nextStarted();
		assertEquals(AppCommentActivity.class.getName(), next.getComponent().getClassName());
		AppCommentActivity screen = AppTestSupport.launch(AppCommentActivity.class, next);
		final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listview);
		// A full first page of 10 leaves hasMore true.
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 10));
		assertEquals("1", api.data().requests("15001").get(0).get("p"));
		assertEquals("pubdate", api.data().lastRequest("15001").get("order"));
		assertEquals("影票助手", adapter(list).getAppComments().get(0).getTitle());
		assertTrue(list.getHasMore());

		// 12 个应用：第 2 页 2 个，不够 10 个就是最后一页
		((View) list.findViewById(R.id.listview_foot_more).getParent()).performClick();
		assertTrue(AppTestSupport.waitFor(() -> !list.getHasMore()));
		assertEquals("没有更多应用了", ((TextView) list.findViewById(R.id.listview_foot_more)).getText().toString());
		// A set of ids the same size as the row count shows that page 2 added 2 new apps and
		// repeated none from page 1.
		Set<String> ids = new HashSet<String>();
		for (AppComment a : adapter(list).getAppComments()) ids.add(a.getId());
		assertEquals(12, adapter(list).getCount());
		assertEquals(12, ids.size());
	}
}
