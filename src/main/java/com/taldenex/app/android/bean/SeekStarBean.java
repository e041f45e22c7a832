/*
 * A Serializable star row used in lists and in result Intents. It does not override equals or
 * hashCode, so list lookups and removals match by instance.
 */
package com.taldenex.app.android.bean;

import java.io.Serializable;

/**
 * 追的明星(12003 列表的一项)
 */
public class SeekStarBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the stream version stable when compatible fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private String star_id;
	private String star_name;
	private String star_thumb;
	/**
	 * "1" 已追 "0" 未追
	 */
	private String status;
	private String active;

	public String getStar_id() {
		return star_id;
	}

	public void setStar_id(String star_id) {
		this.star_id = star_id;
	}

	public String getStar_name() {
		return star_name;
	}

	public void setStar_name(String star_name) {
		this.star_name = star_name;
	}

	public String getStar_thumb() {
		return star_thumb;
	}

	public void setStar_thumb(String star_thumb) {
		this.star_thumb = star_thumb;
	}

	/**
	 * Callers test "1".equals(status), so null counts as not followed.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
