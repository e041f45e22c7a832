/*
 * Holds the banner list of BannerBean items from the model package; null until set.
 */
package com.taldenex.tornetra.bean;

import com.taldenex.tornetra.model.BannerBean;

import java.util.List;

/**
 * banner广告返回
 */
public class BannerMainBean {
	private List<BannerBean> list;

	public List<BannerBean> getList() {
		return list;
	}

	public void setList(List<BannerBean> list) {
		this.list = list;
	}
}
