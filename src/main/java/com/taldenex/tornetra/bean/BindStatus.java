/*
 * Account binding response: data holds one Status for each of the mobile, sina and qq_connect
 * bindings, and each Status wraps a single int code.
 */
package com.taldenex.tornetra.bean;

/**
 * 帐号绑定状态
 */
public class BindStatus {
	private BindData data;

	public BindData getData() {
		return data;
	}

	public void setData(BindData data) {
		this.data = data;
	}

	/**
	 * 手机、新浪、QQ的绑定状态
	 */
	public static class BindData {
		private Status mobile;
		private Status sina;
		private Status qq_connect;

		public Status getMobile() {
			return mobile;
		}

		public void setMobile(Status mobile) {
			this.mobile = mobile;
		}

		public Status getSina() {
			return sina;
		}

		public void setSina(Status sina) {
			this.sina = sina;
		}

		public Status getQq_connect() {
			return qq_connect;
		}

		public void setQq_connect(Status qq_connect) {
			this.qq_connect = qq_connect;
		}
	}

	/**
	 * 绑定状态 0:未绑定
	 */
	public static class Status {
		/**
		 * An unset int reads as 0, the unbound value, so a missing status counts as unbound.
		 */
		private int status;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
