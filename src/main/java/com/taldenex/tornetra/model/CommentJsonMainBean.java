/*
 * Outer holder whose data field carries a CommentMainBean, which holds the WeiboBean list.
 */
package com.taldenex.tornetra.model;

public class CommentJsonMainBean {

	private CommentMainBean data;

	


	public CommentMainBean getData() {
		return data;
	}





	public void setData(CommentMainBean data) {
		this.data = data;
	}
}
