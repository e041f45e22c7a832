/*
 * Response wrapper whose data field holds an Appurl: the app download address plus share title,
 * description, icon, share image and update time. Appurl is also an afinal entity, so the object
 * read from the response can be stored in the tornetra_app_url table and read back later.
 */
package com.taldenex.tornetra.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 应用下载地址返回
 */
public class AppDownloadBeanJson {
	private Appurl data;

	public Appurl getData() {
		return data;
	}

	public void setData(Appurl data) {
		this.data = data;
	}

	/**
	 * 应用下载地址和分享内容，缓存在数据库
	 */
	@Table(name = "tornetra_app_url")
	public static class Appurl {
		/**
		 * afinal uses _id as the table's key; it stays 0 until something sets it.
		 */
		@Id
		private int _id;
		/**
		 * afinal names columns after the fields, so renaming one changes the table layout.
		 */
		private String app_url;
		private String title;
		private String description;
		private String icon;
		private String share_img;
		private String updatetime;

		public int get_id() {
			return _id;
		}

		public void set_id(int _id) {
			this._id = _id;
		}

		public String getApp_url() {
			return app_url;
		}

		public void setApp_url(String app_url) {
			this.app_url = app_url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getShare_img() {
			return share_img;
		}

		public void setShare_img(String share_img) {
			this.share_img = share_img;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}
	}
}
