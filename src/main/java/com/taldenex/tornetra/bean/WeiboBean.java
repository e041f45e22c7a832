/*
 * Holds one Weibo entry's avatar, name, username, content and ctime as Strings with no logic, and
 * WeiboMainBean wraps one of these under data.
 */
package com.taldenex.tornetra.bean;

/**
 * 微博(评论)
 */
public class WeiboBean {
	private String avatar;
	private String name;
	/**
	 * name and username are stored separately, and nothing here keeps them consistent.
	 */
	private String username;
	private String content;
	/**
	 * A String, so no time format is checked or parsed here.
	 */
	private String ctime;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
