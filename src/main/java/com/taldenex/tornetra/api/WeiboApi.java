/*
 * Wraps Weibo SDK calls for one Activity. beginAuth builds a WeiboAuth and an SsoHandler once and
 * starts sign-on with whatever listener setmWeiboAuthListener stored, and authorizeCallBack hands
 * the Activity's result back to that same handler. The request methods each fill a WeiboParameters
 * and pass it to AsyncWeiboRunner, so replies arrive through the given RequestListener rather than
 * as return values. shareText instead goes through the inherited post with an OtherPatamter.
 */
package com.taldenex.tornetra.api;

import android.app.Activity;
import android.content.Intent;

import com.taldenex.tornetra.http.parameter.OtherPatamter;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxCallBack;

public class WeiboApi extends TaldenexApi {

	/**
	 * Kept to build the auth objects; the same activity is also given to the parent constructor.
	 */
	private Activity activity;

	public WeiboApi(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	private WeiboAuth mWeiboAuth;

	/**
	 * beginAuth passes the current value to authorize, so it must be set before that call.
	 */
	private WeiboAuthListener mWeiboAuthListener;

	/**
	 * Created by the first beginAuth and then reused; until then authorizeCallBack does nothing.
	 */
	private SsoHandler mSsoHandler;

	public WeiboAuthListener getmWeiboAuthListener() {
		return mWeiboAuthListener;
	}

	public void setmWeiboAuthListener(WeiboAuthListener mWeiboAuthListener) {
		this.mWeiboAuthListener = mWeiboAuthListener;
	}

	
	/**
	 * The auth object and handler are built only on the first call, so later calls keep the same
	 * key, redirect address and scope list and only start a new authorization.
	 */
	public void beginAuth() {
		if (mWeiboAuth == null) {
			mWeiboAuth = new WeiboAuth(activity, "YOUR_WEIBO_APP_KEY",
					"http://app.sample.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		}
		if (mSsoHandler == null) {
			mSsoHandler = new SsoHandler(activity, mWeiboAuth);
		}
		mSsoHandler.authorize(mWeiboAuthListener);

	}

	/**
	 * Forward the Activity's result here so the SSO flow can finish; if beginAuth never ran, the
	 * result is dropped.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	public void userInfo(String uid,String accessToken,RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("source", "YOUR_WEIBO_APP_KEY");
		params.add("uid", uid);
		params.add("access_token", accessToken);
		AsyncWeiboRunner.request("e264228d08a5270379c2dc55fca1c3e1/users/show.json",params,
				"GET",listener);
	}
	
	public void shareWeibo(String access_token, String content, String image,RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", access_token);
		// Only the status text is URL-encoded, with the platform default charset; image is added
		// as given.
		params.add("status", URLEncoder.encode(content));
		params.add("pic", image);
		AsyncWeiboRunner.request("e264228d08a5270379c2dc55fca1c3e1/statuses/upload.json", params,
				"POST", listener);
	}
	
	public void shorten(String access_token,String url,RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", access_token);
		// The long url is added as given, with no encoding step in this method.
		params.add("url_long", url);
		AsyncWeiboRunner.request("e264228d08a5270379c2dc55fca1c3e1/short_url/shorten.json", params,"GET", listener);
	}
	
	/**
	 * Unlike the other senders, this goes through the inherited post with request code 9007, and
	 * any exception from post reaches the caller.
	 */
	public void shareText(String type,String content,String source_type,String aid,AjaxCallBack<Object> ajaxCallBack)
			throws Exception {
		OtherPatamter otherPatamter = new OtherPatamter();
		otherPatamter.setType(type);
		otherPatamter.setContent(content);
		otherPatamter.setSource_type(source_type);
		otherPatamter.setAid(aid);
		post(String.valueOf(9007), otherPatamter,	ajaxCallBack);
	}

	public void bilateralFriend(String access_token, long uid, int page,RequestListener listener) {
		WeiboParameters parameters = new WeiboParameters();
		parameters.add("access_token", access_token);
		parameters.add("uid", uid);
		// Each request asks for 200 entries, so paging changes only page; sort is always sent as
		// 0.
		parameters.add("count", 200);
		parameters.add("page", page);
		parameters.add("sort", 0);
		AsyncWeiboRunner.request("e264228d08a5270379c2dc55fca1c3e1/friendships/friends/bilateral.json", parameters, "GET", listener);
	}
	
}
