/*
 * Answers network availability by delegating to NetUtil.checkNet.
 */
package com.taldenex.tornetra.util;

import android.content.Context;

/**
 * 网络状态(同NetUtil)
 */
public class NetworkUtility {

	public static boolean isAvailable(Context context) {
		return NetUtil.checkNet(context);
	}
}
