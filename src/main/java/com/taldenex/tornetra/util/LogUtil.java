/*
 * Writes debug-level log lines; a null message is logged as the text "null".
 */
package com.taldenex.tornetra.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	/**
	 * 调试日志
	 */
	public static void logdTest(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
