/*
 * Plain holder for one account found by a search, with a getter and setter per field;
 * AccountMain.AccountMainBean carries a list of these.
 */
package com.taldenex.tornetra.bean;

/**
 * 搜索到的帐号
 */
public class Account {
	private String uid;
	private String name;
	private String uhead;
	/**
	 * Reads 0 when never set.
	 */
	private int relation;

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

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}
}
