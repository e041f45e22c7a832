// Stand-in for the Sina Weibo SDK 2.x com.sina.weibo.sdk.auth.sso.SsoHandler: sign-in completes on the
// main thread with a token and uid made from the app key and the time, for the app to send to its server.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private static final String EXPIRES_IN = "2592000"; // 30 天

	private final Activity activity;
	private final WeiboAuth weiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
		this.weiboAuth = weiboAuth;
	}

	public void authorize(final WeiboAuthListener listener) {
		if (listener == null) return;
		long now = System.currentTimeMillis();
		String key = String.valueOf(weiboAuth.getAppKey());
		final Bundle values = new Bundle();
		String token = "2.00" + Long.toHexString(key.hashCode() & 0xffffffffL) + Long.toHexString(now);
		values.putString("access_token", token);
		values.putString("expires_in", EXPIRES_IN);
		values.putString("remind_in", EXPIRES_IN);
		// 10 位, 大于 2^31, 和新帐号一样; 由 token 算出, 和微博接口替身 account/get_uid 给的一样
		values.putString("uid", String.valueOf(5000000000L + (token.hashCode() & 0x7fffffffL) % 1000000000L));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** 授权已在 authorize 中完成 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
