/*
 * Wraps the phone login response; its data is a PhoneUser, or null until set.
 */
package com.taldenex.tornetra.bean;

/**
 * 手机号登录接口返回
 */
public class PhoneUserMainBean {
	private PhoneUser data;

	public PhoneUser getData() {
		return data;
	}

	public void setData(PhoneUser data) {
		this.data = data;
	}
}
