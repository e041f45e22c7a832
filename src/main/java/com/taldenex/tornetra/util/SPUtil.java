/*
 * Stores int, boolean and String values in one private preferences file and reads them back with
 * defaults from the caller; each call looks the file up again through the context. Writes use
 * commit, so they are finished when set returns. deleteShared_prefs removes a preferences file by
 * building its path under the app's data directory.
 */
package com.taldenex.tornetra.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class SPUtil {
	private static final String PREFERENCES_NAME = "default_sharedpreferences";
	private static SharedPreferences.Editor mEditor;

	public static void set(Context context, String key, int value) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	/**
	 * value is unboxed, so passing a null Boolean throws.
	 */
	public static void set(Context context, String key, Boolean value) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}
	
	public static int get(Context context, String key, int defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return spPreferences.getInt(key, defValue);
	}
	
	/**
	 * defValue is unboxed, so a null default throws.
	 */
	public static boolean get(Context context, String key, Boolean defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return spPreferences.getBoolean(key, defValue);
	}

	public static void set(Context context, String key, String value) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public static String get(Context context, String key, String defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return spPreferences.getString(key, defValue);
	}

	public static boolean deleteShared_prefs(Context context, String fileName) {
		boolean result = false;
		// fileName must include the .xml suffix that preferences files carry on disk; the result
		// is false when the file is absent or cannot be deleted.
		File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs/"  + fileName);
		if (file.exists()) {
			result = file.delete();
		}
		return result;
	}
}
