/*
 * Holds one AppCommentMainBean under data, which in turn holds the AppComment list, giving a
 * two-level nested shape with plain getters and setters.
 */
package com.taldenex.tornetra.model;

import java.util.ArrayList;

public class AppCommentMain {
	private AppCommentMainBean data;
	
	
	
	public AppCommentMainBean getData() {
		return data;
	}



	public void setData(AppCommentMainBean data) {
		this.data = data;
	}



	/**
	 * Non-static inner class, so each instance is tied to an enclosing AppCommentMain.
	 */
	public class AppCommentMainBean{
		private ArrayList<AppComment> list;

		public ArrayList<AppComment> getList() {
			return list;
		}

		public void setList(ArrayList<AppComment> list) {
			this.list = list;
		}
		
	}
}
