/*
 * Checks that ActiviteApi's comment and like calls share to Weibo through ShareHelper only when a
 * Weibo token is stored, and what text, link and picture the post carries. Each test gets a new
 * ApiServer that also answers the Weibo short-url and upload paths. The whole chain therefore
 * shows up in its recorded requests: the app request, the share text from 9007, the shortened page
 * URL and the upload. post() reads only the latest upload, so a test that needs a new one compares
 * counts first.
 */
package com.taldenex.tornetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.api.ActiviteApi;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiData;
import stub.api.ApiServer;

/** 存了微博 token 时，评论和点赞经 ShareHelper 取分享文字(ma 9007)、短链，再发微博 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
	private ApiServer api;
	private Activity host;

	@Before
	public void setUp() {
		api = ApiServer.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/**
	 * Stores a token as the Weibo SDK would parse an OAuth bundle, which is what turns sharing on;
	 * expires_in is in seconds, so 2592000 is 30 days.
	 */
	private void weiboToken(String token) {
		Bundle b = new Bundle();
		b.putString("access_token", token);
		b.putString("expires_in", "2592000");
		b.putString("uid", "1234567890");
		AccessTokenKeeper.writeAccessToken(host, Oauth2AccessToken.parseAccessToken(b));
	}

	private ApiData.Request post() {
		return api.data().lastRequest("weibo/statuses/upload.json");
	}

	@Test
	public void commentIsSharedToWeiboWithPicture() throws Exception {
		weiboToken("2.00abc");
		// The callback is empty because the test only watches the requests the call causes.
		new ActiviteApi(host).comment("1", "1", "演得真好", new AjaxCallBack<Object>() {});
		assertTrue(AppTestSupport.waitFor(() -> post() != null));
		assertEquals("1", api.data().lastRequest("6004").get("aid"));
		assertEquals("6", api.data().lastRequest("9007").get("type"));
		ApiData.Request shorten = api.data().lastRequest("weibo/short_url/shorten.json");
		// The long URL is the article's page under the server base, built from id 1.
		assertEquals(api.base() + "/html/1.html", shorten.get("url_long"));
		String text = java.net.URLDecoder.decode(post().get("status"), "UTF-8");
		// The text is the share phrase, the comment, then the short link; only the prefix up to
		// /s/ is checked, leaving the short code open.
		assertTrue(text, text.startsWith("我评论了《苏北辰新剧《长街》今日开机》：演得真好" + api.base() + "/s/"));
		assertEquals("2.00abc", post().get("access_token"));
		assertEquals("uploaded", post().get("pic"));
	}

	@Test
	public void noTokenNoShareLikeAndAtFriendTextOnly() throws Exception {
		// 没有微博 token：只点赞，不分享
		new ActiviteApi(host).sayGood("2", "1", new AjaxCallBack<Object>() {});
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("6002") != null));
		// settle lets anything that might follow the like run before 9007 is checked absent.
		AppTestSupport.settle();
		assertNull(api.data().lastRequest("9007"));

		weiboToken("2.00def");
		new ActiviteApi(host).sayGood("2", "1", new AjaxCallBack<Object>() {});
		assertTrue(AppTestSupport.waitFor(() -> post() != null));
		String text = java.net.URLDecoder.decode(post().get("status"), "UTF-8");
		assertTrue(text, text.startsWith("我喜欢《林夏然和苏北辰再度合作》" + api.base() + "/s/"));

		// 邀请微博好友：文字后 @好友 再接短链，不带图
		int before = api.data().requests("weibo/statuses/upload.json").size();
		new ShareHelper(host).shareWeibo("2.00def", "快来一起玩 ", "", "http://www.app.example/", "小雨");
		assertTrue(AppTestSupport.waitFor(() -> api.data().requests("weibo/statuses/upload.json").size() == before + 1));
		text = java.net.URLDecoder.decode(post().get("status"), "UTF-8");
		assertTrue(text, text.startsWith("快来一起玩 @小雨" + api.base() + "/s/"));
		// The empty picture argument gives an empty pic field, so this post is text only.
		assertEquals("", post().get("pic"));
	}
}
