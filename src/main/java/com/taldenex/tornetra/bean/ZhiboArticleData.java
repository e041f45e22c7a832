/*
 * Holds one live room's header: title, thumb, username, uptime, url and description as Strings,
 * plus a status given by status_name and status_color, with no logic.
 */
package com.taldenex.tornetra.bean;

/**
 * 直播房间详情
 */
public class ZhiboArticleData {
	private String title;
	private String thumb;
	private String username;
	/**
	 * A String, so no time format is parsed or checked here.
	 */
	private String uptime;
	private String url;
	private String description;
	private String status_name;
	/**
	 * The only int field, so it reads 0 when never set, while status_name and the other Strings
	 * read null.
	 */
	private int status_color;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public int getStatus_color() {
		return status_color;
	}

	public void setStatus_color(int status_color) {
		this.status_color = status_color;
	}
}
