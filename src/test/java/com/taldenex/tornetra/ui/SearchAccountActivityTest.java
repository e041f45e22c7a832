/*
 * Tests account search from the search page through to adding a friend. An empty keyword is
 * refused with a toast, and a padded keyword is trimmed into the intent. The result screen lists
 * matching accounts from request 5016, and the follow button on a row sends a friend request and
 * marks the row pending. A new keyword with no matches then empties the list.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.Account;
import com.taldenex.tornetra.ui.adapter.AccountAdapter;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 搜索页填关键字，搜索帐号(ma 5016)，点加好友(5004) */
@RunWith(RobolectricTestRunner.class)
public class SearchAccountActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	static AccountAdapter adapter(ListView list) {
		return (AccountAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Renders each row with getView and collects its username text in order, giving what the user
	 * would read on screen.
	 */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			out.add(((TextView) adapter(list).getView(i, null, list).findViewById(R.id.username)).getText().toString());
		}
		return out;
	}

	@Test
	public void searchThenAddFriend() {
		AppTestSupport.loginAs(api.data().user("1004"));
		SearchPageActivity page = AppTestSupport.launch(SearchPageActivity.class, null);
		page.findViewById(R.id.submit).performClick();
		assertEquals("请输入要搜索的帐号/邮箱/手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.keyword)).setText(" 小 ");
		page.findViewById(R.id.submit).performClick();
		Intent next = AppTestSupport.nextStarted();
		// The keyword typed with spaces on both sides arrives trimmed in the intent's keyword
		// extra.
		assertEquals("小", next.getStringExtra("keyword"));

		final SearchAccountActivity screen = AppTestSupport.launch(SearchAccountActivity.class, next);
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 2));
		assertEquals(java.util.Arrays.asList("小林", "小雨"), names(list));

		final Account xiaolin = adapter(list).getAccounts().get(0);
		adapter(list).getView(0, null, list).findViewById(R.id.followck).performClick();
		// Relation 1 on the account bean and on the server pair 1004 to 1001 marks a sent request;
		// a freshly rendered row then shows the pending label.
		assertTrue(AppTestSupport.waitFor(() -> xiaolin.getRelation() == 1));
		assertEquals(1, api.data().relation("1004", "1001"));
		assertEquals("待认证", ((TextView) adapter(list).getView(0, null, list).findViewById(R.id.tip)).getText().toString());

		// 换个搜不到的词：列表清空
		((EditText) screen.findViewById(R.id.keyword)).setText("没有这个人");
		screen.findViewById(R.id.submit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "没有这个人".equals(api.data().lastRequest("5016").get("keyword"))));
		// Waiting on the request alone is not enough; settle lets the empty result be applied
		// before the count is read.
		AppTestSupport.settle();
		assertEquals(0, adapter(list).getCount());
	}
}
