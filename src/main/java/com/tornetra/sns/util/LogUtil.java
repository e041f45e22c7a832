/*
 * Thin wrappers over android.util.Log; String.valueOf makes a null message log as the text "null".
 */
package com.tornetra.sns.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
	private static final String TAG = "sns";

	public static void loge(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logd(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
