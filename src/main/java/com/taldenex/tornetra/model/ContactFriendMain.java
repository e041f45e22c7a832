/*
 * Wraps the ContactFriend list one level down: data holds a FriendMainBean, whose list holds the
 * friends, with plain accessors and no checks.
 */
package com.taldenex.tornetra.model;

import java.util.ArrayList;

public class ContactFriendMain {
	private FriendMainBean data;
	
	

	public FriendMainBean getData() {
		return data;
	}



	public void setData(FriendMainBean data) {
		this.data = data;
	}



/**
 * Non-static inner class, so creating one needs an enclosing ContactFriendMain.
 */
public class FriendMainBean{
		
		private  ArrayList<ContactFriend> list;

		public ArrayList<ContactFriend> getList() {
			return list;
		}

		public void setList(ArrayList<ContactFriend> list) {
			this.list = list;
		}
		
		
	}

}
