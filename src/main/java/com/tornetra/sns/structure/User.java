/*
 * Plain bean for a user's head image URL, nickname and check-in status, with one getter and setter
 * each and no validation.
 */
package com.tornetra.sns.structure;

/**
 * 用户基本信息(1017)
 */
public class User {
	private String uheadUrl;
	private String nickname;
	/**
	 * "1" 今天已签到
	 */
	private String checkin_status;

	public String getUheadUrl() {
		return uheadUrl;
	}

	public void setUheadUrl(String uheadUrl) {
		this.uheadUrl = uheadUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returns null until the field is set, so compare as "1".equals(...).
	 */
	public String getCheckin_status() {
		return checkin_status;
	}

	public void setCheckin_status(String checkin_status) {
		this.checkin_status = checkin_status;
	}
}
