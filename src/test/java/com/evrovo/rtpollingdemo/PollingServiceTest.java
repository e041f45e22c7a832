package com.evrovo.rtpollingdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.home.activity.LiveItemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import stub.api.ApiServer;

/** 直播间轮询：定时启动服务问 ma 2011，有新帖就发通知，点开回到那个直播间；停止时取消定时 */
@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {
	/**
	 * Passed unchanged to startPollingService and stopPollingService; after the stop call the test
	 * expects no alarm to remain.
	 */
	private static final String ACTION = "com.evrovo.service.PollingService";
	private ApiServer api;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** 闹钟到点：按它存的 intent 启动一次服务，等它停下 */
	private ServiceController<PollingService> fire() {
		// The PendingIntent's saved intent carries the extras PollingUtils put in, so the service
		// sees the same room id and thumb that a real alarm would deliver.
		Intent intent = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
		final ServiceController<PollingService> sc = Robolectric.buildService(PollingService.class, intent).create().startCommand(0, 1);
		// waitFor idles the main looper for up to 15 seconds; the service stopping itself is the
		// sign that the poll's HTTP round trip has finished.
		assertTrue(AppTestSupport.waitFor(() -> shadowOf(sc.get()).isStoppedBySelf()));
		return sc;
	}

	@Test
	public void newLivePostIsNotifiedAndStopCancels() {
		// 和直播间页面一样：每 5 秒，房间 31
		PollingUtils.startPollingService(app, 5, PollingService.class, ACTION, "31", "801", "1.5");
		// An interval of 5 seconds becomes 5000 milliseconds.
		assertEquals(5000L, alarms().peekNextScheduledAlarm().interval);
		fire();
		assertEquals("31", api.data().lastRequest("2011").get("id"));
		assertEquals("1", api.data().lastRequest("2011").get("atime"));
		Notification n = shadowOf(notifications()).getNotification(100);
		com.google.gson.JsonObject newest = null;
		for (com.google.gson.JsonObject p : api.data().livePosts("31")) {
			// Keeps the post with the largest date; on equal dates the first post seen stays.
			if (newest == null || p.get("date").getAsLong() > newest.get("date").getAsLong()) newest = p;
		}
		// This stored date is what later polls send as atime, as the second test checks.
		assertEquals(newest.get("date").getAsString(), TornetraApp.getInstance().getLastUpdatetime());
		assertEquals(newest.get("content").getAsString(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(LiveItemActivity.class.getName(), open.getComponent().getClassName());
		// 1.5 is the last argument that was given to startPollingService.
		assertEquals("1.5", open.getStringExtra("thumb"));
		LiveItemActivity room = Robolectric.buildActivity(LiveItemActivity.class, open).setup().get();
		String content = newest.get("content").getAsString();
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.screenText(room.getWindow().getDecorView()).contains(content)));

		PollingUtils.stopPollingService(app, PollingService.class, ACTION);
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void onlyNewerPostsNotifyAndFailureStops() {
		PollingUtils.startPollingService(app, 5, PollingService.class, ACTION, "31", "801", "");
		fire();
		String last = TornetraApp.getInstance().getLastUpdatetime();
		// Clears earlier notifications so the size checks below count only what later polls post.
		notifications().cancelAll();
		// 没有新帖：不通知
		fire();
		assertEquals(last, api.data().lastRequest("2011").get("atime"));
		assertEquals(0, shadowOf(notifications()).size());
		// 有一条新帖
		api.data().addLivePost("31", "红毯开始了");
		fire();
		assertEquals("红毯开始了", shadowOf(notifications()).getNotification(100).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// 服务器不在：服务自己停下，不通知
		notifications().cancelAll();
		// fire() still requires stopSelf, so this also checks that the service stops when its
		// request fails.
		AppTestSupport.offline(api);
		fire();
		assertEquals(0, shadowOf(notifications()).size());
	}
}
