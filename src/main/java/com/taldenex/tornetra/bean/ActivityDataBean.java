/*
 * Holds the list of ActivityDetail entries; it stays null until setList is called.
 */
package com.taldenex.tornetra.bean;

import java.util.ArrayList;

/**
 * 活动列表返回
 */
public class ActivityDataBean {
	private ArrayList<ActivityDetail> list;

	public ArrayList<ActivityDetail> getList() {
		return list;
	}

	public void setList(ArrayList<ActivityDetail> list) {
		this.list = list;
	}
}
