/*
 * Tests the logged-in account screen reached from the home page's left menu. It checks which
 * screen the menu avatar opens before and after login, the three entries of the account screen,
 * and logout through a confirm dialog. It also checks that a user who logged in by phone is shown
 * by name and is the one sent with the friend request. Navigation is checked by taking started
 * intents from AppTestSupport and comparing their target class names; a screen runs only when the
 * test launches it.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
import com.tornetra.sns.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.api.ApiServer;

/** 登录后从首页左侧菜单进"已登录"界面：资料、好友、绑定帐号，注销后回到登录 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNoLoginActivityTest {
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
	 * Returns the class name of the next started intent, or null when none is waiting.
	 */
	static String started() {
		Intent next = AppTestSupport.nextStarted();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void leftMenuOpensLoggedInScreenWhichLogsOut() {
		MainActivity main = AppTestSupport.launch(MainActivity.class, null);
		AppTestSupport.settle();
		// Discards every intent the home screen started while loading, so the next started() sees
		// only the avatar tap.
		while (AppTestSupport.nextStarted() != null) {
		}
		// 没登录时左侧菜单的头像去手机登录
		main.findViewById(R.id.loginlayout).performClick();
		assertEquals(PhoneLoginActivity.class.getName(), started());

		AppTestSupport.loginAs(api.data().user("1001"));
		main.findViewById(R.id.loginlayout).performClick();
		Intent next = AppTestSupport.nextStarted();
		assertEquals(PhoneNoLoginActivity.class.getName(), next.getComponent().getClassName());
		PhoneNoLoginActivity screen = AppTestSupport.launch(PhoneNoLoginActivity.class, next);
		assertEquals("小林", ((TextView) screen.findViewById(R.id.username)).getText().toString());

		screen.findViewById(R.id.loginlayout).performClick();
		assertEquals(UserInfoActivity.class.getName(), started());
		screen.findViewById(R.id.friend).performClick();
		assertEquals(FriendActivity.class.getName(), started());
		screen.findViewById(R.id.bindaccount).performClick();
		assertEquals(BindingAccountActivity.class.getName(), started());

		screen.findViewById(R.id.exit).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirm button is found by the layout id right inside the dialog.
		confirm.findViewById(R.id.right).performClick(); // 确定
		AppTestSupport.settle();
		assertFalse(TornetraApp.getInstance().isLogin());
		Intent login = AppTestSupport.nextStarted();
		assertEquals(RegisterActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("fromLogin", false));
		// Advancing the main looper by 1100 ms lets a delayed step run; the screen is expected to
		// be finishing only once that time has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void phoneLoginUserIsNamedAndKnownToTheServer() {
		PhoneLoginActivity login = PhoneLoginActivityTest.open("sns_reg_verify");
		// Logs in through the phone login screen's own flow, typing the code the server issued for
		// this number.
		PhoneLoginActivityTest.type(login, R.id.authcode, PhoneLoginActivityTest.requestCode(api, login, "13800000003"));
		login.findViewById(R.id.submit).performClick();
		assertTrue(AppTestSupport.waitFor(login::isFinishing));
		AppTestSupport.close(login);
		// Launched with no intent, the screen shows the current user left behind by the phone
		// login.
		PhoneNoLoginActivity screen = AppTestSupport.launch(PhoneNoLoginActivity.class, null);
		assertEquals("小雨", ((TextView) screen.findViewById(R.id.username)).getText().toString());
		// 好友(ma 5003)是这个用户的
		screen.findViewById(R.id.friend).performClick();
		AppTestSupport.launch(FriendActivity.class, AppTestSupport.nextStarted());
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("5003") != null));
		// Friend request 5003 carries the phone user's server id 1003 as userId.
		assertEquals("1003", api.data().lastRequest("5003").get("userId"));
	}
}
