/*
 * Holds one list of StarActive items, null until set.
 */
package com.taldenex.tornetra.bean;

import java.util.List;

/**
 * 明星动态返回
 */
public class ActiveMain {
	private List<StarActive> list;

	public List<StarActive> getList() {
		return list;
	}

	public void setList(List<StarActive> list) {
		this.list = list;
	}
}
