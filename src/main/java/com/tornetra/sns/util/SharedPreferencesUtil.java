/*
 * Reads and writes strings and booleans in one private preferences file named
 * sns_sharedpreferences.
 */
package com.tornetra.sns.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值保存(头像地址、三方 token 等)
 */
public class SharedPreferencesUtil {
	private static final String NAME = "sns_sharedpreferences";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously and blocks the calling thread until the value is stored, unlike
	 * apply.
	 */
	public static void saveStr(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static String getStr(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}
}
