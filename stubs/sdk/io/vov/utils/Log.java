// Stand-in for Vitamio's io.vov.utils.Log: logs through android.util.Log.
package io.vov.utils;

public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
