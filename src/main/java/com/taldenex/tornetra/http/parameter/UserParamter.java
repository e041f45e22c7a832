/*
 * Gathers the values used by user requests and turns whichever are set into request parameters:
 * profile fields, a mobile number and code, third-party login data, a push id, member and user
 * ids, paging and a few flags. getrequestParam starts from the common parameters simpleParams
 * builds from the Context and appends one entry per non-empty field. One instance can therefore
 * serve different user requests by setting only the fields each request needs.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * 用户相关的接口
 */
public class UserParamter extends Paramter {
	/**
	 * nick_name and nickname are separate fields sent under separate keys; setting one does not
	 * fill the other, so a request carries whichever the caller set, or both.
	 */
	private String nick_name, gender, mobile, code, nickname, sign, type, oauth_uid, token, oauth_info, regid, memberid, uid, limit, page, clear, check_str;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOauth_uid() {
		return oauth_uid;
	}

	public void setOauth_uid(String oauth_uid) {
		this.oauth_uid = oauth_uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOauth_info() {
		return oauth_info;
	}

	public void setOauth_info(String oauth_info) {
		this.oauth_info = oauth_info;
	}

	public String getRegid() {
		return regid;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getClear() {
		return clear;
	}

	public void setClear(String clear) {
		this.clear = clear;
	}

	public String getCheck_str() {
		return check_str;
	}

	public void setCheck_str(String check_str) {
		this.check_str = check_str;
	}

	/**
	 * Adds each field after simpleParams only when it is non-empty. page is sent as "p".
	 */
	@Override
	public AjaxParams getrequestParam(Context mContext) {
		// Each field is checked on its own, so any mix of set and unset fields is accepted and no
		// field depends on another being present.
		AjaxParams ajaxParams = simpleParams(mContext);
		if (!TextUtils.isEmpty(nick_name))
			ajaxParams.put("nick_name", nick_name);
		if (!TextUtils.isEmpty(gender))
			ajaxParams.put("gender", gender);
		if (!TextUtils.isEmpty(mobile))
			ajaxParams.put("mobile", mobile);
		if (!TextUtils.isEmpty(code))
			ajaxParams.put("code", code);
		if (!TextUtils.isEmpty(nickname))
			ajaxParams.put("nickname", nickname);
		if (!TextUtils.isEmpty(sign))
			ajaxParams.put("sign", sign);
		if (!TextUtils.isEmpty(type))
			ajaxParams.put("type", type);
		if (!TextUtils.isEmpty(oauth_uid))
			ajaxParams.put("oauth_uid", oauth_uid);
		// token, oauth_uid and oauth_info are independent here; this method sends any one of them
		// without requiring the others.
		if (!TextUtils.isEmpty(token))
			ajaxParams.put("token", token);
		if (!TextUtils.isEmpty(oauth_info))
			ajaxParams.put("oauth_info", oauth_info);
		if (!TextUtils.isEmpty(regid))
			ajaxParams.put("regid", regid);
		if (!TextUtils.isEmpty(memberid))
			ajaxParams.put("memberid", memberid);
		if (!TextUtils.isEmpty(uid))
			ajaxParams.put("uid", uid);
		if (!TextUtils.isEmpty(limit))
			ajaxParams.put("limit", limit);
		if (!TextUtils.isEmpty(page))
			ajaxParams.put("p", page);
		if (!TextUtils.isEmpty(clear))
			ajaxParams.put("clear", clear);
		if (!TextUtils.isEmpty(check_str))
			ajaxParams.put("check_str", check_str);
		// This method keeps no reference to the result, so each call reflects the field values as
		// they are at that moment.
		return ajaxParams;
	}
}
