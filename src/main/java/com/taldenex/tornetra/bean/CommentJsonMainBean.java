/*
 * Wraps one CommentMainBean, whose list holds WeiboBean entries, in data.
 */
package com.taldenex.tornetra.bean;

public class CommentJsonMainBean {
	private CommentMainBean data;

	public CommentMainBean getData() {
		return data;
	}

	public void setData(CommentMainBean data) {
		this.data = data;
	}

}
