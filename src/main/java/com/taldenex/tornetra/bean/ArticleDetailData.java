/*
 * Content of one detail page: string ids, title, urls, thumbnail, body content, copyfrom, uptime,
 * praise and views, plus the author as a YulehaoUserBean. It is both the afinal entity for the
 * tornetra_article_detail table and the main_data of ArticleDetailJson, so one object serves as
 * parsed response and cached row.
 */
package com.taldenex.tornetra.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 详情页内容，缓存在数据库
 */
@Table(name = "tornetra_article_detail")
public class ArticleDetailData {
	/**
	 * _id is the afinal row key and is separate from id, the content's own identifier kept as a
	 * string; nothing here ties the two together.
	 */
	@Id
	private int _id;
	private String id;
	private String catid;
	private String title;
	private String url;
	private String html_url;
	private String thumb;
	private String content;
	private String copyfrom;
	private String uptime;
	/**
	 * praise and views are strings, so a caller that compares or adds counts must parse them
	 * first.
	 */
	private String praise;
	private String views;
	/**
	 * The author is held as a whole YulehaoUserBean rather than as a string like the other fields,
	 * and is null when unset.
	 */
	private YulehaoUserBean author_info;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHtml_url() {
		return html_url;
	}

	public void setHtml_url(String html_url) {
		this.html_url = html_url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public void setCopyfrom(String copyfrom) {
		this.copyfrom = copyfrom;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public YulehaoUserBean getAuthor_info() {
		return author_info;
	}

	public void setAuthor_info(YulehaoUserBean author_info) {
		this.author_info = author_info;
	}
}
