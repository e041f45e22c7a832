/*
 * Wraps the Weibo users/show request: it builds the uid and access-token parameters and hands them
 * to the SDK's AsyncWeiboRunner, whose listener receives the response.
 */
package com.weibo.sdk.android.keep;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 新浪微博用户接口
 */
public class SinaWeiboAPI {
	private final Oauth2AccessToken accessToken;

	public SinaWeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 用户信息 users/show，返回微博的用户 json
	 */
	public void getShow(String uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", uid);
		// A null token sends an empty access_token instead of throwing.
		params.add("access_token", accessToken == null ? "" : accessToken.getToken());
		AsyncWeiboRunner.request(AsyncWeiboRunner.API_SERVER + "/users/show.json", params, "GET", listener);
	}
}
