/*
 * Builds the request parameters for one API call. It starts from the shared parameters that
 * simpleParams returns for the given context, then adds each of its ten string fields under a key
 * equal to the field name. Callers fill the fields through the setters before calling
 * getrequestParam. A field left null or empty is not sent at all.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

public class YulehaoParamter extends Paramter {
	/**
	 * All fields are kept as strings, so numeric values such as limit or size must already be
	 * formatted by the caller; no range or format is checked here.
	 */
	private String lastapitime;
	private String limit;
	private String p;
	private String atime;
	private String is_concern;
	private String flag;
	private String size;
	private String concern_userid;
	private String keyword;
	private String userid;

	@Override
	public AjaxParams getrequestParam(Context mContext) {
		// The base class's shared parameters come first; the checks below only add keys to the
		// same object, which is then returned.
		AjaxParams ajaxParams = simpleParams(mContext);
		// TextUtils.isEmpty is true for both null and "", so setting p to "" leaves the key "p"
		// out of the request rather than sending an empty value.
		if (!TextUtils.isEmpty(lastapitime))
			ajaxParams.put("lastapitime", lastapitime);
		if (!TextUtils.isEmpty(limit))
			ajaxParams.put("limit", limit);
		if (!TextUtils.isEmpty(p))
			ajaxParams.put("p", p);
		if (!TextUtils.isEmpty(atime))
			ajaxParams.put("atime", atime);
		if (!TextUtils.isEmpty(is_concern))
			ajaxParams.put("is_concern", is_concern);
		if (!TextUtils.isEmpty(flag))
			ajaxParams.put("flag", flag);
		if (!TextUtils.isEmpty(size))
			ajaxParams.put("size", size);
		if (!TextUtils.isEmpty(concern_userid))
			ajaxParams.put("concern_userid", concern_userid);
		if (!TextUtils.isEmpty(keyword))
			ajaxParams.put("keyword", keyword);
		if (!TextUtils.isEmpty(userid))
			ajaxParams.put("userid", userid);
		return ajaxParams;
	}

	

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getConcern_userid() {
		return concern_userid;
	}

	public void setConcern_userid(String concern_userid) {
		this.concern_userid = concern_userid;
	}

	public String getLastapitime() {
		return lastapitime;
	}

	public void setLastapitime(String lastapitime) {
		this.lastapitime = lastapitime;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getIs_concern() {
		return is_concern;
	}

	public void setIs_concern(String is_concern) {
		this.is_concern = is_concern;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}


	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

}
