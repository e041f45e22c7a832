/*
 * Wraps one WeiboBean under data, which is null until setData is called.
 */
package com.taldenex.tornetra.bean;

/**
 * 微博评论返回
 */
public class WeiboMainBean {
	private WeiboBean data;

	public WeiboBean getData() {
		return data;
	}

	public void setData(WeiboBean data) {
		this.data = data;
	}
}
