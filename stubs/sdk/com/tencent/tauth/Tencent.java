// Stand-in for the Tencent QQ open SDK com.tencent.tauth.Tencent: login completes on the main thread with
// an openid and access_token made from the app id and the time, for the app to send to its own server.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final long EXPIRES_IN = 7776000; // 90 天

	private final String appId;
	private String openId;
	private String accessToken;
	private long expiresTime;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresTime;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		long now = System.currentTimeMillis();
		String seed = Long.toHexString(String.valueOf(appId).hashCode() & 0xffffffffL);
		openId = (seed + Long.toHexString(now)).toUpperCase();
		accessToken = Long.toHexString(now) + seed + Long.toHexString(System.nanoTime() & 0xffffffL);
		expiresTime = now + EXPIRES_IN * 1000L;
		final JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
			json.put("openid", openId);
			json.put("access_token", accessToken);
			json.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onComplete((Object) json);
				}
			});
		}
		return 0;
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresTime = 0;
	}

	/** 登录已在 login 中完成 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
