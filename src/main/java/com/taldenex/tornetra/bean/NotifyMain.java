/*
 * Notification list response: data holds a NotifyMainBean whose list holds Notify items; both
 * levels are null until set.
 */
package com.taldenex.tornetra.bean;

import java.util.List;

/**
 * 好友通知列表返回
 */
public class NotifyMain {
	private NotifyMainBean data;

	public NotifyMainBean getData() {
		return data;
	}

	public void setData(NotifyMainBean data) {
		this.data = data;
	}

	/**
	 * 通知列表
	 */
	public static class NotifyMainBean {
		private List<Notify> list;

		public List<Notify> getList() {
			return list;
		}

		public void setList(List<Notify> list) {
			this.list = list;
		}
	}
}
