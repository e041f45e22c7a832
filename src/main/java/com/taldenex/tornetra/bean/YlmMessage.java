/*
 * Maps a local system message to the table tornetra_message through the afinal annotations, and
 * MessageDbClient saves, pages and updates these rows.
 */
package com.taldenex.tornetra.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 系统消息 isNew "1":未读
 */
@Table(name = "tornetra_message")
public class YlmMessage {
	/**
	 * MessageDbClient passes rows read by findAll back to db.update, which needs this key to find
	 * the row.
	 */
	@Id
	private int _id;
	/**
	 * Compared as text with "1", so null or any other value counts as read, and clearAllNews
	 * writes "0".
	 */
	private String isNew;
	private String title;
	private String content;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
