/*
 * Runs one check each time the service is started. It reads the room id and userId from the start
 * intent and asks the server for that room's newest entry. It posts a notification when the
 * entry's date is later than the time saved in TornetraApp. The saved time is the only state
 * shared between runs, and it is advanced before notifying, so the same entry is reported once.
 * Every path ends in stopSelf(startId), and START_NOT_STICKY means a killed service waits for the
 * next alarm instead of being restarted.
 */
package com.evrovo.rtpollingdemo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.bean.ZhiBoDetailBean;
import com.taldenex.tornetra.bean.ZhiBoRoomBean;
import com.taldenex.tornetra.ui.home.activity.LiveItemActivity;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.tornetra.sns.R;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 直播轮询服务: 由 PollingUtils 定时启动, 每次向服务器要直播间(extras id/userId)比上次更新时间新的一条,
 * 有新内容就发通知, 点通知用同样的 extras(id/userId/thumb)打开那个直播间。
 */
public class PollingService extends Service {
	public static final String ACTION = "com.evrovo.service.PollingService";
	/**
	 * A fixed id, so each new notification replaces the previous one instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 100;

	private NotificationManager mManager;
	private CmSApi mCmSApi;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both handles are created once per service instance and reused by every start request.
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mCmSApi = new CmSApi(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no room extras, so there is nothing to query; this start request
		// is ended at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		checkNewData(intent, startId);
		return START_NOT_STICKY;
	}

	/**
	 * 和直播间页面一样问 ma 2011 (size 1, flag "1"), 日期比保存的最后更新时间新就记下并通知。
	 */
	private void checkNewData(final Intent room, final int startId) {
		String lastUpdatetime = TornetraApp.getInstance().getLastUpdatetime();
		// With nothing saved yet, "1" is the baseline, so almost any server date counts as newer
		// on the first check.
		if (TextUtils.isEmpty(lastUpdatetime)) {
			lastUpdatetime = "1";
		}
		final String last = lastUpdatetime;
		try {
			mCmSApi.getZhiboRoom(room.getStringExtra("id"), room.getStringExtra("userId"), "1", last, 1, false, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
						ZhiBoRoomBean mainDataBean = (ZhiBoRoomBean) JsonUtil.getMode(t.toString(), ZhiBoRoomBean.class);
						ZhiBoDetailBean bean = null;
						if (mainDataBean != null && mainDataBean.getList() != null && mainDataBean.getList().size() > 0) {
							bean = mainDataBean.getList().get(0);
						}
						// Example: saved "1400000000" and returned date "1400000100" means newer,
						// so the date is saved, the new-content flag is set and a notification is
						// shown. An equal or older date does nothing.
						if (bean != null && StrUtils.parseToLong(bean.getDate()) > StrUtils.parseToLong(last)) {
							TornetraApp.getInstance().saveLastUpdatetime(bean.getDate());
							TornetraApp.getInstance().saveZiboUpdatetime(true);
							showNotification(bean, room);
						}
					}
					// stopSelf(startId) stops the service only when no later start request has
					// arrived, so a poll that overlaps this one keeps the service alive.
					stopSelf(startId);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					stopSelf(startId);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Errors thrown while building the request still end this start request.
			stopSelf(startId);
		}
	}

	private void showNotification(ZhiBoDetailBean bean, Intent room) {
		// Copies every start extra (id, userId, thumb) so the activity opens the same room the
		// alarm was set for.
		Intent intent = new Intent(this, LiveItemActivity.class).putExtras(room);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with the latest room's.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Falls back to the generic text when the entry has no content.
		String text = TextUtils.isEmpty(bean.getContent()) ? "直播有新内容" : bean.getContent();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("直播有新内容")
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		mManager.notify(NOTIFICATION_ID, builder.build());
	}
}
