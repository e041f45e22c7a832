/*
 * These login parameters have no fields, and building them returns null.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;

import net.tsz.afinal.http.AjaxParams;

/**
 * 登陆相关的接口
 */
public class LoginParamter extends Paramter {

	@Override
	public AjaxParams getrequestParam(Context mContext) {
		return null;
	}

}
