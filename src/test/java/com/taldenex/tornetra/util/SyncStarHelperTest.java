/*
 * Follows locally stored stars from the device onto the user's account. setUp saves a star in the
 * local database under a fixed ANDROID_ID and opens the follow list, and the server records the
 * star through request 1012. Each test then logs in by Weibo until SyncStarHelper's dialog shows
 * and presses one of its buttons. The negative button syncs through request 12007 and the positive
 * one declines; in every case shown the login screen closes.
 */
package com.taldenex.tornetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.LoginActivity;
import com.taldenex.tornetra.ui.home.activity.FolloStarListActivity;
import com.tornetra.sns.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/**
 * 本地追的星经明星动态(ma 1012)让服务器知道；登录后(ma 1017 sync_star=1) SyncStarHelper 问要不要同步，
 * 同步(ma 12007)后帐号上也追了
 */
@RunWith(RobolectricTestRunner.class)
public class SyncStarHelperTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
		// 设备号(没有电话权限时用 ANDROID_ID)，服务器按它记这台设备本地追的星
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		StarBean local = new StarBean();
		local.setStar_name("白露晴");
		new DataDbClient(RuntimeEnvironment.getApplication()).saveModel(local);
		// setUp waits for this screen's 1012 request, so every test starts with the server knowing
		// the local star.
		AppTestSupport.launch(FolloStarListActivity.class, null);
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("1012") != null));
		assertEquals("白露晴", api.data().lastRequest("1012").get("starname"));
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/** 微博登录到出同步对话框 */
	private LoginActivity loginUntilDialog() {
		LoginActivity login = AppTestSupport.launch(LoginActivity.class, null);
		login.findViewById(R.id.weibo_login).performClick();
		// The dialog is matched by its message, so an earlier dialog that is still showing is not
		// taken for it.
		assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "是否同步追星记录".equals(String.valueOf(shadowDialog().getMessage()))));
		return login;
	}

	/**
	 * Clicks a button on whichever AlertDialog was shown last.
	 */
	private static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
	}

	@Test
	public void syncPutsLocalStarsOnTheAccount() {
		LoginActivity login = loginUntilDialog();
		final String uid = TornetraApp.getInstance().getOauthUser().getUid();
		// Here BUTTON_NEGATIVE confirms the sync; the closed login screen and the account's follow
		// list show that it ran.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(AppTestSupport.waitFor(() -> login.isFinishing()));
		assertEquals(Arrays.asList("白露晴"), api.data().starFollows(uid));
		assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void declineOrFailedSyncJustCloses() {
		LoginActivity login = loginUntilDialog();
		String uid = TornetraApp.getInstance().getOauthUser().getUid();
		press(DialogInterface.BUTTON_POSITIVE);
		AppTestSupport.settle();
		assertTrue(login.isFinishing());
		// No 12007 request was sent, so declining leaves the account's follows empty.
		assertNull(api.data().lastRequest("12007"));
		assertTrue(api.data().starFollows(uid).isEmpty());

		// 同步时服务器不在：也关掉，不提示完成
		LoginActivity again = loginUntilDialog();
		// The server goes offline only after the dialog is up, so only the sync request fails.
		AppTestSupport.offline(api);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(AppTestSupport.waitFor(() -> again.isFinishing()));
		// A failed sync still closes the screen but shows no completion toast.
		assertTrue(!"同步完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The shadow gives access to the dialog's message text, which AlertDialog itself has no getter
	 * for.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowDialog() {
		return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}
}
