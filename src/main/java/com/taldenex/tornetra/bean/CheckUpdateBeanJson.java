/*
 * Holds the list of CheckUpdateBean entries from the update-status response; null until set.
 */
package com.taldenex.tornetra.bean;

import java.util.List;

/**
 * 更新状态返回
 */
public class CheckUpdateBeanJson {
	private List<CheckUpdateBean> list;

	public List<CheckUpdateBean> getList() {
		return list;
	}

	public void setList(List<CheckUpdateBean> list) {
		this.list = list;
	}
}
