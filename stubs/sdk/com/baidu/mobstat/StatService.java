// Stand-in for Baidu mobstat com.baidu.mobstat.StatService: logs the calls, sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	public static void onResume(Context context) {
		Log.d("StatService", "onResume " + (context == null ? null : context.getClass().getName()));
	}

	public static void onPause(Context context) {
		Log.d("StatService", "onPause " + (context == null ? null : context.getClass().getName()));
	}
}
