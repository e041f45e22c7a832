/*
 * Tests star search reached from the add-star screen. A keyword is sent as request 1007 and
 * matching stars are listed. Tapping follow on a row saves the star in the local database, removes
 * it from the results and adds its name to GlobalParams.starnames. The second test covers an empty
 * keyword and a new search that replaces old results from page 1. It also covers following a star
 * already saved locally, which is refused with a toast and leaves the database and the list
 * unchanged.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.adapter.FollowStarAdapter;
import com.taldenex.tornetra.util.GlobalParams;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 从追星页进搜索(ma 1007)，按名字找到明星并追 */
@RunWith(RobolectricTestRunner.class)
public class SearchStarActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	private static FollowStarAdapter adapter(ListView list) {
		return (FollowStarAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static SearchStarActivity openSearch() {
		// The search screen is opened from the add-star screen's search layout, so that screen is
		// launched first and its started intent reused.
		AddStarActivity add = AppTestSupport.launch(AddStarActivity.class, null);
		add.findViewById(R.id.searchlayout).performClick();
		Intent next = AppTestSupport.nextStarted();
		return AppTestSupport.launch(SearchStarActivity.class, next);
	}

	private static void search(SearchStarActivity screen, String keyword) {
		((EditText) screen.findViewById(R.id.keyword)).setText(keyword);
		screen.findViewById(R.id.submit).performClick();
	}

	@Test
	public void searchFindsStarAndFollowsIt() {
		final SearchStarActivity screen = openSearch();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		search(screen, "一鸣");
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 1));
		assertEquals("一鸣", api.data().lastRequest("1007").get("star_name"));
		assertEquals("顾一鸣", ((StarBean) adapter(list).getItem(0)).getStar_name());

		adapter(list).getView(0, null, list).findViewById(R.id.followck).performClick();
		// The database client is opened on the screen's context and polled until one saved star
		// appears.
		final DataDbClient db = new DataDbClient(screen);
		assertTrue(AppTestSupport.waitFor(() -> db.findAll(StarBean.class).size() == 1));
		assertEquals("顾一鸣", db.findAll(StarBean.class).get(0).getStar_name());
		// Following removes the star from the results, so the count drops from 1 to 0.
		assertEquals(0, adapter(list).getCount());
		assertTrue(GlobalParams.starnames.contains("顾一鸣"));
	}

	@Test
	public void emptyKeywordNewSearchAndStarFollowedBefore() {
		final SearchStarActivity screen = openSearch();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		// 没有关键字：不发请求
		search(screen, "");
		// settle gives any request a chance to go out before checking that none was made.
		AppTestSupport.settle();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(api.data().lastRequest("1007"));

		// 新的搜索从第一页、空列表开始
		search(screen, "苏");
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 1));
		search(screen, "林");
		assertTrue(AppTestSupport.waitFor(() -> "林".equals(api.data().lastRequest("1007").get("star_name"))));
		// After the second keyword's request, settle lets its reply land; count 1 holding the new
		// star, with p still 1, shows the list restarted instead of appending.
		AppTestSupport.settle();
		assertEquals(1, adapter(list).getCount());
		assertEquals("林夏然", ((StarBean) adapter(list).getItem(0)).getStar_name());
		assertEquals("1", api.data().lastRequest("1007").get("p"));

		// 本地已追的不再存一次，留在列表里
		StarBean mine = new StarBean();
		mine.setStar_name("林夏然");
		final DataDbClient db = new DataDbClient(screen);
		// Saving a star of the same name before the tap makes the follow find it already stored.
		db.saveModel(mine);
		adapter(list).getView(0, null, list).findViewById(R.id.followck).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "已追星,不用追了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, db.findAll(StarBean.class).size());
		assertEquals(1, adapter(list).getCount());
	}
}
