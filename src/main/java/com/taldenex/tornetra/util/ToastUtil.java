/*
 * Shows short toasts, one per instance at a time: each show cancels the toast this instance showed
 * before.
 */
package com.taldenex.tornetra.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示，同一个实例重复显示时替换上一条
 */
public class ToastUtil {
	private Context mContext;
	private Toast mToast;

	public ToastUtil(Context context) {
		mContext = context;
	}

	public void show(String text) {
		if (mToast != null) {
			// Cancelling first means rapid calls replace the text instead of queueing toasts one
			// after another.
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
