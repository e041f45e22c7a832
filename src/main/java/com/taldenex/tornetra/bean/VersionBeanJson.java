/*
 * Wraps a single Version under data. The nested class is static, so a Version can be built on its
 * own without an outer instance, and getData is null until set.
 */
package com.taldenex.tornetra.bean;

/**
 * 版本更新返回
 */
public class VersionBeanJson {
	private Version data;

	public Version getData() {
		return data;
	}

	public void setData(Version data) {
		this.data = data;
	}

	/**
	 * 版本信息
	 */
	public static class Version {
		/**
		 * Held as a String, so comparing it with an installed version code needs parsing first.
		 * Compared as text, "10" sorts before "9".
		 */
		private String versioncode;
		/**
		 * apk_url and app_url are two separate fields, and nothing here chooses between them.
		 */
		private String apk_url;
		private String app_url;
		private String msg;
		private String updatetime;

		public String getVersioncode() {
			return versioncode;
		}

		public void setVersioncode(String versioncode) {
			this.versioncode = versioncode;
		}

		public String getApk_url() {
			return apk_url;
		}

		public void setApk_url(String apk_url) {
			this.apk_url = apk_url;
		}

		public String getApp_url() {
			return app_url;
		}

		public void setApp_url(String app_url) {
			this.app_url = app_url;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}
	}
}
