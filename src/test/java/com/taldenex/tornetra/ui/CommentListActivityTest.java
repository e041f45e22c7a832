/*
 * Drives the comment list for an article and for a live post. Helpers unwrap the list adapter,
 * find rows by content, and open a row's menu, where item 0 praises the row and item 1 replies to
 * it. The tests cover posting from the list, praising, replying, merging refreshed comments at the
 * top, the live post shown as a header with its own praise, and the logged-out and offline paths.
 * AppConstant.commentShow is static and must be set between goCommentList and the launch; the
 * screen resets it to 0.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.UserCommentBean;
import com.taldenex.tornetra.bean.ZhiBoDetailBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.ui.adapter.CommentListAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.tornetra.sns.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.api.ApiServer;

/** 评论列表(ma 2006/2013)，发评论、点赞、回复 */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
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
	 * A bare, fully set up Activity used only as the context that ActivityUtility starts screens
	 * from.
	 */
	static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** 详情页"查看更多评论"打开的评论列表 */
	static CommentListActivity openArticleComments(String catid, String id) {
		ActivityUtility.goCommentList(host(), catid, id);
		return AppTestSupport.launch(CommentListActivity.class, AppTestSupport.nextStarted());
	}

	static CommentListAdapter adapter(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		return (CommentListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static List<UserCommentBean> rows(Activity screen) {
		List<UserCommentBean> l = adapter(screen).getCommentList();
		// Before the first load the adapter's list can be null; an empty list keeps size checks
		// inside waitFor from throwing.
		return l == null ? java.util.Collections.<UserCommentBean>emptyList() : l;
	}

	/**
	 * Index of the first row whose content matches exactly, or -1; the adapter's list is fetched
	 * again on each pass.
	 */
	static int indexOf(Activity screen, String content) {
		for (int i = 0; i < rows(screen).size(); i++) {
			if (content.equals(rows(screen).get(i).getContent())) return i;
		}
		return -1;
	}

	/** 点一行，弹出"点赞/回复/取消"，选第 which 项 */
	static AlertDialog rowMenu(Activity screen, int row, int which) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Clicking an inflated row opens the menu dialog; clickOnItem chooses an option, and the
		// dialog is returned so callers can tell it apart from dialogs that appear later.
		adapter(screen).getView(row, null, list).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(which);
		return menu;
	}

	@Test
	public void postedCommentAppearsAndRowsArePraisedAndReplied() {
		AppTestSupport.loginAs(api.data().user("1002"));
		final CommentListActivity screen = openArticleComments("11", "1");
		// The stub article has three comments, shown newest first.
		assertTrue(AppTestSupport.waitFor(() -> rows(screen).size() == 3));
		assertEquals("同意楼上", rows(screen).get(0).getContent());

		((EditText) screen.findViewById(R.id.comment_ucontent)).setText("开机快乐");
		screen.findViewById(R.id.submit).performClick();
		// A new comment is inserted at row 0 without a full reload, and the input box is cleared.
		assertTrue(AppTestSupport.waitFor(() -> indexOf(screen, "开机快乐") == 0));
		assertEquals("", ((EditText) screen.findViewById(R.id.comment_ucontent)).getText().toString());
		JsonObject posted = api.data().comments("1").get(api.data().comments("1").size() - 1);
		assertEquals("1002", posted.get("uid").getAsString());

		// The index is kept in a final local so the lambda can read it; praising should raise that
		// row's count to "3" in the list and in the stub.
		final int row = indexOf(screen, "期待新剧！");
		rowMenu(screen, row, 0);
		assertTrue(AppTestSupport.waitFor(() -> "3".equals(rows(screen).get(row).getPraise())));
		assertEquals("81", api.data().lastRequest("2014").get("comment_id"));
		assertEquals("3", api.data().comments("1").get(0).get("praise").getAsString());

		rowMenu(screen, indexOf(screen, "律师的角色很适合他"), 1);
		// Reply opens CommentActivity with the row's bean as the "UserCommentBean" extra, carrying
		// the comment id together with the article and catid of the list.
		Intent reply = AppTestSupport.nextStarted();
		assertEquals(CommentActivity.class.getName(), reply.getComponent().getClassName());
		UserCommentBean bean = (UserCommentBean) reply.getSerializableExtra("UserCommentBean");
		assertEquals("82", bean.getId());
		assertEquals("1", bean.getArticleid());
		assertEquals("11", bean.getCatid());
	}

	@Test
	public void refreshPutsNewCommentsAboveTheShownOnes() {
		AppTestSupport.loginAs(api.data().user("1002"));
		final CommentListActivity shown = openArticleComments("11", "1");
		assertTrue(AppTestSupport.waitFor(() -> rows(shown).size() == 3));
		// A second list on the same article posts a comment that the first list has not seen.
		final CommentListActivity other = openArticleComments("11", "1");
		assertTrue(AppTestSupport.waitFor(() -> rows(other).size() == 3));
		((EditText) other.findViewById(R.id.comment_ucontent)).setText("开机快乐");
		other.findViewById(R.id.submit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> indexOf(other, "开机快乐") == 0));

		// Refreshing the first list must put the new comment above the shown rows and keep all
		// four without duplicates.
		shown.OnRefresh();
		assertTrue(AppTestSupport.waitFor(() -> rows(shown).size() == 4));
		assertEquals(0, indexOf(shown, "开机快乐"));
		assertEquals(1, indexOf(shown, "同意楼上"));
	}

	@Test
	public void liveRoomCommentsShowThePostAsHeader() {
		ZhiBoDetailBean post = new ZhiBoDetailBean();
		post.setId("63");
		post.setLive_id("31");
		post.setUsername("主持人阿宁");
		post.setContent("苏北辰上台，谈他的角色。");
		post.setPraise("6");
		post.setComment_count("2");
		post.setImg_list(new java.util.ArrayList<String>());
		ActivityUtility.goCommentList(host(), post);
		// 直播列表的适配器在打开前设这个一次性标记
		AppConstant.commentShow = 1;
		// The launch reads the flag set just above; that it has dropped back to 0 is asserted
		// below.
		final CommentListActivity screen = AppTestSupport.launch(CommentListActivity.class, AppTestSupport.nextStarted());
		assertTrue(AppTestSupport.waitFor(() -> rows(screen).size() == 2));
		// The live post's comments come from request 2013 with its live id, and the post text
		// appears as the header.
		assertEquals("31", api.data().lastRequest("2013").get("live_id"));
		assertEquals("现场好热闹", rows(screen).get(0).getContent());
		assertEquals("苏北辰上台，谈他的角色。",
				((TextView) screen.findViewById(R.id.content_view)).getText().toString());
		assertEquals(0, AppConstant.commentShow);

		// 赞头部的直播帖
		screen.findViewById(R.id.zhibo_praise).performClick();
		final TextView praise = (TextView) screen.findViewById(R.id.praise);
		// Praising the header post raises its count from 6 to 7 on screen and in the stub.
		assertTrue(AppTestSupport.waitFor(() -> "7".equals(praise.getText().toString())));
		assertEquals("7", api.data().livePost("63").get("praise").getAsString());
	}

	@Test
	public void submitNeedsTextAndLoginAndPraiseDialogClosesOnFailure() {
		final CommentListActivity screen = openArticleComments("11", "1");
		assertTrue(AppTestSupport.waitFor(() -> rows(screen).size() == 3));
		EditText box = (EditText) screen.findViewById(R.id.comment_ucontent);
		box.setText("  ");
		screen.findViewById(R.id.submit).performClick();
		// Blank text starts nothing, while logged-out text opens phone login and stays in the box;
		// after settle, no 2005 request was logged.
		assertNull(AppTestSupport.nextStarted());
		box.setText("没登录也想说");
		screen.findViewById(R.id.submit).performClick();
		assertEquals(PhoneLoginActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
		assertEquals("没登录也想说", box.getText().toString());
		AppTestSupport.settle();
		assertNull(api.data().lastRequest("2005"));

		// With the server unreachable, praise shows a progress dialog that must close on failure,
		// and the row's praise count stays "1".
		AppTestSupport.offline(api);
		final AlertDialog menu = rowMenu(screen, 0, 0);
		// "正在提交点赞" 在请求失败后关掉
		assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != menu
				&& !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("1", rows(screen).get(0).getPraise());
	}
}
