/*
 * Builds request parameters from type and model on top of simpleParams, reading both when
 * getrequestParam runs.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * 娱乐相关的接口
 */
public class EntParamter extends Paramter {
	private String type, model;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * Adds each field after simpleParams only when it is non-empty.
	 */
	@Override
	public AjaxParams getrequestParam(Context mContext) {
		// Example: type "hot" and model null give the base parameters plus type=hot only. A blank
		// "" also adds nothing.
		AjaxParams ajaxParams = simpleParams(mContext);
		if (!TextUtils.isEmpty(type))
			ajaxParams.put("type", type);
		if (!TextUtils.isEmpty(model))
			ajaxParams.put("model", model);
		return ajaxParams;
	}
}
