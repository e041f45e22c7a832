/*
 * Keeps third-party login state in static fields mirrored to the UserData preferences file. Each
 * save method sets its field and commits the matching key; reandLoginDate reads all four keys back
 * and clearSharedPreference removes them. getSinaOauth2AccessToken builds a Weibo token from the
 * in-memory fields, so it reflects saved values only after reading or saving in this process.
 * clearLogin separately wipes the app's own user keys and WholeData fields.
 */
package com.tornetra.sns;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 第三方登录(新浪微博、QQ)的状态，保存在 UserData 文件里，loginType 也在这里，启动页会读
 */
public class OtherLogin {
	/**
	 * sina | qq_connect | mobile
	 */
	public static String loginType = "";
	/**
	 * QQ 互联 app id
	 */
	public static String mAppid = "YOUR_QQ_APP_ID";
	public static String sina_app_key = "YOUR_WEIBO_APP_KEY";
	public static String sina_redirecturl = "http://app.sample.example";
	public static String oauth_uid = "";
	public static String token = "";
	public static long expires_time = 0;
	/**
	 * 已登录到服务器
	 */
	public static boolean isBind = false;

	private static SharedPreferences getPreferences() {
		return SnsApp.getInstance().getSharedPreferences(WholeData.USERDATA, Context.MODE_PRIVATE);
	}

	/**
	 * 从文件读出第三方登录信息
	 */
	public static void reandLoginDate() {
		SharedPreferences settings = getPreferences();
		// Missing keys fall back to empty strings and 0, the same values clearSharedPreference
		// leaves.
		token = settings.getString("token", "");
		expires_time = settings.getLong("expires_time", 0);
		oauth_uid = settings.getString("oauth_uid", "");
		loginType = settings.getString("loginType", "");
	}

	public static void saveAccessToken(String accessToken) {
		token = accessToken;
		// commit writes to disk synchronously before returning.
		getPreferences().edit().putString("token", accessToken).commit();
	}

	public static void saveExpiresTime(long expiresTime) {
		expires_time = expiresTime;
		getPreferences().edit().putLong("expires_time", expiresTime).commit();
	}

	public static void saveOauthUid(String uid) {
		oauth_uid = uid;
		getPreferences().edit().putString("oauth_uid", uid).commit();
	}

	public static void saveLoginType(String type) {
		loginType = type;
		getPreferences().edit().putString("loginType", type).commit();
	}

	/**
	 * 新浪微博的 token(保存的 token 和过期时间)
	 */
	public static Oauth2AccessToken getSinaOauth2AccessToken() {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setToken(token);
		accessToken.setExpiresTime(expires_time);
		accessToken.setUid(oauth_uid);
		return accessToken;
	}

	/**
	 * 清掉第三方登录信息
	 */
	public static void clearSharedPreference() {
		getPreferences().edit().remove("token").remove("expires_time").remove("oauth_uid")
				.remove("loginType").commit();
		token = "";
		expires_time = 0;
		oauth_uid = "";
		loginType = "";
	}

	/**
	 * 清掉保存的登录用户
	 */
	public static void clearLogin(Context context) {
		// Uses the passed context but the same USERDATA file as the third-party keys, which it
		// leaves untouched.
		context.getSharedPreferences(WholeData.USERDATA, Context.MODE_PRIVATE).edit().remove("userId")
				.remove("userEmail").remove("userAuth").remove("loginCode").remove("nickname").commit();
		WholeData.userId = "";
		WholeData.userEmail = "";
		WholeData.userAuth = "";
		WholeData.loginCode = "";
		WholeData.nickname = "";
		WholeData.userHeadImge = "";
		// isBind is reset only here, not by clearSharedPreference.
		isBind = false;
	}
}
