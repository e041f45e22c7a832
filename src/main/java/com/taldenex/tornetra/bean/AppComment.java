/*
 * Plain holder for one recommended app entry: id, title, icon, description, url and pubdate, all
 * strings passed through the getters and setters unchanged. Nothing here checks the url or parses
 * pubdate, and a field left unset reads back as null.
 */
package com.taldenex.tornetra.bean;

/**
 * 推荐应用
 */
public class AppComment {
	private String id;
	private String title;
	private String icon;
	private String description;
	private String url;
	private String pubdate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
}
