/*
 * Holds one friend's uid, nick_name, uhead and relation as Strings with no logic.
 */
package com.taldenex.tornetra.bean;

/**
 * 微博好友
 */
public class WeiboFriend {
	private String uid;
	private String nick_name;
	private String uhead;
	/**
	 * Stored exactly as given, and nothing here checks which values it may take.
	 */
	private String relation;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUhead() {
		return uhead;
	}

	public void setUhead(String uhead) {
		this.uhead = uhead;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
}
