/*
 * Logs a non-null throwable with its stack trace at error level under the tag sns.
 */
package com.tornetra.sns.util;

import android.util.Log;

/**
 * 异常输出
 */
public class ExceptionUtil {

	public static void printErrors(Throwable e) {
		if (e != null) {
			Log.e("sns", "error", e);
		}
	}
}
