/*
 * Covers the star-picking page of the guide. The page loads six stars from the server. Following
 * one stores it through DataDbClient, adds its name to GlobalParams.starnames and removes it from
 * the list. The submit button always finishes the guide; it also starts MainActivity only when the
 * intent's first extra is true, and from the About screen that extra is false. Stars already in
 * the local database come back with state 1, and the rest with state 0.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.adapter.FollowStarAdapter;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.SPUtil;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.api.ApiServer;

/** 引导页第三页挑明星(ma 1006)，追的存在本地 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/** 第三页(有开始按钮和明星列表) */
	private static View lastPage(GuideActivity screen) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		// The page is found by its visible submit button rather than by child index; if no
		// attached child matches, the adapter is asked for page index 2 directly.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.submit).getVisibility() == View.VISIBLE) return pager.getChildAt(i);
		}
		return (View) pager.getAdapter().instantiateItem(pager, 2);
	}

	private static FollowStarAdapter adapter(View page) {
		ListView list = (ListView) page.findViewById(R.id.listview);
		// Returns null until the list has an adapter, so waitFor conditions can be polled before
		// the stars load.
		return list.getAdapter() == null ? null : (FollowStarAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void pickStarsFromAboutGuide() {
		AboutActivity about = AppTestSupport.launch(AboutActivity.class, null);
		about.findViewById(R.id.guide).performClick();
		Intent next = AppTestSupport.nextStarted();
		assertFalse(next.getBooleanExtra("first", true));
		GuideActivity screen = AppTestSupport.launch(GuideActivity.class, next);
		// Launching the guide sets the isguided preference even though this is not a first run.
		assertTrue(SPUtil.get(screen, "isguided", false));
		final View page = lastPage(screen);
		assertTrue(AppTestSupport.waitFor(() -> adapter(page) != null && adapter(page).getCount() == 6));
		assertEquals("3", api.data().lastRequest("1006").get("follow"));
		StarBean first = (StarBean) adapter(page).getItem(0);
		assertEquals("白露晴", first.getStar_name());

		ListView list = (ListView) page.findViewById(R.id.listview);
		// Ticking the follow box on a freshly bound row 0 saves that star, and the row then leaves
		// the list, so the count goes from 6 to 5.
		adapter(page).getView(0, null, list).findViewById(R.id.followck).performClick();
		final DataDbClient db = new DataDbClient(screen);
		assertTrue(AppTestSupport.waitFor(() -> db.findAll(StarBean.class).size() == 1));
		assertEquals("白露晴", db.findAll(StarBean.class).get(0).getStar_name());
		assertEquals(5, adapter(page).getCount());
		assertTrue(GlobalParams.starnames.contains("白露晴"));

		page.findViewById(R.id.submit).performClick();
		// With first false, submit only finishes the guide; a null nextStarted shows no other
		// screen was opened.
		assertTrue(screen.isFinishing());
		assertNull(AppTestSupport.nextStarted());
	}

	@Test
	public void localStarsMarkedAndFirstRunStartsMain() {
		StarBean mine = new StarBean();
		mine.setStar_name("苏北辰");
		// Saved before launch so the loaded list can be matched against the locally followed
		// stars.
		new DataDbClient(RuntimeEnvironment.getApplication()).saveModel(mine);
		GuideActivity screen = AppTestSupport.launch(GuideActivity.class, new Intent().putExtra("first", true));
		final View page = lastPage(screen);
		assertTrue(AppTestSupport.waitFor(() -> adapter(page) != null && adapter(page).getCount() == 6));
		for (int i = 0; i < 6; i++) {
			StarBean s = (StarBean) adapter(page).getItem(i);
			// The star found in the local database must have state "1" and every other row "0";
			// the star's name serves as the failure message.
			assertEquals(s.getStar_name(), "苏北辰".equals(s.getStar_name()) ? "1" : "0", s.getState());
		}
		page.findViewById(R.id.submit).performClick();
		assertEquals(MainActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
