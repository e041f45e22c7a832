/*
 * Exercises the personal centre screen against the API stub for two logged-in users.
 * statusSignInAndBinds uses user 1004, who has nothing bound. It checks the fetched profile and
 * bind labels, signs in twice, binds QQ and Weibo, and follows the phone and flow-limit entries.
 * logoutClearsState uses user 1001, who has bindings, and cancels and then confirms logout.
 * Updates that arrive later are polled with waitFor.
 */
package com.tornetra.sns.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.BingdingPhoneActivity;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
import com.tornetra.sns.OtherLogin;
import com.tornetra.sns.R;
import com.tornetra.sns.WholeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 个人中心：绑定状态(ma 1069)和资料(1017)，签到(1066)，绑 QQ、微博(1031)、手机，注销 */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
		// Set before each test so the screen launched here fetches the profile again; the
		// renamed-nickname check depends on that fetch.
		PersonActivity.loadImage = true; // 一个进程里只在第一次进来时取资料
	}

	@After
	public void tearDown() {
		api.stop();
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** 自带图标的提示(个人中心的 showToast)的文字 */
	static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.action_text)).getText().toString();
	}

	@Test
	public void statusSignInAndBinds() {
		AppTestSupport.loginAs(api.data().user("1004"));
		// The name is changed in the stub after login, so the label can only show 糖糖糖 once the
		// screen has fetched the profile from the server.
		api.data().user("1004").addProperty("name", "糖糖糖"); // 在别处改了昵称
		final PersonActivity screen = AppTestSupport.launch(PersonActivity.class, null);
		assertTrue(AppTestSupport.waitFor(() -> "糖糖糖".equals(text(screen, R.id.persion_install_name))));
		String bind = screen.getString(R.string.bind);
		assertEquals(bind, text(screen, R.id.ps_tr_qq_txt));
		assertEquals(bind, text(screen, R.id.ps_tr_sin_txt));
		assertEquals(bind, text(screen, R.id.persional_phone));
		assertEquals("签到", text(screen, R.id.rightBut));

		screen.findViewById(R.id.rightBut).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "已签到".equals(text(screen, R.id.rightBut))));
		assertEquals("签到成功,已连续签到1天", toast());
		// A second tap is answered without a new request: the toast changes and the stub still
		// records exactly one sign-in request.
		screen.findViewById(R.id.rightBut).performClick();
		assertEquals("请明天再来", toast());
		assertEquals(1, api.data().requests("1066").size());

		screen.findViewById(R.id.ps_tr_qq).performClick();
		assertTrue(AppTestSupport.waitFor(() -> api.data().user("1004").has("oauth")
				&& api.data().user("1004").getAsJsonObject("oauth").has("qq_connect")));
		screen.findViewById(R.id.ps_tr_sin).performClick();
		assertTrue(AppTestSupport.waitFor(() -> api.data().user("1004").getAsJsonObject("oauth").has("sina")));
		// 绑定后重新取状态：两行显示绑定的名字
		JsonObject sina = api.data().user("1004").getAsJsonObject("oauth").getAsJsonObject("sina");
		// After binding, the screen fetches the status again; the Weibo label then shows the
		// stub's bound name and the QQ label no longer reads bind.
		assertTrue(AppTestSupport.waitFor(() -> sina.get("name").getAsString().equals(text(screen, R.id.ps_tr_sin_txt))));
		assertTrue(sina.get("name").getAsString().startsWith("微博用户"));
		assertNotEquals(bind, text(screen, R.id.ps_tr_qq_txt));

		// Empties the started-activity queue so the next nextStarted returns what the phone row
		// click starts.
		while (AppTestSupport.nextStarted() != null) {
		}
		screen.findViewById(R.id.ps_tr_phone).performClick();
		assertEquals(BingdingPhoneActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
		screen.findViewById(R.id.flowLimit).performClick();
		Intent flow = AppTestSupport.nextStarted();
		assertEquals(FlowLimitedActivity.class.getName(), flow.getComponent().getClassName());
		assertEquals("青春限流", text(AppTestSupport.launch(FlowLimitedActivity.class, flow), R.id.titleText));
	}

	@Test
	public void logoutClearsState() {
		AppTestSupport.loginAs(api.data().user("1001"));
		OtherLogin.saveLoginType("sina");
		final PersonActivity screen = AppTestSupport.launch(PersonActivity.class, null);
		// 已绑的显示绑定的手机号和微博名
		assertTrue(AppTestSupport.waitFor(() -> "13800000001".equals(text(screen, R.id.persional_phone))));
		assertEquals("小林的微博", text(screen, R.id.ps_tr_sin_txt));

		// 取消只关掉对话框
		screen.findViewById(R.id.logoutId).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.left).performClick();
		assertFalse(confirm.isShowing());
		assertTrue(TornetraApp.getInstance().isLogin());

		while (AppTestSupport.nextStarted() != null) {
		}
		screen.findViewById(R.id.logoutId).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.right).performClick();
		// Confirming clears the app login, the static login type and the saved userId and
		// loginType, then goes home with from=exit.
		assertFalse(TornetraApp.getInstance().isLogin());
		assertEquals("", OtherLogin.loginType);
		android.content.SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences(WholeData.USERDATA, 0);
		assertEquals("", data.getString("userId", ""));
		assertEquals("", data.getString("loginType", ""));
		Intent next = AppTestSupport.nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("exit", next.getStringExtra("from"));
	}
}
