/*
 * Logging helpers with one fixed tag, plus a helper that hides the soft keyboard for an activity.
 */
package com.taldenex.app.android.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 日志和软键盘
 */
public class BaseUtil {
	private static final String TAG = "taldenex";

	public static void LogI(String msg) {
		// String.valueOf turns a null message into "null" before it reaches Log.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void LogE(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * 收起软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view still supplies a window token for the keyboard
			// call.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
