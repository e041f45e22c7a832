/*
 * Star list response: a list of StarBean items plus a Page holding page_size and total_pages.
 */
package com.taldenex.tornetra.bean;

import java.util.List;

/**
 * 明星列表返回
 */
public class StarBeanJson {
	private List<StarBean> list;
	private Page page;

	public List<StarBean> getList() {
		return list;
	}

	public void setList(List<StarBean> list) {
		this.list = list;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	/**
	 * 分页
	 */
	public static class Page {
		/**
		 * Both paging values are strings, so a caller must parse them before doing arithmetic, for
		 * example "10" to 10.
		 */
		private String page_size;
		private String total_pages;

		public String getPage_size() {
			return page_size;
		}

		public void setPage_size(String page_size) {
			this.page_size = page_size;
		}

		public String getTotal_pages() {
			return total_pages;
		}

		public void setTotal_pages(String total_pages) {
			this.total_pages = total_pages;
		}
	}
}
