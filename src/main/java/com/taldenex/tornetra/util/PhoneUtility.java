/*
 * Static helpers that read device and app facts and hand text to other apps. They cover a device
 * identifier, the app's version name and the screen size in pixels. They also open a mail or SMS
 * composer through an ACTION_SENDTO intent, showing a short toast instead of crashing when no app
 * can take it.
 */
package com.taldenex.tornetra.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * 手机相关：设备号、版本、屏幕大小、发邮件、发短信
 */
public class PhoneUtility {

	/**
	 * 设备号；取不到(无权限或新系统)时用ANDROID_ID
	 */
	public static String IMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// May throw without the phone-state permission or return null on newer systems; either
			// way the ANDROID_ID fallback below takes over.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			// SecurityException without READ_PHONE_STATE
		}
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// The result is never null, so callers can use it directly in request parameters.
		return imei == null ? "" : imei;
	}

	/**
	 * 应用版本名
	 */
	public static String Version(Context context) {
		try {
			// Looks up this app's own package, so NameNotFoundException is not expected in
			// practice; it still maps to "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 屏幕宽高(像素)
	 */
	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// These are the display metrics of the context's resources, so the values follow the
		// current orientation.
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 写邮件
	 * @param to 收件人，可为空
	 * @param content 正文
	 * @param subject 标题
	 */
	public static void mailTo(Context context, String to, String content, String subject) {
		// A null recipient becomes a bare "mailto:", leaving the address for the user to fill in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		try {
			// Starting the chooser-free intent throws ActivityNotFoundException when nothing
			// handles mailto, which the catch turns into a toast.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可用的邮件应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 打开写短信界面
	 */
	public static void preSMS(Context context, String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
		// "sms_body" is the extra messaging apps read to prefill the message text.
		intent.putExtra("sms_body", body);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可用的短信应用", Toast.LENGTH_SHORT).show();
		}
	}
}
