/*
 * Posts article comments, comment replies and live-post replies through CommentActivity, each
 * opened by ActivityUtility.goCommentReply from a bare host. The bean helper builds the
 * UserCommentBean that chooses the target: catid and article alone for a new comment, an id and
 * user id for a reply, and a non-empty live id for a live post. Results are read back from the
 * stub's comment lists and logged requests. The second test covers blank text, sending while
 * logged out and a server refusal, in each of which the screen must stay open.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.UserCommentBean;
import com.taldenex.tornetra.util.ActivityUtility;
import com.tornetra.sns.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 写评论或回复(ma 2005 文章 / 2012 直播帖) */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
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
	 * Only opens the screen, types and taps send; it does not wait, so callers wait on finishing
	 * or check toasts themselves.
	 */
	static CommentActivity write(UserCommentBean bean, String text) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityUtility.goCommentReply(host, bean);
		CommentActivity screen = AppTestSupport.launch(CommentActivity.class, AppTestSupport.nextStarted());
		((EditText) screen.findViewById(R.id.comment_ucontent)).setText(text);
		screen.findViewById(R.id.topbarrighttv).performClick();
		return screen;
	}

	/**
	 * Null and empty values are passed on as given; the tests rely on a null live id for new
	 * article comments and on an empty one for replies.
	 */
	static UserCommentBean bean(String catid, String articleid, String liveid, String id, String userId) {
		UserCommentBean b = new UserCommentBean();
		b.setCatid(catid);
		b.setArticleid(articleid);
		b.setLiveid(liveid);
		b.setId(id);
		b.setUser_id(userId);
		return b;
	}

	static JsonObject last(List<JsonObject> comments) {
		// Returns the newest stored comment and throws on an empty list.
		return comments.get(comments.size() - 1);
	}

	@Test
	public void commentsAndRepliesArePosted() {
		AppTestSupport.loginAs(api.data().user("1002"));
		// 详情页的"写评论"：只带栏目和文章
		final CommentActivity article = write(bean("11", "1", null, null, null), "期待首播");
		assertTrue(AppTestSupport.waitFor(article::isFinishing));
		assertEquals("期待首播", last(api.data().comments("1")).get("content").getAsString());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// 评论列表里回复小雨的 82 号评论
		final CommentActivity reply = write(bean("11", "1", "", "82", "1003"), "我也觉得");
		assertTrue(AppTestSupport.waitFor(reply::isFinishing));
		JsonObject posted = last(api.data().comments("1"));
		// A reply stores the replied-to comment's id as parent and its author as parent_uid.
		assertEquals("82", posted.get("parent").getAsString());
		assertEquals("1003", posted.get("parent_uid").getAsString());

		// 直播帖 63 的回复走 2012
		final CommentActivity live = write(bean("", "63", "31", "88", "1003"), "同感");
		assertTrue(AppTestSupport.waitFor(live::isFinishing));
		// A non-empty live id routes the reply to request 2012 and the live-post comment store
		// instead of the article comments.
		assertEquals("31", api.data().lastRequest("2012").get("live_id"));
		assertEquals("同感", last(api.data().liveComments("63")).get("content").getAsString());
	}

	@Test
	public void blankTextNoLoginAndRefusalKeepTheScreen() {
		CommentActivity blank = write(bean("11", "1", null, null, null), "   ");
		// Text of only spaces counts as blank: a toast is shown and no request is made.
		assertEquals("请先输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(blank.isFinishing());

		// No user has logged in yet in this test, so sending opens phone login; after settle, no
		// 2005 request was logged.
		write(bean("11", "1", null, null, null), "没登录");
		assertEquals(PhoneLoginActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
		AppTestSupport.settle();
		assertNull(api.data().lastRequest("2005"));

		AppTestSupport.loginAs(api.data().user("1002"));
		// Article 999 does not exist in the stub, so the server's refusal message is shown and the
		// screen stays open.
		final CommentActivity gone = write(bean("11", "999", null, null, null), "删了的文章");
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("2005") != null));
		AppTestSupport.settle();
		assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(gone.isFinishing());
	}
}
