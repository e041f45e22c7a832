/*
 * Builds request parameters for the friend-related endpoints. Callers set any of six string
 * fields, and getrequestParam starts from the shared base parameters, then adds only the fields
 * that hold a value.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * 好友相关的接口
 */
public class FriendParamter extends Paramter {
	private String keyword, limit, page, becount,friend_uid,oauth_list;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getBecount() {
		return becount;
	}

	public void setBecount(String becount) {
		this.becount = becount;
	}

	public String getFriend_uid() {
		return friend_uid;
	}

	public void setFriend_uid(String friend_uid) {
		this.friend_uid = friend_uid;
	}

	public String getOauth_list() {
		return oauth_list;
	}

	public void setOauth_list(String oauth_list) {
		this.oauth_list = oauth_list;
	}

	@Override
	public AjaxParams getrequestParam(Context mContext) {
		// The base set includes the endpoint marker ma, so setMa must be called before building.
		AjaxParams ajaxParams = simpleParams(mContext);
		// Null or empty fields are left out entirely rather than sent blank.
		if (!TextUtils.isEmpty(keyword))
			ajaxParams.put("keyword", keyword);
		if (!TextUtils.isEmpty(limit))
			ajaxParams.put("limit", limit);
		// The page number is sent under the key "p", not "page".
		if (!TextUtils.isEmpty(page))
			ajaxParams.put("p", page);
		
		if (!TextUtils.isEmpty(becount))
			ajaxParams.put("becount", becount);
		if (!TextUtils.isEmpty(friend_uid))
			ajaxParams.put("friend_uid", friend_uid);
		if (!TextUtils.isEmpty(oauth_list))
			ajaxParams.put("oauth_list", oauth_list);
		return ajaxParams;
	}
}
