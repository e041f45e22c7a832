/*
 * Builds request parameters for sharing text from type, content, source_type and aid on top of
 * simpleParams. Fields persist on the instance, so a reused object resends earlier values unless
 * they are cleared.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * 其他接口(分享文字)
 */
public class OtherPatamter extends Paramter {
	/**
	 * All four are Strings that start null and are sent only once set to a non-empty value.
	 */
	private String type, content, source_type, aid;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSource_type() {
		return source_type;
	}

	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * Adds each field after simpleParams only when it is non-empty.
	 */
	@Override
	public AjaxParams getrequestParam(Context mContext) {
		// Example: content "hi" and aid "7" give the base parameters plus content=hi and aid=7,
		// while type and source_type are left out.
		AjaxParams ajaxParams = simpleParams(mContext);
		if (!TextUtils.isEmpty(type))
			ajaxParams.put("type", type);
		// isEmpty does not trim, so content of only spaces is still sent.
		if (!TextUtils.isEmpty(content))
			ajaxParams.put("content", content);
		if (!TextUtils.isEmpty(source_type))
			ajaxParams.put("source_type", source_type);
		if (!TextUtils.isEmpty(aid))
			ajaxParams.put("aid", aid);
		return ajaxParams;
	}
}
