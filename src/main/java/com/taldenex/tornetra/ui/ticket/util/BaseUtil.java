package com.taldenex.tornetra.ui.ticket.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class BaseUtil
{
	private static final String TAG = "ticket";

	/**
	 * 隐藏软键盘: hides it now if a view has focus, and keeps it hidden when the screen opens.
	 */
	public static void hideSoftInput(Activity activity)
	{
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		View view = activity.getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 弹出软键盘 for the given field.
	 */
	public static void showKeyboard(Activity activity, EditText editText)
	{
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void LogII(String msg)
	{
		Log.i(TAG, "" + msg);
	}

	public static void LogE(String msg)
	{
		Log.e(TAG, "" + msg);
	}
}
