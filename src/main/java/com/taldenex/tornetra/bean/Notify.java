/*
 * Holds one friend notification: from_uid, name, uhead, ctime, a data string and an int relation,
 * all passed through the getters and setters unchanged.
 */
package com.taldenex.tornetra.bean;

/**
 * 好友通知
 */
public class Notify {
	private String from_uid;
	private String name;
	private String uhead;
	private String ctime;
	/**
	 * data is a plain string; nothing here parses it.
	 */
	private String data;
	/**
	 * Reads 0 when unset.
	 */
	private int relation;

	public String getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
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

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}
}
