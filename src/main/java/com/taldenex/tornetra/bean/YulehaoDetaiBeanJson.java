/*
 * Wraps a single YulehaoUserBean under data, which is null until set.
 */
package com.taldenex.tornetra.bean;

/**
 * 娱乐号详情返回
 */
public class YulehaoDetaiBeanJson {
	private YulehaoUserBean data;

	public YulehaoUserBean getData() {
		return data;
	}

	public void setData(YulehaoUserBean data) {
		this.data = data;
	}
}
