/*
 * Holds a name and phone number as strings for one address-book contact; neither is checked or
 * normalised.
 */
package com.taldenex.tornetra.bean;

/**
 * 手机通讯录联系人
 */
public class Contact {
	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
