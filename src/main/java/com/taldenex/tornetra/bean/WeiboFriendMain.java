/*
 * Holds an ArrayList of WeiboFriend directly in data, with no inner wrapper class.
 */
package com.taldenex.tornetra.bean;

import java.util.ArrayList;

public class WeiboFriendMain {

	private ArrayList<WeiboFriend> data;

	public ArrayList<WeiboFriend> getData() {
		return data;
	}

	public void setData(ArrayList<WeiboFriend> data) {
		this.data = data;
	}

}
