/*
 * Schedules and cancels repeating starts of a service through AlarmManager. The start call puts
 * the room extras on the intent. The stop call rebuilds an intent with the same class, action and
 * request code so that it matches the scheduled PendingIntent and cancels it.
 */
package com.evrovo.rtpollingdemo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 轮询工具: 用 AlarmManager 定时启动轮询服务。
 */
public class PollingUtils {

	/**
	 * 开启轮询服务
	 * @param seconds 间隔秒数
	 * @param cls 服务类
	 * @param action 服务的 action
	 * @param id 直播间 id
	 */
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action, String id, String userId, String thumb) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		intent.putExtra("id", id);
		intent.putExtra("userId", userId);
		intent.putExtra("thumb", thumb);
		// FLAG_UPDATE_CURRENT means a second start call replaces the extras of the pending alarm
		// rather than adding another one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 从现在开始, 每隔 seconds 秒启动一次服务
		long triggerAtTime = SystemClock.elapsedRealtime();
		// seconds * 1000L is computed as a long so large intervals do not overflow int; for
		// example, 30 seconds becomes 30000 ms. ELAPSED_REALTIME counts time since boot and does
		// not wake a sleeping device.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000L, pendingIntent);
	}

	/**
	 * 停止轮询服务
	 */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// PendingIntent matching compares action, component and request code but not extras, so
		// this intent without id/userId/thumb still finds the scheduled one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 取消同一个 PendingIntent 的定时
		manager.cancel(pendingIntent);
	}
}
