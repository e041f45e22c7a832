/*
 * Holds a user signed in through another account: uid, loginCode, auth, phone, name and uhead, all
 * strings with plain getters and setters.
 */
package com.taldenex.tornetra.bean;

/**
 * 用户(三方帐号登录)
 */
public class User {
	private String uid;
	private String loginCode;
	/**
	 * auth and loginCode are kept exactly as given; nothing here checks or encodes them.
	 */
	private String auth;
	private String phone;
	private String name;
	private String uhead;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUhead() {
		return uhead;
	}

	public void setUhead(String uhead) {
		this.uhead = uhead;
	}
}
