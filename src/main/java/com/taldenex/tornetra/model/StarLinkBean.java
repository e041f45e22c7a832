/*
 * Plain data holder for one link entry: an id, title, description, a picture reference in litpic,
 * a publish date and a target url. All are kept as Strings with matching getters and setters and
 * no validation or parsing.
 */
package com.taldenex.tornetra.model;

/**
 * 明星相关链接
 */
public class StarLinkBean {
	private String id;
	private String title;
	private String description;
	private String litpic;
	private String pubdate;
	private String url;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
