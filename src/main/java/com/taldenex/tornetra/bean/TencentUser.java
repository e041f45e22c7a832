/*
 * Holds openid, access_token and expires_in from a login result.
 */
package com.taldenex.tornetra.bean;

/**
 * QQ 登录信息
 */
public class TencentUser {
	private String openid;
	private String access_token;
	/**
	 * expires_in is an int that reads 0 when unset; nothing here turns it into an expiry time.
	 */
	private int expires_in;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public int getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(int expires_in) {
		this.expires_in = expires_in;
	}
}
