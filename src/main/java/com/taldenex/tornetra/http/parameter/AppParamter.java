/*
 * Builds list request parameters from limit, page and order on top of simpleParams. Each value is
 * a String that starts null, and getrequestParam reads them at send time.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * 应用相关的接口
 */
public class AppParamter extends Paramter {
	private String limit, page, order;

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

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * Adds each field after simpleParams only when it is non-empty. page is sent as "p".
	 */
	@Override
	public AjaxParams getrequestParam(Context mContext) {
		// Example: limit "20", page "1" and order null give the base parameters plus limit=20 and
		// p=1. Unset or "" fields add nothing, so the server sees no key for them.
		AjaxParams ajaxParams = simpleParams(mContext);
		if (!TextUtils.isEmpty(limit))
			ajaxParams.put("limit", limit);
		if (!TextUtils.isEmpty(page))
			ajaxParams.put("p", page);
		if (!TextUtils.isEmpty(order))
			ajaxParams.put("order", order);
		return ajaxParams;
	}
}
