/*
 * Robolectric tests of the 娱乐号 account screens against a fresh ApiServer, with a user logged in
 * through loginAs before the list is launched. The first test follows accounts from the 未关注 tab
 * and from search, then opens a followed account's home page and unfollows it there; the server's
 * follow set for the user is checked after each step. The second test checks that unread badges
 * combine a count stored in the local DataDbClient with the server's count per account, and that
 * opening an account clears only its own badge and stored row. Rows are read through the unwrapped
 * adapter for data and through the laid-out child views for badges and buttons.
 */
package com.taldenex.tornetra.ui.home.activity;

import static com.taldenex.tornetra.AppTestSupport.launch;
import static com.taldenex.tornetra.AppTestSupport.loginAs;
import static com.taldenex.tornetra.AppTestSupport.nextStarted;
import static com.taldenex.tornetra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.tornetra.bean.ArticleBean;
import com.taldenex.tornetra.bean.YulehaoUserBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.widget.BoundEditText;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 娱乐号 list (ma 3001–3003), search (3004) and home page (3005). */
@RunWith(RobolectricTestRunner.class)
public class YulehaoListActivityTest {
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
	 * Strips the header/footer wrapper so that positions index the account data directly.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Converts a data position into a child index by adding the header count and subtracting the
	 * first visible position. For example, with one header and nothing scrolled, data row 0 is
	 * child 1. This only works for rows that are currently laid out.
	 */
	private static View row(ListView list, int i) {
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	private static String name(ListView list, int i) {
		return ((YulehaoUserBean) rows(list).getItem(i)).getUsername();
	}

	/**
	 * Returns "" when the badge is hidden, so an empty result means the account has no unread
	 * count.
	 */
	private static String badge(ListView list, int i) {
		TextView t = (TextView) row(list, i).findViewById(R.id.yulehao_msg_number);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	@Test
	public void followFromBothTabsAndSearchThenOpenAHomePageAndCancel() {
		loginAs(api.data().user("1001"));
		YulehaoListActivity list = launch(YulehaoListActivity.class, new Intent());
		ListView followed = (ListView) list.findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(followed).getCount() == 1));
		assertEquals("星闻速递", name(followed, 0));
		assertEquals("3", badge(followed, 0));
		// The followed tab asks with is_concern "1", and the unfollowed tab below asks with "0".
		assertEquals("1", api.data().lastRequest("3003").get("is_concern"));
		assertTrue(waitFor(() -> list.findViewById(R.id.pager_layout).getVisibility() == View.VISIBLE));

		// 未关注: each row has an add button
		list.findViewById(R.id.info_btn).performClick();
		ListView others = (ListView) list.findViewById(R.id.listview2);
		assertTrue(waitFor(() -> rows(others).getCount() == 3));
		assertEquals("0", api.data().lastRequest("3003").get("is_concern"));
		assertEquals("音乐现场", name(others, 0));
		row(others, 0).findViewById(R.id.add_yulehao).performClick();
		assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(api.data().yulehaoFollows("1001").contains("703"));

		// search from there, and follow a result
		list.findViewById(R.id.searchlayout).performClick();
		Intent search = nextStarted();
		// Search opened from the unfollowed tab passes isFollowed "0", so the results show add
		// buttons.
		assertEquals("0", search.getStringExtra("isFollowed"));
		SearchYulehaoActivity find = launch(SearchYulehaoActivity.class, search);
		((BoundEditText) find.findViewById(R.id.keyword)).setText("综艺");
		find.findViewById(R.id.submit).performClick();
		ListView found = (ListView) find.findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(found).getCount() == 1));
		assertEquals("综艺", api.data().lastRequest("3004").get("keyword"));
		View add = row(found, 0).findViewById(R.id.add_yulehao);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		assertTrue(waitFor(() -> api.data().yulehaoFollows("1001").contains("704")));
		// The follow from the search results is sent with ma 3001, and it must be the most recent
		// request.
		assertEquals("3001", api.data().requests().get(api.data().requests().size() - 1).ma);

		// a followed row opens the account's home page: its info, its articles, and cancel
		row(followed, 0).performClick();
		Intent home = nextStarted();
		// The home page is keyed by the account's userid, and its article list is requested with
		// that userid under ma 1008.
		assertEquals("701", home.getStringExtra("userid"));
		// Robolectric's legacy graphics keeps no pixels after scaling, which the blurred backdrop
		// needs (and native graphics does not run on every machine): leave the picture out
		api.data().yulehao("701").addProperty("userpic", api.base() + "/none/701.png");
		YulehaoHomeActivity page = launch(YulehaoHomeActivity.class, home);
		assertTrue(waitFor(() -> "星闻速递".contentEquals(((TextView) page.findViewById(R.id.starname)).getText())));
		ListView articles = (ListView) page.findViewById(R.id.listview);
		assertTrue(waitFor(() -> articles.getAdapter() != null && rows(articles).getCount() == 3));
		assertEquals("701", api.data().lastRequest("1008").get("userid"));
		page.findViewById(R.id.info_btn).performClick();
		assertTrue(((TextView) page.findViewById(R.id.starinfo)).getText().toString().contains("每天的明星新闻"));
		View follow = page.findViewById(R.id.addstar);
		// The button starts selected because 701 is already followed. A click unfollows, clears
		// the selection and shows 取消成功.
		assertTrue(follow.isSelected());
		follow.performClick();
		assertTrue(waitFor(() -> !api.data().yulehaoFollows("1001").contains("701")));
		assertTrue(waitFor(() -> !follow.isSelected()));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreadCountsAreEachAccountsOwnAndClearWhenOpened() {
		loginAs(api.data().user("1003"));
		// an earlier visit left five unread for 音乐现场 and none for 影视圈观察
		ArticleBean stored = new ArticleBean();
		stored.setUserid("703");
		stored.setNum(5);
		stored.setTitle("旧文章");
		// Only account 703 has a stored row, with num 5, so each badge must show its own account's
		// count and not a mixed one.
		new DataDbClient(RuntimeEnvironment.getApplication()).saveModel(stored);
		YulehaoListActivity list = launch(YulehaoListActivity.class, new Intent());
		ListView followed = (ListView) list.findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(followed).getCount() == 2));
		assertEquals("音乐现场", name(followed, 0));
		// The 703 row reads 8 while the other followed account, which has nothing stored, reads 3.
		assertEquals("8", badge(followed, 0));
		assertEquals("影视圈观察", name(followed, 1));
		assertEquals("3", badge(followed, 1));

		row(followed, 0).performClick();
		assertEquals(YulehaoHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Opening the account clears its badge and deletes its stored row, while the second row's
		// badge stays as it was.
		assertTrue(waitFor(() -> "".equals(badge(followed, 0))));
		assertTrue(waitFor(() -> new DataDbClient(list).findById(ArticleBean.class, "userid = '703'") == null));
		assertFalse("".equals(badge(followed, 1)));
	}
}
