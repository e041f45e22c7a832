/*
 * Requests poster data through the inherited post helper under interface code 3013.
 */
package com.taldenex.tornetra.api;

import android.content.Context;

import com.taldenex.tornetra.http.parameter.EntParamter;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 娱乐接口
 *
 */
public class EntApi extends TaldenexApi {

	private Context mContext;

	public EntApi(Context mContext) {
		super(mContext);
	}
	

	/**
	 * 获取海报
	 * @param type
	 * @param listener
	 * @throws Exception
	 */
	public void poster(String type, AjaxCallBack<Object> listener) throws Exception {
		EntParamter parameter=new EntParamter();
		// The type field is always sent as "0"; the caller's type argument travels in the model
		// field instead.
		parameter.setType(String.valueOf(0));
		parameter.setModel(type);
		post(String.valueOf(3013), parameter, listener);
	}
    
}
