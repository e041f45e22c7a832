/*
 * Robolectric tests for the star home screen, run against a stub API server that is started before
 * each test and stopped after it. The first test reaches the screen through the intent that the
 * add-star list starts. It checks the header fields, the blurred header image, the related-content
 * request and the info toggle. It then follows the star, expects one local database row, reopens
 * the screen to see the button selected, and clicks again to remove the row. The second test pages
 * the related list to its end, then opens the screen with the server down and retries.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 明星主页(ma 1013, 1005)的资料、相关内容，追星后再打开还是已追 */
@RunWith(RobolectricTestRunner.class)
public class StarHomeActivityTest {
	/**
	 * Reassigned when the second test restarts the server, so tearDown always stops whichever
	 * server is running at that point.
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
	 * Returns -1 while no adapter is set, so a waitFor polling for a count keeps polling instead
	 * of throwing. Unwrapping the HeaderViewListAdapter keeps header and footer views out of the
	 * count.
	 */
	private static int related(StarHomeActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String text(StarHomeActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** 从追星页点第一个明星(白露晴)进主页 */
	private static Intent fromAddStar() {
		AddStarActivity add = AppTestSupport.launch(AddStarActivity.class, null);
		final ListView list = (ListView) add.findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> AddStarActivityTest.adapter(list).getCount() > 0));
		// Position 1 is the first star, per the comment above, because one header row sits at
		// position 0.
		list.performItemClick(null, 1, 1);
		// The click only records the intent; the test launches the star screen itself from that
		// intent.
		return AppTestSupport.nextStarted();
	}

	@Test
	public void showsStarAndFollowSticks() throws Exception {
		Intent intent = fromAddStar();
		assertEquals("白露晴", intent.getStringExtra("star"));
		final StarHomeActivity screen = AppTestSupport.launch(StarHomeActivity.class, intent);
		// Two related items mean the first load has finished, so the header fields read below are
		// already filled.
		assertTrue(AppTestSupport.waitFor(() -> related(screen) == 2));
		assertEquals("白露晴", text(screen, R.id.starname));
		assertEquals("地区:首尔", text(screen, R.id.fansnum));
		assertTrue(AppTestSupport.blurredHeader(screen.findViewById(R.id.imagelayout), api.data().star("白露晴").get("star_thumb").getAsString()));
		assertEquals("白露晴", api.data().lastRequest("1005").get("tag"));
		screen.findViewById(R.id.info_btn).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.starinfo).getVisibility());
		assertEquals("白露晴，在首尔出道的歌手。", text(screen, R.id.starinfo));

		screen.findViewById(R.id.addstar).performClick();
		// This client reads the same local database that the follow click writes to, so the row
		// count reflects that click.
		final DataDbClient db = new DataDbClient(screen);
		assertTrue(AppTestSupport.waitFor(() -> db.findAll(StarBean.class).size() == 1));
		assertEquals("白露晴", db.findAll(StarBean.class).get(0).getStar_name());
		assertEquals("首尔", db.findAll(StarBean.class).get(0).getDistrict());

		// 再打开：按钮是已追；再点一下取消
		final StarHomeActivity again = AppTestSupport.launch(StarHomeActivity.class, intent);
		// This is a fresh activity, so the selected state cannot be left over from the first
		// screen's views.
		assertTrue(AppTestSupport.waitFor(() -> again.findViewById(R.id.addstar).isSelected()));
		again.findViewById(R.id.addstar).performClick();
		assertTrue(AppTestSupport.waitFor(() -> db.findAll(StarBean.class).isEmpty()));
	}

	@Test
	public void relatedListEndsAndRetriesAfterNetworkError() {
		Intent intent = new Intent().putExtra("star", "白露晴");
		final StarHomeActivity screen = AppTestSupport.launch(StarHomeActivity.class, intent);
		assertTrue(AppTestSupport.waitFor(() -> related(screen) == 2));
		// 下一页是空的：到头了，页数不动
		screen.onLoadMore();
		final TextView foot = (TextView) screen.findViewById(R.id.listview_foot_more);
		assertTrue(AppTestSupport.waitFor(() -> "没有更多数据".equals(foot.getText().toString())));
		// The empty page was requested as page 2, and the list still holds only the first page's
		// two rows.
		assertEquals("2", api.data().lastRequest("1005").get("p"));
		assertEquals(2, related(screen));

		// 服务器不在：错误页；重试后接着加载
		api.stop();
		final StarHomeActivity offline = AppTestSupport.launch(StarHomeActivity.class, intent);
		assertTrue(AppTestSupport.waitFor(() -> offline.getErrorView().getVisibility() == View.VISIBLE));
		// The server must be running again before the retry click, or the retry would fail the
		// same way.
		api = ApiServer.start();
		offline.findViewById(R.id.retry).performClick();
		assertTrue(AppTestSupport.waitFor(() -> related(offline) == 2));
		assertEquals(View.VISIBLE, offline.getContentView().getVisibility());
	}
}
