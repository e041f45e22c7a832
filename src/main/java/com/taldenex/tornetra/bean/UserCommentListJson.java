/*
 * Wraps a list of UserCommentBean, and getList stays null until setList is called.
 */
package com.taldenex.tornetra.bean;

import java.util.List;

/**
 * 评论列表返回
 */
public class UserCommentListJson {
	private List<UserCommentBean> list;

	public List<UserCommentBean> getList() {
		return list;
	}

	public void setList(List<UserCommentBean> list) {
		this.list = list;
	}
}
