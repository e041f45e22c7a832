/*
 * Opens the article and video detail screens with the intent that the production goDetail builds,
 * against a stub server. The first test, logged in, checks the loaded fields, the web body and the
 * SQLite cache row. It then checks praise, following the author, the comment-list and write
 * intents, the share URL, and the video play hand-off. The second checks that an article opened
 * once online still shows offline from its cache, while an article never opened shows the network
 * error view. The third checks that praise needs a login, and that a failed praise closes its
 * dialog and changes nothing.
 */
package com.taldenex.tornetra.ui.detial.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.ArticleDetailData;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.bean.UserCommentBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.CommentActivity;
import com.taldenex.tornetra.ui.CommentListActivity;
import com.taldenex.tornetra.ui.PhoneLoginActivity;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.widget.DetailWebView;
import com.talvevo.video.VideoPlayActivity;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.api.ApiServer;

/** 文章/视频详情(ma 1003/1011)，SQLite 缓存，点赞 2014，关注作者 3001，分享、播放、评论 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
	/**
	 * Shared by the open call and the title assertion, so the two can't drift apart.
	 */
	static final String TITLE = "苏北辰新剧《长街》今日开机";
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/** 列表里点一条内容时 goDetail 发出的 intent */
	static Intent detailIntent(String modelid, String id, String catid, String title) {
		DataBean item = new DataBean();
		item.setModelid(modelid);
		item.setId(id);
		item.setCatid(catid);
		item.setTitle(title);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityUtility.goDetail(host, item);
		return AppTestSupport.nextStarted();
	}

	/**
	 * Returns only after the praise count shows the expected text, which serves as the signal that
	 * the detail load finished. Callers pass the count the stub data holds, for example "12" for
	 * article 1.
	 */
	static DetailActivity open(String modelid, String id, String catid, String title, String praise) {
		final DetailActivity screen = AppTestSupport.launch(DetailActivity.class, detailIntent(modelid, id, catid, title));
		final TextView num = (TextView) screen.findViewById(R.id.chick_praise_num);
		assertTrue(AppTestSupport.waitFor(() -> praise.equals(num.getText().toString())));
		return screen;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void articleAndVideoLoadCacheAndTheirActionsWork() {
		AppTestSupport.loginAs(api.data().user("1004"));
		final DetailActivity screen = open("article", "1", "11", TITLE, "12");
		assertEquals("1", api.data().lastRequest("1003").get("id"));
		assertEquals(TITLE, text(screen, R.id.title));
		assertEquals("来源：星闻速递", text(screen, R.id.copyfrom_tv));
		assertEquals("星闻速递", text(screen, R.id.comment_uname));
		assertTrue(AppTestSupport.screenText(screen.findViewById(R.id.comment_layout)).contains("期待新剧！"));
		DetailWebView web = (DetailWebView) screen.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("苏北辰将饰演一名年轻的律师"));
		// The cache row must match on both id and catid, so an article with the same id in another
		// category would not satisfy this lookup.
		ArticleDetailData cached = new DataDbClient(screen).findById(ArticleDetailData.class, "id='1' and catid='11'");
		assertEquals(TITLE, cached.getTitle());

		screen.findViewById(R.id.praise_like).performClick();
		// One click takes the count from 12 to 13, and the server's item must show 13 as well.
		assertTrue(AppTestSupport.waitFor(() -> "13".equals(text(screen, R.id.chick_praise_num))));
		assertEquals("13", api.data().item("1").get("praise").getAsString());

		final Button follow = (Button) screen.findViewById(R.id.follow_yulehao);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		assertTrue(AppTestSupport.waitFor(() -> "已关注".equals(follow.getText().toString())));
		assertTrue(api.data().yulehaoFollows("1004").contains("701"));

		screen.findViewById(R.id.aboutus).performClick();
		Intent list = AppTestSupport.nextStarted();
		assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("11", list.getStringExtra("catid"));
		assertEquals("1", list.getStringExtra("id"));
		screen.findViewById(R.id.comment2).performClick();
		Intent write = AppTestSupport.nextStarted();
		assertEquals(CommentActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("1", ((UserCommentBean) write.getSerializableExtra("UserCommentBean")).getArticleid());

		// The log is cleared so that entry 0 after the share click is the share's own entry.
		ShadowLog.clear();
		screen.findViewById(R.id.share2).performClick();
		assertTrue(AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("UMSocialService").size() > 0));
		// The shared link is the server base plus /html/ and the article id.
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.contains(api.base() + "/html/1.html"));

		// 视频走 1011，播放按钮把视频地址交给播放页
		DetailActivity video = open("video", "21", "21", "顾一鸣《一鸣》MV", "40");
		assertEquals("21", api.data().lastRequest("1011").get("id"));
		assertEquals(View.VISIBLE, video.findViewById(R.id.about_video_play_layout).getVisibility());
		video.findViewById(R.id.film_play).performClick();
		Intent play = AppTestSupport.nextStarted();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(api.base() + "/video/v21.mp4", play.getStringExtra("url"));
	}

	@Test
	public void cachedCopyShowsWithoutNetworkAndUncachedShowsNetError() {
		// Opened online once so the article gets cached, then finished so it can't affect the
		// offline screen.
		open("article", "2", "11", "林夏然和苏北辰再度合作", "8").finish();
		AppTestSupport.offline(api);
		final DetailActivity cached = AppTestSupport.launch(DetailActivity.class,
				detailIntent("article", "2", "11", "林夏然和苏北辰再度合作"));
		assertTrue(AppTestSupport.waitFor(() -> "8".equals(text(cached, R.id.chick_praise_num))));
		// Lets pending work finish so that the failed network request cannot flip the views after
		// the checks below.
		AppTestSupport.settle();
		assertEquals(View.VISIBLE, cached.getContentView().getVisibility());
		assertEquals(View.GONE, cached.getNeterrorView().getVisibility());
		assertEquals("来源：星闻速递", text(cached, R.id.copyfrom_tv));
		DetailWebView web = (DetailWebView) cached.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("两人继《夏日来信》之后第二次合作"));

		// Article 3 was never opened, so it has no cache row to fall back on.
		final DetailActivity never = AppTestSupport.launch(DetailActivity.class,
				detailIntent("article", "3", "14", "顾一鸣新专辑《一鸣》发布"));
		assertTrue(AppTestSupport.waitFor(() -> never.getNeterrorView().getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, never.getContentView().getVisibility());
	}

	@Test
	public void praiseNeedsLoginAndItsDialogClosesOnFailure() {
		final DetailActivity screen = open("article", "1", "11", TITLE, "12");
		// No login has happened in this test, so the click must open the login screen instead of
		// sending a request.
		screen.findViewById(R.id.praise_like).performClick();
		assertEquals(PhoneLoginActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
		AppTestSupport.settle();
		// Settling first ensures that a praise request, had one been sent, would already be
		// recorded.
		assertNull(api.data().lastRequest("2014"));

		AppTestSupport.loginAs(api.data().user("1001"));
		// Logged in but offline, so the click passes the login check and its request then fails.
		AppTestSupport.offline(api);
		screen.findViewById(R.id.praise_like).performClick();
		// "正在提交点赞" 在请求失败后关掉
		assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("12", text(screen, R.id.chick_praise_num));
		// After the failure the button must accept clicks again and the screen must stay open.
		assertTrue(screen.findViewById(R.id.praise_like).isClickable());
		assertFalse(screen.isFinishing());
	}
}
