/*
 * Holds one star image entry for a detail page: a name and a thumb string.
 */
package com.taldenex.tornetra.bean;

/**
 * 详情页明星图片
 */
public class StarList {
	private String name;
	private String thumb;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
