/*
 * Holds one content list of DataBean items, whose equals compares only id.
 */
package com.taldenex.tornetra.bean;

import java.util.ArrayList;

/**
 * 内容列表返回
 */
public class MainDataBean {
	private ArrayList<DataBean> list;

	public ArrayList<DataBean> getList() {
		return list;
	}

	public void setList(ArrayList<DataBean> list) {
		this.list = list;
	}
}
