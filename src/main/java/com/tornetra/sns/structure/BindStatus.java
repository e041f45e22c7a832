/*
 * Holds an account's binding state for mobile, Sina and QQ Connect as plain strings, each paired
 * with the bound account name. It is a bean of getters and setters with no logic.
 */
package com.tornetra.sns.structure;

/**
 * 帐号绑定状态(1069)，"0" 未绑定 "1" 已绑定，name 是绑定的帐号名
 */
public class BindStatus {
	/**
	 * Status values are strings, so compare them with "1" rather than parsing; null means the
	 * field was never set.
	 */
	private String mobile;
	private String sina;
	private String qq_connect;
	private String mobileName;
	private String sinName;
	private String qq_connectName;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSina() {
		return sina;
	}

	public void setSina(String sina) {
		this.sina = sina;
	}

	public String getQq_connect() {
		return qq_connect;
	}

	public void setQq_connect(String qq_connect) {
		this.qq_connect = qq_connect;
	}

	public String getMobileName() {
		return mobileName;
	}

	public void setMobileName(String mobileName) {
		this.mobileName = mobileName;
	}

	public String getSinName() {
		return sinName;
	}

	public void setSinName(String sinName) {
		this.sinName = sinName;
	}

	public String getQq_connectName() {
		return qq_connectName;
	}

	public void setQq_connectName(String qq_connectName) {
		this.qq_connectName = qq_connectName;
	}
}
