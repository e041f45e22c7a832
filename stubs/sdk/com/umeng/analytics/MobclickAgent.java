// Stand-in for Umeng analytics com.umeng.analytics.MobclickAgent: logs the calls, sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Only logs; Umeng's agent records and reports sessions and events.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + name(context));
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + name(context));
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent " + eventId);
	}

	private static String name(Context context) {
		return context == null ? null : context.getClass().getName();
	}
}
