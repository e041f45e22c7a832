/*
 * Holds one address-book friend entry: six string fields and an int relation, with matching
 * getters and setters.
 */
package com.taldenex.tornetra.bean;

/**
 * 通讯录好友
 */
public class ContactFriend {
	private String id;
	private String uid;
	private String name;
	private String uhead;
	/**
	 * friends_name and friends_mobile are kept apart from name, so one entry can carry two
	 * different names.
	 */
	private String friends_name;
	private String friends_mobile;
	/**
	 * Reads 0 when unset, as in Account, Friend and Notify, which carry the same int field.
	 */
	private int relation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getFriends_name() {
		return friends_name;
	}

	public void setFriends_name(String friends_name) {
		this.friends_name = friends_name;
	}

	public String getFriends_mobile() {
		return friends_mobile;
	}

	public void setFriends_mobile(String friends_mobile) {
		this.friends_mobile = friends_mobile;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}
}
