/*
 * Wraps one star's detail as a StarBean in data, null until set.
 */
package com.taldenex.tornetra.bean;

/**
 * 明星详情返回
 */
public class StarInfoMainBean {
	private StarBean data;

	public StarBean getData() {
		return data;
	}

	public void setData(StarBean data) {
		this.data = data;
	}
}
