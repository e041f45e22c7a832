/*
 * Covers the nickname registration screen and its third-party logins against a stub server. One
 * test makes the device follow two stars through StarApi, then registers and accepts the sync
 * prompt so the server copies those follows to the new user. Another checks a taken nickname and a
 * blank one. The last logs in with the Weibo and QQ buttons and finds the server user bound to
 * each third-party id. The helpers open the screen as logout does, look up users by oauth type and
 * uid, and pick the sync prompt out from the other dialogs.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.StarApi;
import com.taldenex.tornetra.util.TencentUtil;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.tornetra.sns.R;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 昵称注册(ma 1082)和追星同步提示(12008/12007)；微博、QQ 经登录替身到本站服务器(1080, 1017) */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/** 注销时左侧菜单打开的就是它(goLogin(true)) */
	static RegisterActivity open() {
		// The fromLogin extra is set to true, matching how logout opens this screen.
		return AppTestSupport.launch(RegisterActivity.class, new Intent().putExtra("fromLogin", true));
	}

	/** 服务器上绑了这个三方帐号的用户 */
	static JsonObject userByOauth(ApiServer api, String type, String oauthUid) {
		// Scans every server user for an oauth entry of the given type whose uid matches; the
		// first match is returned, and null means no user is bound to that id.
		for (JsonObject u : api.data().users()) {
			if (u.has("oauth") && u.getAsJsonObject("oauth").has(type)
					&& oauthUid.equals(u.getAsJsonObject("oauth").getAsJsonObject(type).get("uid").getAsString())) {
				return u;
			}
		}
		return null;
	}

	/** 同步提示框(有"确定同步"按钮的那个；等待框也是 AlertDialog) */
	static AlertDialog syncPrompt() {
		// The latest dialog may not be an AlertDialog, or may be the waiting dialog. It counts as
		// the prompt only when showing with a negative button reading the sync text; otherwise
		// null is returned so waitFor keeps polling.
		if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) return null;
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		return d.isShowing() && d.getButton(DialogInterface.BUTTON_NEGATIVE) != null
				&& "确定同步".equals(d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()) ? d : null;
	}

	@Test
	public void registerThenSyncDeviceStars() throws Exception {
		// 这台设备之前追过两个明星(首页的追星动态 ma 1012 会把它们告诉服务器；设备按 imei 认)
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		// The fixed ANDROID_ID set just above gives the device a steady identity for this follow
		// call and the later sync; the callback is empty because only the server-side record
		// matters.
		new StarApi(RuntimeEnvironment.getApplication()).followStarActive(10, "苏北辰,顾一鸣", null, null,
				new AjaxCallBack<Object>() {
				});
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("1012") != null));

		RegisterActivity screen = open();
		((EditText) screen.findViewById(R.id.nickname)).setText("新来的");
		screen.findViewById(R.id.male).performClick();
		screen.findViewById(R.id.submit).performClick();
		// The prompt appears only after registering, and the male option is expected to be sent as
		// gender 1 in request 1082.
		assertTrue(AppTestSupport.waitFor(() -> syncPrompt() != null));
		AlertDialog prompt = syncPrompt();
		assertEquals("1", api.data().lastRequest("1082").get("gender"));
		JsonObject user = api.data().userByName("新来的");
		assertEquals(user.get("uid").getAsString(), TornetraApp.getInstance().getOauthUser().getUid());

		// The sync action sits on the dialog's negative button; afterwards the screen finishes
		// with RESULT_OK and the server lists both stars for the new uid.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定同步
		assertTrue(AppTestSupport.waitFor(screen::isFinishing));
		assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(api.data().starFollows(user.get("uid").getAsString()).contains("苏北辰"));
		assertTrue(api.data().starFollows(user.get("uid").getAsString()).contains("顾一鸣"));
	}

	/** 昵称被占用时服务器拒绝：提示失败，等待框关掉，没有登录 */
	@Test
	public void takenNicknameIsRefused() {
		RegisterActivity screen = open();
		((EditText) screen.findViewById(R.id.nickname)).setText("小林");
		screen.findViewById(R.id.submit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "注册失败,请重试".equals(ShadowToast.getTextOfLatestToast())));
		// The latest dialog here is the waiting dialog, which must be closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(TornetraApp.getInstance().isLogin());
		assertFalse(screen.isFinishing());

		// 昵称是空白时不发请求
		((EditText) screen.findViewById(R.id.nickname)).setText("  ");
		screen.findViewById(R.id.submit).performClick();
		assertEquals("请先输入昵称", ShadowToast.getTextOfLatestToast());
		AppTestSupport.settle();
		// Only the earlier refused submit reached the server: the blank nickname is stopped before
		// any request, so request 1082 still counts one.
		assertEquals(1, api.data().requests("1082").size());
	}

	@Test
	public void weiboAndQqLoginReachOwnServer() {
		final RegisterActivity weibo = open();
		weibo.findViewById(R.id.weibo_login).performClick();
		assertTrue(AppTestSupport.waitFor(weibo::isFinishing));
		// The Weibo uid is read back from the saved access token and used to find the server user
		// bound under sina.
		String weiboUid = AccessTokenKeeper.readAccessToken(weibo).getUid();
		JsonObject user = userByOauth(api, "sina", weiboUid);
		assertNotNull(user);
		assertEquals(user.get("uid").getAsString(), TornetraApp.getInstance().getOauthUser().getUid());
		// 昵称来自微博的 users/show
		assertEquals("微博用户" + weiboUid, TornetraApp.getInstance().getOauthUser().getName());
		assertNotNull(api.data().lastRequest("1017"));

		// Clears the saved user so the QQ login starts logged out.
		TornetraApp.getInstance().saveUser(null);
		final RegisterActivity qq = open();
		qq.findViewById(R.id.qq_login).performClick();
		assertTrue(AppTestSupport.waitFor(qq::isFinishing));
		String openid = TencentUtil.getUser(qq).getOpenid();
		// The QQ login's request 1080 has no oauth_info field, yet the server still binds a user
		// under qq_connect to the openid.
		assertNull(api.data().lastRequest("1080").get("oauth_info"));
		user = userByOauth(api, "qq_connect", openid);
		assertNotNull(user);
		assertEquals(user.get("uid").getAsString(), TornetraApp.getInstance().getOauthUser().getUid());
	}
}
