/*
 * Holds an ArrayList of WeiboBean; the setter stores the caller's list and the getter returns that
 * same reference.
 */
package com.taldenex.tornetra.bean;

import java.util.ArrayList;

public class CommentMainBean {
	private ArrayList<WeiboBean> list;

	public ArrayList<WeiboBean> getList() {
		return list;
	}

	public void setList(ArrayList<WeiboBean> list) {
		this.list = list;
	}

}
