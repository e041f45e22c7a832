/*
 * Carries a push registration id and a channel for a device report. getrequestParam takes the
 * common parameters from simpleParams and adds regid and channel under the same keys, skipping
 * whichever is null or empty.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * 推送设备号上报的接口
 */
public class RequestParams extends Paramter {
	private String regid, channel;

	public String getRegid() {
		return regid;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Adds each field after simpleParams only when it is non-empty.
	 */
	@Override
	public AjaxParams getrequestParam(Context mContext) {
		AjaxParams ajaxParams = simpleParams(mContext);
		if (!TextUtils.isEmpty(regid))
			ajaxParams.put("regid", regid);
		if (!TextUtils.isEmpty(channel))
			ajaxParams.put("channel", channel);
		return ajaxParams;
	}
}
