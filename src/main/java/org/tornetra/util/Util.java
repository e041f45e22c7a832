/*
 * Deletes all WebView cookies, creating the CookieSyncManager instance for the context before it
 * calls CookieManager.
 */
package org.tornetra.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * 工具
 */
public class Util {

	/**
	 * 清掉网页的 cookie(退出登录时)
	 */
	@SuppressWarnings("deprecation")
	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}
}
