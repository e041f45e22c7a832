package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * 帐号搜索的接口
 */
public class AccountParamter extends Paramter {
	private String keyword, limit, page;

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

	/**
	 * Adds each field after simpleParams only when it is non-empty. page is sent as "p".
	 */
	@Override
	public AjaxParams getrequestParam(Context mContext) {
		AjaxParams ajaxParams = simpleParams(mContext);
		if (!TextUtils.isEmpty(keyword))
			ajaxParams.put("keyword", keyword);
		if (!TextUtils.isEmpty(limit))
			ajaxParams.put("limit", limit);
		if (!TextUtils.isEmpty(page))
			ajaxParams.put("p", page);
		return ajaxParams;
	}
}
