/*
 * Collects search filters as strings and turns them into request parameters: keyword, an id sent
 * as aid, city, a list flag, type, page size and page number. getrequestParam begins with the
 * common parameters from simpleParams and appends only the filters that are set. A caller drops a
 * filter by not setting it or by setting it to an empty string.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * 搜索相关的接口
 */
public class SearchParamter extends Paramter {
	/**
	 * Every value is kept as a String, so limit and page are sent exactly as given, with no
	 * numeric check.
	 */
	private String keyword, aId, cityId, is_list, type, limit, page;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getaId() {
		return aId;
	}

	public void setaId(String aId) {
		this.aId = aId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getIs_list() {
		return is_list;
	}

	public void setIs_list(String is_list) {
		this.is_list = is_list;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
	 * Adds each field after simpleParams only when it is non-empty. page is sent as "p", aId as "aid".
	 */
	@Override
	public AjaxParams getrequestParam(Context mContext) {
		AjaxParams ajaxParams = simpleParams(mContext);
		if (!TextUtils.isEmpty(keyword))
			ajaxParams.put("keyword", keyword);
		if (!TextUtils.isEmpty(aId))
			ajaxParams.put("aid", aId);
		if (!TextUtils.isEmpty(cityId))
			ajaxParams.put("cityId", cityId);
		if (!TextUtils.isEmpty(is_list))
			ajaxParams.put("is_list", is_list);
		if (!TextUtils.isEmpty(type))
			ajaxParams.put("type", type);
		if (!TextUtils.isEmpty(limit))
			ajaxParams.put("limit", limit);
		if (!TextUtils.isEmpty(page))
			ajaxParams.put("p", page);
		return ajaxParams;
	}
}
