/*
 * Uploads the caller's list of installed packages, with the device IMEI and user id, as one
 * request under the package-upload interface code.
 */
package com.taldenex.tornetra.api;

import android.content.Context;

import com.taldenex.tornetra.http.parameter.PackageParamter;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 发现用户频道系列接口
 *
 */
public class PackageApi extends TaldenexApi {
	public PackageApi(Context mContext) {
		super(mContext);
	}
	//上传已安装包（程序）的请求和响应
	
	/****
	 * 
	 * @param userID 用户id
	 * @param pkg 手机上安装的程序
	 * @param imei 当前手机imei号
	 */
	public void upLoadPackage(String userID,String pkg,String imei,AjaxCallBack<Object> listener) throws Exception{
		PackageParamter parameter = new PackageParamter();
		// The package list travels in the file field as a single string built by the caller.
		parameter.setFile(pkg);
		parameter.setImei(imei);
		parameter.setUserId(userID);
		post(String.valueOf(Protocol.UPLOAD_PACKAGECONTENT), parameter,listener);
	}
}
