/*
 * Logs in as user 1003 and stores one followed star locally, then opens the profile screen and
 * checks the name, the blurred avatar header and the feed text. The test posts a new entry through
 * the write screen, first with empty content, which must only raise a toast. It then hands the
 * write screen's result back to the profile, expects the new post in its feed, and opens the
 * my-stars tab to find the stored star.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.tornetra.sns.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 我的资料页，我的动态(ma 1018)和我的追星；发表动态(6004)，回来后动态里有它 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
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
	 * Collects all text under the window's decor view, so the assertions don't depend on which
	 * child view holds a row.
	 */
	static String text(Activity screen) {
		return AppTestSupport.screenText(screen.getWindow().getDecorView());
	}

	@Test
	public void myFeedStarsAndNewPost() throws Exception {
		AppTestSupport.loginAs(api.data().user("1003"));
		StarBean star = new StarBean();
		star.setStar_name("沈星遥");
		// Saved before the screen launches, so the my-stars tab has exactly this star to list.
		new DataDbClient(org.robolectric.RuntimeEnvironment.getApplication()).saveModel(star);

		final UserInfoActivity screen = AppTestSupport.launch(UserInfoActivity.class, null);
		// Runs 200 ms of posted main-thread work, because the name and header checks below are
		// made directly, without waitFor.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("小雨", ((TextView) screen.findViewById(R.id.username)).getText().toString());
		assertTrue(AppTestSupport.blurredHeader(screen.findViewById(R.id.imagelayout), api.data().user("1003").get("uhead").getAsString()));
		assertTrue(AppTestSupport.waitFor(() -> text(screen).contains("等回归")));
		assertTrue(text(screen).contains("评论了"));

		// 发表动态
		screen.findViewById(R.id.sendactivite).performClick();
		Intent post = AppTestSupport.nextStarted();
		final PersonActiviteActivity write = AppTestSupport.launch(PersonActiviteActivity.class, post);
		// The first click happens with the content field still empty, which must be refused with
		// the toast checked next.
		write.findViewById(R.id.topbarrighttv).performClick();
		assertEquals("请先输入动态内容", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.comment_ucontent)).setText("今天的发布会太好看了");
		write.findViewById(R.id.topbarrighttv).performClick();
		assertTrue(AppTestSupport.waitFor(write::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		assertEquals("今天的发布会太好看了", api.data().feed("1003").get(0).get("content").getAsString());
		// Robolectric does not deliver results on its own, so the profile receives the write
		// screen's result for the intent it started.
		shadowOf(screen).receiveResult(post, Activity.RESULT_OK, shadowOf(write).getResultIntent());
		assertTrue(AppTestSupport.waitFor(() -> text(screen).contains("今天的发布会太好看了")));

		// 我的追星：本地追的明星
		screen.findViewById(R.id.mystar).performClick();
		assertTrue(AppTestSupport.waitFor(() -> text(screen).contains("沈星遥")));
	}
}
