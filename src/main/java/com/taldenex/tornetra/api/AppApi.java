/*
 * Requests one page of the application list, ten entries per page, sorted by pubdate, under
 * interface code 15001.
 */
package com.taldenex.tornetra.api;

import android.content.Context;

import com.taldenex.tornetra.http.parameter.AppParamter;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 应用相关接口
 *
 */
public class AppApi extends TaldenexApi {
	public AppApi(Context context) {
		super(context);
	}
	
	/**
	 * 应用列表
	 * @param page
	 * @throws Exception
	 */
	public void appList(int page,AjaxCallBack<Object> listener) throws Exception {
		AppParamter parameter=new AppParamter();
		// Page size is fixed at ten; the page number is sent as a decimal string, so page 3
		// becomes "3".
		parameter.setLimit("10");
		parameter.setPage(String.valueOf(page));
		parameter.setOrder("pubdate");
		post(String.valueOf(15001), parameter, listener);
	}

}
