/*
 * Wraps one ZhiboArticleData under main_data, which is null until setMain_data is called.
 */
package com.taldenex.tornetra.bean;

/**
 * 直播房间详情返回
 */
public class ZhiboArticleDetail {
	private ZhiboArticleData main_data;

	public ZhiboArticleData getMain_data() {
		return main_data;
	}

	public void setMain_data(ZhiboArticleData main_data) {
		this.main_data = main_data;
	}
}
