/*
 * Wraps the room's list of ZhiBoDetailBean entries, and getList stays null until setList is
 * called.
 */
package com.taldenex.tornetra.bean;

import java.util.List;

/**
 * 直播房间列表返回
 */
public class ZhiBoRoomBean {
	private List<ZhiBoDetailBean> list;

	public List<ZhiBoDetailBean> getList() {
		return list;
	}

	public void setList(List<ZhiBoDetailBean> list) {
		this.list = list;
	}
}
