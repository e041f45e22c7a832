/*
 * Wraps an account search response: data holds an AccountMainBean whose list holds the Account
 * results, and both levels stay null until set.
 */
package com.taldenex.tornetra.bean;

import java.util.ArrayList;

/**
 * 帐号搜索返回
 */
public class AccountMain {
	private AccountMainBean data;

	public AccountMainBean getData() {
		return data;
	}

	public void setData(AccountMainBean data) {
		this.data = data;
	}

	/**
	 * 帐号列表
	 */
	public static class AccountMainBean {
		private ArrayList<Account> list;

		public ArrayList<Account> getList() {
			return list;
		}

		public void setList(ArrayList<Account> list) {
			this.list = list;
		}
	}
}
