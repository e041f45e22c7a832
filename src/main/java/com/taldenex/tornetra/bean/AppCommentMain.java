/*
 * Nests an AppComment list two levels deep: data holds an AppCommentMainBean, whose list field
 * holds the comments.
 */
package com.taldenex.tornetra.bean;

import java.util.ArrayList;

public class AppCommentMain {
	private AppCommentMainBean data;

	public AppCommentMainBean getData() {
		return data;
	}

	public void setData(AppCommentMainBean data) {
		this.data = data;
	}

	public class AppCommentMainBean {
		private ArrayList<AppComment> list;

		public ArrayList<AppComment> getList() {
			return list;
		}

		public void setList(ArrayList<AppComment> list) {
			this.list = list;
		}

	}

}
