/*
 * Wraps one User under data, which is null until setData is called.
 */
package com.taldenex.tornetra.bean;

/**
 * 用户信息接口返回
 */
public class UserMainBean {
	private User data;

	public User getData() {
		return data;
	}

	public void setData(User data) {
		this.data = data;
	}
}
