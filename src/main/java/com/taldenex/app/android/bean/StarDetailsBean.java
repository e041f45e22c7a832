/*
 * Wraps a star's fans_count under a data field.
 */
package com.taldenex.app.android.bean;

/**
 * 明星主页的详情
 */
public class StarDetailsBean {
	private StarDetails data;

	public StarDetails getData() {
		return data;
	}

	public void setData(StarDetails data) {
		this.data = data;
	}

	public static class StarDetails {
		private int fans_count;

		public int getFans_count() {
			return fans_count;
		}

		public void setFans_count(int fans_count) {
			this.fans_count = fans_count;
		}
	}
}
