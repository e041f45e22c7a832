/*
 * Sends a keyword search to the server. searchAbout packs its arguments into a SearchParamter and
 * posts them under KEYWORD_SEARCH_ABOUT, and the result goes only to the caller's callback.
 */
package com.taldenex.tornetra.api;

import android.content.Context;

import com.taldenex.tornetra.http.parameter.SearchParamter;

import net.tsz.afinal.http.AjaxCallBack;

public class SearchApi extends TaldenexApi{


    public SearchApi(Context mContext) {
        super(mContext);
    }
    /**
     * size is sent as limit, and both numbers go out as decimal strings, so size 20 and page 2
     * become "20" and "2". Exceptions from post reach the caller.
     */
    public void searchAbout(String keyword, String aId, String city_id, String is_list, String type,int size,int page, AjaxCallBack<Object> stringCallBack) throws Exception {
        SearchParamter searchParamter=new SearchParamter();
        searchParamter.setKeyword(keyword);
        searchParamter.setaId(aId);
        searchParamter.setCityId(city_id);
        searchParamter.setIs_list(is_list);
        searchParamter.setType(type);
        searchParamter.setLimit(String.valueOf(size));
        searchParamter.setPage(String.valueOf(page));
        post(String.valueOf(Protocol.KEYWORD_SEARCH_ABOUT),searchParamter,stringCallBack);
    }
}
