/*
 * Sends POST requests through one shared FinalHttp. A Paramter subclass turns its fields into
 * AjaxParams at send time, using the Context stored by the last getInstance call, and the caller's
 * AjaxCallBack receives the result.
 */
package com.taldenex.tornetra.http;

import android.content.Context;

import com.taldenex.tornetra.http.parameter.Paramter;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 网络请求，整个程序共用一个 FinalHttp
 */
public class AfinalHttpRequest {
	private static AfinalHttpRequest instance;
	private Context mContext;
	private FinalHttp finalHttp;

	private AfinalHttpRequest() {
		// Created once, so cancelAll in shutdown reaches requests started from any caller.
		finalHttp = new FinalHttp();
	}

	/**
	 * 参数用最近一次传入的 Context 生成
	 */
	public static synchronized AfinalHttpRequest getInstance(Context context) {
		if (instance == null) {
			instance = new AfinalHttpRequest();
		}
		// Overwritten on every call, so a post uses whichever context was passed most recently.
		instance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return instance;
	}

	/**
	 * 用接口参数 post 请求，参数在 setMa 之后生成
	 */
	public void post(String url, Paramter paramter, AjaxCallBack<Object> callBack) {
		// Parameters are read when post runs, so set every field on paramter before calling it.
		AjaxParams params = paramter.getrequestParam(mContext);
		// A null callback is swapped for an empty AjaxCallBack, so FinalHttp always gets a handler
		// and the response is ignored.
		finalHttp.post(url, params, callBack != null ? callBack : new AjaxCallBack<Object>() {
		});
	}

	/**
	 * 没有参数直接 post 到网址
	 */
	public void post(String url, AjaxCallBack<Object> callBack) {
		// Sends an empty AjaxParams, so no base parameters from simpleParams are added.
		finalHttp.post(url, new AjaxParams(), callBack != null ? callBack : new AjaxCallBack<Object>() {
		});
	}

	/**
	 * 停止正在进行的请求，之后还可以继续请求
	 */
	public void shutdown() {
		finalHttp.cancelAll();
	}
}
