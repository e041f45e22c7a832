/*
 * Robolectric tests of MainActivity launched with extra "from"="other", the way the start page
 * opens it, against a fresh ApiServer for each test. They cover the waterfall feed and its
 * banners, refresh and load more, list mode when offline with a retry, the first-run tips followed
 * by the poster on later runs, and the twelve-hour update check. State carries across launches in
 * three places: the static TornetraApp.posterUrl, the "tip_pred" preference and the settings held
 * by TornetraApp. For that reason setUp clears the poster, and most tests mark the tips as seen
 * before they launch.
 */
package com.taldenex.tornetra.ui.home.activity;

import static com.taldenex.tornetra.AppTestSupport.launch;
import static com.taldenex.tornetra.AppTestSupport.offline;
import static com.taldenex.tornetra.AppTestSupport.settle;
import static com.taldenex.tornetra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.db.IndexDbClient;
import com.taldenex.tornetra.ui.home.adapter.IndexWaterfallAdapter;
import com.taldenex.tornetra.ui.home.fragment.IndexFragment;
import com.taldenex.tornetra.widget.TimeViewPager;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.taldenex.tornetra.widget.xlistview.XListView;
import com.tornetra.sns.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.api.ApiServer;

/** The home screen as the start page opens it: feed, banners, refresh, load more, poster, tips, update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
		// posterUrl is a static field, so it is cleared here so that a path set by an earlier test
		// does not bring up a poster.
		TornetraApp.posterUrl = null;
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/** The tips are a first-run thing; later starts skip them. */
	static void tipsSeen() {
		// Writes tip=false with commit(), which is synchronous, so the preference is in place
		// before the next launch reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("tip_pred", Context.MODE_PRIVATE).edit()
				.putBoolean("tip", false).commit();
	}

	static MainActivity launchHome() {
		return launch(MainActivity.class, new Intent().putExtra("from", "other"));
	}

	private static String title(IndexWaterfallAdapter a, int i) {
		return ((DataBean) a.getItem(i)).getTitle();
	}

	@Test
	public void feedAndBannersLoadRefreshAndLoadMore() {
		tipsSeen();
		MainActivity main = launchHome();
		XListView xlist = (XListView) main.findViewById(R.id.xlistview);
		IndexWaterfallAdapter feed = (IndexWaterfallAdapter) xlist.getAdapter();
		// The first page holds 10 items, asked for with flag "0" and size "10".
		assertTrue(waitFor(() -> feed.getCount() == 10));
		assertEquals("苏北辰新剧《长街》今日开机", title(feed, 0));
		assertEquals("0", api.data().lastRequest("1008").get("flag"));
		assertEquals("10", api.data().lastRequest("1008").get("size"));
		TimeViewPager banners = (TimeViewPager) main.findViewById(R.id.viewpager);
		assertTrue(waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3));
		// In waterfall mode the banner request carries is_list "1". LeftMenuTest expects "0" once
		// list mode is on.
		assertEquals("1", api.data().lastRequest("1004").get("is_list"));
		// the first page is kept for the next start
		assertEquals(10, new IndexDbClient(main).findAll(DataBean.class, null).size());

		// pull down: only what is newer than the top item, put on top
		JsonObject fresh = new JsonObject();
		fresh.addProperty("modelid", "article");
		fresh.addProperty("catid", "11");
		fresh.addProperty("title", "刚刚发布的新闻");
		fresh.addProperty("thumb", api.base() + "/img/article_90_600x400.png");
		api.data().addItem(fresh);
		IndexFragment index = (IndexFragment) main.getSupportFragmentManager().findFragmentByTag("main");
		// The refresh callback is called directly instead of a pull gesture. Flag "1" asks only
		// for items newer than the top one, and 10 + 1 gives 11 rows.
		index.OnXlistRefresh();
		assertTrue(waitFor(() -> "刚刚发布的新闻".equals(title(feed, 0))));
		assertEquals(11, feed.getCount());
		assertEquals("1", api.data().lastRequest("1008").get("flag"));

		// the footer loads what is older than the last item
		((View) main.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		assertTrue(waitFor(() -> feed.getCount() == 18));
		assertEquals("-1", api.data().lastRequest("1008").get("flag"));
		// Before the load there are 11 items, indices 0 to 10, so item 10 was the last one. Its
		// updatetime is sent as atime with flag "-1", and 7 older items bring the count to 18.
		assertEquals(((DataBean) feed.getItem(10)).getUpdatetime(), api.data().lastRequest("1008").get("atime"));
		assertEquals("综艺节目嘉宾名单公布", title(feed, 17));
	}

	@Test
	public void offlineStartInListModeShowsTheErrorAndRetryLoadsTheList() {
		tipsSeen();
		// saveMode(false) stores list mode instead of the waterfall, so the error and the retry
		// happen in the list view.
		TornetraApp.getInstance().saveMode(false);
		offline(api);
		MainActivity main = launchHome();
		// the saved mode is applied a second after the start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View index = main.getSupportFragmentManager().findFragmentByTag("main").getView();
		assertTrue(waitFor(() -> index.findViewById(R.id.neterrorlayout).getVisibility() == View.VISIBLE));
		api = ApiServer.start();
		index.findViewById(R.id.netbtn).performClick();
		android.widget.ListView list = (android.widget.ListView) index.findViewById(R.id.listview);
		// The adapter count includes header and footer views, so those are added to the 10 data
		// rows.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 10 + list.getHeaderViewsCount() + list.getFooterViewsCount()));
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void firstRunTipsThenThePosterOnLaterRuns() throws Exception {
		// first run: three tips, each tap moves on, and no poster
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TornetraApp.posterUrl = png.getAbsolutePath();
		MainActivity first = launchHome();
		SlidingMenu menu = menuOf(first.getWindow().getDecorView());
		// the tips walk the menus: left open, closed, then the right one open
		boolean[][] shown = { { true, false }, { false, false }, { false, true } };
		for (int tip = 0; tip < 3; tip++) {
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
			settle();
			assertFalse(d.isShowing());
			assertEquals(shown[tip][0], menu.isMenuShowing());
			assertEquals(shown[tip][1], menu.isSecondaryMenuShowing());
		}
		// After the third tip the preference is off, so the next launch shows the poster instead
		// of the tips.
		assertFalse(com.taldenex.tornetra.util.DialogUtil.shouldShowTip(first));

		// a later start shows the poster for two seconds, then lets it go
		MainActivity main = launchHome();
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		// The poster is expected to be the last view added to the content frame.
		View poster = content.getChildAt(content.getChildCount() - 1);
		assertTrue(poster instanceof ImageView);
		assertNotNull(((ImageView) poster).getDrawable());
		assertEquals(View.VISIBLE, poster.getVisibility());
		// 3.5 s of looper time covers the two-second display with some margin, after which the
		// poster must be GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(View.GONE, poster.getVisibility());
	}

	@Test
	public void updateCheckRunsOnceInTwelveHours() {
		tipsSeen();
		launchHome();
		// The first launch sends exactly one version check (2016) and one state check (2015), and
		// it stores an update time.
		assertTrue(waitFor(() -> api.data().requests("2016").size() == 1 && api.data().requests("2015").size() == 1));
		assertTrue(waitFor(() -> TornetraApp.getInstance().getUpdateTime() > 0));
		// the first start has nothing stored yet
		assertEquals("[]", api.data().lastRequest("2015").get("check_str"));
		// the channel grid stores its update time once it has loaded
		assertTrue(waitFor(() -> api.data().requests("2007").size() == 1));
		settle();

		// started again within twelve hours: state check yes, version check no
		launchHome();
		assertTrue(waitFor(() -> api.data().requests("2015").size() == 2));
		settle();
		assertEquals(1, api.data().requests("2016").size());
		// On this second launch the state check sends what the earlier run stored, including the
		// channel grid's ma 2007 entry.
		assertTrue(api.data().lastRequest("2015").get("check_str").contains("\"ma\":\"2007\""));

		// twelve hours later: checked again, and a newer version is offered
		api.data().setVersion("999", api.base() + "/apk/new.apk", "新功能");
		// 13 × 3600 × 1000 = 46,800,000 ms back is more than twelve hours, so the next launch
		// checks the version again. The L suffix makes the product a long.
		TornetraApp.getInstance().saveUpdateTime(System.currentTimeMillis() - 13 * 3600 * 1000L);
		launchHome();
		assertTrue(waitFor(() -> api.data().requests("2016").size() == 2));
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
	}

	/**
	 * Searches the view tree depth-first and returns the first SlidingMenu found, or null if there
	 * is none.
	 */
	private static SlidingMenu menuOf(View v) {
		if (v instanceof SlidingMenu) return (SlidingMenu) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				SlidingMenu m = menuOf(((ViewGroup) v).getChildAt(i));
				if (m != null) return m;
			}
		}
		return null;
	}
}
