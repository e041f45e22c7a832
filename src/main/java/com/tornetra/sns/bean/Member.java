/*
 * Serializable summary of a chat partner (id, avatar URL, name, last message and unread count) so
 * it can travel in an Intent or broadcast extra. Fields are set and read with no checks.
 */
package com.tornetra.sns.bean;

import java.io.Serializable;

/**
 * 聊天对象，聊天界面关闭时随广播发给消息列表
 */
public class Member implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String headImageUrl;
	private String name;
	/**
	 * 最后一条消息
	 */
	private String info;
	private int totalUnread;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getTotalUnread() {
		return totalUnread;
	}

	public void setTotalUnread(int totalUnread) {
		this.totalUnread = totalUnread;
	}
}
