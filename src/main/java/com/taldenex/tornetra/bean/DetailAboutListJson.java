package com.taldenex.tornetra.bean;

import java.util.List;

/**
 * 相关内容列表返回
 */
public class DetailAboutListJson {
	private List<DataBean> list;
	private int total_pages;

	public List<DataBean> getList() {
		return list;
	}

	public void setList(List<DataBean> list) {
		this.list = list;
	}

	public int getTotal_pages() {
		return total_pages;
	}

	public void setTotal_pages(int total_pages) {
		this.total_pages = total_pages;
	}
}
