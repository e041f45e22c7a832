/*
 * Reports whether the device has a connected active network, and returns false when the
 * connectivity service or the active network is missing.
 */
package com.tornetra.sns.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 手机状态
 */
public class PhoneUtil {

	/**
	 * 是否有可用网络
	 */
	public static boolean hasConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
