/*
 * Friend list response: data holds a FriendMainBean whose list holds Friend objects; either level
 * stays null until set, so readers check both.
 */
package com.taldenex.tornetra.bean;

import java.util.ArrayList;

/**
 * 好友列表返回
 */
public class FriendMain {
	private FriendMainBean data;

	public FriendMainBean getData() {
		return data;
	}

	public void setData(FriendMainBean data) {
		this.data = data;
	}

	/**
	 * 好友列表
	 */
	public static class FriendMainBean {
		private ArrayList<Friend> list;

		public ArrayList<Friend> getList() {
			return list;
		}

		public void setList(ArrayList<Friend> list) {
			this.list = list;
		}
	}
}
