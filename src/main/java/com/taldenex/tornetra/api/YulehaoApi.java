/*
 * Builds parameter objects for list, follow, search and detail requests and sends each through the
 * inherited post, with a Protocol code turned into a String. Each method catches any exception
 * from post and only prints its stack trace, so the exception is never passed to the caller and
 * results come only through the AjaxCallBack.
 */
package com.taldenex.tornetra.api;

import android.content.Context;

import com.taldenex.tornetra.http.parameter.CmsParamter;
import com.taldenex.tornetra.http.parameter.YulehaoParamter;

import net.tsz.afinal.http.AjaxCallBack;

public class YulehaoApi extends TaldenexApi {

	public YulehaoApi(Context mContext) {
		super(mContext);
	}

	// 获取娱乐号列表
	public void getYulehaoList(String lastAccessTime, String is_concern,
			String atime, String flag, int pagesize,
			AjaxCallBack<Object> ajaxCallBack) {
		// lastAccessTime is sent as lastapitime, and the int page size is sent as a String in
		// size.
		YulehaoParamter paramter = new YulehaoParamter();
		paramter.setLastapitime(lastAccessTime);
		paramter.setIs_concern(is_concern);
		paramter.setAtime(atime);
		paramter.setFlag(flag);
		paramter.setSize(String.valueOf(pagesize));
		try {
			post(String.valueOf(Protocol.yulehao_list), paramter, ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void followOrCancelYulehao(boolean addyulehao, String userid,
			AjaxCallBack<Object> ajaxCallBack) {
		YulehaoParamter paramter = new YulehaoParamter();
		paramter.setConcern_userid(userid);
		try {
			// The boolean picks the request code: true follows userid and false cancels the
			// follow. Either way the only parameter sent is concern_userid.
			if (addyulehao) {
				post(String.valueOf(Protocol.add_yulehao), paramter,
						ajaxCallBack);
			} else {
				post(String.valueOf(Protocol.cancel_yulehao), paramter,
						ajaxCallBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void searchYulehaoList(String keyword, String is_concern,
			int currentPage, int pagesize, AjaxCallBack<Object> ajaxCallBack) {
		YulehaoParamter paramter = new YulehaoParamter();
		paramter.setKeyword(keyword);
		paramter.setIs_concern(is_concern);
		// Search pages with p and limit, not with the atime, flag and size used by getYulehaoList.
		paramter.setP(String.valueOf(currentPage));
		paramter.setLimit(String.valueOf(pagesize));
		try {
			post(String.valueOf(Protocol.search_yulehao), paramter,
					ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void yulehaoDetailInfo(String userid, AjaxCallBack<Object> ajaxCallBack){
		YulehaoParamter paramter = new YulehaoParamter();
		paramter.setUserid(userid);
		try {
			post(String.valueOf(Protocol.yulehao_detial), paramter,
					ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void detialAboutInfo(String userid,String catid, String atime,String flag,int size,
			AjaxCallBack<Object> ajaxCallBack) {
		// Uses CmsParamter and the GETWATERFALL_LIST code instead of a Yulehao code; it filters by
		// userid and catid and pages by atime, flag and size.
		CmsParamter cmsParamter = new CmsParamter();
		cmsParamter.setUserid(userid);
		cmsParamter.setCatid(catid);
		cmsParamter.setAtime(atime);
		cmsParamter.setFlag(flag);
		cmsParamter.setSize(String.valueOf(size));
		try {
			post(String.valueOf(Protocol.GETWATERFALL_LIST), cmsParamter, ajaxCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
