/*
 * Holds the user returned by phone login: userid, encrypt, nickname and userpic, all strings kept
 * exactly as set; PhoneUserMainBean wraps one of these as its data.
 */
package com.taldenex.tornetra.bean;

/**
 * 手机号登录的用户
 */
public class PhoneUser {
	private String userid;
	private String encrypt;
	private String nickname;
	private String userpic;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
}
