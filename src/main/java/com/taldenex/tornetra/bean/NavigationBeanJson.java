/*
 * Holds the navigation list of NavigationBean items together with the response's updatetime
 * string; both stay null until set.
 */
package com.taldenex.tornetra.bean;

import java.util.List;

/**
 * 栏目导航返回
 */
public class NavigationBeanJson {
	private List<NavigationBean> list;
	private String updatetime;

	public List<NavigationBean> getList() {
		return list;
	}

	public void setList(List<NavigationBean> list) {
		this.list = list;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
