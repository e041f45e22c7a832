/*
 * Base class for the request classes: holds the Context and sends every call through the shared
 * AfinalHttpRequest instance. The parameterized post writes the interface code into the parameter
 * before sending, and all such calls go to one endpoint URL.
 */
package com.taldenex.tornetra.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taldenex.tornetra.http.AfinalHttpRequest;
import com.taldenex.tornetra.http.parameter.Paramter;

import net.tsz.afinal.http.AjaxCallBack;

public class TaldenexApi{
	public Context mContext;
	public TaldenexApi(Context context){
		this.mContext=context;
	}
	
	public void post(String ma,Paramter parameter,AjaxCallBack<Object> listener) throws Exception{
		// An empty code, a null parameter or a null request map makes the call return without
		// posting, so the listener is never invoked.
		if(!TextUtils.isEmpty(ma)&&parameter!=null){
			if(parameter.getrequestParam(mContext)!=null){
				parameter.setMa(ma);//设置要访问的接口
				
				Log.i("log", "post请求 "+ma+":"+parameter.getrequestParam(this.mContext).toString());
				
				AfinalHttpRequest.getInstance(mContext).post(System.getProperty("tornetra.api.url", "https://m.example/api.php/Page/index?format_type=json"), parameter, listener);
			}
		}
	}
	/**
	 * 
	 * @param url 访问的那些网址
	 * @param listener
	 * @throws Exception
	 */
    public void post(String url,AjaxCallBack<Object> listener) throws Exception {
    	AfinalHttpRequest.getInstance(mContext).post(url, listener);
	}
	
	/**
	 * 停止访问服务器
	 */
	public void shutdown(){
		AfinalHttpRequest.getInstance(mContext).shutdown();
	}
}
