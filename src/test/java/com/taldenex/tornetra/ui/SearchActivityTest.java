/*
 * Tests content search in both display modes. The waterfall test searches with type all and then
 * film; the list test pages a show search to its end and then pages through 25 items of type all.
 * The adapters are read by reflection from the screen's private fields, and results are compared
 * as lists of item ids. A null adapter reads as an empty list so polling can start before the
 * first reply.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.ui.home.adapter.IndexTraditionalAdapter;
import com.taldenex.tornetra.ui.home.adapter.IndexWaterfallAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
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
import org.robolectric.util.ReflectionHelpers;

import stub.api.ApiServer;

/** 内容搜索(ma 7005)，按类型，瀑布流和列表两种显示 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	static SearchActivity open() {
		// A bare activity serves only as the caller of goSearch; the real screen is launched from
		// the intent that call started.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityUtility.goSearch(host);
		return AppTestSupport.launch(SearchActivity.class, AppTestSupport.nextStarted());
	}

	/** 点搜索框，输入，按键盘上的完成 */
	static void search(SearchActivity screen, int type, String key) {
		// type is the view id of a category button; the search box is tapped first, then the
		// category, and the done action submits as the keyboard would.
		screen.findViewById(R.id.search).performClick();
		screen.findViewById(type).performClick();
		EditText keyword = (EditText) screen.findViewById(R.id.keyword);
		keyword.setText(key);
		keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	static List<String> ids(List<DataBean> beans) {
		List<String> out = new ArrayList<String>();
		if (beans != null) for (DataBean b : beans) out.add(b.getId());
		return out;
	}

	static List<String> waterfall(SearchActivity screen) {
		// ReflectionHelpers reads the private adapter field; the empty-list fallback covers a
		// field that is still null.
		IndexWaterfallAdapter a = ReflectionHelpers.getField(screen, "mWaterfallAdapter");
		return a == null ? new ArrayList<String>() : ids(a.getFallBeans());
	}

	static List<String> traditional(SearchActivity screen) {
		IndexTraditionalAdapter a = ReflectionHelpers.getField(screen, "mTraditionalAdapter");
		return a == null ? new ArrayList<String>() : ids(a.getDataBeans());
	}

	/**
	 * The footer text view sits inside a clickable parent, and clicking that parent is what asks
	 * for the next page.
	 */
	static void loadMore(ListView list) {
		((View) list.findViewById(R.id.listview_foot_more).getParent()).performClick();
	}

	@Test
	public void findsItemsByKeywordAndTypeInWaterfall() {
		final SearchActivity screen = open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.xlistview).getVisibility());
		search(screen, R.id.type_all, "苏北辰");
		assertTrue(AppTestSupport.waitFor(() -> waterfall(screen).size() == 3));
		// Ids come back in server order, and is_list 0 marks a waterfall request.
		assertEquals("[1, 2, 25]", waterfall(screen).toString());
		assertEquals("0", api.data().lastRequest("7005").get("is_list"));
		assertEquals("all", api.data().lastRequest("7005").get("type"));

		// 换成"电影"再搜：只有影片，新搜索替换旧结果
		search(screen, R.id.type_film, "远航");
		assertTrue(AppTestSupport.waitFor(() -> "film".equals(api.data().lastRequest("7005").get("type"))));
		assertTrue(AppTestSupport.waitFor(() -> waterfall(screen).size() == 1));
		assertEquals("41", waterfall(screen).get(0));
	}

	@Test
	public void listModePagesToTheEnd() {
		// saveMode(false) switches the app to list display before the screen opens, so the
		// pull-to-refresh list is the visible one.
		TornetraApp.getInstance().saveMode(false);
		final SearchActivity screen = open();
		final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		// 演出类只有演出，翻一页就到底
		search(screen, R.id.type_show, "");
		assertTrue(AppTestSupport.waitFor(() -> traditional(screen).size() == 4));
		assertEquals("1", api.data().lastRequest("7005").get("is_list"));
		// The ids pass through a TreeSet so only which ids came back is checked, not their order.
		assertEquals("[51, 52, 53, 54]", new java.util.TreeSet<String>(traditional(screen)).toString());
		loadMore(list);
		// After one more load the list reports no further pages.
		assertTrue(AppTestSupport.waitFor(() -> !list.getHasMore()));

		// 新的搜索从第 1 页重新翻：25 条 = 12 + 12 + 1，再往下是空页
		search(screen, R.id.type_all, "");
		assertTrue(AppTestSupport.waitFor(() -> traditional(screen).size() == 12));
		// The loop loads twice and waits for 24 and then 25 items; n is final so each lambda can
		// capture it.
		for (final int n : new int[] { 24, 25 }) {
			loadMore(list);
			assertTrue(AppTestSupport.waitFor(() -> traditional(screen).size() == n));
		}
		loadMore(list);
		assertTrue(AppTestSupport.waitFor(() -> !list.getHasMore()));
		// The fourth page was the last one asked for, and a HashSet of 25 shows no id appeared
		// twice across pages.
		assertEquals("4", api.data().lastRequest("7005").get("p"));
		assertEquals(25, new java.util.HashSet<String>(traditional(screen)).size());
	}
}
