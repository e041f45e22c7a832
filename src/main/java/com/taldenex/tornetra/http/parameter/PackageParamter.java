/*
 * Holds a file value, a device imei and a user id for one upload request and turns them into form
 * parameters. getrequestParam starts from the common parameters that simpleParams builds from the
 * Context, then appends the three fields.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * 上传已安装程序的接口
 */
public class PackageParamter extends Paramter {
	/**
	 * All three stay null until set; a null or empty value is left out of the request.
	 */
	private String file, imei, userId;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Adds each field after simpleParams only when it is non-empty; imei and userId replace the base values.
	 */
	@Override
	public AjaxParams getrequestParam(Context mContext) {
		AjaxParams ajaxParams = simpleParams(mContext);
		if (!TextUtils.isEmpty(file))
			ajaxParams.put("file", file);
		if (!TextUtils.isEmpty(imei))
			ajaxParams.put("imei", imei);
		if (!TextUtils.isEmpty(userId))
			ajaxParams.put("userId", userId);
		return ajaxParams;
	}
}
