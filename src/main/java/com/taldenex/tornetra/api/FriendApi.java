/*
 * Wraps the friend and follow requests: each method fills a parameter object with paging or id
 * fields and passes it to the inherited post with its interface code. Every method catches any
 * exception post throws and only prints its stack trace, so callers never receive it and learn of
 * results only through the listener.
 */
package com.taldenex.tornetra.api;

import android.content.Context;

import com.taldenex.tornetra.http.parameter.AccountParamter;
import com.taldenex.tornetra.http.parameter.FriendParamter;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 用户好友
 *
 */
public class FriendApi extends TaldenexApi {
	
	public FriendApi(Context mContext) {
		super(mContext);
	}
	
   /**
    * 观众加关注列表
    */
	public void friendList(AjaxCallBack<Object> listener){
		// Asks for the first page of up to 500 entries in one request; becount is sent as "0".
		FriendParamter parameter=new FriendParamter();
		parameter.setBecount("0");
		parameter.setLimit("500");
		parameter.setPage("1");
		try {
			post(String.valueOf(Protocol.FRIEND_LIST), parameter, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据关键字搜索加关注列表
	 * @param keyword
	 * @param page
	 * @param listener
	 */
	public void searchFriendByKeyword(String keyword,int page,AjaxCallBack<Object> listener){
		// Keyword search uses the account parameter type rather than the friend one, with twenty
		// results per page; page 2 is sent as "2" with limit "20".
		AccountParamter parameter=new AccountParamter();
		parameter.setKeyword(keyword);
		parameter.setLimit("20");
		parameter.setPage(String.valueOf(page));
		
		try {
			post(String.valueOf(Protocol.KEYWORD_SEARCH_FRIEND), parameter, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加关注
	 * @param friend_uid 加关注用户id
	 * @param listener
	 */
	public void addFriend(String friend_uid,AjaxCallBack<Object> listener){
		FriendParamter parameter=new FriendParamter();
		parameter.setFriend_uid(friend_uid);
		try {
			post(String.valueOf(Protocol.ADD_FRIENS), parameter, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	   /**
	    * 通知列表--消息中心
	    */
		public void notifyList(int page,int limit,AjaxCallBack<Object> listener){
			// Unlike the fixed sizes elsewhere in this class, both limit and page come from the
			// caller and are sent as decimal strings.
			FriendParamter parameter=new FriendParamter();
			parameter.setLimit(String.valueOf(limit));
			parameter.setPage(String.valueOf(page));
			try {
				post(String.valueOf(Protocol.GETNOTIFYLIST), parameter, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * 通讯录好友未绑定接口
	 * @param listener
	 */
	public void contactFriendUnbind(AjaxCallBack<Object> listener){
		// Unbound contacts are requested as one page of up to 5000 under code 5007; contactFriend
		// sends the same paging under code 5009 for bound contacts.
		FriendParamter parameter=new FriendParamter();
		parameter.setLimit("5000");
		parameter.setPage("1");
		try {
			post(String.valueOf(5007), parameter, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通讯录好友已绑定接口
	 * @param listener
	 */
	public void contactFriend(AjaxCallBack<Object> listener){
		FriendParamter parameter=new FriendParamter();
		parameter.setLimit("5000");
		parameter.setPage("1");
		try {
			post(String.valueOf(5009), parameter, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 三方平台好友接口
	 * @param oauth_list
	 * @param listener
	 */
	public void oauthFriend(String oauth_list,AjaxCallBack<Object> listener){
		FriendParamter parameter=new FriendParamter();
		// The oauth_list string is passed on unchanged, in whatever format the caller built it.
		parameter.setOauth_list(oauth_list);
		try {
			post(String.valueOf(Protocol.GETOAUTHFRIEND_NEW), parameter, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
