/*
 * Abstract base for API request parameters. Subclasses implement getrequestParam, usually on top
 * of simpleParams, which adds the app key and secret, user, device, client version and ma.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;

import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.User;
import com.taldenex.tornetra.util.PhoneUtility;

import net.tsz.afinal.http.AjaxParams;

/**
 * api参数
 */
public abstract class Paramter {
	private String ma;//接口标记

	public abstract AjaxParams getrequestParam(Context mContext);

	public String getMa() {
		return ma;
	}

	public void setMa(String ma) {
		this.ma = ma;
	}

	/**
	 * 创建基本param
	 */
	protected AjaxParams simpleParams(Context mContext) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("taldenex_key", "YOUR_TALDENEX_KEY");
		ajaxParams.put("taldenex_secret", "YOUR_TALDENEX_SECRET");
		// The login user is read from the app singleton on every call, so the values always
		// reflect the current login.
		User user = TornetraApp.getInstance().getLoginUser();
		ajaxParams.put("loginCode",user.getLoginCode());
		ajaxParams.put("userId", user.getUid());
		ajaxParams.put("imei", PhoneUtility.IMEI(mContext));
		ajaxParams.put("sc", "android_tornetra_"+PhoneUtility.Version(mContext));
		// ma is whatever setMa last stored.
		ajaxParams.put("ma", ma);
		return ajaxParams;
	}

}
