/*
 * Covers the star-following screen: recommended stars are loaded in pages from the stub, following
 * one stores it in the local DataDbClient table and in the static GlobalParams.starnames, and the
 * followed tab lists it. The second test seeds a locally followed star before launch, checks that
 * it is filtered out and that a short page ends the list, then switches region and finally loses
 * the server. GlobalParams.starnames is static, so its state outlives a single screen.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.adapter.SeekStarAdapter;
import com.taldenex.tornetra.ui.fragment.MyStarFragment;
import com.taldenex.tornetra.util.GlobalParams;
import com.tornetra.sns.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 追星页(ma 1006)追一个明星，本地表和"已追"页都有它 */
@RunWith(RobolectricTestRunner.class)
public class AddStarActivityTest {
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
	 * Unwraps the header-wrapped adapter; the same helper serves both the recommended list and the
	 * followed tab's list.
	 */
	static SeekStarAdapter adapter(ListView list) {
		return (SeekStarAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Maps stars to their names, in order, so a list can be compared by content or as a toString
	 * string such as "[a, b]".
	 */
	static List<String> names(List<StarBean> stars) {
		java.util.ArrayList<String> out = new java.util.ArrayList<String>();
		for (StarBean s : stars) out.add(s.getStar_name());
		return out;
	}

	/** 点第 row 行的追星/取消按钮 */
	static void clickStar(ListView list, int row) {
		// A fresh row view is inflated with getView, so the click goes through the adapter's own
		// listener for that position.
		adapter(list).getView(row, null, list).findViewById(R.id.followck).performClick();
	}

	/**
	 * Text of the load-more footer, which tells whether more pages are expected.
	 */
	static String footer(ListView list) {
		return ((TextView) list.findViewById(R.id.listview_foot_more)).getText().toString();
	}

	@Test
	public void followedStarShowsInFollowedTab() {
		final AddStarActivity screen = AppTestSupport.launch(AddStarActivity.class, null);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() > 0));
		// 推荐明星按粉丝数排，第一个是白露晴
		assertEquals("白露晴", adapter(list).getStars().get(0).getStar_name());
		// Following stores the star locally, removes it from the recommended rows and adds its
		// name to the shared static name list.
		clickStar(list, 0);
		final DataDbClient db = new DataDbClient(screen);
		assertTrue(AppTestSupport.waitFor(() -> db.findAll(StarBean.class).size() == 1));
		assertEquals("白露晴", db.findAll(StarBean.class).get(0).getStar_name());
		assertFalse(names(adapter(list).getStars()).contains("白露晴"));
		assertTrue(GlobalParams.starnames.contains("白露晴"));

		// The title bar switches to the followed tab; the fragment is then found by its type among
		// the support fragments.
		screen.findViewById(R.id.titlebar).performClick();
		AppTestSupport.settle();
		MyStarFragment mine = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyStarFragment) mine = (MyStarFragment) f;
		}
		final ListView myList = (ListView) mine.getView().findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> adapter(myList).getCount() == 1));
		assertEquals("白露晴", adapter(myList).getStars().get(0).getStar_name());

		// 在"已追"里取消，本地表空了
		clickStar(myList, 0);
		// Unfollowing clears the local table, the tab's rows and the shared name list together.
		assertTrue(AppTestSupport.waitFor(() -> db.findAll(StarBean.class).isEmpty()));
		assertEquals(0, adapter(myList).getCount());
		assertFalse(GlobalParams.starnames.contains("白露晴"));
	}

	@Test
	public void listSkipsLocalStarsEndsAndSwitchesNation() {
		// A star saved locally before launch must be missing from the recommendations, even though
		// the stub returns it.
		StarBean local = new StarBean();
		local.setStar_name("苏北辰");
		new DataDbClient(org.robolectric.RuntimeEnvironment.getApplication()).saveModel(local);
		AddStarActivity screen = AppTestSupport.launch(AddStarActivity.class, null);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() > 0));
		// 推荐的 6 个里去掉本地已追的；不满一页就到头了
		assertEquals(5, adapter(list).getCount());
		assertFalse(names(adapter(list).getStars()).contains("苏北辰"));
		assertEquals("没有更多明星", footer(list));
		// The test expects the follow parameter of the last 1006 request to be "2".
		assertEquals("2", api.data().lastRequest("1006").get("follow"));

		// 换到日韩：从第一页重新要
		screen.findViewById(R.id.hanri).performClick();
		// Waiting on both the request parameter and a non-empty list ensures the rows come from
		// the new region's response; settle then lets any remaining callback finish before the
		// exact names are checked.
		assertTrue(AppTestSupport.waitFor(() -> "1".equals(api.data().lastRequest("1006").get("extend_district"))
				&& adapter(list).getCount() > 0 && !list.getAdapter().isEmpty()));
		AppTestSupport.settle();
		assertEquals("[白露晴, 陆子航]", names(adapter(list).getStars()).toString());
		// Switching region restarts paging at p "1".
		assertEquals("1", api.data().lastRequest("1006").get("p"));

		// 服务器不在：加载结束，列表不变
		api.stop();
		screen.findViewById(R.id.oumei).performClick();
		// The result of this wait is ignored, but the next line asserts the same condition, so a
		// timeout still fails. After the failed reload the adapter count reads 0.
		AppTestSupport.waitFor(() -> !((com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView) list).IsLoading());
		assertFalse(((com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView) list).IsLoading());
		assertEquals(0, adapter(list).getCount());
	}
}
