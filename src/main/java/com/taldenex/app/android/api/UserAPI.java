/*
 * A lazily created singleton that fills UserParamter objects and posts them through TaldenexApi
 * with a numeric command code. A null RequestListener makes a call fire-and-forget.
 */
package com.taldenex.app.android.api;

import com.taldenex.tornetra.api.Protocol;
import com.taldenex.tornetra.api.TaldenexApi;
import com.taldenex.tornetra.http.parameter.UserParamter;
import com.tornetra.sns.SnsApp;

/**
 * 用户接口(旧界面)，和主程序的 UserApi 发到同一个接口地址
 */
public class UserAPI {
	/**
	 * 签到(Protocol 里没有这个命令号)
	 */
	public static final short SIGN = 1066;
	private static UserAPI userAPI;

	public static synchronized UserAPI getInstance() {
		if (userAPI == null) {
			userAPI = new UserAPI();
		}
		return userAPI;
	}

	private void post(short ma, UserParamter paramter, RequestListener listener) {
		try {
			// A null listener passes a null callback, so no result is delivered; addAppAccessLog
			// relies on this.
			new TaldenexApi(SnsApp.getInstance()).post(String.valueOf(ma), paramter,
					listener == null ? null : new RequestCallBack(listener));
		} catch (Exception e) {
			e.printStackTrace();
			// The null check lets fire-and-forget calls fail without a callback.
			if (listener != null) {
				listener.onFailure(e.getMessage());
			}
		}
	}

	/**
	 * 第三方帐号一步登录(1080)
	 * @param email 为空时不发
	 * @param regid "1" 带用户信息 oauth_info，"0" 不带
	 */
	public void oauthLoginOneStep(String email, String type, String oauth_uid, String token, String regid,
			String oauth_info, RequestListener listener) {
		UserParamter paramter = new UserParamter();
		paramter.setType(type);
		paramter.setOauth_uid(oauth_uid);
		paramter.setToken(token);
		paramter.setRegid(regid);
		paramter.setOauth_info(oauth_info);
		// Only type, oauth_uid, token, regid and oauth_info are placed in the parameters.
		post(Protocol.OAUTHLOGINONESTEP, paramter, listener);
	}

	/**
	 * 访问记录(1065)，不要结果
	 * @param type 2 启动应用
	 */
	public void addAppAccessLog(int type) {
		UserParamter paramter = new UserParamter();
		// The int type is sent as a string, for example 2 becomes "2".
		paramter.setType(String.valueOf(type));
		post(Protocol.ADD_APP_ACCESSLOG, paramter, null);
	}

	/**
	 * 签到，返回 status(1 成功)、data 或 info 提示
	 */
	public void Sign(String uid, RequestListener listener) {
		UserParamter paramter = new UserParamter();
		paramter.setUid(uid);
		// Posted with the local SIGN code rather than a Protocol constant; uid is the only
		// parameter set.
		post(SIGN, paramter, listener);
	}
}
