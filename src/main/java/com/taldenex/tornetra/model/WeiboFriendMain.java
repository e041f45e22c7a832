/*
 * Holds the WeiboFriend list directly in data, with no inner wrapper between them, unlike the
 * other main beans.
 */
package com.taldenex.tornetra.model;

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
