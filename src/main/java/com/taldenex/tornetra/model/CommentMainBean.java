/*
 * Holds a list of WeiboBean items, null until setList is called.
 */
package com.taldenex.tornetra.model;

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
