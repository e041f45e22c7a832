// Stand-in for the Sina Weibo SDK 2.x com.sina.weibo.sdk.openapi.legacy.AccountAPI (account/get_uid.json
// through AsyncWeiboRunner).
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

public class AccountAPI {
	private final Oauth2AccessToken accessToken;

	public AccountAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void getUid(RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", accessToken == null ? "" : accessToken.getToken());
		AsyncWeiboRunner.request(AsyncWeiboRunner.API_SERVER + "/account/get_uid.json", params, "GET", listener);
	}
}
