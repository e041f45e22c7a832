/*
 * Robolectric tests of MainActivity's left menu against a fresh ApiServer, with no poster and the
 * first-run tips marked as seen so that no dialog covers the menu. The home screen is built
 * through an ActivityController, so one test can pause and resume it after logging out. One test
 * switches the feed to list mode and back, and drives refresh and paging until the footer reports
 * no more data. The other tests tap each entry and compare the simple class name of the activity
 * started next, both logged out and under a phone-number login or an account login.
 */
package com.taldenex.tornetra.ui.home.fragment;

import static com.taldenex.tornetra.AppTestSupport.nextStarted;
import static com.taldenex.tornetra.AppTestSupport.scrollTo;
import static com.taldenex.tornetra.AppTestSupport.settle;
import static com.taldenex.tornetra.AppTestSupport.tapLoadMore;
import static com.taldenex.tornetra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.bean.PhoneUser;
import com.taldenex.tornetra.bean.User;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** Left menu entries and login state, the 大图/列表 switch it sends. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
		// Both settings outlive a single test, so they are reset here: the poster path is static
		// and the tip flag is a stored preference.
		TornetraApp.posterUrl = null;
		RuntimeEnvironment.getApplication().getSharedPreferences("tip_pred", Context.MODE_PRIVATE).edit()
				.putBoolean("tip", false).commit();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/**
	 * setup() runs create, start and resume. The controller is returned so a test can drive the
	 * lifecycle later.
	 */
	private static ActivityController<MainActivity> home() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", "other");
		return Robolectric.buildActivity(MainActivity.class, i).setup();
	}

	private static String opened(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent next = nextStarted();
		// The greedy pattern drops everything up to the last dot, so ".ui.FindActivity" becomes
		// "FindActivity". If nothing was started, the result is null.
		return next == null ? null : next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	private static ListAdapter rows(PullToRefreshListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void listModeSwitchesTheHomeFeedAndLoadsRefreshesAndPages() {
		MainActivity main = home().get();
		View waterfall = main.findViewById(R.id.xlistview);
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listview);
		// Waits for the waterfall's first load so the switch starts from a settled feed.
		assertTrue(waitFor(() -> api.data().requests("1008").size() == 1));

		// browser_2 turns waterfall mode off, hides the waterfall, shows the list and asks for
		// banners with is_list "0".
		main.findViewById(R.id.browser_2).performClick();
		assertTrue(waitFor(() -> rows(list).getCount() == 10));
		assertTrue(!TornetraApp.getInstance().isWaterfall());
		assertEquals(View.GONE, waterfall.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("0", api.data().lastRequest("1004").get("is_list"));
		assertEquals("苏北辰新剧《长街》今日开机", ((DataBean) rows(list).getItem(0)).getTitle());

		// pull down puts what is new on top
		JsonObject fresh = new JsonObject();
		fresh.addProperty("modelid", "article");
		fresh.addProperty("catid", "11");
		fresh.addProperty("title", "列表里的新消息");
		api.data().addItem(fresh);
		IndexFragment index = (IndexFragment) main.getSupportFragmentManager().findFragmentByTag("main");
		// the pull happens at the top of the list, where the first row is bound
		scrollTo(list, 0);
		// The refresh callback is called directly, and flag "1" puts the one new item on top, so
		// 10 rows become 11.
		index.OnRefresh();
		assertTrue(waitFor(() -> rows(list).getCount() == 11));
		assertEquals("列表里的新消息", ((DataBean) rows(list).getItem(0)).getTitle());
		assertEquals("1", api.data().lastRequest("1008").get("flag"));

		// the footer pages on with older items, then says when there are no more
		tapLoadMore(list);
		// 11 rows plus 7 older ones gives 18, requested with flag "-1".
		assertTrue(waitFor(() -> rows(list).getCount() == 18));
		assertEquals("-1", api.data().lastRequest("1008").get("flag"));
		assertEquals("综艺节目嘉宾名单公布", ((DataBean) rows(list).getItem(17)).getTitle());
		tapLoadMore(list);
		TextView foot = (TextView) list.findViewById(R.id.listview_foot_more);
		assertTrue(waitFor(() -> "没有更多数据".contentEquals(foot.getText())));
		assertTrue(!list.getHasMore());
		int asked = api.data().requests("1008").size();
		// Once hasMore is false, a further tap must send no 1008 request, so the recorded count
		// stays the same.
		tapLoadMore(list);
		settle();
		assertEquals(asked, api.data().requests("1008").size());

		// browser_1 restores the waterfall and hides the list.
		main.findViewById(R.id.browser_1).performClick();
		settle();
		assertTrue(TornetraApp.getInstance().isWaterfall());
		assertEquals(View.VISIBLE, waterfall.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void loggedOutEntriesOpenTheirScreens() {
		MainActivity main = home().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_bt).getVisibility());
		assertEquals("PhoneLoginActivity", opened(main, R.id.login_bt));
		assertEquals("FindActivity", opened(main, R.id.find));
		assertEquals("VideoMusicListActivity", opened(main, R.id.btn_video));
		assertEquals("CustomActivity", opened(main, R.id.feedback));
		assertEquals("QRCodeMainActivity", opened(main, R.id.share1));
		assertEquals("MoreActivity", opened(main, R.id.more));
		// The activity entry starts nothing when logged out, so opened returns null.
		assertNull(opened(main, R.id.btn_activity));
		// 娱乐号 needs a login
		assertEquals("PhoneLoginActivity", opened(main, R.id.yulehao));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// the star feed: the default stars are asked for once, then the feed opens
		assertEquals("FolloStarListActivity", opened(main, R.id.flow_star));
		assertTrue(waitFor(() -> api.data().requests("1012").size() == 1));
		assertTrue(TornetraApp.getInstance().isHasDefaultStars());
		assertEquals("FolloStarListActivity", opened(main, R.id.flow_star));
		settle();
		assertEquals(1, api.data().requests("1012").size());
	}

	@Test
	public void loginStateDecidesWhatTheMenuShows() {
		// a phone-number login: the same menu with the user's name
		PhoneUser phone = new PhoneUser();
		phone.setUserid("1002");
		phone.setNickname("阿杰");
		phone.setUserpic(api.base() + "/img/user_1002_100x100.png");
		TornetraApp.getInstance().savePhoneUser(phone);
		MainActivity main = home().get();
		// With a phone login, the login button is INVISIBLE and not GONE, and the user's nickname
		// takes its place.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.login_bt).getVisibility());
		assertEquals("阿杰", ((TextView) main.findViewById(R.id.login_username)).getText().toString());
		assertEquals("PhoneNoLoginActivity", opened(main, R.id.loginlayout));
		assertEquals("YulehaoListActivity", opened(main, R.id.yulehao));
		// Clearing the phone user first means the account login below is the only one active.
		TornetraApp.getInstance().savePhoneUser(null);

		// an account login: the logged-in menu, with search, friends, messages and logout
		User user = new User();
		user.setUid("1001");
		user.setLoginCode("lc1001a7");
		user.setName("小林");
		TornetraApp.getInstance().saveUser(user);
		ActivityController<MainActivity> c = home();
		main = c.get();
		assertEquals("小林", ((TextView) main.findViewById(R.id.username)).getText().toString());
		assertEquals("SearchActivity", opened(main, R.id.search));
		assertEquals("FriendActivity", opened(main, R.id.friend));
		assertEquals("MessageActivity", opened(main, R.id.msglayout));
		assertEquals("BindingAccountActivity", opened(main, R.id.bindaccount));
		assertEquals("UserInfoActivity", opened(main, R.id.loginlayout));
		assertEquals("AddStarActivity", opened(main, R.id.addstar));
		assertEquals("MoreActivity", opened(main, R.id.more));
		assertEquals("VideoMusicListActivity", opened(main, R.id.btn_yuanchuang));

		main.findViewById(R.id.exit).performClick();
		// Confirming with the dialog's right button logs out and opens RegisterActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
		assertEquals("RegisterActivity", nextStarted().getComponent().getShortClassName().replaceFirst(".*\\.", ""));
		assertTrue(!TornetraApp.getInstance().isLogin());
		// back on the home screen the logged-out menu is in place again
		c.pause().resume();
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_bt).getVisibility());
	}
}
