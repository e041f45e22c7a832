/*
 * Drives the all-comments screen for one content item against a stub API server. It opens the
 * screen through ActivityUtility from a bare host activity and waits for the first page of request
 * 6005. It then taps the list footer to ask for another page and triggers a pull refresh. Each
 * assertion checks either what the unwrapped adapter holds, the footer text, or what the server
 * was last asked.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.ui.adapter.MoreCommentAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 一条内容的全部评论(ma 6005)，翻到底 */
@RunWith(RobolectricTestRunner.class)
public class MoreCommentActivityTest {
	/**
	 * Stub server started in setUp and stopped in tearDown; every request the screen sends is read
	 * back through api.data().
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

	static MoreCommentAdapter adapter(ListView list) {
		// The ListView holds its adapter inside a HeaderViewListAdapter because of the footer, so
		// the cast must go through getWrappedAdapter to reach the comment adapter.
		return (MoreCommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String footer(ListView list) {
		return ((TextView) list.findViewById(R.id.listview_foot_more)).getText().toString();
	}

	@Test
	public void listsAllCommentsOfAnItemToTheEnd() {
		// 明星动态里"更多评论"
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// goMoreComment only starts an intent from the host; the screen itself is launched with
		// that intent, fetched by nextStarted.
		ActivityUtility.goMoreComment(host, "1", "ent", "苏北辰新剧《长街》今日开机");
		final MoreCommentActivity screen = AppTestSupport.launch(MoreCommentActivity.class, AppTestSupport.nextStarted());
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 3));
		assertEquals("1", api.data().lastRequest("6005").get("aid"));
		assertEquals("ent", api.data().lastRequest("6005").get("source_type"));
		assertEquals("同意楼上", adapter(list).getWeiboBeans().get(0).getContent());
		assertEquals("小林", adapter(list).getWeiboBeans().get(0).getName());
		// The long title is shown cut short with an ellipsis ahead of the comment label, so only
		// that shortened form is matched in the screen text.
		assertTrue(AppTestSupport.screenText(screen.getWindow().getDecorView()).contains("苏北辰新剧《长...评论"));

		// 第 2 页是空的：到底
		((android.view.View) list.findViewById(R.id.listview_foot_more).getParent()).performClick();
		// Page 2 comes back empty, so the footer switches to its no-more text while the count
		// stays at 3.
		assertTrue(AppTestSupport.waitFor(() -> "没有更多评论了".equals(footer(list))));
		assertEquals("2", api.data().lastRequest("6005").get("p"));
		assertEquals(3, adapter(list).getCount());

		// 下拉刷新从第 1 页重来，列表被替换而不是追加
		screen.OnRefresh();
		assertTrue(AppTestSupport.waitFor(() -> "1".equals(api.data().lastRequest("6005").get("p"))));
		// Waiting on the page-1 request alone would read the list too early; settle lets the reply
		// be applied before the count is checked.
		AppTestSupport.settle();
		assertEquals(3, adapter(list).getCount());
	}
}
