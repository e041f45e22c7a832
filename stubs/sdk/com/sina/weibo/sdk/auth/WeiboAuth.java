// Stand-in for the Sina Weibo SDK 2.x com.sina.weibo.sdk.auth.WeiboAuth: holds the app's auth settings.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	private final Context context;
	private final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
	}

	public Context getContext() {
		return context;
	}

	public String getAppKey() {
		return appKey;
	}
}
