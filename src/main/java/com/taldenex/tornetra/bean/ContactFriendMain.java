/*
 * Nests a ContactFriend list two levels deep: data holds a FriendMainBean, and its list field
 * holds the friends. FriendMainBean is a non-static inner class.
 */
package com.taldenex.tornetra.bean;

import java.util.ArrayList;

public class ContactFriendMain {
	private FriendMainBean data;

	public FriendMainBean getData() {
		return data;
	}

	public void setData(FriendMainBean data) {
		this.data = data;
	}

	public class FriendMainBean {
		private ArrayList<ContactFriend> list;

		public ArrayList<ContactFriend> getList() {
			return list;
		}

		public void setList(ArrayList<ContactFriend> list) {
			this.list = list;
		}
	}

}
