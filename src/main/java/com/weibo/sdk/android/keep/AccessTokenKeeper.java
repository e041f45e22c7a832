/*
 * Forwards a Weibo OAuth token to the SDK keeper's writeAccessToken and adds no logic of its own.
 */
package com.weibo.sdk.android.keep;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存新浪微博的 token，和主程序存在同一个地方(SDK 的 AccessTokenKeeper)
 */
public class AccessTokenKeeper {

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		com.sina.weibo.sdk.openapi.AccessTokenKeeper.writeAccessToken(context, token);
	}
}
